package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.beldafen.com.getafix.Common.Lib;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTermsAndAgreeGoesToSplash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LegalTermsConditions.class.getName(), launch.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(LegalTermsConditions.class, launch).setup().get();
        assertNotNull(terms.findViewById(R.id.wv_webview));
        terms.findViewById(R.id.bt_agree).performClick();

        assertEquals("Y", Lib.GetPref(terms, "KEY_LEGEL_TERMS_ACCEPTED", "N"));
        Intent next = Shadows.shadowOf(terms).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }
}
