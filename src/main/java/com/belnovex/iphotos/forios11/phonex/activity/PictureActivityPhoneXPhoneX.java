/*
 * Shows a full-screen pager over every image and video in the device media store, merged into one
 * list sorted newest first, with a horizontal thumbnail strip that follows the pager. onCreate
 * binds the views and listeners, then starts an image scan and a video scan. Each scan callback
 * appends rows to pictureDetailGalleries and increments count, and only the second one to finish
 * sorts the list and posts SET_UP_LIST to the handler, which builds both adapters and jumps to the
 * index passed in the launching intent. After that, index is the shared position: page changes
 * update it, and every icon, menu item, detail dialog and delete acts on the entry at index. A
 * swipe-back drag fades the window background.
 */
package com.belnovex.iphotos.forios11.phonex.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewItemPreviewAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.ViewPagerAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusButtonPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.CusTextViewEditPhoneX;
import com.belnovex.iphotos.forios11.phonex.custom.HackyViewPagerPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.CustomDialogBlurPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.ImageScannerPhoneX;
import com.belnovex.iphotos.forios11.phonex.scanner.VideoScannerPhoneX;
import com.belnovex.iphotos.forios11.phonex.swipeback.SwipeBackActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.swipeback.SwipeBackLayoutPhoneX;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Extends the swipe-back base activity so the screen can be dragged away, and is itself the single
 * click listener for the bottom-bar icons and the detail text.
 */
public class PictureActivityPhoneXPhoneX extends SwipeBackActivityPhoneX implements View.OnClickListener {

    /**
     * Message codes for the handler; only SET_UP_LIST, posted once both scans have finished, does
     * any work on the views.
     */
    private static final int SCAN_IMAGE_COMPLETE = 1;
    private static final int SCAN_VIDEO_COMPLETE = 2;
    private static final int SET_UP_LIST = 3;
    /**
     * Position of the shown item in pictureDetailGalleries; it starts from the intent extra and
     * then follows the pager, and every click or menu handler that reads it acts only while it is
     * inside the list.
     */
    private int index;//vi tri hien tai
    private HackyViewPagerPhoneX vpPicture;
    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private ViewPagerAdapterPhoneX adapter;
    private TextView tvDetail;//detail
    private RelativeLayout relativeLayout;
    private RelativeLayout linearLayout;
    /**
     * Number of scan callbacks that have finished; the list is sorted and shown only when this
     * reaches 2, so both the image scan and the video scan must report back once for anything to
     * appear.
     */
    private int count;
    private RecyclerView rvPreview;
    private RelativeLayout rlBot;
    private RecyclerViewItemPreviewAdapterPhoneX previewAdapter;
    private LinearLayout llRv;
    private TextView tvTitle;
    /**
     * Pixel size of the theme's actionBarSize, filled by setHeightRlBot; it stays 0 if the
     * attribute can't be resolved.
     */
    private int actionBarHeight;
    private Toolbar toolbar;
    private TextView textView;
    private Animation animTranUp;
    private Animation animTranDown;
    private VideoScannerPhoneX videoScannerPhoneX;
    /**
     * Distance in pixels from the strip's start at which the current thumbnail is placed whenever
     * the strip scrolls to it.
     */
    private int offset;
    private CardView cvTitle;
    private ImageView ivBack;
    private ImageView ivDelete;
    private ImageView ivEdit;
    private ImageView ivSetas;
    private ImageView ivShare;
    private ImageScannerPhoneX imageScannerPhoneX;

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it is bound to that thread's looper and handleMessage runs there; the scan callbacks post
     * through it so adapter and view setup happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_IMAGE_COMPLETE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();

                    break;
                case SCAN_VIDEO_COMPLETE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();

                    break;
                case SET_UP_LIST:
                    // The preview adapter and the pager adapter are given the same list object, so
                    // a later removal from pictureDetailGalleries is visible to both; the strip's
                    // highlighted position starts at index.
                    previewAdapter = new RecyclerViewItemPreviewAdapterPhoneX(PictureActivityPhoneXPhoneX.this, pictureDetailGalleries);
                    previewAdapter.setOnClickAlbum(new RecyclerViewItemPreviewAdapterPhoneX.OnClickAlbum() {
                        @Override
                        public void onClickItemAlbum(final int pos) {
                            // Tapping a thumbnail only moves the pager, and the pager's
                            // onPageSelected then updates index and scrolls the strip.
                            vpPicture.setCurrentItem(pos);
                        }

                        @Override
                        public void onLongClickItemAlbum(int pos) {

                        }
                    });
                    rvPreview.setAdapter(previewAdapter);
                    previewAdapter.setPos(index);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PictureActivityPhoneXPhoneX.this, LinearLayoutManager.HORIZONTAL, false);
                    rvPreview.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.scrollToPositionWithOffset(index, offset);
                    adapter = new ViewPagerAdapterPhoneX(pictureDetailGalleries);
                    vpPicture.setAdapter(adapter);
                    vpPicture.setCurrentItem(index);
                    // A video gets the play icon in the set-as slot and the plain edit icon, a GIF
                    // gets set-as with the plain edit icon, and any other image gets the active
                    // edit icon. onClick follows the same split, opening videos from iv_set_as and
                    // editing only non-GIF images, and onPageSelected repeats these rules, so the
                    // three places must change together.
                    if (index >= pictureDetailGalleries.size()) {
                        // Nothing to show: the device holds no photos or videos.
                    } else if (pictureDetailGalleries.get(index).isVideo()) {
                        ivSetas.setImageResource(R.drawable.ic_play_px);
                        ivEdit.setImageResource(R.drawable.ic_edit_px);
                    } else {
                        ivSetas.setImageResource(R.drawable.ic_setas_px);
                        if (pictureDetailGalleries.get(index).getPath().endsWith(".gif")) {
                            ivEdit.setImageResource(R.drawable.ic_edit_px);
                        } else {
                            ivEdit.setImageResource(R.drawable.ic_edit_on_px);
                        }

                    }


                    vpPicture.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // index is stored first because the click and menu handlers read it to
                            // find the current entry.
                            index = position;
                            previewAdapter.setPos(index);
                            ((LinearLayoutManager) rvPreview.getLayoutManager()).scrollToPositionWithOffset(index, offset);
                            if (pictureDetailGalleries.get(index).isVideo()) {
                                ivSetas.setImageResource(R.drawable.ic_play_px);
                                ivEdit.setImageResource(R.drawable.ic_edit_px);
                            } else {
                                ivSetas.setImageResource(R.drawable.ic_setas_px);
                                if (pictureDetailGalleries.get(index).getPath().endsWith(".gif")) {
                                    ivEdit.setImageResource(R.drawable.ic_edit_px);
                                } else {
                                    ivEdit.setImageResource(R.drawable.ic_edit_on_px);
                                }

                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    break;

                default:
                    break;
            }

        }

    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: listeners need the views found by initViews, and initComponents edits
        // those views' layout params and starts the scans whose callbacks use them.
        setContentView(R.layout.activity_picture_px);
        initViews();
        initListeners();
        initComponents();


    }



    private void initViews() {
        // Each cast must match the view class used in activity_picture_px; tvDetail, for example,
        // must be a CusTextViewEditPhoneX, or a ClassCastException is thrown here.
        linearLayout = (RelativeLayout) findViewById(R.id.linearLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        vpPicture = (HackyViewPagerPhoneX) findViewById(R.id.vp_picture);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvDetail = (CusTextViewEditPhoneX) findViewById(R.id.tv_details);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        cvTitle = (CardView) findViewById(R.id.cv_title);
        rvPreview = (RecyclerView) findViewById(R.id.rv_preview);
        rlBot = (RelativeLayout) findViewById(R.id.rl_bot);
        llRv = (LinearLayout) findViewById(R.id.ll_rv);
        ivSetas = (ImageView) findViewById(R.id.iv_set_as);
        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        ivShare = (ImageView) findViewById(R.id.iv_share);

    }

    private void initListeners() {

        ivBack.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivSetas.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
    }

    private void initComponents() {

        // The current value of index, which is 0 at this point, is the default, so a launch
        // without the "index" extra opens the newest item.
        index = getIntent().getIntExtra("index", index);
        // From Lollipop on, the toolbar and title card get a top margin of one status-bar height
        // and linearLayout gets two; the params objects are edited in place before the first
        // layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            lp.topMargin = getStatusBarHeight() * 2;
            RelativeLayout.LayoutParams lpCard = (RelativeLayout.LayoutParams) cvTitle.getLayoutParams();
            lpCard.topMargin = getStatusBarHeight();
            RelativeLayout.LayoutParams lpToolbar = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lpToolbar.topMargin = getStatusBarHeight();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Medium.otf");
        // Takes the toolbar's first child as its title view; this works only while that child is a
        // TextView after setSupportActionBar has run, and the cast throws otherwise.
        textView = (TextView) toolbar.getChildAt(0);
        textView.setTypeface(typeFace);
        textView.setTextColor(Color.WHITE);
        initSwipe();
        // Must run before offset is computed below, because it is what fills actionBarHeight; with
        // factor 2 the bottom bar becomes twice the action-bar height.
        setHeightRlBot(2);
        int w= getResources().getDisplayMetrics().widthPixels;
        int dimension16=(int)getResources().getDimension(R.dimen.margin_16);
        // Example: a 1080 px wide screen with actionBarHeight 168 and margin_16 resolving to 48
        // gives offset 540 - 84 - 48 = 408.
        offset=w/2-actionBarHeight/2-dimension16;
        // Created empty before either scan starts, so both callbacks append to the same list.
        pictureDetailGalleries = new ArrayList<>();
        imageScannerPhoneX = new ImageScannerPhoneX(this);
        // Both scans feed the same list; whichever of setupData and setupDataVideo runs second
        // sorts it and triggers display.
        imageScannerPhoneX.scanImages(new ImageScannerPhoneX.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor imageCursor) {
                setupData(imageCursor);

            }
        });

        videoScannerPhoneX = new VideoScannerPhoneX(this);
        videoScannerPhoneX.scanVideos(new VideoScannerPhoneX.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor videoCursor) {
                setupDataVideo(videoCursor);

            }
        });


    }

    /**
     * Resolves android.R.attr.actionBarSize to pixels, stores it in actionBarHeight, and sets
     * rlBot's height to i times that value; if the attribute isn't found, neither happens.
     */
    private void setHeightRlBot(int i) {
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlBot.getLayoutParams();
            lp.height = actionBarHeight * i;
        }
    }


    private void initSwipe() {
        //set the swipe
        setDragEdge(SwipeBackLayoutPhoneX.DragEdge.TOP);
        // The drag is taken from the top edge, and the listener rewrites the window background on
        // every position change.
        getSwipeBackLayoutPhoneX().setOnSwipeBackListener(new SwipeBackLayoutPhoneX.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                // While dragging, alpha falls linearly with the dragged fraction of the screen,
                // with a floor of 1 percent. Example fractionScreen 0.25: temp = 99 - 25 = 74, 74
                // / 100 * 255 = 188.7 truncated to 188, hex "bc", colour "#bc000000".
                if (fractionScreen > 0.0f) {
                    int temp = 99 - (int) (fractionScreen * 100);
                    if (temp <= 0) {
                        temp = 1;
                    }
                    String alphaHex = Integer.toHexString((int) ((temp / 100f) * 255));
                    // toHexString gives a single digit for values under 16, for example temp 1
                    // gives 2 and "2", so a leading zero keeps the ARGB string at eight digits.
                    if (alphaHex.length() < 2) {
                        alphaHex = "0" + Integer.toHexString((int) ((temp / 100f) * 255));
                    }

                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + alphaHex + "000000")));
                    toolbar.setVisibility(View.GONE);
                    linearLayout.setAlpha(1);
                } else if (fractionScreen == 0.0f) {

                    toolbar.setVisibility(View.GONE);
                    linearLayout.setAlpha(1);
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        });
    }



    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back key.
        onBackPressed();

        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_2_px, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The path is read before the switch, so until the list holds the item at index (before
        // both scans are in, or after the last item is deleted), the items are left to the
        // superclass, which takes the up arrow.
        if (index >= pictureDetailGalleries.size()) {
            return super.onOptionsItemSelected(item);
        }
        String path = pictureDetailGalleries.get(index).getPath();
        switch (item.getItemId()) {
            case R.id.action_set_as:
                setImageAs(path);
                break;
            case R.id.action_edit:
                // The edit menu entry opens a video in a player and hands an image to an external
                // editor.
                if (pictureDetailGalleries.get(index).isVideo()) {
                    openVideo(path);
                } else {
                    editImage(path);
                }
                break;
            case R.id.action_detail:
                openDetail(path);
                break;
            case R.id.btn_share:
                File file = new File(path);
                shareImage(file);
                break;
            case R.id.btn_delete:

                deletePhoto(path);


                break;
            default:
                break;
        }
        // The return value always comes from the superclass, even for items handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds date, time and size strings from the entry at index and shows them, along with the
     * path and dimensions, in CustomDialogBlurPhoneX; the path argument is passed on unchanged
     * while every other field comes from the list entry.
     */
    private void openDetail(String path) {
        PictureDetailPhoneX pictureDetailPhoneX = pictureDetailGalleries.get(index);
        char[] c = pictureDetailPhoneX.getStt();
        String year = "";
        // The year is appended only when it differs from the current year.
        if (!pictureDetailPhoneX.getYear().equals(DateFormat.format("yyyy", new Date()))) {
            year = ", " + pictureDetailPhoneX.getYear();
        }
        String dateDisplay = "";
        // getStt holds the order from DateFormat.getDateFormatOrder stored at scan time; the day
        // comes first only when that order starts with 'd' then 'M', and otherwise the month
        // leads.
        if (String.valueOf(c[0]).contains("d") && String.valueOf(c[1]).contains("M")) {

            dateDisplay = pictureDetailPhoneX.getDay() + " " + pictureDetailPhoneX.getMonth() + year;
        } else {
            dateDisplay = pictureDetailPhoneX.getMonth() + " " + pictureDetailPhoneX.getDay() + year;
        }
        // getDatetime is text in the form "yyyy - MM - dd - HH - mm - ss", so characters 17 to 23
        // are the "HH - mm" part, for example "14 - 07", which becomes "14:07".
        String time = pictureDetailPhoneX.getDatetime().substring(17, 24).replace(" - ", ":");

        // The media store size is a byte count held as text; parsing it through float accepts a
        // decimal string, and the int cast truncates it.
        int i = (int) Float.parseFloat(pictureDetailPhoneX.getSize());
        // Dividing bytes by 102.4 and then by 10 gives KB with one decimal, for example 51200
        // bytes gives 500 and then 50.0 KB. Above 1024 KB, dividing by 10.24 and then 100 gives MB
        // with two decimals, for example 2048000 bytes gives 2000.0 KB, then 195, then 1.95 MB.
        i = (int) (i / 102.4);
        float f = i / 10f;
        String size = "";
        if (f > 1024) {
            i = (int) (f / 10.24);
            f = i / 100f;
            size = f + " MB";
        } else {
            size = f + " KB";
        }

        Bundle b = new Bundle();
        b.putString("time", time + " " + dateDisplay);
        b.putString("size", size);
        b.putString("path", path);
        b.putString("height", pictureDetailPhoneX.getHeight());
        b.putString("width", pictureDetailPhoneX.getWidth());


        // The listener is attached after show; any OnClickOk dismisses the dialog, and code 2 also
        // opens a fixed web page through privacyPolicy.
        final CustomDialogBlurPhoneX customDialogBlurPhoneX = CustomDialogBlurPhoneX.newInstance(b);
        customDialogBlurPhoneX.show(getSupportFragmentManager(), "");
        customDialogBlurPhoneX.setOnClickListener(new CustomDialogBlurPhoneX.OnClickOK() {
            @Override
            public void OnClickOk(int i) {
                customDialogBlurPhoneX.dismiss();
                if (i==2) {
                    String url = "https://privacy-policy.example/home";
                    privacyPolicy(url);
                }

            }
        });

    }
    /**
     * Starts an ACTION_VIEW intent on the parsed URI; startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private void privacyPolicy(String s) {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shows a custom confirmation dialog whose transparent window background lets the inflated
     * layout supply its own look; deletion happens only on OK and only if the file still exists.
     */
    private void deletePhoto(final String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivityPhoneXPhoneX.this);

        View view = LayoutInflater.from(this).inflate(R.layout.item_delete_px, null);
        final CusTextViewEditPhoneX textView = (CusTextViewEditPhoneX) view.findViewById(R.id.tv_des);
        textView.setText("Do you want delete photo?");
        CusButtonPhoneX btnCancel = (CusButtonPhoneX) view.findViewById(R.id.btn_cancel);
        CusButtonPhoneX btnOk = (CusButtonPhoneX) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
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
                File file = new File(path);
                if (file.exists()) {
                    deleteFileFromMediaStore(file);
                    // Removes the entry by position from the list shared with both adapters and
                    // refreshes the pager and the strip; index itself is left unchanged, so
                    // afterwards it refers to whatever entry moved into that slot (the pager moves
                    // it back when the last entry goes).
                    pictureDetailGalleries.remove(index);
                    adapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                    PictureActivityPhoneXPhoneX.this.textView.setText(index + 1 + "/" + pictureDetailGalleries.size());
                }
            }
        });
    }

    /**
     * Removes the media store row whose DATA column equals the file's canonical path, and falls
     * back to the absolute path when that delete matched no rows and the two paths differ, for
     * example through a symbolic link. If getCanonicalPath throws, the absolute path is the only
     * key tried.
     */
    public void deleteFileFromMediaStore(final File file) {
        ContentResolver contentResolver = PictureActivityPhoneXPhoneX.this.getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The external Files table holds image and video rows alike, so one delete covers both
        // kinds.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Offers the image to other apps through ACTION_ATTACH_DATA, using a file: URI built straight
     * from the stored path.
     */
    private void setImageAs(String path) {

        Uri imageUri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("jpg", "image/*");
        startActivity(intent);

    }

    /**
     * The editor is picked through a chooser on every call, and the intent carries
     * FLAG_GRANT_READ_URI_PERMISSION.
     */
    private void editImage(String path) {
        Uri imageUri = Uri.parse("file://" + path);

        Intent intentEdit = new Intent(Intent.ACTION_EDIT);
        intentEdit.setDataAndType(imageUri, "image/*");
        intentEdit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intentEdit, null));
    }

    /**
     * The MIME type is always video/mp4, whatever the file's real container.
     */
    private void openVideo(String path) {
        Uri imageUri = Uri.parse("file://" + path);

        Intent intentOpen = new Intent(Intent.ACTION_VIEW);
        intentOpen.setDataAndType(imageUri, "video/mp4");
        startActivity(Intent.createChooser(intentOpen, null));
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name and returns 0 when that resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void shareImage(File file) {
        Intent shareIntent = new Intent();
        Uri uri = Uri.parse("file://" + file.getPath());
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share \"" + file.getName() + "\" with"));
    }

    /**
     * DATE_TAKEN values from the media store are milliseconds, which Date accepts directly; the
     * day fields are separated by spaced dashes.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy - MM - dd");

        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Fields run from year down to second, all zero-padded, with HH as a 24-hour value, so
     * comparing these strings as text orders them in time; sortList depends on this.
     */
    private String formatDateTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");

        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Turns each image row into a new PictureDetailPhoneX marked unselected and not a video, then
     * closes the cursor. The day, short month, year and locale date order are stored for
     * openDetail, and column indexes are looked up by name on every row.
     */
    private void setupData(Cursor imageCursor) {
        while (imageCursor.moveToNext()) {
            String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long times = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            String album = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String size = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
            String width = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            String height = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            PictureDetailPhoneX photoDetail = new PictureDetailPhoneX();
            photoDetail.setPath(path);
            photoDetail.setDate(formatDate(times));
            photoDetail.setDatetime(formatDateTime(times));
            photoDetail.setAlbum(album);
            photoDetail.setSelect(false);
            photoDetail.setVideo(false);
            photoDetail.setSize(size);
            photoDetail.setWidth(width);
            photoDetail.setHeight(height);

            String day = (String) DateFormat.format("dd", times);
            String month = (String) DateFormat.format("MMM", times);
            String year = (String) DateFormat.format("yyyy", times);
            char[] c = DateFormat.getDateFormatOrder(this);
            photoDetail.setStt(c);
            photoDetail.setDay(day);
            photoDetail.setMonth(month);
            photoDetail.setYear(year);
            pictureDetailGalleries.add(photoDetail);
        }
        imageCursor.close();
        // count is shared with setupDataVideo; whichever call brings it to 2 sorts the list and
        // posts SET_UP_LIST, so the handler runs only after both lists are in.
        count++;
        if (count == 2) {
            sortList();
            Message message = new Message();
            message.what = SET_UP_LIST;
            handler.sendMessage(message);
        }
    }

    /**
     * Mirrors setupData for video rows, differing only in the video columns and setVideo(true); a
     * change to one usually needs the same change in the other.
     */
    private void setupDataVideo(Cursor videoCursor) {
        while (videoCursor.moveToNext()) {
            String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long times = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            String album = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String size = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            String width = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
            String height = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));

            PictureDetailPhoneX videoDetail = new PictureDetailPhoneX();
            videoDetail.setPath(path);
            videoDetail.setDate(formatDate(times));
            videoDetail.setDatetime(formatDateTime(times));
            videoDetail.setAlbum(album);
            videoDetail.setSelect(false);
            videoDetail.setSize(size);
            videoDetail.setVideo(true);
            videoDetail.setWidth(width);
            videoDetail.setHeight(height);

            String day = (String) DateFormat.format("dd", times);
            String month = (String) DateFormat.format("MMM", times);
            String year = (String) DateFormat.format("yyyy", times);
            char[] c = DateFormat.getDateFormatOrder(this);
            videoDetail.setStt(c);
            videoDetail.setDay(day);
            videoDetail.setMonth(month);
            videoDetail.setYear(year);

            pictureDetailGalleries.add(videoDetail);
        }
        videoCursor.close();
        count++;
        if (count == 2) {
            sortList();
            Message message = new Message();
            message.what = SET_UP_LIST;
            handler.sendMessage(message);

        }
    }

    /**
     * Newest first: comparing o2 against o1 reverses the natural text order of the datetime
     * strings.
     */
    private void sortList() {
        Collections.sort(pictureDetailGalleries, new Comparator<PictureDetailPhoneX>() {
            @Override
            public int compare(PictureDetailPhoneX o1, PictureDetailPhoneX o2) {
                return o2.getDatetime().compareTo(o1.getDatetime());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The path is read before the switch; until the list holds the item at index, only the
        // back icon acts.
        if (index >= pictureDetailGalleries.size()) {
            if (v.getId() == R.id.iv_back) {
                onBackPressed();
            }
            return;
        }
        String path = pictureDetailGalleries.get(index).getPath();
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_details:
                openDetail(path);
                break;
            case R.id.iv_share:
                File file = new File(path);
                shareImage(file);
                break;
            case R.id.iv_set_as:
                if (pictureDetailGalleries.get(index).isVideo()) {
                    openVideo(path);
                } else {
                    setImageAs(path);
                }
                break;
            case R.id.iv_edit:
                // The edit icon does nothing for videos and GIFs, which are exactly the entries
                // shown with the plain edit icon.
                if (!pictureDetailGalleries.get(index).isVideo() && !path.endsWith(".gif")) {
                    editImage(path);
                }
                break;
            case R.id.iv_delete:
                deletePhoto(path);
                break;
            default:
                break;
        }
    }
}
