/*
 * Robolectric tests of the launch path from SplashActivity to MainActivity, served by a local
 * BackendServer. Each test gets a temp copy of the settings data, which the server rereads on
 * every request, and the JVM http proxy points at the server; afterwards the server stops and the
 * copy is deleted. A second launch within one test sees the database and preferences that the
 * first one left.
 */
package com.britetia.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.britetia.photoeditor.Services.DownloadService;
import com.britetia.photoeditor.Utils.AppPrefs;
import com.britetia.photoeditor.adapter.DatabaseAdapter;
import com.britetia.photoeditor.beans.AppMasterBean;
import com.britetia.photoeditor.exit.services.Common;
import com.britetia.photoeditor.exit.services.SettingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Path data;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // A temp copy lets tests rewrite the data without touching stubs/server/settings.json.
        data = Files.createTempFile("settings", ".json");
        Files.copy(new File("stubs/server/settings.json").toPath(), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = new BackendServer(data.toFile());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Java's URL connections honor these properties, so plain-HTTP requests made through them
        // reach the loopback server whatever host they name.
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        Files.delete(data);
    }

    @Test
    public void firstLaunchOnlineReportsDownloadSyncsAndOpensHome() {
        launch();
        // A first online launch reports one download, stores every AppMaster row the server sent
        // and records the highest AMID, 3, as the last one.
        assertEquals(1, backend.downloads("com.britetia.photoeditor"));
        assertEquals("[1, 2, 3]", amids(new DatabaseAdapter(context).getAppMaster(null)));
        assertEquals("[1:3, 2:1]", trending());
        assertEquals("3", new AppPrefs(context).getLastAMID());
        // The stored key is Base64 text for 32 bytes.
        assertEquals(32, Base64.decode(key(), Base64.DEFAULT).length);
        assertEquals(SettingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Robolectric only records a started service, so it is created and run here; its
        // onStartCommand fills the Common lists, splitting the apps into those with banners (1, 3)
        // and without (2).
        Robolectric.buildService(SettingService.class).create().startCommand(0, 1);
        assertEquals("[1, 2, 3]", amids(Common.allAppsArrayList));
        assertEquals("[1, 3]", amids(Common.withBannersArrayList));
        assertEquals("[2]", amids(Common.withoutBannersArrayList));
        assertEquals("[1, 3]", amids(Common.commonAllAppsArrayList));
    }

    @Test
    public void laterSyncAsksFromStoredAmidAndReplacesTrending() throws Exception {
        launch();
        // Kept to prove that a later launch does not replace the key.
        String key = key();
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(data)));
        // Adds a copy of the first app with AMID 4 and cuts trending to one row; the server sends
        // only rows above the stored AMID 3, so the next sync can add only app 4.
        settings.getJSONArray("AppMaster").put(new JSONObject(settings.getJSONArray("AppMaster").getJSONObject(0).toString()).put("AMID", "4"));
        settings.put("TodayTrandingMaster", new JSONArray().put(new JSONObject().put("TTID", "3").put("AMID", "4")));
        Files.write(data, settings.toString().getBytes());

        launch();
        assertEquals("[1, 2, 3, 4]", amids(new DatabaseAdapter(context).getAppMaster(null)));
        // Trending rows are replaced, not appended: [1:3, 2:1] becomes [3:4].
        assertEquals("[3:4]", trending());
        assertEquals("4", new AppPrefs(context).getLastAMID());
        assertEquals(key, key());
    }

    @Test
    public void offlineLaunchOpensHomeWithoutRequests() {
        // With no active network the app sends no request, so no download is counted and the last
        // AMID stays empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(0, backend.downloads("com.britetia.photoeditor"));
        assertEquals("", new AppPrefs(context).getLastAMID());
    }

    @Test
    public void failedSettingsRequestStillOpensHome() throws Exception {
        // Non-JSON data makes the server's settings handler answer 400.
        Files.write(data, "broken".getBytes());
        launch();
        assertEquals("", new AppPrefs(context).getLastAMID());
    }

    @Test
    public void launchWithFramesStartsIconDownloadAndOpensHome() throws Exception {
        launch();
        SQLiteDatabase db = new DatabaseAdapter(context).getWritableDatabase();
        // With a PIPMaster row present, the second launch is expected to start DownloadService.
        db.execSQL("INSERT INTO PIPMaster(PMID) VALUES (1)");
        // Clears the first launch's services so the checks below see only the second launch's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        launch();
        // Still 1: the second launch reports no further download.
        assertEquals(1, backend.downloads("com.britetia.photoeditor"));
        // The first service this launch started is skipped; the second must be DownloadService.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // An icon file already present for AMID 1 must be kept, while icons 2 and 3 are fetched
        // from the server's icons folder.
        Files.write(new File(context.getFilesDir(), "1").toPath(), "stored".getBytes());
        // Runs onHandleIntent synchronously on this thread.
        Robolectric.buildIntentService(DownloadService.class).create().handleIntent();
        assertEquals("stored", new String(Files.readAllBytes(new File(context.getFilesDir(), "1").toPath())));
        for (String amid : new String[]{"2", "3"}) {
            assertEquals(new String(Files.readAllBytes(new File("stubs/server/icons", amid + ".png").toPath())),
                    new String(Files.readAllBytes(new File(context.getFilesDir(), amid).toPath())));
        }
    }

    /** Launches the splash screen and waits until it opens the home screen. */
    private void launch() {
        // Polls up to 400 rounds: each sleeps 50 ms of real time so the app's background threads
        // can reach the server, then advances the main looper's clock by 100 ms so delayed posts
        // run.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int waited = 0; next == null && waited < 400; waited++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A short wait lets late work start a second screen, which the next check would catch.
        sleep();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private String key() {
        return context.getSharedPreferences("MODE_BASE_24_PRIVATE", Context.MODE_PRIVATE).getString("oauthentication_base64_hash64", null);
    }

    /**
     * Formats the AMIDs in list order like List.toString, for example "[1, 2, 3]".
     */
    private static String amids(List<AppMasterBean> apps) {
        List<String> amids = new ArrayList<>();
        for (AppMasterBean app : apps) {
            amids.add(app.AMID);
        }
        return amids.toString();
    }

    /**
     * Lists trending rows in query order as "TTID:AMID", for example "[1:3, 2:1]".
     */
    private String trending() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = new DatabaseAdapter(context).getReadableDatabase().rawQuery("SELECT TTID, AMID FROM TodayTrandingMaster", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + ":" + cursor.getString(1));
        }
        cursor.close();
        return rows.toString();
    }
}
