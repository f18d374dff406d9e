/*
 * Timer task that posts one prepared notification under a fixed id when the timer fires. Every
 * mode makes the same notify call, so posting again with the same id replaces the earlier
 * notification rather than adding a second one.
 */
package app.battery.callbacks;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.TimerTask;

public final class NotifyTask extends TimerTask {

    public final int mode;
    public final NotificationManager manager;
    public final int notificationId;
    public final Notification notification;

    public NotifyTask(NotificationManager manager, int notificationId, Notification notification, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public final void run() {
        // The mode only picks among identical branches; it does not change what is posted.
        switch (mode) {
            case 0:
                manager.notify(notificationId, notification);
                break;

            case 1:
                manager.notify(notificationId, notification);
                break;

            case 2:
                manager.notify(notificationId, notification);
                break;

            case 3:
                manager.notify(notificationId, notification);
                break;

            default:
                manager.notify(notificationId, notification);
                break;
        }
    }
}
