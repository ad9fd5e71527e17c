/*
 * Drives the app through the consent, splash, organisation and login screens under Robolectric's
 * native graphics, waits for the activity the login starts, then draws that activity's window into
 * a bitmap and writes it out as a PNG. The helper idle advances the main looper in steps with
 * short real sleeps, so replies worked out on other threads can arrive. startApp, next, launch,
 * app and lastToast are inherited from AppTestBase.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.beldafen.com.getafix.Common.Lib;

/**
 * Starts the app from its LAUNCHER activity, logs in and saves a PNG of the screen the login reaches.
 * System properties: getafix.org (GARAGE1), getafix.user (garage1), getafix.password (garage123),
 * getafix.png (target/screens/launch.png), and getafix.org_lookup to use a stand-in started apart
 * (e.g. http://127.0.0.1:8642/org/get_org_details.php?org_id=) instead of the test's own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotTest extends AppTestBase {

    /**
     * Each pass moves the looper clock 200 ms and sleeps 50 ms of real time, and counts as 250.
     * For example, 3000 gives 12 passes and 2.4 s of looper time, and the real sleeps let other
     * threads post their results.
     */
    private void idle(int millis) throws InterruptedException {
        for (int t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    @Test
    public void launcherToLandingPagePng() throws Exception {
        // Set before the first activity starts, so the lookup address is in place before any
        // screen can read it.
        if (System.getProperty("getafix.org_lookup") != null) Lib.getOrgID = System.getProperty("getafix.org_lookup");
        startApp().findViewById(R.id.bt_agree).performClick();
        next(SplashScreenActivity.class);
        LoginOrganisation org = next(LoginOrganisation.class);
        ((EditText) org.findViewById(R.id.organisationID)).setText(System.getProperty("getafix.org", "GARAGE1"));
        org.findViewById(R.id.next).performClick();
        Activity screen = next(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.userid)).setText(System.getProperty("getafix.user", "garage1"));
        ((EditText) screen.findViewById(R.id.organisationID)).setText(System.getProperty("getafix.password", "garage123"));
        screen.findViewById(R.id.buttonlogin).performClick();
        Intent landing = null;
        // Polls up to 60 times at 250 each, about 15 s of looper time. Each poll drains every
        // started intent and keeps the first one that has a component, so intents without one are
        // skipped.
        for (int t = 0; t < 60 && landing == null; t++) {
            idle(250);
            for (Intent i; landing == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null) landing = i;
        }
        // If no activity was started, the login screen itself is drawn, and the printout gives the
        // last toast as the reason.
        if (landing != null) screen = launch(landing);
        idle(3000);

        // Drawing the decor view captures the whole window. At xhdpi's scale of 2, the configured
        // 360 by 640 dp screen is 720 by 1280 pixels.
        View root = screen.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File out = new File(System.getProperty("getafix.png", "target/screens/launch.png"));
        // getAbsoluteFile is called first so that a bare file name still has a parent folder;
        // getParentFile would give null for it.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + " saved to " + out.getAbsolutePath()
                + (landing == null ? " (login refused: " + lastToast() + ")" : ""));
        // Only checks that bytes were written, so a refused login still passes with the login
        // screen saved.
        assertTrue(out.length() > 0);
    }
}
