package com.belnovex.iphotos.forios11.phonex;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.belnovex.iphotos.forios11.phonex.activity.MainActivityPhoneX;
import com.belnovex.iphotos.forios11.phonex.dialog.DialogLoadingPhoneX;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the start and the tests: the device's media store (the stand-in from
 * stubs/), files on the device's external storage, and a main looper that runs until the app's
 * background work has come back.
 */
public class Host {

    /** Sets up the device: its media store, and its public folders (Pictures...) on the external storage. */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Copies a folder tree onto the external storage, keeping folders and modification times. */
    public static void putFiles(File from) throws IOException {
        putFiles(from, Environment.getExternalStorageDirectory());
    }

    /**
     * Puts a small photo (a 2x2 PNG), or for a video extension a few bytes, at the given path under
     * the external storage, dated at the given time (ms).
     */
    public static File putFile(String path, long time) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.endsWith(".mp4") ? new byte[2048] : Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOIajoBRAwQCgAsRgaRWdZ9LwAAAABJRU5ErkJggg=="));
        file.setLastModified(time);
        return file;
    }

    private static void putFiles(File from, File to) throws IOException {
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                putFiles(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            }
            target.setLastModified(f.lastModified());
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (or fails after 20 s). */
    public static void runUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app from its launcher activity and waits until its loading dialog has closed. */
    public static MainActivityPhoneX startMain() {
        MainActivityPhoneX activity = Robolectric.buildActivity(MainActivityPhoneX.class).setup().get();
        runUntil(() -> loadingClosed());
        return activity;
    }

    public static boolean loadingClosed() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogLoadingPhoneX && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }
}
