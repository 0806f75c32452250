/*
 * Lets the user pick an album folder and returns its location to the calling activity.
 * initComponents starts a photo scanner and a video scanner, and each hands its album list to
 * setup. Once both have reported, empty subfolders of the public Pictures directory are appended,
 * and a message to the handler sorts the list, builds the adapter and applies the saved list or
 * grid layout. Tapping an album finishes with RESULT_OK and the extras "position" and "path",
 * while back finishes with RESULT_CANCELED. The layout choice is kept in the "igallery"
 * preferences under "view_type", which MainActivityPhoneX also reads, and new empty albums can be
 * created as folders under Pictures.
 */
package com.belnovex.iphotos.forios11.phonex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewAlbumAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusButtonPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.AlbumDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;
import com.belnovex.iphotos.forios11.phonex.scanner.PhotoAlbumScannerPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.VideoAlbumScannerPhoneX;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlbumActivityPhoneX extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvAlbum;
    private ImageView ivGrid, ivList, ivAddAlbum;
    private CardView cvTitle;
    /**
     * Number of scanner callbacks received so far; setup finishes the list only when this reaches
     * 2, one call from each scanner.
     */
    private int count;
    /**
     * Combined list from both scanners plus empty Pictures subfolders; the adapter is given this
     * same list object, so later inserts appear after notifyDataSetChanged.
     */
    private ArrayList<AlbumDetailPhoneX> albums;
    private RecyclerViewAlbumAdapterPhoneX recyclerViewAlbumAdapterPhoneX;
    private PhotoAlbumScannerPhoneX photoAlbumScannerPhoneX;
    private VideoAlbumScannerPhoneX videoAlbumScannerPhoneX;
    /**
     * Message code sent once both scans are merged; only the handler reads it.
     */
    private static final int SCANNER_COMPLETE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_px);

        initViews();
        initListeners();
        // initComponents runs after initViews because the scan-complete path uses rvAlbum and the
        // icon views.
        initComponents();
    }

    private void initViews() {
        rvAlbum = (RecyclerView) findViewById(R.id.rv_album);
        ivGrid = (ImageView) findViewById(R.id.iv_grid);
        ivList = (ImageView) findViewById(R.id.iv_list);
        ivAddAlbum = (ImageView) findViewById(R.id.iv_add_album);
        cvTitle = (CardView) findViewById(R.id.cv_title);
    }

    private void initListeners() {
        ivAddAlbum.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
    }

    private void initComponents() {
        albums = new ArrayList<>();
        photoAlbumScannerPhoneX = new PhotoAlbumScannerPhoneX(this, new PhotoAlbumScannerPhoneX.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetailPhoneX> albums) {
                // Photo and video results both go to setup, which counts callbacks instead of
                // depending on which scanner finishes first.
                setup(albums);
            }
        });
        photoAlbumScannerPhoneX.execute();

        videoAlbumScannerPhoneX = new VideoAlbumScannerPhoneX(this, new VideoAlbumScannerPhoneX.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetailPhoneX> albums) {
                setup(albums);
            }
        });
        videoAlbumScannerPhoneX.execute();
    }

    /**
     * Looks up the system status bar height by resource name in the "android" package and returns
     * 0 when getIdentifier finds no such dimen (id 0).
     */
    public int getStatusBarHeight() {
        int result = 0;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with no intent, so it can tell a dismissal from a
        // pick.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Merges one scanner's albums and finishes the list on the second call. Example: if the video
     * callback arrives first, count becomes 1 and only its albums are added; the photo callback
     * then makes count 2, which triggers the folder scan and the message. A third call would leave
     * count at 3 and add albums without repeating the finish.
     */
    private void setup(ArrayList<AlbumDetailPhoneX> albums) {
        this.albums.addAll(albums);
        count++;
        if (count == 2) {
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File directory = new File(root);
            // listFiles returns null if Pictures is missing or cannot be read, hence the null
            // check.
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File[] filesItem = files[i].listFiles();
                    // A plain file yields null from listFiles and is skipped, so only directories
                    // with zero entries become albums here, each with total count 0; nested
                    // folders are not searched.
                    if (filesItem != null && filesItem.length == 0) {
                        AlbumDetailPhoneX album = new AlbumDetailPhoneX();
                        album.setBucketName(files[i].getName());
                        album.setVideo(false);
                        album.setTotalCount(0);
                        // An empty album has no photo date, so the folder's last-modified time is
                        // stored as dateTaken for sorting, in milliseconds like the scanned dates.
                        album.setDateTaken(String.valueOf(files[i].lastModified()));
                        this.albums.add(album);
                    }
                }
            }
            Message message = new Message();
            message.what = SCANNER_COMPLETE;
            // Rendering is handed to the handler so that it runs on the handler's thread, wherever
            // the scanners make their callbacks.
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * activity, so handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCANNER_COMPLETE://Scanner is complete
                    // Sorts newest first by comparing the dateTaken strings in reverse. This is a
                    // plain String comparison, so the order follows the characters of whatever
                    // text the scanners and the empty-folder branch stored.
                    Collections.sort(albums, new Comparator<AlbumDetailPhoneX>() {
                        @Override
                        public int compare(AlbumDetailPhoneX o1, AlbumDetailPhoneX o2) {
                            return o2.getDateTaken().compareTo(o1.getDateTaken());
                        }
                    });
                    SharedPreferences sp = getSharedPreferences(Constant.NAME_SHARE, MODE_PRIVATE);
                    // 1 means list and any other value means grid; 1 is the default when no
                    // preference has been saved.
                    int type = sp.getInt(Constant.KEY_TYPE, Constant.TYPE_LIST);
                    recyclerViewAlbumAdapterPhoneX = new RecyclerViewAlbumAdapterPhoneX(AlbumActivityPhoneX.this, albums, type);
                    recyclerViewAlbumAdapterPhoneX.setOnClickAlbum(new RecyclerViewAlbumAdapterPhoneX.OnClickAlbum() {
                        @Override
                        public void onClickAlbum(int position) {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            String path = "";
                            // Albums with count 0 come from the empty-folder scan or from
                            // createAlbum and have no thumbnail, so their path is rebuilt from
                            // Pictures and the bucket name. Other albums use the thumbnail's
                            // parent folder: for "/sdcard/DCIM/Camera/a.jpg", lastIndexOf("/")
                            // finds the last slash and substring returns "/sdcard/DCIM/Camera".
                            if (albums.get(position).getTotalCount() == 0) {
                                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + albums.get(position).getBucketName();
                            } else {
                                String thumbPath = albums.get(position).getImgThumb();
                                path = thumbPath.substring(0, thumbPath.lastIndexOf("/"));
                            }
                            intent.putExtra("path", path);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    rvAlbum.setAdapter(recyclerViewAlbumAdapterPhoneX);
                    // The icons mark the active mode and use the same blue/black drawable pairing
                    // as the onClick cases.
                    if (type == Constant.TYPE_LIST) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlbumActivityPhoneX.this);
                        rvAlbum.setLayoutManager(linearLayoutManager);
                        ivGrid.setImageResource(R.drawable.ic_view_module_black_24dp_px);
                        ivList.setImageResource(R.drawable.ic_view_list_blue_24dp_px);
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(AlbumActivityPhoneX.this, 2);
                        rvAlbum.setLayoutManager(gridLayoutManager);
                        ivGrid.setImageResource(R.drawable.ic_view_module_blue_24dp_px);
                        ivList.setImageResource(R.drawable.ic_view_list_black_24dp_px);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the adapter's type and swaps the layout manager: 1 gives a vertical list and 2 a
     * two-column grid, while any other value changes only the adapter type. It uses the adapter
     * built in the SCANNER_COMPLETE case; before that has run it does nothing, and that case lays
     * the list out from the saved type.
     */
    public void changeLayoutView(int type) {
        if (recyclerViewAlbumAdapterPhoneX == null) {
            return;
        }
        recyclerViewAlbumAdapterPhoneX.setType(type);
        if (type == Constant.TYPE_LIST) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AlbumActivityPhoneX.this);
            rvAlbum.setLayoutManager(linearLayoutManager);
        } else if (type == Constant.TYPE_GRID) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(AlbumActivityPhoneX.this, 2);
            rvAlbum.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Shows a dialog to name a new album and creates it as a folder under Pictures. The OK button
     * stays disabled while the text is empty, so the click handler only ever receives a name of at
     * least one character.
     */
    private void createAlbum() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_create_album_px, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_name);
        CusButtonPhoneX btnCancel = (CusButtonPhoneX) view.findViewById(R.id.btn_cancel);
        final CusButtonPhoneX btnOk = (CusButtonPhoneX) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard when the dialog shows, so the name can be typed at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    setEnableButton(btnOk, false);
                } else {
                    setEnableButton(btnOk, true);
                }
            }
        });
        // The transparent background lets the inflated layout draw its own shape, and setLayout
        // sizes the window to its content before show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // Called after show because the field starts empty and afterTextChanged has not fired yet.
        setEnableButton(btnOk, false);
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
                String appDirectoryName = editText.getText().toString();
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirectoryName);
                int i = 1;
                // Finds a free name by adding a counter: if "Trip" exists, "Trip (1)" is tried,
                // then "Trip (2)", and so on, with i increased after each attempt.
                while (file.exists()) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirectoryName + " (" + i + ")");
                    i++;
                }
                // A folder that could not be made is not listed, and before the scans are in, the
                // list is left to them: they find the new empty folder.
                if (!file.mkdirs() || recyclerViewAlbumAdapterPhoneX == null) {
                    return;
                }
                AlbumDetailPhoneX album = new AlbumDetailPhoneX();
                album.setBucketName(file.getName());
                album.setVideo(false);
                album.setTotalCount(0);
                // The new folder's lastModified supplies its date, the same way setup dates empty
                // folders.
                Date lastModDate = new Date(file.lastModified());
                album.setDateTaken(lastModDate.toString());
                // Inserted at index 0 so the new album shows at the top without re-sorting;
                // notifyDataSetChanged redraws the whole list.
                albums.add(0, album);
                recyclerViewAlbumAdapterPhoneX.notifyDataSetChanged();
            }
        });
    }

    /**
     * Enables or disables the button and recolors its text to match, so its state shows in the
     * custom dialog.
     */
    private void setEnableButton(Button btn, boolean enable) {
        btn.setEnabled(enable);
        if (enable) {
            btn.setTextColor(Color.parseColor("#007aff"));
        } else {
            btn.setTextColor(Color.parseColor("#ADADAF"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_album:
                createAlbum();
                break;
            case R.id.iv_list:
                // Saves the choice under the key the handler reads, then updates the layout and
                // icons at once; apply writes the preference asynchronously.
                SharedPreferences sp = getSharedPreferences(Constant.NAME_SHARE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(Constant.KEY_TYPE, Constant.TYPE_LIST);
                editor.apply();
                changeLayoutView(Constant.TYPE_LIST);
                ivGrid.setImageResource(R.drawable.ic_view_module_black_24dp_px);
                ivList.setImageResource(R.drawable.ic_view_list_blue_24dp_px);
                break;
            case R.id.iv_grid:
                SharedPreferences sp2 = getSharedPreferences(Constant.NAME_SHARE, MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sp2.edit();
                editor2.putInt(Constant.KEY_TYPE, Constant.TYPE_GRID);
                editor2.apply();
                changeLayoutView(Constant.TYPE_GRID);
                ivGrid.setImageResource(R.drawable.ic_view_module_blue_24dp_px);
                ivList.setImageResource(R.drawable.ic_view_list_black_24dp_px);
                break;
        }
    }
}
