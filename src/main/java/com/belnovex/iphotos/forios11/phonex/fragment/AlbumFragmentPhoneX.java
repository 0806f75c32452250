/*
 * Lists the device's albums and lets the user open one, select its items, and share, delete or
 * copy them into another folder. The photo and video scanners each report back to setup, and empty
 * subfolders of the public Pictures directory are added alongside their results. The handler then
 * sorts the albums and shows them in a list or a two-column grid. Opening an album builds a second
 * adapter over that album's items, shown in a four-column grid, and worker threads that copy files
 * report progress to the handler. The fields albums, itemAlbums, position, isCheck and the two
 * adapters are shared by every path, and the item adapter, and with it every selection count,
 * exists only once an album has been opened. The host activity is cast to MainActivityPhoneX
 * throughout, so the fragment only works inside that activity.
 */
package com.belnovex.iphotos.forios11.phonex.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.activity.AlbumActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.PictureAlbumActivityPhoneXPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewAlbumAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewItemAlbumAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusButtonPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusTextViewEditPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusTextViewTitleAlbumPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogCopyPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.AlbumDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.GetItemAlbumPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.PhotoAlbumScannerPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.VideoAlbumScannerPhoneX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * A single onClick switch on the view id serves every header and bottom-bar button registered in
 * initViews and initListeners.
 */
public class AlbumFragmentPhoneX extends Fragment implements View.OnClickListener {

    /**
     * Matched in onActivityResult so that only the result of the AlbumActivityPhoneX picker
     * started by addPhoto or the add button starts a copy.
     */
    private static final int REQUEST_CODE_START_ACTIVITY = 114;

    /**
     * Message codes for the handler: UPDATE_TEXT_VIEW carries the finished copy count in arg1 and
     * the total in arg2, UPDATE_DONE ends a copy run, and SCANNER_COMPLETE is sent once by setup
     * when both scans are in.
     */
    private static final int UPDATE_TEXT_VIEW = 112;
    private static final int UPDATE_DONE = 113;
    private static final int SCANNER_COMPLETE = 1;
    private PhotoAlbumScannerPhoneX photoAlbumScannerPhoneX;
    private VideoAlbumScannerPhoneX videoAlbumScannerPhoneX;
    private RecyclerView rvAlbum, rvItemAlbum;
    private RelativeLayout rlTitleAlbum, rlTitleItemAlbum;
    private CusTextViewTitleAlbumPhoneX tvTitle;
    private ArrayList<AlbumDetailPhoneX> albums;
    /**
     * Number of scanner callbacks received since the last initComponents; setup finishes the album
     * list only when it reaches 2.
     */
    private int count;
    private RecyclerViewAlbumAdapterPhoneX recyclerViewAlbumAdapterPhoneX;
    private RecyclerViewItemAlbumAdapterPhoneX recyclerViewItemAlbumAdapterPhoneX;
    private CusTextViewEditPhoneX tvSelect, tvBack;
    private LinearLayout llTitleAlbum, llBackAlbum;
    private Animation animZoomIn;
    private Animation animZoomOut;
    private ImageView ivGrid, ivList, ivShare, ivDelete, ivAdd, ivAddAlbum;
    private GetItemAlbumPhoneX getItemAlbumPhoneX;
    /**
     * Items of the opened album, sorted newest first; index i here matches index i of the item
     * adapter's getIsSelect array, which the share, delete and copy loops rely on.
     */
    private ArrayList<PictureDetailPhoneX> itemAlbums;
    /**
     * Bucket name of the opened album, put back into the header when selection mode ends.
     */
    private String title;
    /**
     * Selection-mode flag, always set from the item adapter's own isCheck so the two stay in step.
     */
    private boolean isCheck;
    /**
     * Index in albums of the opened album; back and the delete dialog read its bucket name for the
     * title.
     */
    private int position;

    private DialogCopyPhoneX dialogCopyPhoneX;
    /**
     * Built with the no-argument Handler, so it runs messages on the looper of the thread that
     * constructs the fragment; the copy threads only send messages, and all dialog, adapter and
     * menu changes happen here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TEXT_VIEW:
                    int current = msg.arg1;
                    int total = msg.arg2;
                    // The dialog shows how many copies are done, for example arg1 2 and arg2 5
                    // give "2 of 5".
                    dialogCopyPhoneX.setText(current + " of " + total);
                    break;
                case UPDATE_DONE:
                    dialogCopyPhoneX.dismiss();
                    // Flips the adapter's mode, which leaves selection mode after a copy run
                    // started from it, and menuCheck restores the normal toolbar and tabs.
                    isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
                    recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
                    menuCheck(isCheck);
                    break;
                case SCANNER_COMPLETE:
                    // Newest first by plain string comparison of the date values; for equal-length
                    // millisecond strings this matches numeric order, so "1600000000000" comes
                    // before "1500000000000".
                    Collections.sort(albums, new Comparator<AlbumDetailPhoneX>() {
                        @Override
                        public int compare(AlbumDetailPhoneX o1, AlbumDetailPhoneX o2) {
                            return o2.getDateTaken().compareTo(o1.getDateTaken());
                        }
                    });
                    SharedPreferences sp = getActivity().getSharedPreferences(Constant.NAME_SHARE, Context.MODE_PRIVATE);
                    // The layout chosen with the list and grid buttons, falling back to the list
                    // when none has been saved.
                    int type = sp.getInt(Constant.KEY_TYPE, Constant.TYPE_LIST);
                    recyclerViewAlbumAdapterPhoneX = new RecyclerViewAlbumAdapterPhoneX(getActivity(), albums, type);
                    recyclerViewAlbumAdapterPhoneX.setOnClickAlbum(new RecyclerViewAlbumAdapterPhoneX.OnClickAlbum() {
                        @Override
                        public void onClickAlbum(int position) {
                            // Tapping an album records its name and index before its items are
                            // loaded, so title and position are ready when the item grid appears.
                            title = albums.get(position).getBucketName();
                            tvTitle.setText(title);
                            AlbumFragmentPhoneX.this.position = position;
                            getDataItemAlbum(albums.get(position));
                        }
                    });
                    rvAlbum.setAdapter(recyclerViewAlbumAdapterPhoneX);
                    // The highlighted icon marks the active layout: blue list icon for the list,
                    // blue grid icon for the two-column grid.
                    if (type == Constant.TYPE_LIST) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        rvAlbum.setLayoutManager(linearLayoutManager);
                        ivGrid.setImageResource(R.drawable.ic_view_module_black_24dp_px);
                        ivList.setImageResource(R.drawable.ic_view_list_blue_24dp_px);
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        rvAlbum.setLayoutManager(gridLayoutManager);
                        ivGrid.setImageResource(R.drawable.ic_view_module_blue_24dp_px);
                        ivList.setImageResource(R.drawable.ic_view_list_black_24dp_px);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_album_px, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before listeners are attached, and albums is created before
        // initComponents starts the scans whose callbacks add to it.
        initViews(view);
        initListeners();
        albums = new ArrayList<>();
        // The fragment starts on the album list, with the item grid and its header hidden.
        rvItemAlbum.setVisibility(View.GONE);
        rlTitleItemAlbum.setVisibility(View.GONE);
        loadAnimation();
        initComponents();
    }

    private void initViews(View view) {
        rvAlbum = (RecyclerView) view.findViewById(R.id.rv_album);
        rvItemAlbum = (RecyclerView) view.findViewById(R.id.rv_item_album);
        rlTitleAlbum = (RelativeLayout) view.findViewById(R.id.rl_title_album);
        rlTitleItemAlbum = (RelativeLayout) view.findViewById(R.id.rl_title_item_album);
        llTitleAlbum = (LinearLayout) view.findViewById(R.id.ll_title_album);
        tvTitle = (CusTextViewTitleAlbumPhoneX) view.findViewById(R.id.tv_title_item_album);
        tvSelect = (CusTextViewEditPhoneX) view.findViewById(R.id.tv_select);
        llBackAlbum = (LinearLayout) view.findViewById(R.id.ll_back_album);
        ivGrid = (ImageView) view.findViewById(R.id.iv_grid);
        ivList = (ImageView) view.findViewById(R.id.iv_list);
        tvBack = (CusTextViewEditPhoneX) view.findViewById(R.id.tv_back);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        ivAddAlbum = (ImageView) view.findViewById(R.id.iv_add_album);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    private void initListeners() {
        tvSelect.setOnClickListener(this);
        llBackAlbum.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivAddAlbum.setOnClickListener(this);
    }

    private void initComponents() {
        albums.clear();
        // A recreated view scans again, and setup counts its two callbacks from zero.
        count = 0;
        // Both scans are started back to back and may finish in either order; each hands its
        // albums to setup, which merges them.
        photoAlbumScannerPhoneX = new PhotoAlbumScannerPhoneX(getActivity(), new PhotoAlbumScannerPhoneX.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetailPhoneX> albums) {
                setup(albums);
            }
        });
        photoAlbumScannerPhoneX.execute();
        videoAlbumScannerPhoneX = new VideoAlbumScannerPhoneX(getActivity(), new VideoAlbumScannerPhoneX.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetailPhoneX> albums) {
                setup(albums);
            }
        });
        videoAlbumScannerPhoneX.execute();
    }

    private void setup(ArrayList<AlbumDetailPhoneX> albums) {
        // Appends to the shared list, so photo and video albums sit together before the final
        // sort.
        this.albums.addAll(albums);
        count++;
        // both the photo and the video scan have delivered their albums
        if (count == 2) {
            // Empty subfolders of the public Pictures directory become zero-count photo albums, so
            // a folder made by createAlbum is listed before it holds any media.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File directory = new File(root);
            File[] files = directory.listFiles();
            AlbumDetailPhoneX album;
            File[] filesItem;
            // listFiles returns null for a missing or unreadable directory, and for any entry that
            // is not a directory, so such entries are skipped rather than failing.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    filesItem = files[i].listFiles();
                    if (filesItem != null) {
                        // Only folders with no entries at all are added here; a folder holding any
                        // file is left to the scanners.
                        if (filesItem.length == 0) {
                            album = new AlbumDetailPhoneX();
                            album.setBucketName(files[i].getName());
                            album.setVideo(false);
                            album.setTotalCount(0);
                            // The date is the folder's modification time in milliseconds as a
                            // string, which the SCANNER_COMPLETE sort compares with the other
                            // dates.
                            album.setDateTaken(String.valueOf(files[i].lastModified()));
                            this.albums.add(album);
                        }
                    }
                }
            }
            // Sorting and building the adapter are left to the handler, which also puts them on
            // its own thread if a scanner calls back from another one.
            Message message = new Message();
            message.what = SCANNER_COMPLETE;
            handler.sendMessage(message);
        }
    }

    private void loadAnimation() {
        animZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_in_px);
        animZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_out_px);
    }

    private void getDataItemAlbum(final AlbumDetailPhoneX album) {
        // Loads the items of one album by bucket name, with the video flag choosing which kind of
        // media is read, and hands them to getResult.
        getItemAlbumPhoneX = new GetItemAlbumPhoneX(getActivity(), album.getBucketName(), album.isVideo(), new GetItemAlbumPhoneX.PhotoInter() {
            @Override
            public void getResult(ArrayList<PictureDetailPhoneX> photos) {
                itemAlbums = photos;
                // Newest first by string comparison of getDatetime, the same descending order the
                // album list uses.
                Collections.sort(itemAlbums, new Comparator<PictureDetailPhoneX>() {
                    @Override
                    public int compare(PictureDetailPhoneX o1, PictureDetailPhoneX o2) {
                        String t1 = o1.getDatetime();
                        String t2 = o2.getDatetime();
                        return t2.compareTo(t1);

                    }
                });
                recyclerViewItemAlbumAdapterPhoneX = new RecyclerViewItemAlbumAdapterPhoneX(getActivity(), itemAlbums);
                recyclerViewItemAlbumAdapterPhoneX.setOnClickAlbum(new RecyclerViewItemAlbumAdapterPhoneX.OnClickAlbum() {
                    @Override
                    public void onClickItemAlbum(int position) {
                        // In selection mode a tap only updates the count shown in the action bar;
                        // when the count drops to 0 the mode is turned off and the album name
                        // comes back.
                        if (isCheck) {
                            int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                            if (count > 0) {
                                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(count + "");
                            } else {
                                // Flipping the adapter's mode ends selection mode here, because
                                // the adapter is in it when this branch runs.
                                isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
                                recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
                                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(album.getBucketName());
                            }
                            menuCheck(isCheck);
                        } else {
                            // Outside selection mode a tap opens the viewer with the tapped index
                            // in the sorted list, plus the bucket name and video flag of the
                            // album.
                            Intent intent = new Intent(getActivity(), PictureAlbumActivityPhoneXPhoneX.class);
                            intent.putExtra("position", position);
                            intent.putExtra("album", album.getBucketName());
                            intent.putExtra("isVideo", album.isVideo());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onLongClickItemAlbum(int position) {
                        // A long press toggles selection mode; on entry the action bar shows "1",
                        // and on exit it shows the album name.
                        isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
                        recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
                        if (isCheck)
                            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle("1");
                        else
                            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(album.getBucketName());

                        menuCheck(isCheck);
                    }
                });
                // Swaps the album list and its header for the item grid and its header, and hides
                // the layout-type menu item, which only applies to the album list.
                rvAlbum.setVisibility(View.GONE);
                ((MainActivityPhoneX) getActivity()).getItemType().setVisible(false);
                rvItemAlbum.setVisibility(View.VISIBLE);
                rlTitleItemAlbum.setVisibility(View.VISIBLE);
                rlTitleAlbum.setVisibility(View.GONE);
                llTitleAlbum.setVisibility(View.GONE);
                rvItemAlbum.setAdapter(recyclerViewItemAlbumAdapterPhoneX);
                rvItemAlbum.startAnimation(animZoomOut);
                // Items always show in four columns, whatever layout the album list uses.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                rvItemAlbum.setLayoutManager(gridLayoutManager);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(album.getBucketName());
            }
        });
        getItemAlbumPhoneX.execute();
    }

    /**
     * Called for the back action: in selection mode it only leaves that mode, otherwise it returns
     * from the item grid to the album list with the zoom-in animation.
     */
    public void back() {
        if (isCheck) {
            isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
            recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(albums.get(position).getBucketName());
            menuCheck(isCheck);
        } else {
            rvItemAlbum.setVisibility(View.GONE);
            rvAlbum.setVisibility(View.VISIBLE);
            rvAlbum.startAnimation(animZoomIn);
            llTitleAlbum.setVisibility(View.VISIBLE);
            rlTitleAlbum.setVisibility(View.VISIBLE);
            rlTitleItemAlbum.setVisibility(View.GONE);
            ((MainActivityPhoneX) getActivity()).getItemType().setVisible(true);
            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(getString(R.string.text_album));
        }
    }

    private void shareMulti() {
        Intent intent = new Intent();
        // One ACTION_SEND_MULTIPLE intent carries every selected item as a file Uri in
        // EXTRA_STREAM, all sent with the image/jpeg type.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intent.setType("image/jpeg");
        ArrayList<Uri> files = new ArrayList<>();
        boolean[] isSelect = recyclerViewItemAlbumAdapterPhoneX.getIsSelect();
        Uri uri;
        File file;
        // Selection flag i refers to itemAlbums entry i, so the two lists must have the same
        // order.
        for (int i = 0; i < isSelect.length; i++) {
            if (isSelect[i]) {
                String path = itemAlbums.get(i).getPath();
                file = new File(path);
                uri = Uri.fromFile(file);
                files.add(uri);
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    private void deleteMulti() {
        boolean[] isSelect = recyclerViewItemAlbumAdapterPhoneX.getIsSelect();
        // Runs from the last index down, so removing entry i does not shift any lower index still
        // to be checked; with flags at 1 and 3, removing 3 first leaves 1 pointing at the same
        // item.
        for (int i = isSelect.length - 1; i >= 0; i--) {
            if (isSelect[i]) {
                String path = itemAlbums.get(i).getPath();
                File file = new File(path);
                // An item whose file is already gone is neither removed from MediaStore nor taken
                // out of the list.
                if (file.exists()) {
                    deleteFileFromMediaStore(file);
                    itemAlbums.remove(i);
                    recyclerViewItemAlbumAdapterPhoneX.notifyDataSetChanged();
                }
            }
        }
    }

    private void deleteFileFromMediaStore(final File file) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        String canonicalPath;
        // The canonical path resolves links such as a storage alias, so it is tried first, with
        // the absolute path used if resolving fails.
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // Matches the MediaStore files table on its DATA column, which holds the stored path of
        // each media file.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // When no row matched the canonical path and the absolute path differs, the delete is
        // tried once more with the absolute path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void share() {
        shareMulti();
    }

    public void delete() {
        // Builds the confirm dialog from a custom layout, with a transparent window background so
        // only that layout's own shape shows.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_delete_px, null);
        CusTextViewEditPhoneX textView = (CusTextViewEditPhoneX) view.findViewById(R.id.tv_des);
        // The question uses the current selection count, for example "Do you want delete 3
        // photo?".
        textView.setText("Do you want delete " + getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect()) + " photo?");
        CusButtonPhoneX btnCancel = (CusButtonPhoneX) view.findViewById(R.id.btn_cancel);
        CusButtonPhoneX btnOk = (CusButtonPhoneX) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK deletes the selected items, then flips the adapter out of selection mode and
                // puts the opened album's name back in the action bar.
                alertDialog.dismiss();
                deleteMulti();
                isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
                recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
                ((MainActivityPhoneX) getActivity()).getSupportActionBar().setTitle(albums.get(position).getBucketName());
                menuCheck(isCheck);
            }
        });
    }

    public int getCount() {
        return getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
    }

    /**
     * The toolbar, header and bottom bar follow the field isCheck while the menu items follow the
     * argument; every caller passes the field, so both agree.
     */
    private void menuCheck(boolean check) {
        if (isCheck) {
            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close_black_24dp_px);
            tvTitle.setText(getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect()) + "");
            tvBack.setText(getString(R.string.text_cancel));
            tvSelect.setVisibility(View.INVISIBLE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getLlBot().setVisibility(View.VISIBLE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().getTabLayout().setVisibility(View.GONE);
            ((MainActivityPhoneX) getActivity()).getMainFragmentPhoneX().setPagingEnabled(false);
        } else {
            ((MainActivityPhoneX) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_black_24dp_px);
            tvTitle.setText(title);
            tvBack.setText(getString(R.string.text_album));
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
     * Counts the true entries; an empty array gives 0.
     */
    private int getCountCheck(boolean[] isSelect) {
        int count = 0;
        for (int i = 0; i < isSelect.length; i++)
            if (isSelect[i])
                count++;
        return count;
    }


    public RecyclerView getRvAlbum() {
        return rvAlbum;
    }

    public RecyclerView getRvItemAlbum() {
        return rvItemAlbum;
    }

    public void changeLayoutView(int type) {
        // Before the scans are in, the SCANNER_COMPLETE case lays the list out from the saved type.
        if (recyclerViewAlbumAdapterPhoneX == null) {
            return;
        }
        recyclerViewAlbumAdapterPhoneX.setType(type);
        // A type that is neither TYPE_LIST nor TYPE_GRID only reaches the adapter and leaves the
        // current layout manager in place.
        if (type == Constant.TYPE_LIST) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvAlbum.setLayoutManager(linearLayoutManager);
        } else if (type == Constant.TYPE_GRID) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            rvAlbum.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onClick(View v) {
        // The share, delete and add buttons act only when at least one item is selected.
        switch (v.getId()) {
            case R.id.iv_share:
                int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                if (count > 0)
                    share();
                break;
            case R.id.iv_delete:
                count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                if (count > 0)
                    delete();
                break;
            case R.id.iv_add_album:
                createAlbum(false);
                break;
            case R.id.iv_list:
                // The choice is saved with apply, which writes in the background, so the
                // SCANNER_COMPLETE case uses the same layout after the fragment is rebuilt.
                SharedPreferences sp = getActivity().getSharedPreferences(Constant.NAME_SHARE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(Constant.KEY_TYPE, Constant.TYPE_LIST);
                editor.apply();
                changeLayoutView(Constant.TYPE_LIST);
                ivGrid.setImageResource(R.drawable.ic_view_module_black_24dp_px);
                ivList.setImageResource(R.drawable.ic_view_list_blue_24dp_px);
                break;
            case R.id.iv_grid:
                sp = getActivity().getSharedPreferences(Constant.NAME_SHARE, Context.MODE_PRIVATE);
                editor = sp.edit();
                editor.putInt(Constant.KEY_TYPE, Constant.TYPE_GRID);
                editor.apply();
                changeLayoutView(Constant.TYPE_GRID);
                ivGrid.setImageResource(R.drawable.ic_view_module_blue_24dp_px);
                ivList.setImageResource(R.drawable.ic_view_list_black_24dp_px);
                break;
            case R.id.ll_back_album:
                back();
                break;
            case R.id.tv_select:
                // The Select text toggles selection mode through the adapter, and menuCheck then
                // switches the toolbar and bottom bar to match.
                isCheck = !recyclerViewItemAlbumAdapterPhoneX.isCheck();
                recyclerViewItemAlbumAdapterPhoneX.setCheck(isCheck);
                menuCheck(isCheck);
                break;
            case R.id.iv_add:
                count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                if (count > 0) {
                    // Opens the album picker; its result starts the copy in onActivityResult.
                    Intent intent = new Intent(getActivity(), AlbumActivityPhoneX.class);
                    startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request starts a copy; a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_START_ACTIVITY) {
            final int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
            // The "path" extra is used as the destination folder for every copied file.
            final String pathFile = data.getStringExtra("path");
            dialogCopyPhoneX = new DialogCopyPhoneX(getActivity(), "1 of " + count);
            dialogCopyPhoneX.show();
            // The copy runs on a new thread so large files do not block the screen; it only reads
            // the adapter's flags and itemAlbums and sends messages to the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int index = 1;
                    boolean[] isSelect = recyclerViewItemAlbumAdapterPhoneX.getIsSelect();
                    for (int i = 0; i < isSelect.length; i++) {
                        if (isSelect[i]) {
                            String path = itemAlbums.get(i).getPath();
                            File file = new File(path);
                            // A selected item whose file no longer exists is skipped but still
                            // counted, so the progress still reaches the total.
                            if (file.exists())
                                copyFile(pathFile, file);
                            Message message = new Message();
                            message.what = UPDATE_TEXT_VIEW;
                            message.arg1 = index;
                            message.arg2 = count;
                            handler.sendMessage(message);
                            index++;
                        }
                    }
                    // Sent after the loop, so the dialog is dismissed and selection mode ended
                    // only after every file has been tried.
                    Message message = new Message();
                    message.what = UPDATE_DONE;
                    handler.sendMessage(message);
                }
            }).start();

        }
    }

    /**
     * Entry points for the host's menu items, with the same non-empty selection check as the
     * bottom-bar buttons.
     */
    public void sharePhoto() {
        int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
        if (count > 0)
            share();
    }

    public void deletePhoto() {
        int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
        if (count > 0)
            delete();
    }

    public void addPhoto() {
        int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
        if (count > 0) {
            Intent intent = new Intent(getActivity(), AlbumActivityPhoneX.class);
            startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY);
        }
    }

    /**
     * Asks for a folder name and creates that folder under the public Pictures directory;
     * copySelected also copies the current selection after the folder is made.
     */
    private void createAlbum(final boolean copySelected) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_create_album_px, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_name);
        CusButtonPhoneX btnCancel = (CusButtonPhoneX) view.findViewById(R.id.btn_cancel);
        final CusButtonPhoneX btnOk = (CusButtonPhoneX) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The OK button is enabled only while the name field holds text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s))
                    setEnableButton(btnOk, false);
                else
                    setEnableButton(btnOk, true);
            }
        });
        // Starts disabled because the field starts empty and afterTextChanged has not run yet.
        setEnableButton(btnOk, false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // A taken name gets a counter: if "Trip" exists the folder becomes "Trip (1)",
                // then "Trip (2)", and so on until a free name is found.
                String appDirectoryName = editText.getText().toString();
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirectoryName);
                int j = 1;
                while (file.exists()) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirectoryName + " (" + j + ")");
                    j++;
                }
                // A folder that could not be made is not listed, and before the scans are in, the
                // list is left to them: they find the new empty folder.
                if (!file.mkdirs() || recyclerViewAlbumAdapterPhoneX == null) {
                    return;
                }
                // The new folder is shown as an empty photo album, dated by its modification time.
                AlbumDetailPhoneX album = new AlbumDetailPhoneX();
                album.setBucketName(file.getName());
                album.setVideo(false);
                album.setTotalCount(0);
                Date lastModDate = new Date(file.lastModified());
                album.setDateTaken(lastModDate.toString());
                // Inserted at the top of the list without resorting, so it shows first right away.
                albums.add(0, album);
                recyclerViewAlbumAdapterPhoneX.notifyDataSetChanged();
                if (copySelected) {
                    final int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                    dialogCopyPhoneX = new DialogCopyPhoneX(getActivity(), "1 of " + count);
                    dialogCopyPhoneX.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int index = 1;
                            boolean[] isSelect = recyclerViewItemAlbumAdapterPhoneX.getIsSelect();
                            for (int i = 0; i < isSelect.length; i++) {
                                if (isSelect[i]) {
                                    String path = itemAlbums.get(i).getPath();
                                    File file = new File(path);
                                    String sourceDir;
                                    // When the album at position has no items, the destination is
                                    // the Pictures subfolder named after it; otherwise it is its
                                    // thumbnail path cut before the last slash, so "/a/b/c.jpg"
                                    // gives "/a/b".
                                    if (albums.get(position).getTotalCount() == 0)
                                        sourceDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + albums.get(position).getBucketName();
                                    else {
                                        sourceDir = albums.get(position).getImgThumb();
                                        sourceDir = sourceDir.substring(0, sourceDir.lastIndexOf("/"));
                                    }
                                    if (file.exists())
                                        copyFile(sourceDir, file);
                                    Message message = new Message();
                                    message.what = UPDATE_TEXT_VIEW;
                                    message.arg1 = index;
                                    message.arg2 = count;
                                    handler.sendMessage(message);
                                    index++;
                                }
                            }
                            Message message = new Message();
                            message.what = UPDATE_DONE;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Sets the button's enabled state and gives it the matching enabled or disabled text color.
     */
    private void setEnableButton(Button button, boolean enable) {
        button.setEnabled(enable);
        if (enable)
            button.setTextColor(Color.parseColor("#007aff"));
        else
            button.setTextColor(Color.parseColor("#ADADAF"));
    }

    private void addToAlbum() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_album_px, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_album);
        final ArrayList<AlbumDetailPhoneX> albumDetailGalleries = new ArrayList<>();
        AlbumDetailPhoneX album = new AlbumDetailPhoneX();
        album.setBucketName("Create album");
        album.setVideo(false);
        album.setTotalCount(0);
        Date lastModDate = new Date();
        album.setDateTaken(lastModDate.toString());
        album.setImgThumb("2130837609");
        albumDetailGalleries.add(album);
        // The prepended "Create album" entry sits at row 0, so row i of this list is entry i - 1
        // of albums.
        albumDetailGalleries.addAll(albums);
        final RecyclerViewAlbumAdapterPhoneX adapter = new RecyclerViewAlbumAdapterPhoneX(getActivity(), albumDetailGalleries, Constant.TYPE_LIST);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        builder.setTitle("Select album");
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adapter.setOnClickAlbum(new RecyclerViewAlbumAdapterPhoneX.OnClickAlbum() {
            @Override
            public void onClickAlbum(final int position) {
                alertDialog.dismiss();
                // Row 0 opens createAlbum with copying on; any other row copies into that album's
                // folder, found the same way as in createAlbum.
                if (position == 0) {
                    createAlbum(true);
                } else {
                    final int count = getCountCheck(recyclerViewItemAlbumAdapterPhoneX.getIsSelect());
                    dialogCopyPhoneX = new DialogCopyPhoneX(getActivity(), "1 of " + count);
                    dialogCopyPhoneX.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int index = 1;
                            boolean[] isSelect = recyclerViewItemAlbumAdapterPhoneX.getIsSelect();
                            for (int i = 0; i < isSelect.length; i++) {
                                if (isSelect[i]) {
                                    String path = itemAlbums.get(i).getPath();
                                    File file = new File(path);
                                    String sourceDir;
                                    if (albumDetailGalleries.get(position).getTotalCount() == 0)
                                        sourceDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + albumDetailGalleries.get(position).getBucketName();
                                    else {
                                        sourceDir = albumDetailGalleries.get(position).getImgThumb();
                                        sourceDir = sourceDir.substring(0, sourceDir.lastIndexOf("/"));
                                    }
                                    if (file.exists())
                                        copyFile(sourceDir, file);
                                    Message message = new Message();
                                    message.what = UPDATE_TEXT_VIEW;
                                    message.arg1 = index;
                                    message.arg2 = count;
                                    handler.sendMessage(message);
                                    index++;
                                }
                            }
                            Message message = new Message();
                            message.what = UPDATE_DONE;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Copies one file into the folder at path, choosing a free name first, then asks the media
     * scanner to index the copy.
     */
    private void copyFile(String path, File fCopy) {
        try {
            File filePaste = new File(path + "/" + fCopy.getName());
            int i = 1;
            while (filePaste.exists()) {
                // append a counter before the extension until the name is free
                String name = fCopy.getName();
                int dot = name.lastIndexOf('.');
                // Only a dot after the first character starts an extension: "IMG.jpg" becomes
                // "IMG_1.jpg", then "IMG_2.jpg", while ".nomedia" becomes ".nomedia_1".
                String base = dot > 0 ? name.substring(0, dot) : name;
                String ext = dot > 0 ? name.substring(dot) : "";
                filePaste = new File(path + "/" + base + "_" + i + ext);
                i++;
            }
            InputStream is = new FileInputStream(fCopy);
            OutputStream os = new FileOutputStream(filePaste);
            // Copies in 1 MiB chunks; read returns -1 at end of file, which ends the loop.
            byte[] bytes = new byte[1024 * 1024];
            int length;
            while ((length = is.read(bytes)) > 0) {
                os.write(bytes, 0, length);
            }
            refreshGallery(getActivity(), filePaste.getAbsolutePath());
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the media scanner broadcast with the file Uri so the copied file is added to
     * MediaStore and can be shown in albums.
     */
    private static void refreshGallery(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }
}
