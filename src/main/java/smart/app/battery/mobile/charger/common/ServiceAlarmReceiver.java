/*
 * Starts ManageBatteryStatusService when a broadcast arrives and the service is not found among
 * the running services.
 */
package smart.app.battery.mobile.charger.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import smart.app.battery.mobile.charger.ManageBatteryStatusService;

public class ServiceAlarmReceiver extends BroadcastReceiver{
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stays false when the lookup throws, so a failed check still leads to a start attempt.
        boolean serviceRunning = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                // The service is matched by its fully qualified class name as a string.
                if ("smart.app.battery.mobile.charger.ManageBatteryStatusService".equals(service.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (!serviceRunning) {
            try {
                Intent i = new Intent(context, ManageBatteryStatusService.class);
                // On API 26 and above ContextCompat starts the service in the foreground, below it
                // with startService.
                ContextCompat.startForegroundService(context, i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
