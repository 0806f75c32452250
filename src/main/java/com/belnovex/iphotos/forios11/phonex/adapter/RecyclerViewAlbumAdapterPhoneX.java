/*
 * Shows albums in a RecyclerView, each row with a cover thumbnail, a title, an item count and a
 * play badge for video albums. The type field switches every row between a list arrangement and a
 * grid arrangement by rewriting layout parameters in bind, and setType redraws all rows to apply a
 * change. Each Holder remembers the position it last bound and reports it to OnClickAlbum when the
 * row is tapped, so setOnClickAlbum must be called before the first tap.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.AlbumDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;

import java.util.ArrayList;

public class RecyclerViewAlbumAdapterPhoneX extends RecyclerView.Adapter<RecyclerViewAlbumAdapterPhoneX.Holder> {

    private final LayoutInflater mInflater;
    private ArrayList<AlbumDetailPhoneX> albumDetailGalleries;
    private Context context;
    private OnClickAlbum onClickAlbum;
    /**
     * Expected to be Constant.TYPE_LIST or Constant.TYPE_GRID. Any other value skips the layout
     * rewrite in bind, leaving a row with whatever parameters it already has.
     */
    private int type = -1;

    public RecyclerViewAlbumAdapterPhoneX(Context context, ArrayList<AlbumDetailPhoneX> albumDetailGalleries, int type) {
        this.context = context;
        this.albumDetailGalleries = albumDetailGalleries;
        mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; list and grid differ only in the parameters bind sets on
        // it.
        return new Holder(mInflater.inflate(R.layout.item_gv_album_px, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return albumDetailGalleries.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mAlbumImage;
        /**
         * Set on each bind so the click handler reports the item currently shown, not the one the
         * holder was created for.
         */
        private int mAlbumPosition;
        private TextView tvTitle, tvNumber;
        private LinearLayout llPlay;
        private LinearLayout llAlbum;
        private RelativeLayout rlAlbum;
        private LinearLayout llInfo;

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAlbumImage = (ImageView) itemView.findViewById(R.id.iv_item_album);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_item_album);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number_item_album);
            llPlay = (LinearLayout) itemView.findViewById(R.id.ll_play);
            llAlbum = (LinearLayout) itemView.findViewById(R.id.ll_album);
            rlAlbum = (RelativeLayout) itemView.findViewById(R.id.rl_album);
            llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
        }

        public void bind(int position) {

            if ((type == Constant.TYPE_LIST) || (type == Constant.TYPE_GRID)) {
                // The parameter objects are changed in place, and these casts need rlAlbum and
                // llInfo to sit directly inside LinearLayout parents.
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rlAlbum.getLayoutParams();
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
                int margin8 = (int) context.getResources().getDimension(R.dimen.margin_8);
                int size, orientation, gravity, width, marginLeft;
                // List mode makes a horizontal row with a square cover of size_ll_list beside the
                // info block, which gets width 0 and a left margin of margin_8.
                if (type == Constant.TYPE_LIST) {
                    size = (int) context.getResources().getDimension(R.dimen.size_ll_list);
                    orientation = LinearLayout.HORIZONTAL;
                    gravity = Gravity.CENTER_VERTICAL;
                    width = 0;
                    marginLeft = margin8;
                } else {
                    size = (int) context.getResources().getDimension(R.dimen.size_rl_list);
                    orientation = LinearLayout.VERTICAL;
                    gravity = Gravity.CENTER_HORIZONTAL;
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                    marginLeft = 0;
                }
                llAlbum.setOrientation(orientation);
                lp1.width = size;
                lp1.height = size;
                lp2.gravity = gravity;
                lp2.width = width;
                lp2.leftMargin = marginLeft;
            }

            // The thumbnail is always decoded at size_rl_list, even in list mode where the cover
            // box uses size_ll_list.
            int size = (int) context.getResources().getDimension(R.dimen.size_rl_list);

            Glide.with(context)
                    .load(albumDetailGalleries.get(position).getImgThumb())
                    .override(size, size)
                    .into(mAlbumImage);

            if (albumDetailGalleries.get(position).isVideo()) {
                llPlay.setVisibility(View.VISIBLE);
            } else {
                llPlay.setVisibility(View.GONE);
            }
            // Concatenating with an empty string turns the count into text. Passing the int
            // directly to setText would make it be read as a string resource id.
            tvNumber.setText(albumDetailGalleries.get(position).getTotalCount() + "");
            tvTitle.setText(albumDetailGalleries.get(position).getBucketName());

            mAlbumPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Reports the adapter position stored by the last bind.
            onClickAlbum.onClickAlbum(mAlbumPosition);
        }
    }

    public interface OnClickAlbum {
        void onClickAlbum(int mAlbumPosition);
    }

    public void setOnClickAlbum(OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }
}
