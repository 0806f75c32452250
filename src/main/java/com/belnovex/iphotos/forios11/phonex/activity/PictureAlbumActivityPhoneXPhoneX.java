/*
 * Shows the photos or videos of one album full screen in a swipeable pager, with a horizontal
 * strip of previews and buttons to share, set as, edit, delete or show details of the current
 * item. onCreate binds views and listeners, then reads the start position, album name and video
 * flag from the intent and starts GetItemAlbumPhoneX, whose callback sorts the list newest first
 * and posts LOAD_LIST_COMPLETE to the handler. The handler builds both adapters from that same list
 * and links them, so a tap in the strip moves the pager and a page change moves the strip. index
 * is the one piece of shared state, and every action reads the current item through it. Swiping
 * the whole screen down from the top fades the black window background, driven by the swipe-back
 * layout.
 */
package com.belnovex.iphotos.forios11.phonex.activity;

import android.content.ContentResolver;
import android.content.Intent;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.belnovex.iphotos.forios11.phonex.scanner.GetItemAlbumPhoneX;
import com.belnovex.iphotos.forios11.phonex.swipeback.SwipeBackActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.swipeback.SwipeBackLayoutPhoneX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PictureAlbumActivityPhoneXPhoneX extends SwipeBackActivityPhoneX implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView ivBack;
    private ImageView ivDelete;
    private TextView tvDetail, tvTitle;
    private HackyViewPagerPhoneX vpPicture;
    private ViewPagerAdapterPhoneX adapter;
    /**
     * index is the position of the current item in the sorted itemAlbums list, and onPageSelected
     * updates it. actionBarHeight is filled in as a side effect of setHeightRlBot and stays 0 if
     * the theme attribute does not resolve.
     */
    private int index,actionBarHeight;
    private String albumName;
    private CardView cvTitle;
    private RelativeLayout linearLayout, relativeLayout, rlBot;
    private RecyclerView rvPreview;
    private RecyclerViewItemPreviewAdapterPhoneX previewAdapter;
    private LinearLayout llRv;
    private ImageView ivSetas, ivEdit, ivShare;
    private Animation animTranUp, animTranDown;
    private boolean isVideo;
    private GetItemAlbumPhoneX getItemAlbumPhoneX;
    /**
     * Message code that the load callback posts and the handler acts on.
     */
    public static final int LOAD_LIST_COMPLETE = 1;
    /**
     * Pixel offset passed to scrollToPositionWithOffset so the strip scrolls the current preview
     * away from the left edge. It is computed once in initComponents.
     */
    private int offset;
    private TextView textView;
    /**
     * Stays null until the load callback runs, so the click and menu handlers, which read
     * itemAlbums.get(index), act only once the load has finished.
     */
    private ArrayList<PictureDetailPhoneX> itemAlbums;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_picture_px);
        // The order matters: the views must be found before listeners are attached and before
        // initComponents edits their layout params.
        initViews();
        initListeners();
        initComponents();
    }

    private void initViews() {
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
        // Only on API 21 and up, the top margins are pushed down by the status bar height, twice
        // for the content layout. The params are changed in place without requestLayout, which
        // works because this runs before the first layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lpLinear = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            lpLinear.topMargin = getStatusBarHeight() * 2;
            RelativeLayout.LayoutParams lpCard = (RelativeLayout.LayoutParams) cvTitle.getLayoutParams();
            lpCard.topMargin = getStatusBarHeight();
            RelativeLayout.LayoutParams lpToolbar = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lpToolbar.topMargin = getStatusBarHeight();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Medium.otf");
        // Casts the toolbar's first child to TextView to restyle the title, so the toolbar layout
        // must keep a TextView as child 0 after setSupportActionBar.
        textView = (TextView) toolbar.getChildAt(0);
        textView.setTypeface(typeFace);
        textView.setTextColor(Color.WHITE);
        initSwipe();
        // This must run before offset is computed because it sets actionBarHeight. Example: width
        // 1080, actionBarHeight 168 and margin_16 of 48 give 540 - 84 - 48 = 408 px.
        setHeightRlBot(2);
        int width = getResources().getDisplayMetrics().widthPixels;
        int size16 = (int) getResources().getDimension(R.dimen.margin_16);
        offset = (width / 2) - (actionBarHeight / 2) - size16;
        // The fallback is the current value of index, which is 0 on a fresh activity. The position
        // is used against the list after it has been sorted newest first.
        index = getIntent().getIntExtra("position", index);
        albumName = getIntent().getStringExtra("album");
        isVideo = getIntent().getBooleanExtra("isVideo", false);
        getDataItemAlbum();
        loadAnim();
    }

    private void initSwipe() {
        setDragEdge(SwipeBackLayoutPhoneX.DragEdge.TOP);
        getSwipeBackLayoutPhoneX().setOnSwipeBackListener(new SwipeBackLayoutPhoneX.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                // Maps the swipe fraction to the alpha byte of a black background. With
                // fractionScreen 0.3, f = 99 - 30 = 69 and converted = (int)(0.69 * 255) = 175, so
                // the hex is "af" and the colour is "#af000000".
                if (fractionScreen > 0) {
                    // fade the black window background as the view is swiped away
                    int f = 99 - (int) (fractionScreen * 100);
                    // Clamping f to 1 keeps the alpha from going negative. It gives converted =
                    // (int)(2.55) = 2, and the hex "2" is then padded to "02" so parseColor still
                    // gets eight hex digits.
                    if (f <= 0) {
                        f = 1;
                    }
                    int converted = (int) ((f / 100.0f) * 255);
                    String hex = Integer.toHexString(converted);
                    if (hex.length() < 2) {
                        hex = "0" + Integer.toHexString(converted);
                    }
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + hex + "000000")));
                    toolbar.setVisibility(View.GONE);
                    linearLayout.setAlpha(1.0f);
                } else if (fractionScreen == 0) {
                    toolbar.setVisibility(View.GONE);
                    linearLayout.setAlpha(1.0f);
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        });
    }

    /**
     * Resolves the theme's actionBarSize into pixels, stores it in actionBarHeight and sets the
     * bottom bar to that height times multiplier. If the attribute does not resolve, neither the
     * field nor the height changes.
     */
    private void setHeightRlBot(int multiplier) {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlBot.getLayoutParams();
            lp.height = actionBarHeight * multiplier;
        }
    }

    private void loadAnim() {
        animTranUp = AnimationUtils.loadAnimation(this, R.anim.translate_up_px);
        animTranDown = AnimationUtils.loadAnimation(this, R.anim.translate_down_px);
        animTranDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llRv.setVisibility(View.GONE);
                setHeightRlBot(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_2_px, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The path is read before the switch, so until the list is loaded and holds the item at
        // index (it is emptied by deleting its last item), the items are left to the superclass,
        // which takes the up arrow. The method still returns the superclass result after handling
        // the item.
        if (itemAlbums == null || index >= itemAlbums.size()) {
            return super.onOptionsItemSelected(item);
        }
        final String path = itemAlbums.get(index).getPath();
        switch (item.getItemId()) {
            case R.id.action_set_as:
                setImageAs(path);
                break;
            case R.id.action_edit:
                // The edit menu item plays video items instead of editing them.
                if (itemAlbums.get(index).isVideo()) {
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
        }
        return super.onOptionsItemSelected(item);
    }

    private void deletePhoto(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog uses a custom layout with its own cancel and OK buttons instead of the
        // builder's buttons. Its window background is made transparent and sized to wrap its
        // content.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_delete_px, null);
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
                // Removes the media store row and the list entry only when the file still exists
                // on disk. The pager and strip adapters are notified so the current page shows the
                // next item at the same index.
                if (file.exists()) {
                    deleteFileFromMediaStore(file);
                    itemAlbums.remove(index);
                    adapter.notifyDataSetChanged();
                    previewAdapter.notifyDataSetChanged();
                    // The dialog's local description view shadows the toolbar title field of the
                    // same name, so the field is named through the activity.
                    PictureAlbumActivityPhoneXPhoneX.this.textView.setText((index + 1) + "/" + itemAlbums.size());
                }
            }
        });
    }


    /**
     * Deletes the MediaStore rows whose DATA column equals the file's path. It tries the canonical
     * path first and falls back to the absolute path if resolving the canonical path throws.
     */
    private void deleteFileFromMediaStore(File file) {
        ContentResolver contentResolver = getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
        // A second delete runs only when the canonical match removed no rows and the absolute path
        // spells the file differently. This covers rows stored under a non-canonical path, such as
        // one that goes through a symlink.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    private void setImageAs(String path) {
        Uri imageUri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("jpg", "image/*");
        startActivity(intent);
    }

    private void editImage(String path) {
        Uri imageUri = Uri.parse("file://" + path);
        Intent intentEdit = new Intent(Intent.ACTION_EDIT);
        intentEdit.setDataAndType(imageUri, "image/*");
        // Grants read access on the URI to the chosen editor. The chooser has no title, so the
        // user always picks an app.
        intentEdit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intentEdit, null));
    }

    private void openVideo(String path) {
        Uri imageUri = Uri.parse("file://" + path);
        Intent intentOpen = new Intent(Intent.ACTION_VIEW);
        // The MIME type is always video/mp4, whatever the file's extension.
        intentOpen.setDataAndType(imageUri, "video/mp4");
        startActivity(Intent.createChooser(intentOpen, null));
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. It returns 0 when the id is
        // not found, which leaves the margins in initComponents at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void shareImage(File file) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("file://" + file.getPath());
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share \"" + file.getName() + "\" with"));
    }

    private void getDataItemAlbum() {
        getItemAlbumPhoneX = new GetItemAlbumPhoneX(this, albumName, isVideo, new GetItemAlbumPhoneX.PhotoInter() {
            @Override
            public void getResult(ArrayList<PictureDetailPhoneX> photos) {
                itemAlbums = photos;
                // Sorts newest first by comparing the datetime strings in reverse order, so the
                // ordering is lexicographic on getDatetime.
                Collections.sort(itemAlbums, new Comparator<PictureDetailPhoneX>() {
                    @Override
                    public int compare(PictureDetailPhoneX o1, PictureDetailPhoneX o2) {
                        return o2.getDatetime().compareTo(o1.getDatetime());
                    }
                });
                // UI setup is not done here. The result is handed to the handler, which runs on
                // the main looper where the activity created it.
                Message message = new Message();
                message.what = LOAD_LIST_COMPLETE;
                handler.sendMessage(message);
            }
        });
        getItemAlbumPhoneX.execute();
    }

    @Override
    public void onClick(View v) {
        // Until the list is loaded and holds the item at index, only the back icon acts.
        if (itemAlbums == null || index >= itemAlbums.size()) {
            if (v.getId() == R.id.iv_back) {
                onBackPressed();
            }
            return;
        }
        String path = itemAlbums.get(index).getPath();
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
                // For a video the set-as button plays it instead, which matches the play icon the
                // handler shows in this case.
                if (itemAlbums.get(index).isVideo()) {
                    openVideo(path);
                } else {
                    setImageAs(path);
                }
                break;
            case R.id.iv_edit:
                // Edit does nothing for videos or paths ending in ".gif". The handler shows the
                // other edit icon for exactly these items.
                if (!itemAlbums.get(index).isVideo()) {
                    if (!path.endsWith(".gif")) {
                        editImage(path);
                    }
                }

                break;
            case R.id.iv_delete:
                deletePhoto(path);
                break;
        }
    }

    private void openDetail(String path) {
        PictureDetailPhoneX pictureDetailPhoneX = itemAlbums.get(index);
        char[] display = pictureDetailPhoneX.getStt();
        String year = "";
        // The year is appended only when it differs from the current year as formatted by
        // DateFormat.
        if (!pictureDetailPhoneX.getYear().equals(DateFormat.format("yyyy", new Date()))) {
            year = ", " + pictureDetailPhoneX.getYear();
        }
        String dateDisplay;
        // The order of day and month follows the first two characters of getStt: day first only
        // when they are 'd' then 'M', and month first otherwise.
        if (String.valueOf(display[0]).contains("d") && String.valueOf(display[1]).contains("M")) {
            dateDisplay = pictureDetailPhoneX.getDay() + " " + pictureDetailPhoneX.getMonth() + year;
        } else {
            dateDisplay = pictureDetailPhoneX.getMonth() + " " + pictureDetailPhoneX.getDay() + year;
        }
        // Takes characters 17 through 23 of the datetime string and replaces " - " with ":" to
        // build the time text.
        String time = pictureDetailPhoneX.getDatetime().substring(17, 24).replace(" - ", ":");
        // Converts the byte count to tenths of a KB by truncating division. For "5120", 5120 /
        // 102.4 = 50, so b is 5.0 and the text is "5.0 KB".
        int kb = (int) ((int) Float.parseFloat(pictureDetailPhoneX.getSize()) / 102.4);
        float b = kb / 10f;
        String size;
        // Above 1024 KB the value becomes MB with two truncated decimals. For "2048000" bytes, kb
        // = 20000 and b = 2000.0, then kb = (int)(2000 / 10.24) = 195, giving "1.95 MB".
        if (b > 1024) {
            kb = (int) (b / 10.24);
            size = (kb / 100f) + " MB";
        } else {
            size = b + " KB";
        }
        Bundle b1 = new Bundle();
        b1.putString("time", time + " " + dateDisplay);
        b1.putString("size", size);
        b1.putString("path", path);
        b1.putString("height", pictureDetailPhoneX.getHeight());
        b1.putString("width", pictureDetailPhoneX.getWidth());
        // The bundle carries the detail strings to the dialog fragment.
        final CustomDialogBlurPhoneX customDialogBlurPhoneX = CustomDialogBlurPhoneX.newInstance(b1);
        customDialogBlurPhoneX.show(getSupportFragmentManager(), "");
        customDialogBlurPhoneX.setOnClickListener(new CustomDialogBlurPhoneX.OnClickOK() {
            @Override
            public void OnClickOk(int option) {
                customDialogBlurPhoneX.dismiss();
                // Every option dismisses the dialog, and option 2 also opens a fixed web address
                // through privacyPolicy.
                if (option == 2) {
                    String p = "https://policy.example/home";
                    privacyPolicy(p);
                }
            }
        });
    }

    private void privacyPolicy(String url) {
        Uri uri = Uri.parse(url);
        // Opens the URL with ACTION_VIEW in whichever app handles web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A Handler made with the default constructor binds to the looper of the thread that creates
     * the activity, so handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_LIST_COMPLETE:
                    // The preview strip, the pager and onPageSelected all share the same
                    // itemAlbums list, so one change to the list affects all three.
                    previewAdapter = new RecyclerViewItemPreviewAdapterPhoneX(PictureAlbumActivityPhoneXPhoneX.this, itemAlbums);
                    previewAdapter.setOnClickAlbum(new RecyclerViewItemPreviewAdapterPhoneX.OnClickAlbum() {
                        @Override
                        public void onClickItemAlbum(final int position) {
                            // A tap on a preview only moves the pager. The pager's page listener
                            // then updates index, the highlight and the icons.
                            vpPicture.setCurrentItem(position);
                        }

                        @Override
                        public void onLongClickItemAlbum(int position) {
                        }
                    });
                    rvPreview.setAdapter(previewAdapter);
                    // The strip highlights the start item and scrolls it to offset pixels from the
                    // left edge.
                    previewAdapter.setPos(index);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PictureAlbumActivityPhoneXPhoneX.this, LinearLayoutManager.HORIZONTAL, false);
                    rvPreview.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.scrollToPositionWithOffset(index, offset);
                    adapter = new ViewPagerAdapterPhoneX(itemAlbums);
                    vpPicture.setAdapter(adapter);
                    // setCurrentItem runs before the page listener is attached, so it does not
                    // fire onPageSelected. That is why the icons for the start item are set by
                    // hand just below.
                    vpPicture.setCurrentItem(index);
                    // Videos get the play icon and the edit icon that onClick ignores. For images
                    // the edit icon depends on whether the path ends in ".gif".
                    if (index >= itemAlbums.size()) {
                        // Nothing to show: the album holds no photos or videos any more.
                    } else if (itemAlbums.get(index).isVideo()) {
                        ivSetas.setImageResource(R.drawable.ic_play_px);
                        ivEdit.setImageResource(R.drawable.ic_edit_px);
                    } else {
                        ivSetas.setImageResource(R.drawable.ic_setas_px);
                        if (itemAlbums.get(index).getPath().endsWith(".gif"))
                            ivEdit.setImageResource(R.drawable.ic_edit_px);
                        else
                            ivEdit.setImageResource(R.drawable.ic_edit_on_px);
                    }
                    vpPicture.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // index is updated before anything else, because the strip, the icons
                            // and every later button or menu action read the current item through
                            // it.
                            index = position;
                            // Keeps the preview strip highlight and scroll position in step with
                            // the page the user swiped to.
                            previewAdapter.setPos(index);
                            ((LinearLayoutManager) rvPreview.getLayoutManager()).scrollToPositionWithOffset(index, offset);
                            // Repeats the icon choice made for the start item so the icons always
                            // match what onClick will do for the new page.
                            if (itemAlbums.get(index).isVideo()) {
                                ivSetas.setImageResource(R.drawable.ic_play_px);
                                ivEdit.setImageResource(R.drawable.ic_edit_px);
                            } else {
                                ivSetas.setImageResource(R.drawable.ic_setas_px);
                                if (itemAlbums.get(index).getPath().endsWith(".gif"))
                                    ivEdit.setImageResource(R.drawable.ic_edit_px);
                                else
                                    ivEdit.setImageResource(R.drawable.ic_edit_on_px);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    break;
            }
        }
    };
}
