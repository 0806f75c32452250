/*
 * Pages through pictures and videos full screen, inflating one page per position with a zoomable
 * PhotoView loaded through Glide and a VideoView for the same path. On video items, tapping the
 * play overlay hides the photo and starts the video, and when playback completes the photo and
 * overlay come back. A SparseArray keeps the PhotoView of each live page so getPhotoView can reach
 * it until destroyItem removes it.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerAdapterPhoneX extends PagerAdapter {

    // the photo view of each page the pager holds, by position
    private SparseArray<PhotoView> photoViews = new SparseArray<>();
    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private LayoutInflater inflater;

    public ViewPagerAdapterPhoneX(ArrayList<PictureDetailPhoneX> pictureDetailGalleries) {
        this.pictureDetailGalleries = pictureDetailGalleries;
        inflater = LayoutInflater.from(App.getContext());

    }

    @Override
    public int getCount() {
        return pictureDetailGalleries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so a plain equality
        // check matches a page to its key.
        return view.equals(object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final Holder holder = new Holder();
        View view = inflater.inflate(R.layout.item_vp_picture_px, container, false);
        holder.photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        // Stored by position and removed in destroyItem, so only pages the pager currently holds
        // can be found here.
        photoViews.put(position, holder.photoView);
        holder.llPlay = view.findViewById(R.id.ll_play);
        holder.vvVideo = view.findViewById(R.id.vv_video);
        holder.ivPlay = view.findViewById(R.id.iv_play);
        holder.vvVideo.setVisibility(View.GONE);
        // The video path is set for every page, image or video, but the VideoView stays hidden
        // until the play overlay is tapped.
        holder.vvVideo.setVideoPath(pictureDetailGalleries.get(position).getPath());
        // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
        // loads.
        Glide.with(App.getContext()).load(pictureDetailGalleries.get(position).getPath()).thumbnail(0.1f).into(holder.photoView);
        if (pictureDetailGalleries.get(position).isVideo()) {
            holder.llPlay.setVisibility(View.VISIBLE);
        } else {
            holder.llPlay.setVisibility(View.GONE);
        }
        holder.llPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.vvVideo.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.llPlay.setVisibility(View.GONE);
                holder.vvVideo.start();
            }
        });
        holder.vvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                holder.vvVideo.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
                holder.llPlay.setVisibility(View.VISIBLE);
                holder.ivPlay.setVisibility(View.VISIBLE);
            }
        });
        // The pager requires the page to be added to the container here, and the same view is
        // returned as the page's key.
        container.addView(view);
        return view;
    }

    private class Holder {
        private PhotoView photoView;
        private LinearLayout llPlay;
        private VideoView vvVideo;
        private ImageView ivPlay;
    }

    public PhotoView getPhotoView(final int position) {
        // SparseArray.get returns null for a position whose page is not currently instantiated, so
        // callers must handle null.
        return photoViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // after a delete, notifyDataSetChanged rebuilds the pages so the current one shows the next item
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        // Keeps photoViews in step with the pages the pager still holds.
        photoViews.remove(position);
    }

}
