package r0;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import smart.app.battery.mobile.charger.common.ServiceAlarmReceiver;

public final class AppInitializer {
    /**
     * Sends ServiceAlarmReceiver a broadcast every 15 minutes, so a stopped status service is
     * started again. Calling it again replaces the same alarm.
     */
    public static void init(Application application) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Application.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(application, 0,
                new Intent(application, ServiceAlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, intent);
    }
}
