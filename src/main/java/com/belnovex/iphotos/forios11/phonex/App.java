/*
 * Keeps the application context in a static field set in onCreate, so code with no Context of its
 * own, such as the pager adapter's page titles, can reach it; getContext returns null until
 * onCreate has run.
 */
package com.belnovex.iphotos.forios11.phonex;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
