/*
 * Feeds a photo grid whose cell layout and decode size depend on the sort mode given at
 * construction (day, month or year), and keeps one selection flag per position for a multi-select
 * mode. getView inflates the layout for the sort and loads the picture at that cell size. It shows
 * the play badge only in day mode and draws the check overlay from isCheck and isSelect. Taps
 * toggle selection only while isCheck is on, and long presses restart the selection with a single
 * item. Both report the position and the live array to OnClickImageView, while setCheck and
 * setIsSelect change that state from outside and redraw every cell.
 */
package com.belnovex.iphotos.forios11.phonex.adapter;

import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnovex.iphotos.forios11.phonex.App;
import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.model.Constant;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.util.ArrayList;

public class GridViewPictureAdapterPhoneX extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PictureDetailPhoneX> pictures;
    private boolean isCheck;
    /**
     * Holds one flag per position and is sized from the list at construction. Every index that
     * getView or the listeners touch must be below its length, so a list that grows needs a
     * matching array passed through setIsSelect.
     */
    private boolean[] isSelect;
    private Animation animIn;
    private Animation animOut;
    private OnClickImageView onClickImageView;
    /**
     * sort is only assigned in the constructor, so size, set when a cell is first inflated, keeps
     * the same pixel value for every later bind, including binds of recycled cells.
     */
    private int sort,size;

    public GridViewPictureAdapterPhoneX(ArrayList<PictureDetailPhoneX> pictures, int sort) {
        this.pictures = pictures;
        this.inflater = LayoutInflater.from(App.getContext());
        this.sort = sort;
        // getCount() already works here because pictures is assigned above.
        isSelect = new boolean[getCount()];
        animIn = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in_px);
        animOut = AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out_px);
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
            // The layout and its square size are chosen together. Any sort value other than the
            // three constants falls back to the day layout and size.
            switch (sort) {
                case Constant.SORT_DAY:
                    convertView = inflater.inflate(R.layout.item_gv_picture_px, parent, false);
                    // getDimension returns pixels as a float, and the cast drops the fraction.
                    size = (int) App.getContext().getResources().getDimension(R.dimen.size_gridview);
                    break;
                case Constant.SORT_MONTH:
                    convertView = inflater.inflate(R.layout.item_gv_picture_2_px, parent, false);
                    size = (int) App.getContext().getResources().getDimension(R.dimen.size_gridview_2);
                    break;
                case Constant.SORT_YEAR:
                    convertView = inflater.inflate(R.layout.item_gv_picture_3_px, parent, false);
                    size = (int) App.getContext().getResources().getDimension(R.dimen.size_gridview_3);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.item_gv_picture_px, parent, false);
                    size = (int) App.getContext().getResources().getDimension(R.dimen.size_gridview);
                    break;
            }

            holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);

            holder.llPlay = (RelativeLayout) convertView.findViewById(R.id.ll_play);
            holder.rlPicture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check_1);
            holder.rlCheck = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            holder.cvCheck = (CardView) convertView.findViewById(R.id.cv_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Month and year cells never show the play badge, even for videos.
        switch (sort) {
            case Constant.SORT_DAY:
                if (pictures.get(position).isVideo()) {
                    holder.llPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.llPlay.setVisibility(View.GONE);
                }
                break;
            case Constant.SORT_MONTH:
                holder.llPlay.setVisibility(View.GONE);
                break;
            case Constant.SORT_YEAR:
                holder.llPlay.setVisibility(View.GONE);
                break;
        }


        // override(size, size) asks Glide to decode each picture at the cell size, so a large
        // photo is loaded at about size_gridview pixels square in day mode rather than at full
        // resolution.
        Glide.with(App.getContext())
                .load(pictures.get(position).getPath())
                .override(size, size)
                .into(holder.ivPicture);
        if (isCheck) {
            holder.rlCheck.setVisibility(View.VISIBLE);
            if (isSelect[position]) {
                holder.cvCheck.setVisibility(View.VISIBLE);
                // The zoom-in animation runs again whenever a selected cell is bound, for example
                // after setCheck or setIsSelect calls notifyDataSetChanged.
                holder.ivPicture.startAnimation(animIn);
                holder.ivCheck.setVisibility(View.GONE);
            } else {
                holder.cvCheck.setVisibility(View.GONE);
                holder.ivCheck.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rlCheck.setVisibility(View.GONE);
        }

        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside check mode a tap only reports the position and passes the array
                // unchanged.
                if (isCheck) {
                    isSelect[position] = !isSelect[position];
                    if (isSelect[position]) {
                        holder.cvCheck.setVisibility(View.VISIBLE);
                        holder.ivPicture.startAnimation(animIn);
                        holder.ivCheck.setVisibility(View.GONE);
                    } else {
                        holder.cvCheck.setVisibility(View.GONE);
                        holder.ivPicture.startAnimation(animOut);
                        holder.ivCheck.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter's own array is passed, not a copy. The receiver therefore sees later
                // toggles, and anything it writes changes what the next bind draws.
                onClickImageView.onClickImageView(position, isSelect);
            }
        });

        holder.ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A fresh all-false array drops every earlier selection, so after the toggle this
                // position is the only one selected. isCheck is not changed here.
                isSelect = new boolean[getCount()];
                isSelect[position] = !isSelect[position];
                if (isSelect[position]) {
                    holder.cvCheck.setVisibility(View.VISIBLE);
                    holder.ivPicture.startAnimation(animIn);
                    holder.ivCheck.setVisibility(View.GONE);
                } else {
                    holder.cvCheck.setVisibility(View.GONE);
                    holder.ivCheck.setVisibility(View.VISIBLE);

                }
                onClickImageView.onLongClickImageView(position, isSelect);
                // Returning true consumes the long press, so the tap listener does not also run
                // for it.
                return true;
            }
        });

        return convertView;
    }

    private class Holder {
        private ImageView ivPicture, ivCheck;
        private RelativeLayout llPlay, rlPicture, rlCheck;
        private CardView cvCheck;
    }

    /**
     * Redraws all cells so the check overlay appears or hides, and keeps the selection array as it
     * is.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        notifyDataSetChanged();
    }

    /**
     * The given array replaces the current one by reference and must hold an entry for each
     * position.
     */
    public void setIsSelect(boolean[] select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    public boolean isCheck() {
        return isCheck;
    }


    public interface OnClickImageView {
        void onClickImageView(int position, boolean[] isSelect);

        void onLongClickImageView(int position, boolean[] isSelect);
    }

    public void setOnClickImageView(OnClickImageView onClickImageView) {
        this.onClickImageView = onClickImageView;
    }

}
