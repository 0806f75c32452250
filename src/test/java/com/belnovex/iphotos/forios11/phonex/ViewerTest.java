/*
 * Opens the photo viewer and the album viewer from the Intents that taps in the main activity
 * record, builds each viewer by hand, and drives it with clicks, menu items and touch events.
 * setUp puts a PNG, a GIF and a video in one folder a minute apart, so newest first they are
 * c.mp4, b.gif and a.png at positions 0, 1 and 2. touch() keeps the gesture's down time and the
 * finger's last y in fields, so dragTo, moveTo and lift must run in that order within one gesture.
 * settle() runs the main looper and draws frames so that pagers and the swipe-back layout finish
 * moving. dialog() waits for the latest dialog to show.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.PictureActivityPhoneXPhoneX;
import com.belnovex.iphotos.forios11.phonex.activity.PictureAlbumActivityPhoneXPhoneX;
import com.belnovex.iphotos.forios11.phonex.swipeback.SwipeBackActivityPhoneX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewers, opened from the Intents the Photos and Albums tabs send. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /** 2020-03-05 14:07 local time; the day's photos are a minute apart, the video the newest. */
    private static final long T = new GregorianCalendar(2020, Calendar.MARCH, 5, 14, 7).getTimeInMillis();
    /**
     * Files put by setUp; the assertions compare viewer output with their paths.
     */
    private File png;
    private File gif;
    private File mp4;
    /**
     * Time of the current gesture's ACTION_DOWN; each later event of that gesture reuses it as its
     * down time.
     */
    private long down;
    /**
     * The y of the last event sent, so lift() releases where the finger is.
     */
    private float fingerY;
    /**
     * Distance between the finger and the content's top, measured once the content follows the
     * finger; moveTo adds it so a wanted top maps to a finger y.
     */
    private float grip;

    @Before
    public void setUp() throws Exception {
        Host.registerMediaStore();
        png = Host.putFile("DCIM/Camera/a.png", T);
        // 60000 ms and 120000 ms later: one and two minutes after T.
        gif = Host.putFile("DCIM/Camera/b.gif", T + 60000);
        mp4 = Host.putFile("DCIM/Camera/c.mp4", T + 120000);
    }

    @Test
    public void tapOnPhotoOpensViewerThatFollowsStripAndPlaysVideo() {
        // Opens on b.gif, and the strip highlights its thumb; for a GIF, the set-as and edit icons
        // are the plain ones.
        Activity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.vp_picture);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(highlighted(viewer, 1));
        assertEquals(R.drawable.ic_setas_px, icon(viewer, R.id.iv_set_as));
        assertEquals(R.drawable.ic_edit_px, icon(viewer, R.id.iv_edit));

        // The swipe moves to a.png at position 2; the strip follows the page, and the edit icon
        // switches to its "on" form.
        swipePage(viewer);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(highlighted(viewer, 2));
        assertFalse(highlighted(viewer, 1));
        assertEquals(R.drawable.ic_edit_on_px, icon(viewer, R.id.iv_edit));

        // For the video, set-as shows a play icon, and the page's ll_play swaps the still image
        // iv_photo for the video view.
        tapThumb(viewer, 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_play_px, icon(viewer, R.id.iv_set_as));
        assertEquals(R.drawable.ic_edit_px, icon(viewer, R.id.iv_edit));
        View page = page(pager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_play).getVisibility());
        page.findViewById(R.id.ll_play).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.vv_video).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void viewerActionsActOnTheShownItem() {
        Activity viewer = openViewer(2);
        // Details of a.png: time as "HH:mm MMM dd, yyyy", the 2x2 size read from the PNG, and the
        // small file's size as "0.0 KB".
        viewer.findViewById(R.id.tv_details).performClick();
        Dialog details = dialog();
        assertEquals("14:07 Mar 05, 2020", text(details, R.id.tv_time));
        assertEquals("2", text(details, R.id.tv_width));
        assertEquals("2", text(details, R.id.tv_height));
        assertEquals("0.0 KB", text(details, R.id.tv_size));
        assertEquals(png.getAbsolutePath(), text(details, R.id.tv_path));
        details.findViewById(R.id.tv_ok).performClick();
        Host.runUntil(() -> !details.isShowing());

        // The detail menu item opens a dialog whose tv_policy starts an https VIEW Intent.
        shadowOf(viewer).clickMenuItem(R.id.action_detail);
        dialog().findViewById(R.id.tv_policy).performClick();
        Intent browser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());

        // Share and edit go through a chooser, while set-as starts ATTACH_DATA directly; each
        // carries the file Uri of the item shown.
        viewer.findViewById(R.id.iv_share).performClick();
        Intent share = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + png, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        viewer.findViewById(R.id.iv_set_as).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("file://" + png, setAs.getDataString());
        viewer.findViewById(R.id.iv_edit).performClick();
        assertEquals(Intent.ACTION_EDIT, chosen(viewer).getAction());

        // On the GIF, edit starts nothing.
        tapThumb(viewer, 1);
        viewer.findViewById(R.id.iv_edit).performClick();
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // On the video, set-as plays it through a chooser with ACTION_VIEW on its file.
        tapThumb(viewer, 0);
        viewer.findViewById(R.id.iv_set_as).performClick();
        Intent video = chosen(viewer);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("file://" + mp4, video.getDataString());

        // Deleting the video leaves two items in the pager and two thumbs in the strip, and share
        // then sends the GIF.
        shadowOf(viewer).clickMenuItem(R.id.btn_delete);
        Dialog confirm = dialog();
        assertEquals("Do you want delete photo?", text(confirm, R.id.tv_des));
        confirm.findViewById(R.id.btn_ok).performClick();
        assertFalse(mp4.exists());
        ViewPager pager = viewer.findViewById(R.id.vp_picture);
        assertEquals(2, pager.getAdapter().getCount());
        settle(viewer);
        assertEquals(2, ((RecyclerView) viewer.findViewById(R.id.rv_preview)).getChildCount());
        viewer.findViewById(R.id.iv_share).performClick();
        assertEquals("file://" + gif, chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        settle(viewer);
        assertEquals("the deleted video's page is still shown",
                View.GONE, page(pager).findViewById(R.id.ll_play).getVisibility());
    }

    // Rules: with nothing to show (no photos or videos, or the only one deleted) the icons and menu
    // items do nothing, and back and the up arrow still leave.
    @Test
    public void viewerWithNothingToShowStillLeaves() {
        // All three files are deleted before the viewer starts, and it is built with no Intent
        // extras, so it loads an empty list.
        png.delete();
        gif.delete();
        mp4.delete();
        PictureActivityPhoneXPhoneX viewer = Robolectric.buildActivity(PictureActivityPhoneXPhoneX.class).setup().get();
        Host.runUntil(() -> ((ViewPager) viewer.findViewById(R.id.vp_picture)).getAdapter() != null);
        // With nothing to show, the share icon and the detail item start no activity, while home
        // still finishes the viewer.
        viewer.findViewById(R.id.iv_share).performClick();
        shadowOf(viewer).clickMenuItem(R.id.action_detail);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void albumViewerWhoseOnlyItemIsDeletedStillLeaves() throws Exception {
        File only = Host.putFile("Pictures/Solo/s.png", T);
        // The album viewer is chosen by the album name "Solo" and the start position in the Intent
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureAlbumActivityPhoneXPhoneX.class)
                .putExtra("position", 0).putExtra("album", "Solo");
        Activity viewer = loaded(Robolectric.buildActivity(PictureAlbumActivityPhoneXPhoneX.class, intent).setup().get());
        viewer.findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(only.exists());
        // After its only item is deleted, the share icon and the share menu item start nothing,
        // and iv_back still finishes the viewer.
        viewer.findViewById(R.id.iv_share).performClick();
        shadowOf(viewer).clickMenuItem(R.id.btn_share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
        // Starting again with the same Intent, for an album that is now empty, still gets as far
        // as setting the pager's adapter.
        Activity again = Robolectric.buildActivity(PictureAlbumActivityPhoneXPhoneX.class, intent).setup().get();
        Host.runUntil(() -> ((ViewPager) again.findViewById(R.id.vp_picture)).getAdapter() != null);
    }

    @Test
    public void detailsShownAgainAfterARotationCloseOnOk() {
        // The details dialog opened before recreate() shows again afterwards; dialog() waits for
        // that new showing dialog, and its OK then closes it.
        ActivityController<PictureActivityPhoneXPhoneX> controller = Robolectric.buildActivity(PictureActivityPhoneXPhoneX.class).setup();
        loaded(controller.get()).findViewById(R.id.tv_details).performClick();
        dialog();
        controller.recreate();
        Dialog details = dialog();
        details.findViewById(R.id.tv_ok).performClick();
        Host.runUntil(() -> !details.isShowing());
    }

    @Test
    public void swipeDownFarEnoughClosesTheViewer() {
        SwipeBackActivityPhoneX viewer = openViewer(0);
        int height = viewer.getSwipeBackLayoutPhoneX().getHeight();
        View content = viewer.getSwipeBackLayoutPhoneX().getChildAt(0);
        // A drag of a tenth of the height, once released, springs the content back to top 0 with
        // an opaque black background, and the viewer stays.
        dragTo(viewer, height / 10);
        lift(viewer);
        settle(viewer);
        assertEquals(0, content.getTop());
        assertEquals(0xff000000, background(viewer));
        assertFalse(viewer.isFinishing());

        // At half the height the background loses alpha while the finger is down, and releasing
        // finishes the viewer.
        dragTo(viewer, height / 2);
        assertTrue(background(viewer) >>> 24 < 0xff);
        lift(viewer);
        settle(viewer);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void albumItemOpensAlbumViewerWithItsActions() throws Exception {
        File older = Host.putFile("Movies/Clips/d.mp4", T);
        // 86400000 ms is one day, so e.mp4 is the newer of the two clips.
        File newer = Host.putFile("Movies/Clips/e.mp4", T + 86400000);
        MainActivityPhoneX main = Host.startMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView albums = main.findViewById(R.id.rv_album);
        Host.runUntil(() -> find(albums, "Clips") != null);
        find(albums, "Clips").performClick();
        RecyclerView items = main.findViewById(R.id.rv_item_album);
        // Waits until the album's item list shows and holds both clips.
        Host.runUntil(() -> items.isShown() && items.getChildCount() == 2);
        // Item 1 is d.mp4, the older clip; the details time and the file the delete removes both
        // confirm it.
        items.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureAlbumActivityPhoneXPhoneX.class.getName(), intent.getComponent().getClassName());
        PictureAlbumActivityPhoneXPhoneX viewer =
                loaded(Robolectric.buildActivity(PictureAlbumActivityPhoneXPhoneX.class, intent).setup().get());
        // The viewer opens at the tapped position and shows the play icon for a video.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_picture)).getCurrentItem());
        assertEquals(R.drawable.ic_play_px, icon(viewer, R.id.iv_set_as));

        shadowOf(viewer).clickMenuItem(R.id.action_detail);
        assertEquals("14:07 Mar 05, 2020", text(dialog(), R.id.tv_time));
        dialog().findViewById(R.id.tv_ok).performClick();
        viewer.findViewById(R.id.iv_delete).performClick();
        dialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());

        // The album viewer also closes when dragged down half its height.
        dragTo(viewer, viewer.getSwipeBackLayoutPhoneX().getHeight() / 2);
        lift(viewer);
        settle(viewer);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void detailsSizeIsKbUpTo1024KbAndMbAbove() throws Exception {
        // Worked values: 2048000 / 1048576 ≈ 1.95 MB, 1049000 / 1048576 ≈ 1.0 MB, while 1048576 /
        // 1024 = 1024.0 KB and 51200 / 1024 = 50.0 KB.
        long[] sizes = {2048000, 1049000, 1048576, 51200};
        for (int i = 0; i < sizes.length; i++) {
            File file = Host.putFile("Movies/size" + i + ".mp4", 0);
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.setLength(sizes[i]);
            }
            // Set after setLength, which changes the modification time; dates of T+4 days down to
            // T+1 day put size0 to size3 at positions 0 to 3, each in its own day, ahead of
            // setUp's files.
            file.setLastModified(T + 86400000L * (4 - i));
        }
        Activity viewer = openViewer(0);
        for (String size : new String[]{"1.95 MB", "1.0 MB", "1024.0 KB", "50.0 KB"}) {
            viewer.findViewById(R.id.tv_details).performClick();
            Dialog details = dialog();
            assertEquals(size, text(details, R.id.tv_size));
            details.findViewById(R.id.tv_ok).performClick();
            // Each swipe moves to the next file, whose size the next pass checks.
            swipePage(viewer);
        }
    }

    @Test
    public void swipeFractionSetsBackgroundAlpha() {
        SwipeBackActivityPhoneX viewer = openViewer(0);
        int height = viewer.getSwipeBackLayoutPhoneX().getHeight();
        // The background alpha falls as the content moves down: 0xbc at about a quarter of the
        // height and 0x0f near the bottom.
        dragTo(viewer, (int) (height * 0.255));
        assertEquals(0xbc000000, background(viewer));
        moveTo(viewer, (int) (height * 0.935));
        assertEquals(0x0f000000, background(viewer));
        // Past the full height the alpha is 0x02, not zero, and back at top 0 the background is
        // opaque again.
        moveTo(viewer, height + 50);
        assertEquals(0x02000000, background(viewer));
        moveTo(viewer, 0);
        assertEquals(0xff000000, background(viewer));
    }

    /** Taps a cell of the Photos tab's day and starts the viewer from the Intent the tap sends. */
    private PictureActivityPhoneXPhoneX openViewer(int cell) {
        // The app is started with setUp's files, so the first day holds all three of them.
        MainActivityPhoneX main = Host.startMain();
        RecyclerView days = main.findViewById(R.id.rv_picture);
        // Casts the list's first child to a GridView, which means the day's header is not a child
        // of the list.
        Host.runUntil(() -> days.getChildCount() > 0);
        GridView day = (GridView) days.getChildAt(0);
        day.getChildAt(cell).findViewById(R.id.iv_picture).performClick();
        // The tap only records the viewer's Intent; the viewer is then built from that Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureActivityPhoneXPhoneX.class.getName(), intent.getComponent().getClassName());
        return loaded(Robolectric.buildActivity(PictureActivityPhoneXPhoneX.class, intent).setup().get());
    }

    /**
     * Generic, so callers get back the same activity type they passed in.
     */
    private static <T extends Activity> T loaded(T viewer) {
        ViewPager pager = viewer.findViewById(R.id.vp_picture);
        RecyclerView strip = viewer.findViewById(R.id.rv_preview);
        // Loading is done once the pager has an adapter and the strip has at least one thumb.
        Host.runUntil(() -> pager.getAdapter() != null && strip.getChildCount() > 0);
        return viewer;
    }

    /**
     * Searches only the attached rows and returns null when the name is not found, so the runUntil
     * above keeps polling until the row is laid out.
     */
    private static View find(RecyclerView albums, String name) {
        for (int i = 0; i < albums.getChildCount(); i++) {
            View album = albums.getChildAt(i);
            if (name.equals(((TextView) album.findViewById(R.id.tv_title_item_album)).getText().toString())) {
                return album;
            }
        }
        return null;
    }

    private static View thumb(Activity viewer, int position) {
        RecyclerView strip = viewer.findViewById(R.id.rv_preview);
        // Waits for the strip's layout so that the holder at the position shows the current data.
        Host.runUntil(() -> !strip.isLayoutRequested() && strip.findViewHolderForAdapterPosition(position) != null);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapThumb(Activity viewer, int position) {
        thumb(viewer, position).performClick();
        settle(viewer);
    }

    private static boolean highlighted(Activity viewer, int position) {
        View preview = thumb(viewer, position).findViewById(R.id.iv_rv_preview);
        // The strip marks the current thumb by giving it a positive left margin.
        return ((ViewGroup.MarginLayoutParams) preview.getLayoutParams()).leftMargin > 0;
    }

    /** The pager's page under the screen's middle. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll x is the one filling the pager.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static int icon(Activity viewer, int id) {
        // Robolectric's drawable shadow records the resource id that the drawable was created
        // from.
        return shadowOf(((ImageView) viewer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity viewer) {
        // The swipe changes the alpha of the window background's color.
        return ((ColorDrawable) viewer.getWindow().getDecorView().getBackground()).getColor();
    }

    private static Dialog dialog() {
        // Waits because dialogs may be shown from a posted task; only the latest dialog is
        // checked.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Intent chosen(Activity viewer) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Asserts that a chooser was started and returns the Intent wrapped inside it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A finger put down near the top moves down in small steps until the viewer follows it (the
     * photo takes the first move), then on until the viewer's top is at top.
     */
    private void dragTo(SwipeBackActivityPhoneX viewer, int top) {
        View content = viewer.getSwipeBackLayoutPhoneX().getChildAt(0);
        // The finger goes down at (160, 100) and moves in 10 px steps until the content's top
        // leaves 0, with y stopping at 290 at most.
        touch(viewer, MotionEvent.ACTION_DOWN, 160, 100);
        for (int y = 110; y < 300 && content.getTop() == 0; y += 10) {
            touch(viewer, MotionEvent.ACTION_MOVE, 160, y);
        }
        // Measured after the content starts following, so the first move, which the photo takes,
        // is not counted.
        grip = fingerY - content.getTop();
        moveTo(viewer, top);
    }

    private void moveTo(Activity viewer, int top) {
        touch(viewer, MotionEvent.ACTION_MOVE, 160, grip + top);
    }

    private void lift(Activity viewer) {
        touch(viewer, MotionEvent.ACTION_UP, 160, fingerY);
    }

    /** One touch event on the window, 16 ms after the one before. */
    private void touch(Activity viewer, int action, float x, float y) {
        // Each event first advances the looper 16 ms, so event times and speeds are those of a
        // finger at about 60 frames a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            down = now;
        }
        fingerY = y;
        MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
        viewer.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is returned to the pool once dispatch has finished with it.
        event.recycle();
    }

    /** A finger's swipe from right to left across the pager: the next page. */
    private void swipePage(Activity viewer) {
        touch(viewer, MotionEvent.ACTION_DOWN, 300, 200);
        // Moves go 260, 220, ..., 20: seven steps of 40 px from the down at 300.
        for (int x = 260; x >= 20; x -= 40) {
            touch(viewer, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(viewer, MotionEvent.ACTION_UP, 20, 200);
        settle(viewer);
    }

    /** Runs the screen for a second: 16 ms of the main looper, then a frame drawn (which moves a scrolling pager). */
    private static void settle(Activity viewer) {
        View window = viewer.getWindow().getDecorView();
        // A bitmap the size of the window to draw into; 60 passes of 16 ms come to 960 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }
}
