/*
 * Shows pictures and videos in a list, loading each image with Glide and tracking a per-item
 * selection in a boolean array indexed by adapter position. Each Holder remembers the position and
 * check mode it was last bound with, so its click handlers can toggle the right entry and redraw
 * their own check marks without a rebind. Every tap and long press goes to one OnClickAlbum
 * listener. In check mode a tap toggles one item, while a long press clears all selections and
 * selects only the pressed item.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

public class RecyclerViewItemPictureAdapterPhoneX extends RecyclerView.Adapter<RecyclerViewItemPictureAdapterPhoneX.Holder> {

    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private Context context;
    private OnClickAlbum onClickAlbum;
    private final LayoutInflater mInflater;
    /**
     * One flag per picture, sized once from the list in the constructor, so positions must stay
     * below that original count.
     */
    private boolean[] isSelect;
    private boolean isCheck;

    public RecyclerViewItemPictureAdapterPhoneX(Context context, ArrayList<PictureDetailPhoneX> pictureDetailGalleries) {
        this.context = context;
        this.pictureDetailGalleries = pictureDetailGalleries;
        mInflater = LayoutInflater.from(context);
        // getItemCount already works here because pictureDetailGalleries is assigned two lines
        // above.
        isSelect = new boolean[getItemCount()];
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView mAlbumImage;
        private int mAlbumPosition;
        private RelativeLayout llPlay;
        /**
         * Copied from bind, so a change of check mode reaches this holder only when it is rebound.
         */
        private boolean isCheck;
        private RelativeLayout rlCheck;
        private ImageView ivCheck;
        private CardView cvCheck;

        public Holder(View itemView) {
            super(itemView);
            mAlbumImage = (ImageView) itemView.findViewById(R.id.iv_picture);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check_1);
            llPlay = itemView.findViewById(R.id.ll_play);

            rlCheck = itemView.findViewById(R.id.rl_check);
            cvCheck = itemView.findViewById(R.id.cv_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        /**
         * Every visibility is set in both branches because holders are recycled and would
         * otherwise keep the play icon or check marks of the item they showed before.
         */
        public void bind(int position, boolean isCheck) {
            Glide.with(context).load(pictureDetailGalleries.get(position).getPath()).into(mAlbumImage);
            if (pictureDetailGalleries.get(position).isVideo()) {
                llPlay.setVisibility(View.VISIBLE);
            } else {
                llPlay.setVisibility(View.GONE);
            }
            if (isCheck) {
                rlCheck.setVisibility(View.VISIBLE);
                // cvCheck marks a selected item and ivCheck an unselected one; exactly one of them
                // is visible while rlCheck is shown.
                if (isSelect[position]) {
                    cvCheck.setVisibility(View.VISIBLE);
                    ivCheck.setVisibility(View.GONE);
                } else {
                    cvCheck.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.VISIBLE);
                }
            } else {
                rlCheck.setVisibility(View.GONE);
            }
            mAlbumPosition = position;
            this.isCheck = isCheck;

        }

        @Override
        public void onClick(View v) {
            if (isCheck) {
                // The toggle writes straight into the adapter's shared array, so getIsSelect sees
                // it at once.
                isSelect[mAlbumPosition] = !isSelect[mAlbumPosition];
                if (isSelect[mAlbumPosition]) {
                    cvCheck.setVisibility(View.VISIBLE);
                    ivCheck.setVisibility(View.GONE);
                } else {
                    cvCheck.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.VISIBLE);
                }
            }

            // Called in both modes, and with no null check, so setOnClickAlbum must run before any
            // tap reaches a holder.
            onClickAlbum.onClickItemAlbum(mAlbumPosition);

        }

        @Override
        public boolean onLongClick(View v) {
            onClickAlbum.onLongClickItemAlbum(mAlbumPosition);
            // The fresh all-false array clears every earlier selection, so the toggle below always
            // leaves only this item selected. Anyone holding the old array from getIsSelect no
            // longer sees the current state.
            isSelect = new boolean[isSelect.length];
            isSelect[mAlbumPosition] = !isSelect[mAlbumPosition];
            if (isSelect[mAlbumPosition]) {
                cvCheck.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.GONE);
            } else {
                cvCheck.setVisibility(View.GONE);
                ivCheck.setVisibility(View.VISIBLE);
            }

            return true;
        }

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_gv_picture_px, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position, isCheck);
    }

    @Override
    public int getItemCount() {
        return pictureDetailGalleries.size();
    }

    /**
     * Returns the live array rather than a copy.
     */
    public boolean[] getIsSelect() {
        return isSelect;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public interface OnClickAlbum {
        void onClickItemAlbum(int pos);

        void onLongClickItemAlbum(int pos);
    }

    public void setOnClickAlbum(OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }

}
