package app.beldafen.com.getafix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.beldafen.com.getafix.Common.Lib;
import standin.StandInServer;

/**
 * Runs the app as its start does: the launcher activity first, then each activity the app starts,
 * against the stand-in backend (stubs/backend) started on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0, Paths.get("stubs/backend/seed.txt"));
        server.start();
        Lib.getOrgID = "http://127.0.0.1:" + server.getPort() + "/org/get_org_details.php?org_id=";
        // DDL keeps its database at a fixed device path; each test starts with none.
        File db = new File(Lib.DBPATH, "efdb");
        db.delete();
        new File(db.getPath() + "-journal").delete();
        db.getParentFile().mkdirs();
        // Nor with the photos of earlier tests in the app's fixed folders (the settings' upload sends them all).
        for (String dir : new String[]{Lib.EstimatePATH, Lib.JobPATH, Lib.ScratchmarksPATH}) {
            File[] old = new File(dir).listFiles();
            for (File f : old == null ? new File[0] : old) f.delete();
        }
    }

    @After
    public void stopBackend() {
        // Background tasks of this test finish against its own backend, not the next test's.
        settle();
        server.stop();
    }

    /**
     * No activity is destroyed, so every RecyclerView stays registered with the main thread's GapWorker,
     * a thread-local that outlives the test; dropping it lets the test's screens be collected (else the
     * heap grows by every test's screens).
     */
    @After
    public void releaseScreens() throws ReflectiveOperationException {
        Field gapWorker = Class.forName("androidx.recyclerview.widget.GapWorker").getDeclaredField("sGapWorker");
        gapWorker.setAccessible(true);
        ((ThreadLocal<?>) gapWorker.get(null)).remove();
    }

    /**
     * Waits until the app's background tasks are done and their replies shown (screens start several
     * loads at once): twice in a row no task runs and none ended since the look before.
     */
    protected void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long[] last = {-1, 0};   // tasks ended at the last look, quiet looks in a row
        waitUntil("background tasks", () -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            long ended = pool.getCompletedTaskCount();
            last[1] = idle && ended == last[0] ? last[1] + 1 : 0;
            last[0] = ended;
            return last[1] == 2;
        });
    }

    /** Idles the main looper (and its delayed tasks) until the condition holds, for at most 15 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity of an intent the way the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the given class, then starts it (the last such start, when there are several). */
    protected <T extends Activity> T next(Class<T> cls) {
        return nextController(cls).get();
    }

    /** As next(), keeping the controller, so a test can pause and resume the activity as the system does. */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup();
    }

    /** The app's start: the LAUNCHER activity, as the launcher starts it. */
    protected Activity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        return launch(launch);
    }

    /** From the app's start through terms, organisation and login to the landing page's class. */
    protected <T extends Activity> T login(String orgId, String userId, String password, Class<T> landing) {
        startApp().findViewById(R.id.bt_agree).performClick();
        next(SplashScreenActivity.class);
        LoginOrganisation org = next(LoginOrganisation.class);
        ((EditText) org.findViewById(R.id.organisationID)).setText(orgId);
        org.findViewById(R.id.next).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userid)).setText(userId);
        ((EditText) login.findViewById(R.id.organisationID)).setText(password);
        login.findViewById(R.id.buttonlogin).performClick();
        T page = next(landing);
        settle();   // the page's first loads (the user waits for their progress dialog)
        return page;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
