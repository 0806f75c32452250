/*
 * Binds a list of PictureDetailPhoneX items into grid cells: each cell shows the picture at the
 * item's path, loaded with Glide, and a play badge for videos. getView reuses cells through a
 * Holder stored in the view's tag. It sets a click that reports the image view and position to the
 * registered OnClickImageView, and records the bound ImageView for each position so getImageViews
 * can return it later. setOnClickImageView must be called before any cell is tapped, because the
 * click handler calls the listener directly.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

public class GridViewItemAlbumAdapterPhoneX extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PictureDetailPhoneX> pictures;
    // the view each position was last bound to; recycled views move to their new position
    private SparseArray<ImageView> imageViews = new SparseArray<>();
    private OnClickImageView onClickImageView;

    public GridViewItemAlbumAdapterPhoneX(Context context, ArrayList<PictureDetailPhoneX> pictures) {
        this.context = context;
        this.pictures = pictures;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public PictureDetailPhoneX getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_gv_item_album_px, parent, false);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.llPlay = (LinearLayout) convertView.findViewById(R.id.ll_play);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled cell may still show the badge from
        // the item it held before.
        if (pictures.get(position).isVideo()) {
            holder.llPlay.setVisibility(View.VISIBLE);
        } else {
            holder.llPlay.setVisibility(View.GONE);
        }

        // The request uses the application context rather than the adapter's own, so it is not
        // tied to the lifecycle of the screen that owns the grid.
        Glide.with(App.getContext())
                .load(pictures.get(position).getPath())
                .into(holder.ivPicture);


        // A new listener is set on every bind so that the captured position matches the item now
        // shown. For a recycled cell this replaces the previous listener.
        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImageView.onClickImageView(holder.ivPicture,position);
            }
        });

        imageViews.put(position, holder.ivPicture);
        return convertView;
    }

    private class Holder {
        public ImageView ivPicture;
        private LinearLayout llPlay;
    }



    /**
     * Returns null for a position that has not been bound yet.
     */
    public ImageView getImageViews(int position) {
        return imageViews.get(position);
    }


    public interface OnClickImageView {
        void onClickImageView(ImageView imageView,int mIndex);
    }

    public void setOnClickImageView(OnClickImageView onClickImageView) {
        this.onClickImageView = onClickImageView;
    }
}
