package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The app's notification channels; they exist from API 26 on, and callers make them only there. */
public final class NotificationChannels {
    public static NotificationChannel complete(String name) {
        return new NotificationChannel("smart-battery-complete", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel powerOff(String name) {
        return new NotificationChannel("smart-battery-poweroff", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel plugIn(String name) {
        return new NotificationChannel("smart-battery-plugin", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** The ongoing status bar channel is low importance, so its updates make no sound. */
    public static NotificationChannel statusBar(String name) {
        return new NotificationChannel("smart-battery-status_bar", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel danger(String name) {
        return new NotificationChannel("smart-battery-danger", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel lowBattery(String name) {
        return new NotificationChannel("smart-battery-low", name, NotificationManager.IMPORTANCE_HIGH);
    }
}
