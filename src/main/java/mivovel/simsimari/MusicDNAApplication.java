/*
 * Sets up leak watching when the app process starts and lets any context reach the one RefWatcher
 * through the application object.
 */
package mivovel.simsimari;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Installs LeakCanary, whose RefWatcher the fragments hand themselves to when destroyed.
 */
public class MusicDNAApplication extends Application {
    private RefWatcher refWatcher;

    public static RefWatcher getRefWatcher(Context context) {
        return ((MusicDNAApplication) context.getApplicationContext()).refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In LeakCanary's own analysis process setup is skipped, so refWatcher stays null there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
    }
}
