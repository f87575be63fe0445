// The start command's host: plays the device's part for the app in Robolectric. It starts the
// backend replacement on a loopback port and points the http proxy at it, launches SplashActivity
// as the launcher would, runs the loopers and the clock, and follows each activity opened until
// the home screen shows, printing each screen's name and saving a PNG of it under target/.
package com.britetia.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.britetia.photoeditor.activities.MainActivity;
import com.britetia.photoeditor.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Reads stubs/server/settings.json directly; this run never writes to it.
        BackendServer backend = new BackendServer(new File("stubs/server/settings.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // A launcher intent, so SplashActivity starts the way it would from the home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        while (true) {
            show(screen);
            if (screen instanceof MainActivity) {
                break;
            }
            intent = null;
            // Waits up to 600 rounds of 50 ms real time and 100 ms on the clock: about 30 s real
            // and 60 s virtual.
            for (int waited = 0; intent == null && waited < 600; waited++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(screen).getNextStartedActivity();
            }
            if (intent == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
            }
            // The next screen gets the started intent itself, so it sees the same extras and data.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        backend.stop();
    }

    private static void show(Activity screen) throws Exception {
        // Lets posted work, such as the banner load, finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String name = screen.getClass().getSimpleName();
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out by
        // setup().
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target folder must already exist; FileOutputStream does not create it.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + " (" + file + ")");
    }
}
