/*
 * Robolectric tests that work MainActivityPhoneX and AlbumActivityPhoneX through their views, then
 * check album rows, list or grid layouts, titles, files on disk, started Intents and dialogs.
 * setUp gives every test the same media: two photos in DCIM/Camera one DAY apart, a video in
 * Movies/Clips and an empty Pictures/Empty folder. Most tests begin with startAlbums, which takes
 * the album fragment from the pager adapter's getter and waits until it lists. rows turns each
 * visible album into a string such as "Camera 2 cover", so a whole list compares with one equals,
 * and asynchronous work is awaited through Host.runUntil on a condition.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.activity.AlbumActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.fragment.AlbumFragmentPhoneX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import company.librate.DialogFiveStars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Albums tab, album creation, an opened album and the album picker. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * T is a base time in milliseconds and DAY is one day in milliseconds, so a.jpg gets T, b.jpg
     * gets T + DAY and the video gets T + 2 * DAY.
     */
    private static final long T = 1600000000000L, DAY = 86400000L;
    /**
     * older is a.jpg and newer is b.jpg, both in Camera; the tests check which of the two a delete
     * or a copy touched.
     */
    private File older, newer;
    private MainActivityPhoneX main;
    private AlbumFragmentPhoneX albums;

    @Before
    public void setUp() throws Exception {
        Host.registerMediaStore();
        older = Host.putFile("DCIM/Camera/a.jpg", T);
        newer = Host.putFile("DCIM/Camera/b.jpg", T + DAY);
        Host.putFile("Movies/Clips/v.mp4", T + 2 * DAY);
        // A bare folder with no media, expected to show as an album with a count of 0 and no
        // cover.
        pictures("Empty").mkdirs();
    }

    @Test
    public void albumsTabShowsFoldersAsListOrGrid() {
        startAlbums();
        assertEquals("Albums", title());
        // Only Clips carries the video mark, and Empty has no cover because it holds nothing.
        assertRows(albums.getRvAlbum(), "Empty 0", "Clips 1 cover video", "Camera 2 cover");
        // The grid icon, the list icon and the toolbar item each switch the layout and store
        // view_type as 2 for grid or 1 for list.
        view(R.id.iv_grid).performClick();
        assertLayout(albums.getRvAlbum(), 2);
        assertEquals(2, viewType());
        view(R.id.iv_list).performClick();
        assertLayout(albums.getRvAlbum(), 1);
        assertEquals(1, viewType());
        // Runs the menu item as a tap would; the item is then expected to be checked.
        main.getToolbar().getMenu().performIdentifierAction(R.id.action_view_grid, 0);
        assertLayout(albums.getRvAlbum(), 2);
        assertEquals(2, viewType());
        assertTrue(main.getToolbar().getMenu().findItem(R.id.action_view_grid).isChecked());
    }

    @Test
    public void plusIconMakesAnAlbumFolderShownAtTheTop() {
        startAlbums();
        createAlbum(view(R.id.iv_add_album), "Trip");
        assertTrue(pictures("Trip").isDirectory());
        // A new album is listed first, with a count of 0.
        assertEquals("Trip 0", rows(albums.getRvAlbum()).get(0));
    }

    @Test
    public void openAlbumShowsItsItemsAndSharesAndDeletesTheSelection() {
        startAlbums();
        RecyclerView items = openAlbum("Camera");
        assertEquals("Camera", title());
        // An open album shows its items in a 4-column grid, and Camera's two photos give two
        // children.
        assertEquals(4, ((GridLayoutManager) items.getLayoutManager()).getSpanCount());
        assertEquals(2, items.getChildCount());
        view(R.id.tv_select).performClick();
        // Waits for the layout after entering select mode, so child 0 is bound before it is
        // tapped.
        settle(items);
        items.getChildAt(0).performClick();
        // Child 0 is b.jpg, the newer photo, as the share below shows; the title becomes the
        // number of selected items.
        assertEquals("1", title());
        View bar = main.findViewById(R.id.ll_bot);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Exactly one Uri is sent, the file Uri of the selected photo.
        assertEquals(Collections.singletonList(Uri.fromFile(newer)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        bar.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want delete 1 photo?", ((TextView) confirm.findViewById(R.id.tv_des)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The list shrinking to one child shows that the delete has been applied; the title and
        // the bottom bar are checked only after that.
        Host.runUntil(() -> items.getChildCount() == 1);
        assertEquals("Camera", title());
        assertEquals(View.GONE, bar.getVisibility());

        // With no selection left, back closes the album and shows the album list again.
        main.onBackPressed();
        assertEquals(View.VISIBLE, albums.getRvAlbum().getVisibility());
        assertEquals(View.GONE, items.getVisibility());
        assertEquals("Albums", title());
    }

    @Test
    public void pickerReturnsTheTappedAlbumsPathAndTheSelectionIsCopiedThere() {
        startAlbums();
        Intent request = pickerRequest();
        AlbumActivityPhoneX picker = startPicker(request);
        // pickerRequest had long-pressed child 1 of Camera, which is a.jpg, so a.jpg is the file
        // to copy into Empty.
        row(picker.findViewById(R.id.rv_album), "Empty").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker returns the absolute folder path of the tapped album in the "path" extra.
        assertEquals(pictures("Empty").getPath(), result.getStringExtra("path"));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        // Handing the result back to main starts the copy, and the test waits for the bottom bar
        // to hide before checking the files.
        Host.runUntil(() -> main.findViewById(R.id.ll_bot).getVisibility() == View.GONE);
        assertTrue(new File(pictures("Empty"), "a.jpg").exists());
        assertFalse(new File(pictures("Empty"), "b.jpg").exists());

        AlbumActivityPhoneX again = startPicker(request);
        // A new picker counts Empty as 1 now that a.jpg has been copied into it.
        assertEquals("1", text(row(again.findViewById(R.id.rv_album), "Empty"), R.id.tv_number_item_album));
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Backing out of the picker finishes it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    // Rules: a new album's name must be filled in (OK stays off while empty) and free, on both screens.
    @Test
    public void newAlbumNeedsANameAndTakesTheFirstFreeOneOnBothScreens() {
        // Trip already exists before the app starts, so the first new Trip becomes Trip (1) and
        // the picker's becomes Trip (2).
        pictures("Trip").mkdirs();
        startAlbums();
        createAlbum(view(R.id.iv_add_album), "Trip");
        assertTrue(pictures("Trip (1)").isDirectory());
        assertEquals("Trip (1) 0", rows(albums.getRvAlbum()).get(0));
        AlbumActivityPhoneX picker = startPicker(pickerRequest());
        createAlbum(picker.findViewById(R.id.iv_add_album), "Trip");
        assertTrue(pictures("Trip (2)").isDirectory());
        assertEquals("Trip (2) 0", rows(picker.findViewById(R.id.rv_album)).get(0));
    }

    // Rule: a copy into a folder that holds the name already gets a counter before the extension.
    @Test
    public void copyIntoAFolderThatHoldsTheNameNumbersItBeforeTheExtension() throws Exception {
        // Its time of T - DAY makes it the oldest Camera item, index 2 in the newest-first grid;
        // the dot in its name checks that the counter goes before the last extension, giving
        // c.2019_1.jpg.
        File dotted = Host.putFile("DCIM/Camera/c.2019.jpg", T - DAY);
        startAlbums();
        openAlbum("Camera").getChildAt(2).performLongClick();
        view(R.id.iv_add).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        AlbumActivityPhoneX picker = startPicker(request);
        // Copying into Camera, the folder the file already lives in, forces the name clash.
        row(picker.findViewById(R.id.rv_album), "Camera").performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.runUntil(() -> main.findViewById(R.id.ll_bot).getVisibility() == View.GONE);
        assertTrue(new File(dotted.getParentFile(), "c.2019_1.jpg").exists());
    }

    // Rule: an album view that is made again (the pager drops and remakes it) lists the albums again.
    @Test
    public void albumViewMadeAgainListsTheAlbumsAgain() {
        startAlbums();
        albums.getFragmentManager().beginTransaction().detach(albums).commitNow();
        // commitNow runs detach and attach at once, so the fragment's view is destroyed and built
        // again before the check.
        albums.getFragmentManager().beginTransaction().attach(albums).commitNow();
        assertRows(albums.getRvAlbum(), "Empty 0", "Clips 1 cover video", "Camera 2 cover");
    }

    // Rule: the picker takes its list/grid icons and a new album before its scans are in.
    @Test
    public void pickerTakesTheGridIconAndANewAlbumBeforeItsScansAreIn() {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks are queued in scans instead of running, so the taps below happen before any
        // scan result arrives; running the queue later delivers the scans.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        AlbumActivityPhoneX picker = Robolectric.buildActivity(AlbumActivityPhoneX.class).setup().get();
        picker.findViewById(R.id.iv_grid).performClick();
        createAlbum(picker.findViewById(R.id.iv_add_album), "Trip");
        scans.forEach(Runnable::run);
        RecyclerView list = picker.findViewById(R.id.rv_album);
        Host.runUntil(() -> list.getChildCount() > 0);
        assertLayout(list, 2);
        // The album made before the scans finished must still be on top of the scanned ones, and
        // the grid choice must survive.
        assertRows(list, "Trip 0", "Empty 0", "Clips 1 cover video", "Camera 2 cover");
    }

    // Rule: the list/grid choice written by one album screen is read by the others.
    @Test
    public void listOrGridChosenOnOneAlbumScreenIsShownByTheOthers() {
        startAlbums();
        view(R.id.iv_grid).performClick();
        AlbumActivityPhoneX picker = startPicker(pickerRequest());
        // The picker picks up the grid chosen on the Albums tab.
        assertLayout(picker.findViewById(R.id.rv_album), 2);
        startAlbums();
        assertLayout(albums.getRvAlbum(), 2);
        // A newly started main activity also shows the grid, and its toolbar item is checked.
        assertTrue(main.getToolbar().getMenu().findItem(R.id.action_view_grid).isChecked());

        // Going the other way, list chosen in the picker, is what the next startAlbums must show.
        picker.findViewById(R.id.iv_list).performClick();
        startAlbums();
        assertLayout(albums.getRvAlbum(), 1);
        assertFalse(main.getToolbar().getMenu().findItem(R.id.action_view_grid).isChecked());
    }

    // Rule: back leaves the select mode, then the open album, and only then shows the rating dialog.
    @Test
    public void backLeavesSelectModeThenTheAlbumBeforeTheRatingDialog() {
        startAlbums();
        RecyclerView items = openAlbum("Camera");
        // A long press enters select mode with that item selected, so the title shows the count 1.
        items.getChildAt(0).performLongClick();
        assertEquals("1", title());
        main.onBackPressed();
        assertEquals("Camera", title());
        assertEquals(View.GONE, main.findViewById(R.id.ll_bot).getVisibility());
        assertEquals(View.VISIBLE, items.getVisibility());
        assertFalse(ratingShown());
        main.onBackPressed();
        assertEquals("Albums", title());
        assertEquals(View.GONE, items.getVisibility());
        assertFalse(ratingShown());
        main.onBackPressed();
        assertTrue(ratingShown());
        // The third back shows DialogFiveStars without finishing the activity.
        assertFalse(main.isFinishing());
    }

    private static File pictures(String name) {
        // Albums are created under the public Pictures directory, which is also where Empty and
        // Trip live.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /** Starts the app, swipes to its Albums tab and waits until the albums are listed. */
    private void startAlbums() {
        main = Host.startMain();
        // The fragment is taken from the adapter's getter, which returns the instance the pager
        // attached.
        albums = main.getMainFragmentPhoneX().getAdapter().getAlbumFragmentPhoneX();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // A first child appearing is the sign that the album scan has filled the list.
        Host.runUntil(() -> albums.getRvAlbum().getChildCount() > 0);
    }

    private View view(int id) {
        // Looks only inside the album fragment, so ids shared with other screens resolve to the
        // fragment's views.
        return albums.getView().findViewById(id);
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    private int viewType() {
        // Reads view_type from the igallery preferences and gives 1, the list, when nothing has
        // been written.
        return main.getSharedPreferences("igallery", Context.MODE_PRIVATE).getInt("view_type", 1);
    }

    /** Taps the album with that name and waits until its items are laid out. */
    private RecyclerView openAlbum(String name) {
        row(albums.getRvAlbum(), name).performClick();
        RecyclerView items = albums.getRvItemAlbum();
        // Waits until every item has been laid out as a child, so getChildAt works for each index;
        // this needs all the items to fit on screen.
        Host.runUntil(() -> items.getAdapter() != null && items.getChildCount() == items.getAdapter().getItemCount());
        return items;
    }

    /** The Intent the open album's + icon sends in select mode (one item long-pressed). */
    private Intent pickerRequest() {
        // Child 1 is the older photo a.jpg.
        openAlbum("Camera").getChildAt(1).performLongClick();
        view(R.id.iv_add).performClick();
        // Robolectric records the Intent the + icon starts instead of launching it, so the same
        // request can be fed to startPicker.
        return shadowOf(main).getNextStartedActivity();
    }

    private static AlbumActivityPhoneX startPicker(Intent request) {
        // setup() takes the picker through create, start and resume with the given request Intent.
        AlbumActivityPhoneX picker = Robolectric.buildActivity(AlbumActivityPhoneX.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_album);
        Host.runUntil(() -> list.getChildCount() > 0);
        return picker;
    }

    /** Opens the name dialog; OK is off while the name is empty; types the name and confirms. */
    private static void createAlbum(View plus, String name) {
        plus.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_name);
        Button ok = dialog.findViewById(R.id.btn_ok);
        assertFalse(ok.isEnabled());
        field.setText(name);
        assertTrue(ok.isEnabled());
        // Clearing the field again checks that OK turns off, not only that it turns on.
        field.setText("");
        assertFalse(ok.isEnabled());
        field.setText(name);
        ok.performClick();
        // A confirmed name closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Each album as shown: name, count, and whether it has a cover and a video mark. */
    private static List<String> rows(RecyclerView list) {
        // Settles first so the children show the adapter's current data.
        settle(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_title_item_album) + " " + text(row, R.id.tv_number_item_album)
                    + (((ImageView) row.findViewById(R.id.iv_item_album)).getDrawable() != null ? " cover" : "")
                    + (row.findViewById(R.id.ll_play).getVisibility() == View.VISIBLE ? " video" : ""));
        }
        return rows;
    }

    private static void assertRows(RecyclerView list, String... expected) {
        try {
            // runUntil retries until the rows match; if it gives up with an AssertionError,
            // assertEquals runs once more so the failure reports both lists.
            Host.runUntil(() -> rows(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(list));
        }
    }

    /** Scrolls the list to the album with that name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows that are off screen have no view, so each position is scrolled into view and
            // laid out before findViewByPosition reads it.
            list.scrollToPosition(i);
            settle(list);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (text(row, R.id.tv_title_item_album).equals(name)) {
                return row;
            }
        }
        // Reached only when no title matched any position.
        throw new AssertionError("no album " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A list (1) shows rows side by side; a grid (2) has two columns of stacked cells. */
    private static void assertLayout(RecyclerView list, int type) {
        settle(list);
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Grid means a GridLayoutManager with 2 spans; anything else counts as list.
        assertEquals(type == 2, manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanCount() == 2);
        // The first row's root orientation tells which item layout is in use: horizontal for a
        // list row, vertical for a grid cell.
        assertEquals(type == 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL,
                ((LinearLayout) list.getChildAt(0)).getOrientation());
    }

    private static void settle(View view) {
        // The layout counts as settled once the view has no pending layout request.
        Host.runUntil(() -> !view.isLayoutRequested());
    }

    private static boolean ratingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a DialogFiveStars that is still showing counts; one that was shown and then
            // dismissed does not.
            if (dialog instanceof DialogFiveStars && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
