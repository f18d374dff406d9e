/*
 * Application class that runs AppInitializer.init while the base context is attached and turns on
 * Crashlytics collection in onCreate. attachBaseContext calls init twice: once through
 * attachWithInit, where exceptions propagate, and again inside a try that ignores them. The memory
 * and terminate callbacks only delegate to the superclass.
 */
package smart.app.battery.mobile.charger;

import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import r0.AppInitializer;

public class EasyBatteryApplication extends Application {

    public final void attachWithInit(Context base) {
        // The base context is attached first, so init receives an application that already has a
        // context.
        super.attachBaseContext(base);
        AppInitializer.init(this);
    }

    @Override
    public final void attachBaseContext(Context base) {
        attachWithInit(base);

        try {
            // This second call swallows any exception, unlike the call made inside attachWithInit.
            AppInitializer.init(this);
        } catch (Exception ignored) { }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so Crashlytics is enabled only once the application has been
        // created.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
    }
}
