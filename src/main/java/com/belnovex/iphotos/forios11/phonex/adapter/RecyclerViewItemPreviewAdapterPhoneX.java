/*
 * Lists preview thumbnails and highlights the one whose position matches pos by giving it side
 * margins. setPos stores that position and redraws every row. Taps and long presses pass the bound
 * position to an OnClickAlbum listener.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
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

public class RecyclerViewItemPreviewAdapterPhoneX extends RecyclerView.Adapter<RecyclerViewItemPreviewAdapterPhoneX.Holder> {

    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private Context context;
    private OnClickAlbum onClickAlbum;
    private final LayoutInflater mInflater;
    /**
     * Position of the highlighted item; -1 matches no position, so at first nothing is
     * highlighted.
     */
    private int pos = -1;

    public RecyclerViewItemPreviewAdapterPhoneX(Context context, ArrayList<PictureDetailPhoneX> pictureDetailGalleries) {
        this.context = context;
        this.pictureDetailGalleries = pictureDetailGalleries;
        mInflater = LayoutInflater.from(context);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView mAlbumImage;
        private int mAlbumPosition;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mAlbumImage = (ImageView) itemView.findViewById(R.id.iv_rv_preview);
        }

        /**
         * The margins are set back to 0 for items that are not highlighted because a recycled
         * holder may still carry the margins of a highlighted item.
         */
        public void bind(int position) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAlbumImage.getLayoutParams();
            int padding = 0;
            if (pos == position) {
                // getDimension returns pixels as a float, which is cut down to an int for the
                // margins.
                padding = (int) context.getResources().getDimension(R.dimen.margin_16);
            }
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            mAlbumImage.setLayoutParams(lp);
            Glide.with(context).load(pictureDetailGalleries.get(position).getPath()).into(mAlbumImage);
            // Kept for the click handlers, which report this position to the listener.
            mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            // No null check, so setOnClickAlbum must be called before the first tap.
            onClickAlbum.onClickItemAlbum(mAlbumPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            onClickAlbum.onLongClickItemAlbum(mAlbumPosition);
            return true;
        }

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_rv_preview_px, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return pictureDetailGalleries.size();
    }

    public void setPos(int pos) {
        this.pos = pos;
        // Redraws every item, so the old highlight is cleared in the same pass that draws the new
        // one.
        notifyDataSetChanged();
    }

    public interface OnClickAlbum {
        void onClickItemAlbum(int pos);

        void onLongClickItemAlbum(int pos);
    }

    public void setOnClickAlbum(OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }

}
