/*
 * Broadcast receiver tied to one GeneralActivity that passes battery and power broadcasts into it.
 * Battery-changed and power-connected intents go to the activity's battery intent handler. A
 * power-disconnected intent stops the activity's players and, depending on prefs, its alerts and
 * music animation. It then records the unplug through background tasks and preference edits. The
 * receiver keeps the last intent in a field and reads all other state from the activity's prefs
 * and level.
 */
package app.battery.callbacks;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.battery.charger.PreferenceSaveTask;
import app.battery.charger.SettingsTask;
import smart.app.battery.mobile.charger.GeneralActivity;

public final class BatteryStatusReceiver extends BroadcastReceiver {

    public final GeneralActivity activity;
    /**
     * Last intent delivered to onReceive; overwritten on every broadcast, including ones with no
     * action.
     */
    public Intent intent;

    public BatteryStatusReceiver(GeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.intent = intent;
        String action = intent.getAction();

        if (this.intent == null || action == null) {
            return;
        }

        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            activity.handleBatteryIntent(this.intent);
        }

        if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            // An alarm that sounded before the unplug stops; the power-off alert it raises goes on.
            if (activity.prefs.getBoolean("nIsAlarm", false) && !"poweroff".equals(activity.prefs.getString("action", ""))) {
                activity.stopAllAlerts();
            }
            // The music animation stops only when the stored nam value is 0 or 2; a missing key
            // reads as 0 and so also stops it.
            if (activity.prefs.getInt("nam", 0) == 0
                    || activity.prefs.getInt("nam", 0) == 2) {
                activity.stopMusicAnimation();
            }
            // Both players stop on every unplug, whatever the preferences say.
            activity.stopMediaPlayer();
            activity.stopAlarmPlayer();

            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // on API 22+ the lock state is queried but does not change the result
            boolean isLocked;
            if (Build.VERSION.SDK_INT >= 22) {
                if (keyguardManager.isDeviceLocked()) {
                    keyguardManager.isKeyguardLocked();
                }
                isLocked = false;
            } else {
                isLocked = true;
            }

            // isLocked is false on API 22 and up and true below it, so this block runs only on API
            // 22 and up.
            if (!isLocked) {
                new PreferenceSaveTask(context, "nIsAlarm").execute("0");

                // Flag sent with the level: "FU" when the level is above 99 (for example 100),
                // otherwise "NO" (for example 99).
                String fullChargeFlag = "NO";
                if (activity.level > 99) {
                    fullChargeFlag = "FU";
                }
                new SettingsTask(activity, "NONPLUG").execute(new String[]{
                        String.valueOf(activity.level),
                        "CHARGE",
                        fullChargeFlag
                });

                // When bfcm is set, a background save task is given "0" for bfcm, the activity
                // resets its full-charge state, and fstop is written true with apply, which
                // commits asynchronously.
                if (activity.prefs.getBoolean("bfcm", false)) {
                    new PreferenceSaveTask(context, "bfcm").execute("0");
                    activity.resetFullChargeState();
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putBoolean("fstop", true);
                    editor.apply();
                }
            }
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            activity.handleBatteryIntent(this.intent);
        }
    }
}
