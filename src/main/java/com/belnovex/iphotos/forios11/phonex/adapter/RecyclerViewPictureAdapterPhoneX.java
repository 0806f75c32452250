/*
 * Shows groups of pictures, each group as one row with a sticky date header, and lays out each row
 * as a GridView whose column count and height come from the group's sort level. The check mode is
 * kept here and pushed into a new GridViewPictureAdapterPhoneX on every bind, along with the
 * group's selection array. Taps and long presses in a grid store the returned selection array back
 * into its group and are reported to OnPictureOnClickListener as a group position and an item
 * position.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.Constant;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.PictureListSortPhoneX;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class RecyclerViewPictureAdapterPhoneX extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private ArrayList<PictureListSortPhoneX> pictureListSortGalleries;
    private Context context;
    private boolean isCheck;
    private OnPictureOnClickListener onPictureOnClickListener;

    public RecyclerViewPictureAdapterPhoneX(Context context, ArrayList<PictureListSortPhoneX> pictureListSortGalleries) {
        this.pictureListSortGalleries = pictureListSortGalleries;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_px, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view_item_px layout's root view must be a GridView, or this cast throws.
        final GridView gridView = (GridView) holder.itemView;
        final ArrayList<PictureDetailPhoneX> pictureDetailGalleries = pictureListSortGalleries.get(position).getPictureDetailGalleries();
        int numColumn = 3;
        int size = 0;
        int sort = pictureListSortGalleries.get(position).getSort();
        // A sort value that matches no case keeps 3 columns and a height of 0.
        switch (sort) {
            case Constant.SORT_DAY:
                numColumn = 3;
                // Rows are the item count divided by the column count, rounded up. For example, 7
                // items in 3 columns gives 7 / 3 = 2 with remainder 1, so 3 rows. An empty group
                // gives 0 rows and height 0. The row variable is declared in this case and reused
                // by the later cases, which share the switch's scope.
                int row = pictureDetailGalleries.size() / numColumn;
                if (pictureDetailGalleries.size() % numColumn != 0) {
                    row = row + 1;
                }
                // The GridView's height is fixed to rows times one cell's dimension, which lets
                // the whole grid fit inside the outer row.
                size = row * (int) App.getContext().getResources().getDimension(R.dimen.size_gridview_11);
                break;
            case Constant.SORT_MONTH:
                numColumn = 6;
                row = pictureDetailGalleries.size() / numColumn;
                if (pictureDetailGalleries.size() % numColumn != 0) {
                    row = row + 1;
                }
                size = row * (int) App.getContext().getResources().getDimension(R.dimen.size_gridview_22);
                break;
            case Constant.SORT_YEAR:
                numColumn = 12;
                row = pictureDetailGalleries.size() / numColumn;
                if (pictureDetailGalleries.size() % numColumn != 0) {
                    row = row + 1;
                }
                size = row * (int) App.getContext().getResources().getDimension(R.dimen.size_gridview_33);
                break;
        }
        GridViewPictureAdapterPhoneX gridViewPictureAdapter;
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, size);
        gridView.setNumColumns(numColumn);
        gridView.setLayoutParams(layoutParams);

        gridViewPictureAdapter = new GridViewPictureAdapterPhoneX(pictureDetailGalleries, sort);
        gridView.setAdapter(gridViewPictureAdapter);

        // Outside check mode, newSelect is called on the group on every bind, before its selection
        // array is handed to the grid adapter.
        if (!isCheck) {
            pictureListSortGalleries.get(position).newSelect();
        }
        gridViewPictureAdapter.setCheck(isCheck);
        gridViewPictureAdapter.setIsSelect(pictureListSortGalleries.get(position).getIsSelect());
        gridViewPictureAdapter.setOnClickImageView(new GridViewPictureAdapterPhoneX.OnClickImageView() {
            @Override
            public void onClickImageView(int pos, boolean[] slt) {
                // Keeps the array the grid passes back so the group's selection lasts past this
                // bind.
                pictureListSortGalleries.get(position).setIsSelect(slt);
                onPictureOnClickListener.OnClickPicture(position, pos);
            }

            @Override
            public void onLongClickImageView(int pos, boolean[] slt) {
                pictureListSortGalleries.get(position).setIsSelect(slt);
                // Takes the check mode from the grid adapter without a redraw, so other rows pick
                // it up only when they are next bound.
                isCheck = gridViewPictureAdapter.isCheck();
                onPictureOnClickListener.OnLongClickPicture(position, pos);

            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureListSortGalleries.size();
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
        // Redraws every row so each new grid adapter gets the new mode.
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // Spaces and hyphens are removed and the rest is parsed as a long, so groups with equal
        // date strings share one header. A date string with any other non-digit character makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(pictureListSortGalleries.get(position).getDate().replace(" ", "").replace("-", ""));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_px, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(String.valueOf(pictureListSortGalleries.get(position).getDateDisplay()));
    }


    public interface OnPictureOnClickListener {
        void OnClickPicture(int posGr, int posIt);

        void OnLongClickPicture(int posGr, int posIt);
    }

    public void setOnPictureOnClickListener(OnPictureOnClickListener onPictureOnClickListener) {
        this.onPictureOnClickListener = onPictureOnClickListener;
    }
}
