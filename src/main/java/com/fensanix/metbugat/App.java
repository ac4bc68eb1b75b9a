package com.fensanix.metbugat;

import android.app.Application;

import app.ui.AppUtils;

/**
 * The application: hands its context to AppUtils, which also registers the activity tracker.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
