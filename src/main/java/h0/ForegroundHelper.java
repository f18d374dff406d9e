package h0;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

public final class ForegroundHelper {
    /** Puts the service in the foreground with the status notification, id 2020. */
    public static void start(Service service, Notification notification, int foregroundServiceType) {
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(2020, notification, foregroundServiceType);
        } else {
            service.startForeground(2020, notification);
        }
    }
}
