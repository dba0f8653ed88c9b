package ma.safe.breakingnewsar;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.sourceManager;

/** Test helper: starts the API server stand-in once, points the app at it and runs the main looper while the app works. */
public abstract class WithServer {
    public static ApiServer server;

    static {
        try {
            server = ApiServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("api.url", server.url());
    }

    /** Each test has a new database: the app's singletons must not keep the last one. */
    @Before
    public void forgetSingletons() {
        ReflectionHelpers.setStaticField(dbUser.class, "mInstance", null);
        ReflectionHelpers.setStaticField(sourceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DAO.class, "mNewsManager", null);
    }

    /** Runs the main looper until done holds, for 15 s at most. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits until the loads started so far have run in the background, then runs their ends. */
    public static void loadsRun() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under v, one a line. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }
}
