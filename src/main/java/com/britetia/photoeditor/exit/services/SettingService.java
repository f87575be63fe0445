/*
 * Loads AppMaster rows into Common's four lists inside onStartCommand, which runs on the main
 * thread, and then stops itself. START_NOT_STICKY means the system does not restart the service if
 * it is killed.
 */
package com.britetia.photoeditor.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britetia.photoeditor.adapter.DatabaseAdapter;

/**
 * Fills Common's lists from the stored promoted apps, then stops.
 */
public class SettingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DatabaseAdapter db = new DatabaseAdapter(this);
        Common.allAppsArrayList.addAll(db.getAppMaster(null));
        // In SQL, a NULL FullScreenPath matches neither <> '' nor = '', so such rows reach only
        // the all-apps list and the trending list.
        Common.withBannersArrayList.addAll(db.getAppMaster("FullScreenPath <> ''"));
        Common.withoutBannersArrayList.addAll(db.getAppMaster("FullScreenPath = ''"));
        Common.commonAllAppsArrayList.addAll(db.getAppMaster("AMID IN (SELECT AMID FROM TodayTrandingMaster)"));
        db.close();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
