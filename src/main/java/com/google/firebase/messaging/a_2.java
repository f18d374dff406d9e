package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Notification channels of the app, the foreground start of a service and receiver registration.
 */
public final class a_2 {
    /** Channels exist from API 26 on; callers make them only there. */
    public static void g() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }

    public static NotificationChannel A(String name) {
        return new NotificationChannel("smart-battery-complete", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel B(String name) {
        return new NotificationChannel("smart-battery-poweroff", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel t(String name) {
        return new NotificationChannel("smart-battery-plugin", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** The ongoing status bar channel is low importance, so its updates make no sound. */
    public static NotificationChannel w(String name) {
        return new NotificationChannel("smart-battery-status_bar", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel y(String name) {
        return new NotificationChannel("smart-battery-danger", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel z(String name) {
        return new NotificationChannel("smart-battery-low", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** Starts the service in the foreground; it must then post its notification. */
    public static void j(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** Registers for system and own broadcasts; other apps cannot send to it. */
    public static void p(Service service, BroadcastReceiver receiver, IntentFilter filter) {
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
