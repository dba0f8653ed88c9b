/*
 * Creates the analytics tracker lazily on the first request and returns that same instance after
 * that.
 */
package ma.safe.breakingnewsar.mtools;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: keeps one analytics tracker for all screens.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * synchronized so that two threads asking at the same time cannot each create their own
     * tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
