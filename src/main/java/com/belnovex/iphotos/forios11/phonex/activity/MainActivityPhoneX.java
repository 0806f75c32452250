/*
 * Hosts the main fragment and sends toolbar and back actions to whichever tab is showing.
 * initComponents sets up the toolbar with a custom font and adds a MainFragmentPhoneX. Its
 * getPosition decides which fragment receives navigation, delete and share: the picture fragment
 * at 0, the album fragment otherwise. Menu items are looked up once in onCreateOptionsMenu and
 * exposed through getters, and several start hidden. Back first leaves a selection or a sub-list,
 * then shows the rating dialog until it reports the app rated, and only then leaves.
 */
package com.belnovex.iphotos.forios11.phonex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovex.iphotos.forios11.phonex.R;
import com.belnovex.iphotos.forios11.phonex.fragment.MainFragmentPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.Constant;

import company.librate.DialogFiveStars;

public class MainActivityPhoneX extends AppCompatActivity {

    private Toolbar toolbar;
    private MainFragmentPhoneX mainFragmentPhoneX;
    private DialogFiveStars fiveStarsDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };
    /**
     * Set in onCreateOptionsMenu; the getters return null until the menu has been created.
     */
    private MenuItem itemType;
    private MenuItem itemCamera;
    private MenuItem itemDelete;
    private MenuItem itemRefresh;
    private MenuItem itemShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_px);

        fiveStarsDialog = new DialogFiveStars(this, "");
        initViews();
        initListeners();
        initComponents();
    }

    private void initViews() {
    }

    private void initListeners() {
    }

    private void initComponents() {
        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before getSupportActionBar can be used below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Medium.otf");
        // Takes the toolbar's first child as the title TextView; the cast only works while the
        // title is child 0.
        TextView textView = (TextView) toolbar.getChildAt(0);
        textView.setTypeface(typeFace);
        // Reuses the fragment instance already held in the field, if there is one, or the one that
        // a recreated activity (after a rotation) gets back in ll_content; only a new one is added.
        if (mainFragmentPhoneX == null) {
            mainFragmentPhoneX = (MainFragmentPhoneX) getSupportFragmentManager().findFragmentById(R.id.ll_content);
        }
        if (mainFragmentPhoneX == null) {
            mainFragmentPhoneX = new MainFragmentPhoneX();
            addFragment(mainFragmentPhoneX, "");
        }
    }

    /**
     * Adds the fragment to ll_content, leaving what is there, so each call puts another fragment
     * into that container.
     */
    public void addFragment(Fragment fragment, String tagFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_content, fragment, tagFragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Position 0 is the picture tab. On other tabs, the album fragment backs out only while
        // its album item list is visible. The method always returns true, so the default up
        // handling never runs.
        if (mainFragmentPhoneX.getPosition() == 0) {
            mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().back();
        } else {
            if (mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().getRvItemAlbum().getVisibility() == View.VISIBLE) {
                mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().back();
            }
        }
        return true;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        if (mainFragmentPhoneX.getPosition() == 0) {
            // When isCheck is true, back goes to the picture fragment first.
            if (mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().isCheck()) {
                mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().back();
            } else {
                // Until the rating dialog reports isRate, back shows the dialog instead of
                // leaving; after that, the default back handling runs.
                if (!fiveStarsDialog.isRate()) {
                    fiveStarsDialog.show();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            if (mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().getRvItemAlbum().getVisibility() == View.VISIBLE) {
                mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().back();
            } else {
                if (!fiveStarsDialog.isRate()) {
                    fiveStarsDialog.show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    public MenuItem getItemType() {
        return itemType;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_px, menu);

        //Album
        SharedPreferences sp = getSharedPreferences(Constant.NAME_SHARE, MODE_PRIVATE);
        // Reads the same "igallery"/"view_type" preference that AlbumActivityPhoneX writes; a
        // value of 2 marks the grid item as checked.
        int type = sp.getInt(Constant.KEY_TYPE, Constant.TYPE_LIST);
        if (type == Constant.TYPE_GRID) {
            menu.findItem(R.id.action_view_grid).setChecked(true);
        }

        itemType = menu.findItem(R.id.action_type);
        itemCamera = menu.findItem(R.id.btn_camera);
        itemRefresh = menu.findItem(R.id.action_refresh);
        itemShare = menu.findItem(R.id.btn_share);

        itemDelete = menu.findItem(R.id.btn_delete);

        // These items start hidden; fragments can reach them through the getters to show them.
        itemType.setVisible(false);
        itemShare.setVisible(false);
        itemDelete.setVisible(false);

        return true;
    }

    public MenuItem getItemCamera() {
        return itemCamera;
    }

    public MenuItem getItemDelete() {
        return itemDelete;
    }

    public MenuItem getItemShare() {
        return itemShare;
    }

    public MenuItem getItemRefresh() {
        return itemRefresh;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_grid:
                SharedPreferences sp = getSharedPreferences(Constant.NAME_SHARE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(Constant.KEY_TYPE, Constant.TYPE_GRID);
                editor.apply();
                item.setChecked(true);
                // Only the album fragment is told about the switch to grid.
                mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().changeLayoutView(Constant.TYPE_GRID);
                break;
            case R.id.btn_camera:
                // Starts the still-image camera action; on a device with no app that handles it,
                // the item does nothing.
                Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_delete:
                // Delete and share go to the current tab's fragment, using the same position rule
                // as back.
                if (mainFragmentPhoneX.getPosition() == 0) {
                    mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().delete();
                } else {
                    mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().delete();
                }
                break;
            case R.id.btn_share:
                if (mainFragmentPhoneX.getPosition() == 0) {
                    mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().share();
                } else {
                    mainFragmentPhoneX.getAdapter().getAlbumFragmentPhoneX().share();
                }
                break;
            case R.id.action_refresh:
                mainFragmentPhoneX.getAdapter().getPictureFragmentPhoneX().onRefresh();
                break;
            case R.id.btn_about:
                Toast.makeText(this, "Version 1.0", Toast.LENGTH_SHORT).show();
                break;
        }
        // Every item, handled or not, also passes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    public MainFragmentPhoneX getMainFragmentPhoneX() {
        return mainFragmentPhoneX;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
        }
    }
}
