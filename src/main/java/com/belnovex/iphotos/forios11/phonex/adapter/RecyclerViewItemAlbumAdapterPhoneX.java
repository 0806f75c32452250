/*
 * Shows the pictures of one album in a RecyclerView with a multi-select mode driven by isCheck and
 * a per-position isSelect array. bind loads each picture, shows the play badge for videos and
 * draws the check overlay from the mode and the array. A tap toggles the item's flag only in check
 * mode, and a long press starts a new selection holding just that item. Both then notify
 * OnClickAlbum, which must be set before the first touch. setCheck switches the mode and redraws,
 * and getIsSelect exposes the array so callers can read which items are chosen.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

public class RecyclerViewItemAlbumAdapterPhoneX extends RecyclerView.Adapter<RecyclerViewItemAlbumAdapterPhoneX.Holder> {

    private final LayoutInflater mInflater;

    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private Context context;
    private OnClickAlbum onClickAlbum;
    private boolean isCheck;
    private boolean[] isSelect;
    private Animation animIn;
    private Animation animOut;

    /**
     * Leaving check mode replaces the array with a fresh all-false one sized to the current list,
     * which clears every selection. Entering check mode keeps the existing flags.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        if (!check) {
            isSelect = new boolean[getItemCount()];
        }
        // Rebinding all rows also refreshes the isCheck copy that each Holder keeps.
        notifyDataSetChanged();
    }

    public boolean isCheck() {
        return isCheck;
    }

    public interface OnClickAlbum {
        void onClickItemAlbum(int position);

        void onLongClickItemAlbum(int position);
    }

    public void setOnClickAlbum(OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }

    public RecyclerViewItemAlbumAdapterPhoneX(Context context, ArrayList<PictureDetailPhoneX> pictureDetailGalleries) {
        this.context = context;
        this.pictureDetailGalleries = pictureDetailGalleries;
        mInflater = LayoutInflater.from(context);
        // getItemCount() works here because the list is assigned above, so the array holds one
        // flag per picture.
        this.isSelect = new boolean[getItemCount()];
        animIn = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in_px);
        animOut = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out_px);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_gv_item_album_px, parent, false));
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
     * Returns the live array, not a copy. The reference changes after a long press or
     * setCheck(false), so callers should fetch it again rather than keep it.
     */
    public boolean[] getIsSelect() {
        return isSelect;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView mAlbumImage;
        private int mAlbumPosition;
        /**
         * A copy of the adapter's mode taken at bind time. onClick reads this copy, so it only
         * follows setCheck once the row is bound again.
         */
        private boolean isCheck;
        private ImageView ivCheck;
        private CardView cvCheck;
        private RelativeLayout rlCheck;
        private RelativeLayout llPlay;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mAlbumImage = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check_1);
            llPlay = (RelativeLayout) itemView.findViewById(R.id.ll_play);
            rlCheck = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            cvCheck = (CardView) itemView.findViewById(R.id.cv_check);
        }

        public void bind(int position, boolean isCheck) {
            this.isCheck = isCheck;
            Glide.with(context)
                    .load(pictureDetailGalleries.get(position).getPath())
                    .into(mAlbumImage);

            if (pictureDetailGalleries.get(position).isVideo()) {
                llPlay.setVisibility(View.VISIBLE);
            } else {
                llPlay.setVisibility(View.GONE);
            }

            if (isCheck) {
                rlCheck.setVisibility(View.VISIBLE);
                // Selected rows replay the zoom-in animation on each bind, for example after
                // setCheck redraws the list.
                if (isSelect[position]) {
                    cvCheck.setVisibility(View.VISIBLE);
                    mAlbumImage.startAnimation(animIn);
                    ivCheck.setVisibility(View.GONE);
                } else {
                    cvCheck.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.VISIBLE);
                }
            } else {
                rlCheck.setVisibility(View.GONE);
            }

            // Stored so the click and long-click handlers act on the item this holder now shows.
            mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (isCheck) {
                isSelect[mAlbumPosition] = !isSelect[mAlbumPosition];
                if (isSelect[mAlbumPosition]) {
                    cvCheck.setVisibility(View.VISIBLE);
                    mAlbumImage.startAnimation(animIn);
                    ivCheck.setVisibility(View.GONE);

                } else {
                    cvCheck.setVisibility(View.GONE);
                    mAlbumImage.startAnimation(animOut);
                    ivCheck.setVisibility(View.VISIBLE);

                }
            }
            // The listener is told about every tap, in or out of check mode, after the flag has
            // been flipped.
            onClickAlbum.onClickItemAlbum(mAlbumPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            // This assigns the adapter's array, since the holder has no array of its own. A fresh
            // all-false array drops every other selection, so after the toggle this item is the
            // only one selected. The mode flag isCheck is not changed here.
            isSelect = new boolean[getItemCount()];
            isSelect[mAlbumPosition] = !isSelect[mAlbumPosition];
            if (isSelect[mAlbumPosition]) {
                cvCheck.setVisibility(View.VISIBLE);
                mAlbumImage.startAnimation(animIn);
                ivCheck.setVisibility(View.GONE);
            } else {
                cvCheck.setVisibility(View.GONE);
                ivCheck.setVisibility(View.VISIBLE);
            }
            onClickAlbum.onLongClickItemAlbum(mAlbumPosition);
            // Returning true consumes the long press, so the normal click handler does not also
            // fire for it.
            return true;
        }
    }
}
