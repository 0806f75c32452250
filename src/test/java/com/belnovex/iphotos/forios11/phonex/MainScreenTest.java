/*
 * Drives the main activity under Robolectric and checks its frame: the tab titles, the toolbar
 * title and up arrow, which menu items show, what back does, and paging between the tabs. Before
 * each test, setUp registers the media store, puts one dated photo on storage and starts the app
 * through Host.startMain, which returns once the loading dialog has closed. The tests then act
 * through small helpers that click toolbar menu items, tab views and views under the Photos page,
 * and they read the results back from the same views, the action bar, recorded Intents and toasts,
 * and the latest dialog.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogLoadingPhoneX;
import com.belnovex.iphotos.forios11.phonex.fragment.MainFragmentPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import company.librate.DialogFiveStars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's frame: toolbar, menu, tabs and what back does. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivityPhoneX activity;
    /**
     * Root view of the Photos tab's fragment; click, back and the list lookups search only under
     * it, so the ids they use must belong to that page.
     */
    private View photos;

    @Before
    public void setUp() throws Exception {
        // The media store has to exist before the app starts, because the start's loading reads
        // it.
        Host.registerMediaStore();
        // One photo gives the Photos tab a day group with a cell, and its fixed time keeps it off
        // today's date.
        Host.putFile("DCIM/a.png", 1600000000000L);
        activity = Host.startMain();
        // Reached through the main fragment's pager adapter; the view is there because startMain
        // has already waited for loading to finish.
        photos = activity.getMainFragmentPhoneX().getAdapter().getPictureFragmentPhoneX().getView();
    }

    @Test
    public void loadingAnimationStopsWithItsDialog() {
        // The condition holds once no live thread's stack trace mentions the loading dialog's
        // class, meaning any work run from that dialog has ended; otherwise runUntil fails after
        // 20 s.
        Host.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(DialogLoadingPhoneX.class.getName())));
    }

    @Test
    public void rotationKeepsOneMainScreenWhoseTabsTheMenuReaches() {
        // A second activity, separate from the one setUp started; recreate() takes it through the
        // destroy and create steps of a configuration change.
        ActivityController<MainActivityPhoneX> controller = Robolectric.buildActivity(MainActivityPhoneX.class).setup();
        Host.runUntil(Host::loadingClosed);
        MainActivityPhoneX rotated = controller.recreate().get();
        Host.runUntil(Host::loadingClosed);
        // Exactly one MainFragmentPhoneX must be left after the restore; a second copy added on
        // top of the restored one would make the count 2.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragmentPhoneX).count());
        // A height above zero shows that the Photos page was laid out inside the recreated
        // activity.
        assertTrue(rotated.getMainFragmentPhoneX().getAdapter().getPictureFragmentPhoneX().getView().getHeight() > 0);
    }

    private Menu menu() {
        return activity.getToolbar().getMenu();
    }

    private void menu(int id) {
        // Flag 0 runs the item's action as if the user had chosen it from the menu.
        menu().performIdentifierAction(id, 0);
    }

    private boolean shows(int id) {
        // findItem returns null for an id that is not in the menu, so this throws rather than
        // returning false.
        return menu().findItem(id).isVisible();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private boolean upArrow() {
        return activity.getToolbar().getNavigationIcon() != null;
    }

    private void tab(int index) {
        ((ViewGroup) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(index).performClick();
    }

    private void click(int id) {
        photos.findViewById(id).performClick();
    }

    private String back() {
        // tv_back names the current zoom level ("Months") or "Cancel" while select mode is on.
        return ((TextView) photos.findViewById(R.id.tv_back)).getText().toString();
    }

    private boolean rating() {
        // Only the latest dialog is checked, and it counts only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof DialogFiveStars && dialog.isShowing();
    }

    /** A finger drawn from the right edge to the left across the pager. */
    private void swipe(ViewPager pager) {
        // Every event shares down time t, and the steps are 20 ms apart, so ACTION_UP arrives at t
        // + 120.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Starts 10 px in from the right edge; with width 600 the moves go 590 → 490, 390, 290,
        // 190, 90, which is far enough for the pager to go to the next page.
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            x -= pager.getWidth() / 6f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startShowsTheTabsTheDaysTitleAndTheMenu() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Photos", tabs.getTabAt(0).getText());
        assertEquals("Albums", tabs.getTabAt(1).getText());
        // "Days" is the title while the Photos tab is at its day zoom.
        assertEquals("Days", title());
        assertTrue(upArrow());
        // On the Photos tab, camera, refresh and about show; the type, share and delete items show
        // only in other states, and the bottom bar ll_bot stays hidden outside select mode.
        assertTrue(shows(R.id.btn_camera) && shows(R.id.action_refresh) && shows(R.id.btn_about));
        assertFalse(shows(R.id.action_type) || shows(R.id.btn_share) || shows(R.id.btn_delete));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());
    }

    @Test
    public void menuOpensTheCameraTellsTheVersionAndRefreshShowsNewFiles() throws Exception {
        menu(R.id.btn_camera);
        // Robolectric records the Intent instead of launching it; the camera item uses the
        // still-image camera action.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(activity).getNextStartedActivity().getAction());
        menu(R.id.btn_about);
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());

        // Dated now, so it lands in a newer day than setUp's photo and becomes the first cell of
        // the first group.
        File added = Host.putFile("DCIM/new.png", System.currentTimeMillis());
        menu(R.id.action_refresh);
        RecyclerView days = photos.findViewById(R.id.rv_picture);
        // Refresh reloads behind the loading dialog; passes when loading has closed, there are two
        // day groups, and the first cell of group 0 holds the new file.
        Host.runUntil(() -> {
            RecyclerView.ViewHolder first = days.findViewHolderForAdapterPosition(0);
            return Host.loadingClosed() && first != null && days.getAdapter().getItemCount() == 2
                    && ((PictureDetailPhoneX) ((GridView) first.itemView).getAdapter().getItem(0)).getPath().equals(added.getPath());
        });
    }

    @Test
    public void backShowsTheRatingDialogUntilRatedThenLeaves() {
        // Back does not leave at first; it shows the rating dialog.
        activity.onBackPressed();
        assertTrue(rating());
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        // Dismissing the dialog does not count as rating, so the next back shows it again and the
        // activity keeps running.
        assertTrue(rating());
        assertFalse(activity.isFinishing());

        ArrayList<View> star = new ArrayList<>();
        // The five-star control is found by its content description "5 stars" inside the dialog's
        // window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(star, "5 stars", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        star.get(0).performClick();
        // Once rated, the dialog is gone and the next back finishes the activity.
        assertFalse(rating());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesSelectModeButNotAZoomLevelBeforeTheRatingDialog() {
        click(R.id.tv_select);
        // In select mode, back only leaves select mode: no rating dialog, tv_select shows again
        // and the bottom bar hides.
        activity.onBackPressed();
        assertFalse(rating());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());

        // Steps the zoom from Days to Months; after that, back goes straight to the rating dialog
        // and keeps the Months level.
        click(R.id.ll_back_album);
        assertEquals("Months", back());
        activity.onBackPressed();
        assertTrue(rating());
        assertEquals("Months", back());
    }

    @Test
    public void tabsChangeTitleUpArrowAndMenuAndPagingStopsInSelectMode() {
        // The Albums tab shows its own title, no up arrow and the type item.
        tab(1);
        assertEquals("Albums", title());
        assertFalse(upArrow());
        assertTrue(shows(R.id.action_type));
        tab(0);
        assertEquals("Days", title());
        assertTrue(upArrow());
        assertFalse(shows(R.id.action_type));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // While select mode is on, a swipe leaves the pager on page 0 and the tab strip stays
        // hidden.
        click(R.id.tv_select);
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        // ll_back_album ("Cancel" in select mode) leaves select mode, and after that the same
        // swipe reaches Albums.
        click(R.id.ll_back_album);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Albums", title());
    }
}
