/*
 * Puts dated files on the external storage, starts the main activity and checks the Photos tab:
 * how files are grouped into the day, month and year lists (rv_picture, rv_picture_2,
 * rv_picture_3), the zoom steps between those lists, select mode, and share, delete and
 * add-to-album on a selection. Each test puts its files before calling start(), because the app
 * reads the media store while its loading dialog shows. groups() reads an adapter's data by
 * binding fresh holders, so it sees every group whether or not it is on screen. cell() and tap()
 * wait for the laid-out list and act on the real views.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.activity.AlbumActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewPictureAdapterPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogCopyPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogLoadingPhoneX;
import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Photos tab: days, months and years, zoom, select mode and what it does to the selection. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Set by start(); null until a test calls it.
     */
    private MainActivityPhoneX activity;
    /**
     * Root view of the Photos fragment; find() and cell() search only under it.
     */
    private View photos;

    @Before
    public void setUp() {
        // Only the media store is set up here; each test puts its own files before it starts the
        // app.
        Host.registerMediaStore();
    }

    private static long at(int year, int month, int day, int hour) {
        // Uses the default time zone, and clear() zeroes the seconds and milliseconds, so the same
        // arguments always give the same time.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Month is 1-based here: at(2021, 3, 5, 12) sets Calendar month 2, which is noon on March
        // 5 local time.
        c.set(year, month - 1, day, hour, 0);
        return c.getTimeInMillis();
    }

    private static long today(int hour) {
        // Today's date at the given hour; files at hours 7 to 10 all fall in the same day group.
        Calendar c = Calendar.getInstance();
        return at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hour);
    }

    private static String format(String pattern, long time) {
        // Uses the default locale and time zone, the same ones the expected headers for today's
        // group are built with.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private void start() {
        activity = Host.startMain();
        photos = activity.getMainFragmentPhoneX().getAdapter().getPictureFragmentPhoneX().getView();
    }

    private <T extends View> T find(int id) {
        // Generic, so callers can assign the result to a RecyclerView or other type without a
        // cast.
        return photos.findViewById(id);
    }

    private View bar(int id) {
        // Looks inside the activity's bottom bar, which is outside the Photos fragment's view.
        return activity.findViewById(R.id.ll_bot).findViewById(id);
    }

    /** The item's cell in the group of the list, once the list is laid out with its current data. */
    private View cell(int list, int group, int item) {
        RecyclerView rv = find(list);
        // After the data changes, the list rebinds on its next layout; waiting until the list and
        // the group's view have no layout pending means the cells show the current data. Checking
        // the child count above item makes sure the wanted cell exists.
        Host.runUntil(() -> {
            RecyclerView.ViewHolder h = rv.isLayoutRequested() ? null : rv.findViewHolderForAdapterPosition(group);
            return h != null && !h.itemView.isLayoutRequested() && ((ViewGroup) h.itemView).getChildCount() > item;
        });
        // The holder is looked up again because the one seen inside the lambda is not kept.
        return ((ViewGroup) rv.findViewHolderForAdapterPosition(group).itemView).getChildAt(item);
    }

    private View tap(int list, int group, int item) {
        // The tap goes to iv_picture, the view inside the cell that handles clicks.
        View picture = cell(list, group, item).findViewById(R.id.iv_picture);
        picture.performClick();
        return picture;
    }

    private void select(int group, int item) {
        tap(R.id.rv_picture, group, item);
    }

    private void up() {
        ViewGroup toolbar = activity.getToolbar();
        // Clicks every ImageButton directly under the toolbar; the navigation (up) button is one
        // of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Each group of the list as "header text|header id|its files' names". */
    private List<String> groups(int list) {
        RecyclerView rv = find(list);
        RecyclerViewPictureAdapterPhoneX adapter = (RecyclerViewPictureAdapterPhoneX) rv.getAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new header holder and grid holder are created and bound for each position, so
            // every group is read, not only the ones on screen.
            RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(rv);
            adapter.onBindHeaderViewHolder(header, i);
            RecyclerView.ViewHolder grid = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(grid, i);
            Adapter cells = ((GridView) grid.itemView).getAdapter();
            String names = "";
            for (int j = 0; j < cells.getCount(); j++) {
                names += " " + new File(((PictureDetailPhoneX) cells.getItem(j)).getPath()).getName();
            }
            // For example "Mar 05, 2021|20210305|late.png early.png": header text, the adapter's
            // header id, then the cell names in order.
            groups.add(((TextView) header.itemView).getText() + "|" + adapter.getHeaderId(i) + "|" + names.trim());
        }
        return groups;
    }

    @Test
    public void photosByDayNewestFirstThreeARowWithVideosMarked() throws Exception {
        // Four files on today's date an hour apart, across DCIM and Movies, plus one in 2021,
        // which gives two day groups.
        Host.putFile("DCIM/a.png", today(10));
        Host.putFile("Movies/v.mp4", today(9));
        Host.putFile("DCIM/b.png", today(8));
        Host.putFile("DCIM/c.png", today(7));
        Host.putFile("DCIM/old.png", at(2021, 3, 5, 12));
        start();

        // getShownDialogs keeps dialogs that were already dismissed, so this shows the loading
        // dialog was shown at some point during the start.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogLoadingPhoneX));
        List<String> days = groups(R.id.rv_picture);
        assertEquals(2, days.size());
        // Newest first within the day, with the folder making no difference.
        assertTrue(days.get(0).endsWith("|a.png v.mp4 b.png c.png"));
        assertTrue(days.get(1).endsWith("|old.png"));
        // A cell's parent is the group's GridView, which has 3 columns at the day zoom.
        assertEquals(3, ((GridView) cell(R.id.rv_picture, 0, 0).getParent()).getNumColumns());
        // The play overlay ll_play is hidden on the photo at index 0 and shown on the video at
        // index 1.
        assertEquals(View.GONE, cell(R.id.rv_picture, 0, 0).findViewById(R.id.ll_play).getVisibility());
        assertEquals(View.VISIBLE, cell(R.id.rv_picture, 0, 1).findViewById(R.id.ll_play).getVisibility());
    }

    @Test
    public void groupsByDayMonthAndYearWithTheirHeaders() throws Exception {
        long now = today(10);
        Host.putFile("DCIM/t1.png", now);
        Host.putFile("DCIM/t2.png", today(8));
        // 23:00 and 01:00 on the same date share one group, with late.png first.
        Host.putFile("DCIM/late.png", at(2021, 3, 5, 23));
        Host.putFile("DCIM/early.png", at(2021, 3, 5, 1));
        Host.putFile("Movies/v.mp4", at(2021, 3, 4, 12));
        Host.putFile("DCIM/d4.png", at(2021, 3, 4, 9));
        Host.putFile("DCIM/y0.png", at(2020, 3, 5, 12));
        start();

        // Today's header uses "MMM dd" with no year, unlike the older days; each day's header id
        // is yyyyMMdd.
        String day = format("MMM dd", now) + "|" + format("yyyyMMdd", now) + "|t1.png t2.png";
        assertEquals(Arrays.asList(day, "Mar 05, 2021|20210305|late.png early.png",
                "Mar 04, 2021|20210304|v.mp4 d4.png", "Mar 05, 2020|20200305|y0.png"), groups(R.id.rv_picture));
        // The month list merges March 4 and March 5 into one group, with id yyyyMM.
        String month = format("MMM yyyy", now) + "|" + format("yyyyMM", now) + "|t1.png t2.png";
        assertEquals(Arrays.asList(month, "Mar 2021|202103|late.png early.png v.mp4 d4.png",
                "Mar 2020|202003|y0.png"), groups(R.id.rv_picture_2));
        // The year list's header text and id are both yyyy.
        String year = format("yyyy", now) + "|" + format("yyyy", now) + "|t1.png t2.png";
        assertEquals(Arrays.asList(year, "2021|2021|late.png early.png v.mp4 d4.png", "2020|2020|y0.png"),
                groups(R.id.rv_picture_3));
    }

    @Test
    public void zoomStepsThroughMonthsAndYearsAndTapsJumpBack() throws Exception {
        // Months run from June 2021 back to September 2020: at i = 6, month 0 becomes Calendar
        // index -1, which the lenient Calendar carries to December 2020. That gives 6 month groups
        // in 2021, 4 in 2020, and 10 single-file days.
        for (int i = 0; i < 10; i++) {
            Host.putFile("DCIM/p" + i + ".png", at(2021, 6 - i, 1, 12));
        }
        start();
        // ll_back_album steps the zoom down: Days to Months.
        find(R.id.ll_back_album).performClick();
        assertEquals("Months", text(R.id.tv_back));
        assertEquals(View.VISIBLE, find(R.id.rv_picture_2).getVisibility());
        // At the month zoom the grid has 6 columns, and at the year zoom (below) it has 12.
        assertEquals(6, ((GridView) cell(R.id.rv_picture_2, 0, 0).getParent()).getNumColumns());
        // The up arrow steps the other way and wraps around: Months to Years, then Years back to
        // Days.
        up();
        assertEquals("Years", text(R.id.tv_back));
        assertEquals(View.VISIBLE, find(R.id.rv_picture_3).getVisibility());
        assertEquals(12, ((GridView) cell(R.id.rv_picture_3, 0, 0).getParent()).getNumColumns());
        up();
        assertEquals("Days", text(R.id.tv_back));
        // At Days the swipe-refresh wrapper srl_refresh is the view that shows.
        assertEquals(View.VISIBLE, find(R.id.srl_refresh).getVisibility());

        // Two clicks step Days to Months to Years.
        find(R.id.ll_back_album).performClick();
        find(R.id.ll_back_album).performClick();
        tap(R.id.rv_picture_3, 1, 0); // 2020, its newest: p6 of December 2020, the seventh month
        // After a tap on a year cell, the year list becomes INVISIBLE rather than GONE, and the
        // month zoom shows.
        Host.runUntil(() -> find(R.id.rv_picture_3).getVisibility() == View.INVISIBLE);
        assertEquals("Months", activity.getSupportActionBar().getTitle());
        assertEquals("Months", text(R.id.tv_back));
        // Month position 6 is December 2020, after June to January 2021 at positions 0 to 5;
        // tapping it goes to the day zoom.
        tap(R.id.rv_picture_2, 6, 0);
        assertEquals("Days", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, find(R.id.srl_refresh).getVisibility());
        RecyclerView days = find(R.id.rv_picture);
        // Each file has its own day, so the list scrolls until p6's day, position 6, is the first
        // one visible.
        Host.runUntil(() -> ((LinearLayoutManager) days.getLayoutManager()).findFirstVisibleItemPosition() == 6);
    }

    @Test
    public void selectModeCountsTheTapsAndTheCloseIconLeavesIt() throws Exception {
        for (int i = 0; i < 3; i++) {
            Host.putFile("DCIM/p" + i + ".png", today(10 - i));
        }
        start();
        find(R.id.tv_select).performClick();
        // Select mode hides tv_select and the tabs, shows the bottom bar, and turns tv_back into
        // "Cancel".
        assertEquals(View.GONE, find(R.id.tv_select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bot).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        assertEquals("Cancel", text(R.id.tv_back));
        // Taps toggle the selection: two taps give "2", and tapping cell 0 again removes it,
        // giving "1" and hiding its check mark cv_check.
        select(0, 0);
        select(0, 2);
        assertEquals("2", text(R.id.tv_title));
        assertEquals(View.VISIBLE, cell(R.id.rv_picture, 0, 2).findViewById(R.id.cv_check).getVisibility());
        select(0, 0);
        assertEquals("1", text(R.id.tv_title));
        assertEquals(View.GONE, cell(R.id.rv_picture, 0, 0).findViewById(R.id.cv_check).getVisibility());
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.btn_share).isVisible());

        // Up leaves select mode and clears the count to an empty title.
        up();
        assertEquals(View.VISIBLE, find(R.id.tv_select).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());
        assertEquals("", text(R.id.tv_title));
        // A long press enters select mode with that cell already selected, so the action bar title
        // reads "1".
        cell(R.id.rv_picture, 0, 1).findViewById(R.id.iv_picture).performLongClick();
        assertEquals("1", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bot).getVisibility());
    }

    @Test
    public void shareSendsTheSelectedFilesFromTheBarAndTheMenu() throws Exception {
        File a = Host.putFile("DCIM/a.png", today(10));
        Host.putFile("DCIM/b.png", today(9));
        File c = Host.putFile("DCIM/c.png", today(8));
        start();
        // The long press selects a and the tap selects c; b stays unselected.
        cell(R.id.rv_picture, 0, 0).findViewById(R.id.iv_picture).performLongClick();
        select(0, 2);
        ShadowActivity shadow = shadowOf(activity);
        // The bar button and the menu item each start one Intent; both are read in order and must
        // list a then c as file Uris.
        bar(R.id.iv_share).performClick();
        activity.getToolbar().getMenu().performIdentifierAction(R.id.btn_share, 0);
        for (int i = 0; i < 2; i++) {
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
            assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deleteAsksThenDeletesTheSelectedPhoto() throws Exception {
        File a = Host.putFile("DCIM/a.png", today(10));
        Host.putFile("DCIM/b.png", today(9));
        start();
        cell(R.id.rv_picture, 0, 0).findViewById(R.id.iv_picture).performLongClick();
        // The menu's delete asks first, and the question includes the count of selected photos.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.btn_delete, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want delete 1 photo?", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK closes the dialog, deletes the file, reloads the day to b alone and leaves select
        // mode.
        assertFalse(dialog.isShowing());
        assertFalse(a.exists());
        assertTrue(groups(R.id.rv_picture).get(0).endsWith("|b.png"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedItems() throws Exception {
        String[] names = {"a1.png", "a2.png", "v.mp4", "b1.png", "b2.png"};
        long[] times = {today(10), today(9), today(8), at(2021, 3, 5, 10), at(2021, 3, 5, 9)};
        for (int i = 0; i < names.length; i++) {
            Host.putFile("DCIM/" + names[i], times[i]);
        }
        start();
        find(R.id.tv_select).performClick();
        // Selects a1 and v.mp4 in today's group and b2 in the 2021 group; cell index follows the
        // newest-first order.
        select(0, 0);
        select(0, 2);
        select(1, 1);
        bar(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        boolean[] left = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            left[i] = file("DCIM/" + names[i]).exists();
        }
        // Exactly the three selected files are gone and their neighbours are kept.
        assertArrayEquals(new boolean[]{false, true, false, true, false}, left);
        assertTrue(groups(R.id.rv_picture).get(0).endsWith("|a2.png"));
        assertTrue(groups(R.id.rv_picture).get(1).endsWith("|b1.png"));
        // Both zooms drop the deleted files too: two month groups remain, and the 2021 year group
        // holds only b1.
        assertEquals(2, groups(R.id.rv_picture_2).size());
        assertTrue(groups(R.id.rv_picture_3).get(1).endsWith("|b1.png"));
    }

    @Test
    public void addToAlbumCopiesTheSelectionIntoThePickedAlbumUnderFreeNames() throws Exception {
        File taken = Host.putFile("Pictures/Trip/a.png", at(2021, 1, 1, 12));
        // Gives the album's own a.png other content, then resets its date because the write
        // changed its modification time.
        Files.write(taken.toPath(), new byte[]{1, 2, 3});
        taken.setLastModified(at(2021, 1, 1, 12));
        // DCIM/a.png's bytes, kept so the copy can be compared with them.
        byte[] copied = Files.readAllBytes(Host.putFile("DCIM/a.png", today(10)).toPath());
        Host.putFile("DCIM/b.png", today(9));
        start();
        cell(R.id.rv_picture, 0, 0).findViewById(R.id.iv_picture).performLongClick();
        select(0, 1);
        // Add-to starts the album picker for a result; Robolectric records that request instead of
        // running it.
        bar(R.id.tv_add_to).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivityPhoneX.class.getName(), request.intent.getComponent().getClassName());
        // The picker is built by hand from the recorded Intent so it can be driven.
        AlbumActivityPhoneX picker = Robolectric.buildActivity(AlbumActivityPhoneX.class, request.intent).setup().get();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        // Waits until the adapter is set and every album row is attached, so the loop below sees
        // every album.
        Host.runUntil(() -> albums.getAdapter() != null && albums.getChildCount() == albums.getAdapter().getItemCount());
        for (int i = 0; i < albums.getChildCount(); i++) {
            View album = albums.getChildAt(i);
            if ("Trip".equals(((TextView) album.findViewById(R.id.tv_title_item_album)).getText().toString())) {
                album.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the main activity the way the system would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The latest dialog is the copy progress dialog; once it closes, its text reads "2 of 2".
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DialogCopyPhoneX);
        Host.runUntil(() -> !progress.isShowing());
        assertEquals("2 of 2", ((TextView) progress.findViewById(R.id.tv_copy)).getText().toString());
        // The album's a.png is left alone, and the copy takes the free name a_1.png.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(taken.toPath()));
        assertArrayEquals(copied, Files.readAllBytes(file("Pictures/Trip/a_1.png").toPath()));
        // b.png keeps its own name, the source a.png stays in DCIM, and Trip ends with exactly 3
        // files.
        assertTrue(file("Pictures/Trip/b.png").exists());
        assertTrue(file("DCIM/a.png").exists());
        assertEquals(3, file("Pictures/Trip").list().length);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());
    }
}
