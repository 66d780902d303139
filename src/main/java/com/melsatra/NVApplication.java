/*
 * Runs start-up steps once per process, in order: the superclass's onCreate, NVAppManager's
 * isPadOrPhone on this context, then the app's files folder as the root for
 * NVBusinessUtil.createFolder.
 */
package com.melsatra;

import android.app.Application;

import com.belvenix.business.NVBusinessUtil;
import com.melsatra.manager.NVAppManager;

/**
 * The app's start: the host creates it and calls onCreate before anything else runs.
 */
public class NVApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NVAppManager.getInstance().isPadOrPhone(this);
        NVBusinessUtil.setRootFolder(getFilesDir());
    }
}
