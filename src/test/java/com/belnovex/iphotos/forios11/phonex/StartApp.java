/*
 * Runs on demand rather than as a check: it takes the photos and png system properties, copies the
 * photos folder onto the device's storage, starts the app through Host.startMain and prints the
 * action bar title, each tab's text, and each day group with its item count. When png is set, it
 * draws the window's decor view into an ARGB bitmap and writes that bitmap to the file as a PNG.
 * The NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.adapter.RecyclerViewPictureAdapterPhoneX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine, with Robolectric as its host (not one of the tests):
 * mvn -q -B test -Dtest=StartApp -Dphotos=FOLDER [-Dpng=FILE]
 * puts FOLDER's files on the device's storage, starts MainActivityPhoneX, lets it load and prints
 * what the screen shows; with -Dpng it also writes a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host.registerMediaStore();
        // Without the property, the app starts on empty storage.
        String photos = System.getProperty("photos");
        if (photos != null) {
            Host.putFiles(new File(photos));
        }
        MainActivityPhoneX activity = Host.startMain();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        RecyclerView days = activity.findViewById(R.id.rv_picture);
        RecyclerViewPictureAdapterPhoneX adapter = (RecyclerViewPictureAdapterPhoneX) days.getAdapter();
        // Binds a fresh header holder and grid holder for each position, so every day is printed,
        // not only the ones laid out on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(days);
            adapter.onBindHeaderViewHolder(header, i);
            RecyclerView.ViewHolder item = adapter.onCreateViewHolder(days, 0);
            adapter.onBindViewHolder(item, i);
            // The GridView's adapter count is the number of photos and videos in that day.
            int count = ((GridView) item.itemView).getAdapter().getCount();
            System.out.println("Day: " + ((TextView) header.itemView).getText() + " (" + count + " items)");
        }

        String png = System.getProperty("png");
        if (png != null) {
            View window = activity.getWindow().getDecorView();
            // The bitmap is the decor view's laid-out size, so the picture covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png);
        }
    }
}
