/*
 * Builds a timeline of the device's photos and videos from MediaStore and shows it at three zoom
 * levels (day, month and year groups), each in its own RecyclerView, with zoom animations between
 * them and a selection mode for sharing, deleting and copying items. load() shows a loading dialog
 * and starts both scanners. Each scan callback appends rows to the shared master list
 * pictureDetailGalleries and bumps count. The second one posts SET_UP_LIST, and the handler then
 * chains LoadData (day list) into LoadData2 (month and year lists), which posts message 10 to
 * close the dialog. Selection state lives in the isSelect arrays of the day groups, and share,
 * delete and copy read only those. The host activity is cast to MainActivityPhoneX for its
 * toolbar, menu items and main fragment.
 */
package com.belnovex.iphotos.forios11.phonex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.activity.AlbumActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.PictureActivityPhoneXPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewPictureAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusButtonPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusTextViewEditPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogCopyPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogLoadingPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.PictureListSortPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.ImageScannerPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.VideoScannerPhoneX;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PictureFragmentPhoneX extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Index 1 holds day groups, 2 month groups and 3 year groups; only rvPicture sits inside
     * srlRefresh, so showing or hiding the day level is done through srlRefresh.
     */
    private RecyclerView rvPicture, rvPicture2, rvPicture3;
    /**
     * Each adapter is bound once to the matching list below, so the lists are refilled in place
     * rather than replaced.
     */
    private RecyclerViewPictureAdapterPhoneX adapter, adapter2, adapter3;
    /**
     * Group lists rebuilt from pictureDetailGalleries by getListPictureSortDetail,
     * getListPictureSortDetail2 and getListPictureSortDetail3; the day list also carries the
     * per-item isSelect flags used by selection mode.
     */
    private ArrayList<PictureListSortPhoneX> pictureListSortGalleries, pictureListSorts2Gallery, pictureListSorts3Gallery;
    /**
     * Master list of every scanned image and video, sorted newest first by the grouping methods;
     * its positions are what PictureActivityPhoneXPhoneX receives as "index" and what setSection
     * records.
     */
    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private StickyRecyclerHeadersDecoration headersDecor, headersDecor2, headersDecor3;
    private SwipeRefreshLayout srlRefresh;
    private TextView tvBack, tvTitle, tvSelect;
    private LinearLayout llBack;
    private ImageView ivShare, ivDelete, ivAdd;
    private DialogLoadingPhoneX dialogLoadingPhoneX;
    /**
     * Message codes for the handler. SET_UP_LIST is sent by whichever scan callback finishes
     * second, and UPDATE_DONE and UPDATE_TEXT_VIEW come from the copy thread in onActivityResult.
     */
    private static final int SCAN_IMAGE_COMPLETE = 1;
    private static final int SCAN_VIDEO_COMPLETE = 2;
    private static final int SET_UP_LIST = 3;
    private static final int UPDATE_DONE = 113;
    private static final int UPDATE_TEXT_VIEW = 114;
    private ImageScannerPhoneX imageScannerPhoneX;
    private VideoScannerPhoneX videoScannerPhoneX;
    /**
     * True while selection mode is on; it is kept equal to adapter.isCheck() by toggling both
     * together.
     */
    private boolean isCheck;
    /**
     * Which zoom level is currently in front; back() cycles it day, then month, then year, then
     * day again.
     */
    private int sort = Constant.SORT_DAY;
    /**
     * Number of scan callbacks that have finished in the current load; the lists are built only
     * when it reaches 2, and onRefresh resets it before scanning again.
     */
    private int count;
    private DialogCopyPhoneX dialogCopyPhoneX;
    /**
     * Two copies of the same in-animation are loaded so each can carry its own end listener hiding
     * a different view.
     */
    private Animation animZoomRvIn11, animZoomRvIn12, animZoomRvIn2;
    private Animation animZoomRvOut1, animZoomRvOut21, animZoomRvOut22, animZoomRvOut23;
    /**
     * Request code shared by addPhoto and onActivityResult to recognize the album picker's result.
     */
    private int REQUEST_CODE_START_ACTIVITY = 115;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_picture_px, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before listeners, animations and components use them, and
        // initComponents triggers the first load, so this order matters.
        initViews(view);
        initListeners();
        loadAnimation();
        initComponents();
    }

    private void initViews(View view) {
        rvPicture = (RecyclerView) view.findViewById(R.id.rv_picture);
        srlRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rvPicture2 = (RecyclerView) view.findViewById(R.id.rv_picture_2);
        rvPicture3 = (RecyclerView) view.findViewById(R.id.rv_picture_3);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvSelect = (TextView) view.findViewById(R.id.tv_select);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back_album);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
    }

    private void initListeners() {
        srlRefresh.setOnRefreshListener(this);
        llBack.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    /**
     * The three lists start empty and are filled later by clear plus addAll, so the adapters built
     * here keep seeing the same list objects for the fragment's lifetime.
     */
    private void initComponents() {
        pictureListSortGalleries = new ArrayList<>();
        pictureListSorts2Gallery = new ArrayList<>();
        pictureListSorts3Gallery = new ArrayList<>();
        adapter = new RecyclerViewPictureAdapterPhoneX(getActivity(), pictureListSortGalleries);
        rvPicture.setAdapter(adapter);

        adapter2 = new RecyclerViewPictureAdapterPhoneX(getActivity(), pictureListSorts2Gallery);
        rvPicture2.setAdapter(adapter2);

        adapter3 = new RecyclerViewPictureAdapterPhoneX(getActivity(), pictureListSorts3Gallery);
        rvPicture3.setAdapter(adapter3);

        // Pull-to-refresh stays off until menuCheck(false) turns it on after leaving selection
        // mode.
        srlRefresh.setEnabled(false);
        load();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Total of selected items across all day groups, found by summing getCountCheck over each
     * group's isSelect array; returns 0 when no group exists.
     */
    public int getCount() {
        int c = 0;
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            c += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
        }
        return c;
    }

    /**
     * A new master list is created before scanning, so a refresh starts from empty instead of
     * appending to old rows.
     */
    private void load() {
        dialogLoadingPhoneX = new DialogLoadingPhoneX(getActivity());
        dialogLoadingPhoneX.show();

        pictureDetailGalleries = new ArrayList<>();
        imageScannerPhoneX = new ImageScannerPhoneX(getActivity());
        // Image and video scans are both started here and may finish in either order; setupData
        // and setupDataVideo each count themselves in, and only the second one to finish triggers
        // list building.
        imageScannerPhoneX.scanImages(new ImageScannerPhoneX.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                setupData(cursor);
            }
        });

        videoScannerPhoneX = new VideoScannerPhoneX(getActivity());
        videoScannerPhoneX.scanVideos(new VideoScannerPhoneX.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                setupDataVideo(cursor);
            }
        });
    }

    /**
     * Rebuilding the day list also sorts pictureDetailGalleries and assigns each item its section
     * number, so this must run before the month and year rebuilds and before anything reads
     * sections.
     */
    public void updateRecyclerView() {
        pictureListSortGalleries.clear();
        pictureListSortGalleries.addAll(getListPictureSortDetail());
        adapter.notifyDataSetChanged();
    }

    public void updateRecyclerView2() {
        pictureListSorts2Gallery.clear();
        pictureListSorts2Gallery.addAll(getListPictureSortDetail2());
        adapter2.notifyDataSetChanged();
    }

    public void updateRecyclerView3() {
        pictureListSorts3Gallery.clear();
        pictureListSorts3Gallery.addAll(getListPictureSortDetail3());
        adapter3.notifyDataSetChanged();
    }

    /**
     * In-animations move up one level (day to month, month to year) and out-animations come back
     * down; each listener hides the view that has just zoomed away once its animation ends.
     */
    private void loadAnimation() {
        animZoomRvIn11 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1_px);
        animZoomRvIn12 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1_px);
        animZoomRvIn2 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_2_px);

        // Used on rvPicture when going to months; at the end the whole srlRefresh container is
        // hidden, not only the list.
        animZoomRvIn11.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                srlRefresh.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Used when going from months to years; hides the month list after it has zoomed away.
        animZoomRvIn12.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvPicture2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // animZoomRvOut1 brings a lower level back into view and has no listener; the three out_2
        // copies each hide a different upper list when finished.
        animZoomRvOut1 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_1_px);
        animZoomRvOut21 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2_px);
        animZoomRvOut22 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2_px);
        animZoomRvOut23 = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2_px);

        // Used by back() when cycling from years straight to days.
        animZoomRvOut21.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvPicture3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Used when a month entry is tapped, which drops back to the day list.
        animZoomRvOut22.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvPicture2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Used when a year entry is tapped, which drops back to the month list.
        animZoomRvOut23.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvPicture3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reads each video row from the cursor into a PictureDetailPhoneX marked as video, then closes
     * the cursor. Like setupData, it posts SET_UP_LIST only when it is the second scan to finish.
     */
    private void setupDataVideo(Cursor cursor) {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long times = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

            PictureDetailPhoneX videoDetail = new PictureDetailPhoneX();
            videoDetail.setPath(path);
            videoDetail.setDate(formatDate(times));
            videoDetail.setDatetime(formatDateTime(times));
            videoDetail.setAlbum(album);
            videoDetail.setSelect(false);
            videoDetail.setSize(size);
            videoDetail.setVideo(true);

            // Day, short month name and year are formatted separately so the group headers can be
            // ordered by locale, for example "05", "May" and "2020".
            String day = (String) DateFormat.format("dd", times);
            String month = (String) DateFormat.format("MMM", times);
            String year = (String) DateFormat.format("yyyy", times);
            // The locale's date field order, such as d, M, y, is stored on every item and later
            // decides whether headers read day-month or month-day.
            char[] stt = DateFormat.getDateFormatOrder(getActivity());
            videoDetail.setStt(stt);

            videoDetail.setDay(day);
            videoDetail.setMonth(month);
            videoDetail.setYear(year);

            pictureDetailGalleries.add(videoDetail);
        }
        cursor.close();
        // Shared counter with setupData; the first callback brings it to 1 and the second to 2,
        // which posts SET_UP_LIST.
        count++;
        if (count == 2) {
            Message message = new Message();
            message.what = SET_UP_LIST;
            handler.sendMessage(message);
        }
    }

    /**
     * Handles the back control. In selection mode it only leaves selection; otherwise it zooms out
     * one level, and from years it wraps around to days.
     */
    public void back() {
        // Flipping from adapter.isCheck() works as an exit only because isCheck and the adapter's
        // flag are toggled together everywhere.
        if (isCheck == true) {
            isCheck = !adapter.isCheck();
            adapter.setCheck(isCheck);
            tvBack.setText(getString(R.string.text_days));
            menuCheck(isCheck);
        } else {
            switch (sort) {
                // Day to month: the month list is made visible before the animations so it can
                // zoom in over the day list, which is hidden once animZoomRvIn11 ends. The select
                // button is hidden because only the day level supports selection.
                case Constant.SORT_DAY:
                    sort = Constant.SORT_MONTH;
                    rvPicture2.setVisibility(View.VISIBLE);
                    rvPicture.startAnimation(animZoomRvIn11);
                    rvPicture2.startAnimation(animZoomRvIn2);
                    tvBack.setText(getString(R.string.text_months));
                    tvSelect.setVisibility(View.GONE);
                    break;
                // Month to year: same pattern, with animZoomRvIn12 hiding the month list when
                // done.
                case Constant.SORT_MONTH:
                    sort = Constant.SORT_YEAR;
                    rvPicture3.setVisibility(View.VISIBLE);
                    rvPicture2.startAnimation(animZoomRvIn12);
                    rvPicture3.startAnimation(animZoomRvIn2);
                    tvBack.setText(getString(R.string.text_years));
                    tvSelect.setVisibility(View.GONE);
                    break;
                // Year to day: srlRefresh is shown again and the year list zooms away and is
                // hidden by animZoomRvOut21; the month list was already hidden on the way up.
                case Constant.SORT_YEAR:
                    sort = Constant.SORT_DAY;
                    srlRefresh.setVisibility(View.VISIBLE);
                    rvPicture.startAnimation(animZoomRvOut1);
                    rvPicture3.startAnimation(animZoomRvOut21);
                    tvBack.setText(getString(R.string.text_days));
                    tvSelect.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Runs on the looper of the thread that builds the fragment, which lets the scan callbacks and
     * the copy thread hand UI work back to it through messages.
     */
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_UP_LIST:
                    LoadData loadData = new LoadData();
                    loadData.execute();
                    break;
                // Code 10 is posted by LoadData2 after the month and year lists are filled.
                case 10:
                    // all lists are built, hide the loading dialog
                    if (dialogLoadingPhoneX != null) {
                        dialogLoadingPhoneX.dismiss();
                    }
                    break;
                // The copy loop has finished: close the progress dialog and leave selection mode.
                case UPDATE_DONE:
                    dialogCopyPhoneX.dismiss();
                    isCheck = !adapter.isCheck();
                    adapter.setCheck(isCheck);
                    menuCheck(isCheck);
                    break;
                // arg1 is the 1-based number of the item just handled and arg2 the total selected,
                // so 3 and 7 show "3 of 7".
                case UPDATE_TEXT_VIEW:
                    int i = msg.arg1;
                    int count = msg.arg2;
                    dialogCopyPhoneX.setText(i + " of " + count);
                    break;
            }
        }
    };

    /**
     * First stage of list building. The background step does no work, so everything happens in
     * onPostExecute on the UI thread, which then starts LoadData2.
     */
    private class LoadData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The day list is built before LoadData2 runs because its rebuild sorts the master list
         * and sets the sections the other levels rely on.
         */
        @Override
        protected void onPostExecute(String s) {
            setupList();
            updateRecyclerView();
            LoadData2 loadData2 = new LoadData2();
            loadData2.execute();
        }
    }

    /**
     * Second stage: it fills the month and year lists after the day list, then signals the handler
     * to dismiss the loading dialog.
     */
    private class LoadData2 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setupList2();
            setupList3();
            updateRecyclerView2();
            updateRecyclerView3();

            // Sent through the handler, not by touching the dialog here, so the dismissal goes
            // through the same place as the other UI messages.
            Message message = new Message();
            message.what = 10;
            handler.sendMessage(message);
        }
    }

    /**
     * Sorts the master list newest first, then walks it once and starts a new group whenever the
     * "yyyy - MM - dd" date changes. Dates 2020-05-05, 2020-05-05 and 2020-05-04 give two groups
     * of 2 and 1 items. An empty master list gives an empty result.
     */
    public ArrayList<PictureListSortPhoneX> getListPictureSortDetail() {
        ArrayList<PictureListSortPhoneX> arr = new ArrayList<>();
        // Datetime strings are fixed width "yyyy - MM - dd - HH - mm - ss", so comparing them as
        // text follows time order, and comparing time2 to time1 puts the newest first.
        Collections.sort(pictureDetailGalleries, new Comparator<PictureDetailPhoneX>() {
            @Override
            public int compare(final PictureDetailPhoneX object1, final PictureDetailPhoneX object2) {
                if (object1 != null && object2 != null) {
                    String time1 = object1.getDatetime();
                    String time2 = object2.getDatetime();
                    return time2.compareTo(time1);
                }
                return 0;
            }
        });

        if (pictureDetailGalleries.isEmpty()) {
            return arr;
        }
        // The first item opens the first group; the loop below starts at 1 because this item is
        // already placed.
        PictureDetailPhoneX pictureDetailPhoneX = pictureDetailGalleries.get(0);
        String date = pictureDetailPhoneX.getDate();
        pictureDetailPhoneX.setSection(0);
        ArrayList<PictureDetailPhoneX> pictureDetails1Gallery = new ArrayList<>();
        pictureDetails1Gallery.add(pictureDetailPhoneX);

        String dateDisplay;
        // The order array is taken from the first item only and reused for every header in this
        // method.
        char[] display = pictureDetailPhoneX.getStt();
        String year = "";
        // The year suffix is added only for years other than the current one, so a 2020 item shows
        // "05 May, 2020" while a current-year item shows "05 May".
        if (!pictureDetailPhoneX.getYear().equals(DateFormat.format("yyyy", new Date()))) {
            year = ", " + pictureDetailPhoneX.getYear();
        }
        // Day before month when the locale order starts d then M ("05 May"); any other order gives
        // month first ("May 05").
        if (String.valueOf(display[0]).contains("d") && String.valueOf(display[1]).contains("M")) {
            dateDisplay = pictureDetailPhoneX.getDay() + " " + pictureDetailPhoneX.getMonth() + year;
        } else {
            dateDisplay = pictureDetailPhoneX.getMonth() + " " + pictureDetailPhoneX.getDay() + year;
        }

        for (int i = 1; i < pictureDetailGalleries.size(); i++) {
            PictureDetailPhoneX pictureDetailPhoneX1 = pictureDetailGalleries.get(i);
            // The section number is the item's position in the sorted master list, which
            // deleteMulti later uses to find it there.
            pictureDetailPhoneX1.setSection(i);
            String date1 = pictureDetailPhoneX1.getDate();
            if (date.equals(date1)) {
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            } else {
                // A date change closes the current group under its date key and header text, then
                // opens a new group starting with this item.
                arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_DAY, dateDisplay));
                date = date1;

                year = "";
                if (!pictureDetailPhoneX1.getYear().equals(DateFormat.format("yyyy", new Date()))) {
                    year = ", " + pictureDetailPhoneX1.getYear();
                }
                if (String.valueOf(display[0]).contains("d") && String.valueOf(display[1]).contains("M")) {
                    dateDisplay = pictureDetailPhoneX1.getDay() + " " + pictureDetailPhoneX1.getMonth() + year;
                } else {
                    dateDisplay = pictureDetailPhoneX1.getMonth() + " " + pictureDetailPhoneX1.getDay() + year;
                }
                pictureDetails1Gallery = new ArrayList<>();
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            }
        }
        // The last open group is never closed inside the loop, so it is added here.
        arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_DAY, dateDisplay));
        return arr;
    }

    /**
     * Same walk as the day grouping, but the key is the first 9 characters of the date, which is
     * "yyyy - MM": "2020 - 05 - 05" and "2020 - 05 - 31" share the key "2020 - 05".
     */
    public ArrayList<PictureListSortPhoneX> getListPictureSortDetail2() {
        ArrayList<PictureListSortPhoneX> arr = new ArrayList<>();
        Collections.sort(pictureDetailGalleries, new Comparator<PictureDetailPhoneX>() {
            @Override
            public int compare(final PictureDetailPhoneX object1, final PictureDetailPhoneX object2) {
                String time1 = object1.getDatetime();
                String time2 = object2.getDatetime();
                return time2.compareTo(time1);
            }
        });

        if (pictureDetailGalleries.isEmpty()) {
            return arr;
        }
        PictureDetailPhoneX pictureDetailPhoneX = pictureDetailGalleries.get(0);
        // The key here is the string that setupList3 later searches for when a year entry is
        // tapped.
        String date = pictureDetailPhoneX.getDate().substring(0, 9);

        ArrayList<PictureDetailPhoneX> pictureDetails1Gallery = new ArrayList<>();
        pictureDetails1Gallery.add(pictureDetailPhoneX);

        String dateDisplay;
        char[] display = pictureDetailPhoneX.getStt();
        // Year before month when y is first and M second, or y is second and M third; the order y,
        // M, d gives "2020 May", while d, M, y gives "May 2020".
        if ((String.valueOf(display[0]).contains("y") && String.valueOf(display[1]).contains("M"))
                || (String.valueOf(display[1]).contains("y") && String.valueOf(display[2]).contains("M"))) {
            dateDisplay = pictureDetailPhoneX.getYear() + " " + pictureDetailPhoneX.getMonth();
        } else {
            dateDisplay = pictureDetailPhoneX.getMonth() + " " + pictureDetailPhoneX.getYear();
        }

        for (int i = 1; i < pictureDetailGalleries.size(); i++) {
            PictureDetailPhoneX pictureDetailPhoneX1 = pictureDetailGalleries.get(i);
            String date1 = pictureDetailPhoneX1.getDate().substring(0, 9);
            if (date.equals(date1)) {
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            } else {
                arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_MONTH, dateDisplay));
                date = date1;

                // Unlike the day grouping, the order array is re-read from each item that opens a
                // new group.
                display = pictureDetailPhoneX1.getStt();
                if ((String.valueOf(display[0]).contains("y") && String.valueOf(display[1]).contains("M"))
                        || (String.valueOf(display[1]).contains("y") && String.valueOf(display[2]).contains("M"))) {
                    dateDisplay = pictureDetailPhoneX1.getYear() + " " + pictureDetailPhoneX1.getMonth();
                } else {
                    dateDisplay = pictureDetailPhoneX1.getMonth() + " " + pictureDetailPhoneX1.getYear();
                }
                pictureDetails1Gallery = new ArrayList<>();
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            }
        }
        arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_MONTH, dateDisplay));
        return arr;
    }

    /**
     * Groups by the first 4 characters of the date, which is the year, and uses the year itself as
     * the header.
     */
    public ArrayList<PictureListSortPhoneX> getListPictureSortDetail3() {
        ArrayList<PictureListSortPhoneX> arr = new ArrayList<>();
        Collections.sort(pictureDetailGalleries, new Comparator<PictureDetailPhoneX>() {
            @Override
            public int compare(final PictureDetailPhoneX object1, final PictureDetailPhoneX object2) {
                String time1 = object1.getDatetime();
                String time2 = object2.getDatetime();
                return time2.compareTo(time1);
            }
        });

        if (pictureDetailGalleries.isEmpty()) {
            return arr;
        }
        PictureDetailPhoneX pictureDetailPhoneX = pictureDetailGalleries.get(0);
        // "2020 - 05 - 05" becomes the key "2020".
        String date = pictureDetailPhoneX.getDate().substring(0, 4);

        ArrayList<PictureDetailPhoneX> pictureDetails1Gallery = new ArrayList<>();
        pictureDetails1Gallery.add(pictureDetailPhoneX);

        // The header text equals the year, so no locale ordering is needed at this level.
        String dateDisplay = pictureDetailPhoneX.getYear();

        for (int i = 1; i < pictureDetailGalleries.size(); i++) {
            PictureDetailPhoneX pictureDetailPhoneX1 = pictureDetailGalleries.get(i);
            String date1 = pictureDetailPhoneX1.getDate().substring(0, 4);
            if (date.equals(date1)) {
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            } else {
                arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_YEAR, dateDisplay));
                date = date1;
                dateDisplay = pictureDetailPhoneX1.getYear();
                pictureDetails1Gallery = new ArrayList<>();
                pictureDetails1Gallery.add(pictureDetailPhoneX1);
            }
        }
        arr.add(new PictureListSortPhoneX(date, pictureDetails1Gallery, Constant.SORT_YEAR, dateDisplay));
        return arr;
    }

    /**
     * Wires taps on the day list and sets up its layout and decorations. It runs on every load, so
     * the previous header decoration is swapped out.
     */
    private void setupList() {
        adapter.setOnPictureOnClickListener(new RecyclerViewPictureAdapterPhoneX.OnPictureOnClickListener() {
            @Override
            public void OnClickPicture(int position, int pos) {
                // In selection mode the adapter is expected to have toggled the tapped flag
                // already; the fragment recounts and leaves selection mode once nothing is
                // selected, then refreshes the bars.
                if (isCheck) {
                    int count = 0;
                    for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                        count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
                    }
                    if (count == 0) {
                        isCheck = !adapter.isCheck();
                        adapter.setCheck(isCheck);
                    }
                    menuCheck(isCheck);
                } else {
                    // Outside selection mode the tapped item's position in the master list is sent
                    // to the viewer activity; group position and item position are mapped back
                    // through the group list.
                    PictureDetailPhoneX pictureDetailPhoneX = pictureListSortGalleries.get(position).getPictureDetailGalleries().get(pos);
                    int index = pictureDetailGalleries.indexOf(pictureDetailPhoneX);
                    Intent intent = new Intent(getActivity(), PictureActivityPhoneXPhoneX.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void OnLongClickPicture(int position, int pos) {
                isCheck = !adapter.isCheck();
                adapter.setCheck(isCheck);
                if (isCheck) {
                    ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle("1");
                } else {
                    ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(getString(R.string.text_days));
                }
                menuCheck(isCheck);
            }
        });
        // Portrait gives a vertical list and landscape a horizontal one.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        rvPicture.setLayoutManager(layoutManager);


        // Removing the old sticky header decoration before adding a new one keeps a refresh from
        // stacking two header decorations on the same list.
        if (headersDecor != null) {
            rvPicture.removeItemDecoration(headersDecor);
        }
        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rvPicture.addItemDecoration(headersDecor);
        DividerItemDecoration divider = new DividerItemDecoration(rvPicture.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider_recycler_px));
        rvPicture.addItemDecoration(divider);
        // Sticky headers are cached by the decoration, so each notifyDataSetChanged must
        // invalidate them or stale headers would be drawn.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        // Stops the pull-to-refresh spinner once a refresh has rebuilt the day list.
        srlRefresh.setRefreshing(false);
    }

    /**
     * Wires the month list. Tapping an item jumps to the day level scrolled to that item's day;
     * long press does nothing here.
     */
    private void setupList2() {
        adapter2.setOnPictureOnClickListener(new RecyclerViewPictureAdapterPhoneX.OnPictureOnClickListener() {
            @Override
            public void OnClickPicture(int position, int pos) {
                // The tapped item's full date is matched against the day groups' keys; the first
                // match gives the scroll target, and with no match index stays 0, the top of the
                // list.
                String date = pictureListSorts2Gallery.get(position).getPictureDetailGalleries().get(pos).getDate();
                int index = 0;
                for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                    if (pictureListSortGalleries.get(i).getDate().equals(date)) {
                        index = i;
                        break;
                    }
                }
                // Arguments are level 0 (the day list) and the target group position.
                PictureFragmentPhoneX.ScrollList scrollList = new ScrollList();
                scrollList.execute(0, index, index);
                // srlRefresh and rvPicture are made visible before the animations start, so the
                // day list can zoom back in while the month list zooms away and is hidden by
                // animZoomRvOut22.
                srlRefresh.setVisibility(View.VISIBLE);
                rvPicture.setVisibility(View.VISIBLE);
                rvPicture.startAnimation(animZoomRvOut1);
                rvPicture2.startAnimation(animZoomRvOut22);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_days);
                tvBack.setText(getString(R.string.text_days));
                sort = Constant.SORT_DAY;
            }

            @Override
            public void OnLongClickPicture(int position, int pos) {
            }
        });
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        rvPicture2.setLayoutManager(layoutManager);

        if (headersDecor2 != null) {
            rvPicture2.removeItemDecoration(headersDecor2);
        }
        headersDecor2 = new StickyRecyclerHeadersDecoration(adapter2);
        rvPicture2.addItemDecoration(headersDecor2);
        DividerItemDecoration divider = new DividerItemDecoration(rvPicture2.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider_recycler_px));
        rvPicture2.addItemDecoration(divider);
        adapter2.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor2.invalidateHeaders();
            }
        });
    }

    /**
     * Wires the year list. Tapping an item drops to the month level scrolled to that item's month.
     */
    private void setupList3() {
        adapter3.setOnPictureOnClickListener(new RecyclerViewPictureAdapterPhoneX.OnPictureOnClickListener() {
            @Override
            public void OnClickPicture(int position, int pos) {
                // The same 9-character "yyyy - MM" key as getListPictureSortDetail2 is built so it
                // can match the month groups' keys.
                String month = pictureListSorts3Gallery.get(position).getPictureDetailGalleries().get(pos).getDate().substring(0, 9);
                int index = 0;
                for (int i = 0; i < pictureListSorts2Gallery.size(); i++) {
                    if (pictureListSorts2Gallery.get(i).getDate().equals(month)) {
                        index = i;
                        break;
                    }
                }
                PictureFragmentPhoneX.ScrollList scrollList = new ScrollList();
                // Level 1 makes ScrollList scroll the month list instead of the day list.
                scrollList.execute(1, index, index);
                rvPicture2.setVisibility(View.VISIBLE);
                rvPicture2.startAnimation(animZoomRvOut1);
                rvPicture3.startAnimation(animZoomRvOut23);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(R.string.text_months);
                tvBack.setText(getString(R.string.text_months));
                sort = Constant.SORT_MONTH;
            }

            @Override
            public void OnLongClickPicture(int position, int pos) {

            }
        });
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        rvPicture3.setLayoutManager(layoutManager);

        if (headersDecor3 != null) {
            rvPicture3.removeItemDecoration(headersDecor3);
        }
        headersDecor3 = new StickyRecyclerHeadersDecoration(adapter3);
        rvPicture3.addItemDecoration(headersDecor3);
        DividerItemDecoration divider = new DividerItemDecoration(rvPicture3.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider_recycler_px));
        rvPicture3.addItemDecoration(divider);
        adapter3.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor3.invalidateHeaders();
            }
        });
    }

    /**
     * Routes the toolbar controls. Share, delete and add each check first that at least one item
     * is selected and otherwise do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_album:
                back();
                break;
            case R.id.tv_select:
                isCheck = !adapter.isCheck();
                adapter.setCheck(isCheck);
                menuCheck(isCheck);
                break;
            // The same selection count as getCount is recomputed here before sharing.
            case R.id.iv_share:
                int count2 = 0;
                for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                    count2 += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
                }
                if (count2 > 0) {
                    share();
                }
                break;
            case R.id.iv_delete:
                int count1 = 0;
                for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                    count1 += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
                }
                if (count1 > 0) {
                    delete();
                }
                break;
            case R.id.iv_add:
                int count = 0;
                for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                    count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
                }
                if (count > 0) {
                    addPhoto();
                }
                break;
        }
    }

    /**
     * Collects a file URI for every selected item across all day groups and offers them in one
     * ACTION_SEND_MULTIPLE chooser; the group position i and item position j index both isSelect
     * and the group's item list.
     */
    private void shareMulti() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        // The MIME type is fixed for the whole batch regardless of which items are videos.
        shareIntent.setType("image/jpeg");

        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            boolean[] isSelect = pictureListSortGalleries.get(i).getIsSelect();
            for (int j = 0; j < isSelect.length; j++) {
                if (isSelect[j]) {
                    String path = pictureListSortGalleries.get(i).getPictureDetailGalleries().get(j).getPath();
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    files.add(uri);
                }
            }
        }


        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(shareIntent);
    }

    /**
     * Removes every selected item that still exists on disk from MediaStore and from the master
     * list; the group lists are rebuilt afterwards by the caller.
     */
    private void deleteMulti() {
        // Groups and items are walked from last to first, so their section numbers come in
        // descending order, and removing a later master-list position leaves the earlier positions
        // still to be removed where they were.
        for (int i = pictureListSortGalleries.size() - 1; i >= 0; i--) {
            boolean[] isSelect = pictureListSortGalleries.get(i).getIsSelect();
            for (int j = isSelect.length - 1; j >= 0; j--) {
                if (isSelect[j]) {
                    String path = pictureListSortGalleries.get(i).getPictureDetailGalleries().get(j).getPath();
                    File file = new File(path);
                    if (file.exists()) {
                        deleteFileFromMediaStore(file);
                        // The item's section, set by getListPictureSortDetail, identifies its
                        // position in pictureDetailGalleries.
                        pictureDetailGalleries.remove(pictureListSortGalleries.get(i).getPictureDetailGalleries().get(j).getSection());
                    }
                }
            }
        }
    }

    /**
     * Deletes the MediaStore row whose DATA column matches the file, first by canonical path and,
     * when that matches nothing and the absolute path differs, by absolute path. All of this goes
     * through the ContentResolver.
     */
    private void deleteFileFromMediaStore(File file) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        String canonicalPath;
        // If the canonical path cannot be resolved, the absolute path is used for the first
        // attempt instead.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // The external "files" table covers images and videos alike, so one query works for both
        // kinds.
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // A result of 0 means no row matched the canonical path, for example when the stored path
        // went through a symlink.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    public int getSort() {
        return sort;
    }

    public void share() {
        shareMulti();
    }

    /**
     * Asks for confirmation in a custom dialog that shows the number of selected items; on OK it
     * deletes them, leaves selection mode and rebuilds all three levels so every list reflects the
     * removals.
     */
    public void delete() {
        int count = 0;
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_delete_px, null);
        CusTextViewEditPhoneX textView = (CusTextViewEditPhoneX) v.findViewById(R.id.tv_des);
        // The count comes from the day groups' selection flags, so 3 selected items read "Do you
        // want delete 3 photo?".
        textView.setText("Do you want delete " + count + " photo?");
        CusButtonPhoneX btnCancel = (CusButtonPhoneX) v.findViewById(R.id.btn_cancel);
        CusButtonPhoneX btnOk = (CusButtonPhoneX) v.findViewById(R.id.btn_ok);
        builder.setView(v);
        AlertDialog alertDialog = builder.create();
        // The transparent window background lets the inflated layout provide the dialog's visible
        // shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // deleteMulti must run before the lists are rebuilt, because the rebuild reads the
                // now shorter master list.
                alertDialog.dismiss();
                deleteMulti();
                isCheck = !adapter.isCheck();
                adapter.setCheck(isCheck);
                updateRecyclerView();
                updateRecyclerView2();
                updateRecyclerView3();
                menuCheck(isCheck);
            }
        });
    }

    /**
     * Switches the host activity's chrome between selection mode and normal mode. The branch
     * follows the field isCheck and the four menu items follow the check argument; every caller
     * passes isCheck, so both agree.
     */
    @SuppressLint("SetTextI18n")
    private void menuCheck(boolean check) {
        // In selection mode the title shows the selected count, refresh and paging are disabled,
        // and the bottom bar replaces the tab layout; normal mode reverses each of these.
        if (isCheck) {
            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close_black_24dp_px);
            int count = 0;
            for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
            }
            tvTitle.setText("" + count);
            tvBack.setText(getString(R.string.text_cancel));
            srlRefresh.setEnabled(false);
            tvSelect.setVisibility(View.GONE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getLlBot().setVisibility(View.VISIBLE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getTabLayout().setVisibility(View.GONE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().setPagingEnabled(false);
        } else {
            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_black_24dp_px);
            tvTitle.setText("");
            tvBack.setText(getString(R.string.text_days));
            srlRefresh.setEnabled(true);
            tvSelect.setVisibility(View.VISIBLE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getLlBot().setVisibility(View.GONE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getTabLayout().setVisibility(View.VISIBLE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().setPagingEnabled(true);
        }
        ((MainActivityPhoneX) getActivity()).getItemCamera().setVisible(!check);
        ((MainActivityPhoneX) getActivity()).getItemRefresh().setVisible(!check);
        ((MainActivityPhoneX) getActivity()).getItemDelete().setVisible(check);
        ((MainActivityPhoneX) getActivity()).getItemShare().setVisible(check);
    }

    /**
     * Counts the true entries in one group's flag array; {true, false, true} gives 2, and an empty
     * array gives 0.
     */
    private int getCountCheck(boolean[] isSelect) {
        int count = 0;
        for (int i = 0; i < isSelect.length; i++) {
            if (isSelect[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shares only when something is selected; this mirrors the share button check in onClick.
     */
    public void sharePhoto() {
        int count2 = 0;
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            count2 += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
        }
        if (count2 > 0) {
            share();
        }
    }

    public void deletePhoto() {
        int count1 = 0;
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            count1 += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
        }
        if (count1 > 0) {
            delete();
        }
    }

    /**
     * Opens the album picker only when something is selected; the chosen destination comes back
     * through onActivityResult.
     */
    public void addPhoto() {
        int count = 0;
        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
            count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
        }
        if (count > 0) {
            Intent intent = new Intent(getActivity(), AlbumActivityPhoneX.class);
            startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY);
        }
    }

    /**
     * Copies every selected item into the folder path returned by the album picker, on a
     * background thread, while a progress dialog counts up through the handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this fragment's own request code starts a copy; cancelled
        // or foreign results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_START_ACTIVITY) {
                // The "path" extra is the destination directory, which copyFile joins with each
                // file name.
                String pathFile = data.getStringExtra("path");
                int count = 0;
                for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                    count += getCountCheck(pictureListSortGalleries.get(i).getIsSelect());
                }
                dialogCopyPhoneX = new DialogCopyPhoneX(getActivity(), "1 of " + count);
                dialogCopyPhoneX.show();

                // finalCount is a fixed copy of the total so the anonymous Runnable can capture
                // it.
                int finalCount = count;
                // File copying runs off the UI thread; the dialog is updated only through handler
                // messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int index = 1;
                        for (int i = 0; i < pictureListSortGalleries.size(); i++) {
                            boolean[] isSelect = pictureListSortGalleries.get(i).getIsSelect();
                            for (int j = 0; j < isSelect.length; j++) {
                                if (isSelect[j]) {
                                    String path = pictureListSortGalleries.get(i).getPictureDetailGalleries().get(j).getPath();
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // Missing source files are skipped, but the progress
                                        // message below is still sent, so the counter always
                                        // reaches the selected total.
                                        copyFile(pathFile, file);
                                    }
                                    // index goes 1, 2, 3 and so on across all groups, so with 4
                                    // selected the dialog shows "1 of 4" through "4 of 4".
                                    Message message = new Message();
                                    message.what = UPDATE_TEXT_VIEW;
                                    message.arg1 = index;
                                    message.arg2 = finalCount;
                                    handler.sendMessage(message);
                                    index++;
                                }
                            }
                        }
                        // Sent once after the loop, so the dialog closes and selection ends only
                        // when every selected item has been handled.
                        Message message = new Message();
                        message.what = UPDATE_DONE;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }
    }

    /**
     * Copies one file into the destination directory under a name not already used there, then
     * asks the media scanner to index the copy. IOExceptions are printed and the file is skipped.
     */
    private void copyFile(String path, File fCopy) {
        try {
            File filePaste = new File(path + "/" + fCopy.getName());
            // Numbering starts at 1 and grows until a free name is found: with "IMG.jpg" and
            // "IMG_1.jpg" present, the copy becomes "IMG_2.jpg".
            int i = 1;
            while (filePaste.exists()) {
                // append a counter before the extension until the name is free
                String name = fCopy.getName();
                int dot = name.lastIndexOf('.');
                // A name with no dot, or whose only dot is the first character such as ".hidden",
                // keeps the whole name as the base with no extension, giving ".hidden_1".
                String base = dot > 0 ? name.substring(0, dot) : name;
                String ext = dot > 0 ? name.substring(dot) : "";
                filePaste = new File(path + "/" + base + "_" + i + ext);
                i++;
            }
            InputStream is = new FileInputStream(fCopy);
            OutputStream os = new FileOutputStream(filePaste);
            // Data moves in 1 MiB chunks; read returns -1 at end of stream, which stops the loop.
            byte[] bytes = new byte[1024 * 1024];
            int length;
            while ((length = is.read(bytes)) > 0) {
                os.write(bytes, 0, length);
            }
            // The scan broadcast makes the new copy show up in MediaStore queries and gallery
            // apps.
            refreshGallery(getActivity(), filePaste.getAbsolutePath());
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void refreshGallery(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Portrait gives vertical scrolling and every other orientation gives horizontal.
     */
    private int getLayoutManagerOrientation(int activityOrientation) {
        return (activityOrientation == Configuration.ORIENTATION_PORTRAIT) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Pull-to-refresh rescans everything; count must be reset first or the new scans would never
     * bring it back to exactly 2.
     */
    @Override
    public void onRefresh() {
        count = 0;
        load();
    }

    /**
     * Reads each image row into a PictureDetailPhoneX not marked as video, in the same way as
     * setupDataVideo, then closes the cursor and counts itself toward the two finished scans.
     */
    private void setupData(Cursor cursor) {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // DATE_TAKEN is in milliseconds since the epoch, which is what DateFormat and Date
            // expect below.
            long times = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

            PictureDetailPhoneX photoDetail = new PictureDetailPhoneX();
            photoDetail.setPath(path);
            photoDetail.setDate(formatDate(times));
            photoDetail.setDatetime(formatDateTime(times));
            photoDetail.setAlbum(album);
            photoDetail.setSelect(false);
            photoDetail.setVideo(false);
            photoDetail.setSize(size);

            String day = (String) DateFormat.format("dd", times);
            String month = (String) DateFormat.format("MMM", times);
            String year = (String) DateFormat.format("yyyy", times);
            char[] stt = DateFormat.getDateFormatOrder(getActivity());
            photoDetail.setStt(stt);

            photoDetail.setDay(day);
            photoDetail.setMonth(month);
            photoDetail.setYear(year);

            pictureDetailGalleries.add(photoDetail);
        }
        cursor.close();
        // Whichever of this callback and setupDataVideo runs second sees count reach 2 and starts
        // list building.
        count++;
        if (count == 2) {
            Message message = new Message();
            message.what = SET_UP_LIST;
            handler.sendMessage(message);
        }
    }

    /**
     * Day key in the default locale, for example "2020 - 05 - 05". Its fixed layout is what lets
     * the month and year groupings take 9- and 4-character prefixes.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd");
        return format.format(new Date(time));
    }

    /**
     * Sortable timestamp with zero-padded fields and a 24-hour clock, such as "2020 - 05 - 05 - 14
     * - 03 - 09", so text order matches time order.
     */
    private String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return format.format(new Date(time));
    }

    /**
     * Scrolls the day or month list to a group position; the scroll is applied in onPostExecute on
     * the UI thread.
     */
    private class ScrollList extends AsyncTask<Integer, Integer, Integer> {

        private int index;
        private int i;

        /**
         * Only the first two arguments are read: the level selector and the target position.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            index = integers[1];
            i = integers[0];
            return null;
        }

        /**
         * Level 0 scrolls the day list and any other value scrolls the month list; an offset of 0
         * puts the group at the very start of the view.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            if (i == 0) {
                ((LinearLayoutManager) rvPicture.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            } else {
                ((LinearLayoutManager) rvPicture2.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }
        }
    }
}
