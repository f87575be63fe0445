/*
 * Runs once per start intent on the IntentService worker thread. It reads every AppMaster row,
 * skips rows whose icon file already exists, and copies each remaining IconPath URL byte for byte
 * into a file named by the row's AMID. A failed download is printed, and the loop moves on to the
 * next app.
 */
package com.britetia.photoeditor.Services;

import android.app.IntentService;
import android.content.Intent;

import com.britetia.photoeditor.adapter.DatabaseAdapter;
import com.britetia.photoeditor.beans.AppMasterBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the icon of each promoted app not stored yet into the files folder, named by its
 * AMID, then stops.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseAdapter db = new DatabaseAdapter(this);
        for (AppMasterBean app : db.getAppMaster(null)) {
            File icon = new File(getFilesDir(), app.AMID);
            if (icon.exists()) {
                continue;
            }
            try (InputStream in = new URL(app.IconPath).openStream();
                 FileOutputStream out = new FileOutputStream(icon)) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        db.close();
    }
}
