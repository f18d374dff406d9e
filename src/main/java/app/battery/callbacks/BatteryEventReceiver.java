/*
 * Handles battery, power-plug, headset and app-defined broadcasts on behalf of
 * ManageBatteryStatusService. It reads that service's battery fields and writes its shared state,
 * along with flags in the REC_PREF preferences. Battery-change broadcasts decide whether to raise
 * a target-level alert or a full-charge alert. In trickle mode (bfcm), a full reading instead
 * starts a TrickleCountdownTimer, whose finish broadcast comes back here as the countdown action
 * and calls showTrickleFullAlert. Power connect and disconnect broadcasts record the session
 * start, reset flags and may post a fast-mode or power-off notification. The nIsAlarm preference
 * gates repeat alerts: alerts are only considered while it is false, and it is written back to "0"
 * once the level moves off the target or the charger is removed.
 */
package app.battery.callbacks;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.battery.charger.PreferenceSaveTask;
import notifications.NotificationBuilder;
import notifications.NotificationChannels;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.ManageBatteryStatusService;
import smart.app.battery.mobile.charger.R;
import app.battery.util.AppUtils;

/**
 * Holds one service reference for its whole life. Every branch of onReceive makes its decisions
 * from that service's ratio, status and plugged fields rather than from the incoming intent; the
 * headset branch is the only one that reads an intent extra directly.
 */
public final class BatteryEventReceiver extends BroadcastReceiver {

    /**
     * Shared with the service: onReceive writes its context, message, prefer and countDownTimer
     * fields and reads its battery fields.
     */
    public final ManageBatteryStatusService service;

    public BatteryEventReceiver(ManageBatteryStatusService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Overwritten on every broadcast, whatever its action, before any branch below runs.
        service.context = ctx;
        String intentAction = intent.getAction();

        // The countdown action is broadcast by TrickleCountdownTimer.onFinish, and also by the
        // fallback used when creating that timer fails. It is a separate if rather than part of
        // the else-if chain below, so the STOP_MUSIC, headset and pre-33 low-battery checks at the
        // end of onReceive still run after it.
        if (intentAction != null && intentAction.equals("smart.app.battery.mobile.charger.countdown_br")) {
            try {
                // An empty fullStartDt is what the trickle branch of the battery-change handler
                // reads as "no countdown started". Emptying it lets a later full reading start a
                // new countdown once that branch is reached again with nIsAlarm false.
                PreferenceSaveTask pt = new PreferenceSaveTask(ctx, "fullStartDt");
                pt.execute("");

                ManageBatteryStatusService.markAlarmActive(ctx);
                ManageBatteryStatusService.showTrickleFullAlert(service, ctx);

            } catch (Exception e) {
                // The catch repeats the two alert calls, so a failure while queuing the preference
                // save still ends in the alert.
                ManageBatteryStatusService.markAlarmActive(ctx);
                ManageBatteryStatusService.showTrickleFullAlert(service, ctx);
            }
        }

        if (intentAction != null && intentAction.equals(Intent.ACTION_BATTERY_CHANGED)) {
            Log.d("Battery", "BatteryManageService : BatteryChanged");
            // Must run before the checks below, which all read the service's plugged, status and
            // ratio fields instead of the intent extras.
            service.updateBatteryState(ctx, intent);

            SharedPreferences prefs = ctx.getSharedPreferences(
                    "REC_PREF", Context.MODE_PRIVATE
            );
            // nbl is the target level. Its default of 100 never passes the nbl < 100 tests below,
            // so with nothing saved no target-level alert fires, only the full-charge ones.
            int nbl = prefs.getInt("nbl", 100);
            boolean isAlarm = prefs.getBoolean("nIsAlarm", false);

            // Charger removed while an alert is flagged: clear the alarm flag,
            // except for TTS alerts on Android 13+.
            boolean isTtsAlert = android.os.Build.VERSION.SDK_INT >= 33
                    && prefs.getString("action", "").equals("tts");
            // Unplugged means no AC, USB, wireless or dock source and a status other than
            // CHARGING. The test below also needs DISCHARGING or NOT_CHARGING, so an unplugged
            // reading with status FULL or UNKNOWN leaves nIsAlarm as it is.
            boolean chargerDisconnected = service.plugged != BatteryManager.BATTERY_PLUGGED_AC
                    && service.plugged != BatteryManager.BATTERY_PLUGGED_USB
                    && service.plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS
                    && service.plugged != BatteryManager.BATTERY_PLUGGED_DOCK
                    && service.status != BatteryManager.BATTERY_STATUS_CHARGING;
            if (chargerDisconnected
                    && (service.status == BatteryManager.BATTERY_STATUS_DISCHARGING || service.status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                    && isAlarm && !isTtsAlert) {
                PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "nIsAlarm");
                npt.execute("0");
            }

            // Label for the break in the trickle branch. Breaking jumps past the rest of this
            // charging block to the low-battery and status-notification steps, which still run.
            // Charging here means any known plug source or a CHARGING status, so a CHARGING report
            // with an unrecognised plug value also enters.
            chargingState:
            if (service.plugged == BatteryManager.BATTERY_PLUGGED_AC || service.plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || service.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS || service.plugged == BatteryManager.BATTERY_PLUGGED_DOCK
                    || service.status == BatteryManager.BATTERY_STATUS_CHARGING) {

                // With nIsAlarm false, alerts may be raised. With it true, the else branch only
                // decides when to clear it, so an alert raised once is not repeated on every
                // battery broadcast.
                if (!isAlarm) {
                    // In trickle mode a full reading does not alert at once. It starts a timed
                    // countdown, and the alert comes from the countdown broadcast handled at the
                    // top of onReceive.
                    boolean isTrickleCharge = prefs.getBoolean("bfcm", false);
                    if (isTrickleCharge) {
                        // Below full, only an exact match of the level to nbl while plugged and
                        // charging raises an alert. For example, with nbl 80 a reading of 80
                        // alerts, while 79 or 81 does nothing in this branch.
                        if (service.status != BatteryManager.BATTERY_STATUS_FULL && service.ratio <= 99) {
                            if ((service.plugged == BatteryManager.BATTERY_PLUGGED_AC || service.plugged == BatteryManager.BATTERY_PLUGGED_USB
                                    || service.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS || service.plugged == BatteryManager.BATTERY_PLUGGED_DOCK)
                                    && service.status == BatteryManager.BATTERY_STATUS_CHARGING &&
                                    service.ratio == nbl
                                    && nbl < 100) {
                                // Called before the isc check, so it runs even when isc is true
                                // and nothing is shown or played.
                                ManageBatteryStatusService.markAlarmActive(ctx);
                                // Any exception while building or showing the alert is swallowed;
                                // markAlarmActive has already run by then.
                                try {
                                    SharedPreferences sp = ctx.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
                                    boolean isSilent = sp.getBoolean("isc", false);
                                    if (!isSilent) {

                                        // On 33+ the alert state is saved and vibrateForAction is
                                        // given an activity intent, and then the notification
                                        // block just below also runs, because both blocks test the
                                        // same API level.
                                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                                            service.saveAlertState("TRICKLE_FULL", service.ratio, "", "", "", true);
                                            Intent fullAl = new Intent(ctx, GeneralActivity.class);
                                            fullAl.putExtra("ratio", service.ratio);
                                            fullAl.putExtra("action", "TRICKLE_FULL");
                                            fullAl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            fullAl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            service.vibrateForAction(ctx, fullAl);
                                        }

                                        if (android.os.Build.VERSION.SDK_INT >= 33) {

                                            // currentTimeMillis % 10000 gives a value from 0 to
                                            // 9999. It serves as both the notification id and the
                                            // PendingIntent request code, so successive alerts
                                            // usually get distinct entries; a time ending in
                                            // 123456, for example, gives 3456. Two alerts whose
                                            // times share the last four digits reuse the id, and
                                            // FLAG_UPDATE_CURRENT then replaces the earlier
                                            // extras.
                                            @SuppressWarnings("deprecation")
                                            int i = (int) (System.currentTimeMillis() % 10000);
                                            Intent fAl = new Intent(ctx, GeneralActivity.class);
                                            fAl.putExtra("ratio", service.ratio);
                                            fAl.putExtra("status", service.status);
                                            fAl.putExtra("plug", service.plugged);
                                            fAl.putExtra("temperrature", service.temperature);
                                            fAl.putExtra("health", service.health);
                                            fAl.putExtra("volt", service.voltage);
                                            fAl.putExtra("technology", service.technology);
                                            fAl.putExtra("action", "TRICKLE_FULL");
                                            fAl.putExtra("NOTIFICATION_ID", i);
                                            fAl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            fAl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // FLAG_IMMUTABLE is set unconditionally on this path
                                            // because API 31 and above require every PendingIntent
                                            // to declare its mutability.
                                            PendingIntent pIn = PendingIntent.getActivity(ctx, i, fAl, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                                            String channelName = ctx.getResources().getString(R.string.cont_44);
                                            NotificationChannel sampleChannel = NotificationChannels.complete(channelName);
                                            NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-complete");
                                            builder.setContentText(ctx.getResources().getString(R.string.info_contents_txt_5));
                                            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                                            builder.priority = NotificationCompat.PRIORITY_HIGH;
                                            builder.category = Notification.CATEGORY_REMINDER;
                                            builder.notification.icon = R.drawable.push_icon;
                                            builder.contentIntent = pIn;
                                            Notification notification = builder.build();
                                            NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // The channel is created right before notify on each
                                            // alert. Creating a channel that already exists keeps
                                            // the user's chosen importance and sound, so repeating
                                            // the call is harmless.
                                            nt.createNotificationChannel(sampleChannel);
                                            nt.notify(i, notification);
                                        } else {
                                            // API 29 to 32 get the same notification without the
                                            // alert-state save and vibration. The mutability flag
                                            // is only added from API 31, where it became required,
                                            // because older levels do not need it.
                                            if (android.os.Build.VERSION.SDK_INT > 28) {
                                                @SuppressWarnings("deprecation")
                                                int i = (int) (System.currentTimeMillis() % 10000);
                                                Intent fAl = new Intent(ctx, GeneralActivity.class);
                                                fAl.putExtra("ratio", service.ratio);
                                                fAl.putExtra("status", service.status);
                                                fAl.putExtra("plug", service.plugged);
                                                fAl.putExtra("temperrature", service.temperature);
                                                fAl.putExtra("health", service.health);
                                                fAl.putExtra("volt", service.voltage);
                                                fAl.putExtra("technology", service.technology);
                                                fAl.putExtra("action", "TRICKLE_FULL");
                                                fAl.putExtra("NOTIFICATION_ID", i);
                                                fAl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                fAl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                int FLAG;
                                                if (android.os.Build.VERSION.SDK_INT >= 31) {
                                                    FLAG = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                                                } else {
                                                    FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
                                                }
                                                PendingIntent pIn = PendingIntent.getActivity(ctx, i, fAl, FLAG);

                                                String channelName = ctx.getResources().getString(R.string.cont_44);
                                                NotificationChannel sampleChannel = NotificationChannels.complete(channelName);
                                                NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-complete");
                                                builder.setContentText(ctx.getResources().getString(R.string.info_contents_txt_5));
                                                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                                                builder.priority = NotificationCompat.PRIORITY_HIGH;
                                                builder.category = Notification.CATEGORY_REMINDER;
                                                builder.notification.icon = R.drawable.push_icon;
                                                builder.setContentIntent(pIn);
                                                Notification notification = builder.build();
                                                NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                                nt.createNotificationChannel(sampleChannel);
                                                nt.notify(i, notification);
                                            } else {

                                                // At API 28 and below, the activity is started
                                                // directly instead of posting a notification.
                                                // FLAG_ACTIVITY_NEW_TASK is needed because a
                                                // receiver context is not an activity.
                                                Intent fullAl = new Intent(ctx, GeneralActivity.class);
                                                fullAl.putExtra("ratio", service.ratio);
                                                fullAl.putExtra("action", "TRICKLE_FULL");
                                                fullAl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                fullAl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ctx.startActivity(fullAl);
                                            }

                                        }

                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            // Full reading (status FULL or level above 99) in trickle mode.
                            // fullStartDt doubles as a started marker. If it is empty, the time is
                            // stamped and a timer is started. If it is set and ist is false, the
                            // code breaks out, so the repeated battery broadcasts at full do not
                            // restart the timer. If ist is true, the time is restamped and the
                            // timer restarted.
                            try {
                                String fullDate = prefs.getString("fullStartDt", "");
                                if ("".equals(fullDate)) {
                                    PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "fullStartDt");
                                    npt.execute(AppUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
                                } else {
                                    boolean isTrickle = prefs.getBoolean("ist", false);
                                    if (!isTrickle) {
                                        break chargingState;
                                    } else {
                                        // ist is cleared first, so the next full broadcast takes
                                        // the break path instead of restarting the countdown
                                        // again.
                                        SharedPreferences.Editor ed = prefs.edit();
                                        ed.putBoolean("ist", false);
                                        ed.apply();
                                        PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "fullStartDt");
                                        npt.execute(AppUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
                                    }
                                }
                                try {
                                    // nTrickleTimes is in minutes, default 5, giving 5 * 60 * 1000
                                    // = 300000 ms. The int product stays in range up to 35791
                                    // minutes.
                                    int totalTime = prefs.getInt("nTrickleTimes", 5);
                                    int ms = totalTime * 60 * 1000;
                                    service.countDownTimer = new TrickleCountdownTimer(service, ms);
                                    service.countDownTimer.start();
                                } catch (Exception ignore) {
                                    // If the timer cannot be created, the field is cleared and the
                                    // countdown action is broadcast at once. The trickle alert
                                    // then arrives without waiting, through the countdown branch
                                    // at the top of onReceive.
                                    service.countDownTimer = null;
                                    Intent countdown = new Intent("smart.app.battery.mobile.charger.countdown_br");
                                    service.sendBroadcast(countdown);
                                }

                            } catch (Exception ignore) {
                                // Any failure in the date or timer handling falls back to the
                                // plain full-charge alert and cancels the countdown.
                                ManageBatteryStatusService.markAlarmActive(ctx);
                                service.showFullyChargedAlert(ctx);
                                service.cancelCountdown();
                            }
                        }
                    } else {
                        // Non-trickle mode. At 100 or more, the outer else raises the full-charge
                        // alert; below that, the level is compared with nbl.
                        if (service.ratio <= 99) {
                            if (service.status != BatteryManager.BATTERY_STATUS_FULL || service.ratio <= 99) {
                                if ((service.plugged == BatteryManager.BATTERY_PLUGGED_AC || service.plugged == BatteryManager.BATTERY_PLUGGED_USB
                                        || service.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS || service.plugged == BatteryManager.BATTERY_PLUGGED_DOCK)
                                        && service.status == BatteryManager.BATTERY_STATUS_CHARGING
                                        && service.ratio == nbl
                                        && nbl < 100) {
                                    ManageBatteryStatusService.markAlarmActive(ctx);
                                    service.showFullyChargedAlert(ctx);
                                } else if (service.status == BatteryManager.BATTERY_STATUS_CHARGING
                                        && (service.ratio > nbl || service.ratio < nbl) && service.ratio < 100) {
                                    // Charging at any level other than nbl and below 100 writes
                                    // nIsAlarm as "0". For example, with nbl 80, a reading of 79
                                    // takes this path and 80 takes the alert path above.
                                    PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "nIsAlarm");
                                    npt.execute("0");
                                }
                            } else {
                                ManageBatteryStatusService.markAlarmActive(ctx);
                                service.showFullyChargedAlert(ctx);
                            }
                        } else {
                            ManageBatteryStatusService.markAlarmActive(ctx);
                            service.showFullyChargedAlert(ctx);
                        }
                    }
                } else {
                    // With the flag set, it is cleared once a charging level moves off the target.
                    // For example, with nbl 80, the alert fires at 80 and the flag is cleared at
                    // 81, so a later return to 80 can alert again. At 100 nothing is cleared, so
                    // the full alert is not repeated. TTS alerts on 33+ keep the flag.
                    if (service.status == BatteryManager.BATTERY_STATUS_CHARGING
                            && (service.ratio > nbl || service.ratio < nbl) && service.ratio < 100) {
                        boolean useTts = android.os.Build.VERSION.SDK_INT >= 33
                                && prefs.getString("action", "").equals("tts");
                        if (!useTts) {
                            PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "nIsAlarm");
                            npt.execute("0");
                        }
                    }
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // On 33+ the low-battery handler runs here, so it only sees battery-change
                // broadcasts. Below 33 it runs at the end of onReceive for every action instead.
                service.handleLowBatteryIntent(ctx, intent);
            }

            // Below API 26 the status notification is always posted; from 26 onward it is skipped
            // when ratio is negative.
            if (android.os.Build.VERSION.SDK_INT < 26 || service.ratio >= 0) {
                service.showStatusNotification(ctx, service.ratio, service.temperature, service.voltage, true);
            }
        } else if (intentAction != null && intentAction.equals(android.content.Intent.ACTION_POWER_CONNECTED)) {

            Log.d("Battery", "BatteryManageService : PowerPlugin");
            ManageBatteryStatusService.handlePlugStateChange(service, ctx, intent);
            String startDate = AppUtils.formatDate("yyyy-MM-dd HH:mm:ss");
            // Records when the charging session began and the level held by the service at that
            // moment. ratio + "" turns an int such as 57 into the string "57" for the save task.
            PreferenceSaveTask npr = new PreferenceSaveTask(ctx, "logStartDt");
            npr.execute(startDate);
            PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "logStartRate");
            npt.execute(service.ratio + "");

            // Charger connected — reset the power-off notification flag
            SharedPreferences prefs = ctx.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
            // Writing poff back to "0" re-arms the 33+ power-off notification, which is only
            // posted while poff is false, for the next disconnect.
            if(prefs.getBoolean("powOff",false)){
                PreferenceSaveTask poffTask = new PreferenceSaveTask(ctx,"poff");
                poffTask.execute("0");
            }

        } else if (intentAction != null && intentAction.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            Log.d("Battery", "BatteryManageService : PowerDisconnected");

            // Below 33, every disconnect clears nIsAlarm and isc here. On 33+ they are left alone;
            // there the battery-change branch clears nIsAlarm after unplugging unless the alert
            // action is TTS.
            if (android.os.Build.VERSION.SDK_INT < 33) {
                PreferenceSaveTask npa = new PreferenceSaveTask(ctx, "nIsAlarm");
                npa.execute("0");
                PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "isc");
                npt.execute("0");
            }

            // A level above 99 gives "FU" and anything else gives "NO"; for example, 100 gives
            // "FU" and 99 gives "NO".
            service.message = service.ratio > 99 ? "FU" : "NO";

            // A Handler built without a Looper uses the current thread's looper. onReceive runs on
            // the main thread, so PostedTask with mode 16 runs there about one second later.
            Handler handler = new Handler();
            handler.postDelayed(new PostedTask(this, 16), 1000);

            // Locked unless both device and keyguard report unlocked on API 22+
            KeyguardManager km = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLock = true;
            if (android.os.Build.VERSION.SDK_INT >= 22 && (!km.isDeviceLocked() || !km.isKeyguardLocked())) {
                isLock = false;
            }

            SharedPreferences prefs = ctx.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
            boolean isTrickleCharge = prefs.getBoolean("bfcm", false);
            // Trickle mode while unlocked: fullStartDt is emptied, bfcm is set to "0" and the
            // countdown is cancelled, with no notification. The next charge therefore starts
            // outside trickle mode.
            if (!isLock && isTrickleCharge) {
                {

                    PreferenceSaveTask npa = new PreferenceSaveTask(ctx, "fullStartDt");
                    npa.execute("");

                    PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "bfcm");
                    npt.execute("0");

                    service.cancelCountdown();
                }
            } else if (isTrickleCharge) {

                // Trickle mode while locked does the same resets. It also informs the user with a
                // fastMode notification or, at API 28 and below, by opening the activity directly.
                PreferenceSaveTask npa = new PreferenceSaveTask(ctx, "fullStartDt");
                npa.execute("");

                PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "bfcm");
                npt.execute("0");

                if (android.os.Build.VERSION.SDK_INT >= 33) {

                    @SuppressWarnings("deprecation")
                    int i = (int) (System.currentTimeMillis() % 10000);
                    Intent nFull = new Intent(ctx, GeneralActivity.class);
                    nFull.putExtra("action", "fastMode");
                    nFull.putExtra("NOTIFICATION_ID", i);
                    nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pIn = PendingIntent.getActivity(ctx, i, nFull, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    String channelName = ctx.getResources().getString(R.string.cont_44);
                    NotificationChannel sampleChannel = NotificationChannels.complete(channelName);
                    NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-complete");
                    builder.setContentText(ctx.getResources().getString(R.string.content_txt_38));
                    // Auto-cancel is turned off here, and FLAG_NO_CLEAR is added after build.
                    // Together they keep the notification in place both when tapped and when the
                    // user clears all notifications.
                    builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
                    builder.priority = NotificationCompat.PRIORITY_HIGH;
                    builder.category = Notification.CATEGORY_REMINDER;
                    builder.notification.icon = R.drawable.push_icon;
                    builder.contentIntent = pIn;
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    nt.createNotificationChannel(sampleChannel);
                    nt.notify(i, notification);
                    service.cancelCountdown();
                } else {
                    // The API 29 to 32 path also passes the battery fields as extras, which the
                    // 33+ fastMode intent does not; the mutability flag again starts at API 31.
                    if (android.os.Build.VERSION.SDK_INT > 28) {
                        @SuppressWarnings("deprecation")
                        int i = (int) (System.currentTimeMillis() % 10000);
                        Intent nFull = new Intent(ctx, GeneralActivity.class);
                        nFull.putExtra("action", "fastMode");
                        nFull.putExtra("ratio", service.ratio);
                        nFull.putExtra("status", service.status);
                        nFull.putExtra("plug", service.plugged);
                        nFull.putExtra("temperrature", service.temperature);
                        nFull.putExtra("health", service.health);
                        nFull.putExtra("volt", service.voltage);
                        nFull.putExtra("technology", service.technology);
                        nFull.putExtra("NOTIFICATION_ID", i);
                        nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int FLAG;
                        if (android.os.Build.VERSION.SDK_INT >= 31) {
                            FLAG = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                        } else {
                            FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
                        }
                        PendingIntent pIn = PendingIntent.getActivity(ctx, i, nFull, FLAG);
                        String channelName = ctx.getResources().getString(R.string.cont_44);
                        NotificationChannel sampleChannel = NotificationChannels.complete(channelName);
                        NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-complete");
                        builder.setContentText(ctx.getResources().getString(R.string.content_txt_38));
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
                        builder.priority = NotificationCompat.PRIORITY_HIGH;
                        builder.category = Notification.CATEGORY_REMINDER;
                        builder.notification.icon = R.drawable.push_icon;
                        builder.setContentIntent(pIn);
                        Notification notification = builder.build();
                        notification.flags |= Notification.FLAG_NO_CLEAR;
                        NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        nt.createNotificationChannel(sampleChannel);
                        nt.notify(i, notification);
                    } else {
                        Intent nFull = new Intent(ctx, GeneralActivity.class);
                        nFull.putExtra("action", "fastMode");
                        nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(nFull);
                    }

                }
                // Runs for every locked trickle disconnect, whichever notification path was taken
                // above.
                service.cancelCountdown();

            } else if (prefs.getBoolean("fstop", false)) {
                // When trickle mode is off but fstop is set, the flag is turned back to false and
                // any countdown is cancelled.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("fstop", false);
                editor.apply();
                service.cancelCountdown();
            }

            // The power-off alert is checked after whichever trickle branch above ran, on every
            // disconnect where powOff is true.
            boolean isPowerOffAlert = prefs.getBoolean("powOff", false);
            if (isPowerOffAlert) {

                boolean isAlarm = prefs.getBoolean("nIsAlarm", false);
                if (isAlarm) {
                    // Returning here also skips the STOP_MUSIC, headset and pre-33 low-battery
                    // checks at the end of onReceive.
                    return;
                }

                // Power-off alert on Android 13+: play the sound and/or vibration chosen in settings
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    service.saveAlertState("poweroff", service.ratio, "", "", "", false);
                    service.prefer = service.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);

                    try {
                        // nAlertMode 0 plays sound only, 1 vibrates only, and any other value does
                        // both. nVibrateVal picks the vibration, defaulting to 0.
                        int nAlertMode = service.prefer.getInt("nAlertMode", 0);

                        if (nAlertMode == 0) {
                            service.playAlertSound(service.getApplicationContext());
                        } else {

                            if (nAlertMode == 1) {
                                // Patterns are passed with repeat index 0, so they loop from the
                                // start until cancelled. Case 3 is a single 7000 ms vibration, and
                                // values outside 0 to 4 give no vibration.
                                switch (service.prefer.getInt("nVibrateVal", 0)) {
                                    case 0:
                                        service.vibrator.vibrate(AppUtils.SHORT_PATTERN, 0);
                                        break;
                                    case 1:
                                        service.vibrator.vibrate(AppUtils.LONG_PATTERN, 0);
                                        break;
                                    case 2:

                                        service.vibrator.vibrate(AppUtils.patternMedium(), 0);
                                        break;
                                    case 3:
                                        service.vibrator.vibrate(7000);
                                        break;
                                    case 4:
                                        service.vibrator.vibrate(AppUtils.patternLongGap(), 0);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                service.playAlertSound(service.getApplicationContext());
                                switch (service.prefer.getInt("nVibrateVal", 0)) {
                                    case 0:
                                        service.vibrator.vibrate(AppUtils.SHORT_PATTERN, 0);
                                        break;
                                    case 1:
                                        service.vibrator.vibrate(AppUtils.LONG_PATTERN, 0);
                                        break;
                                    case 2:

                                        service.vibrator.vibrate(AppUtils.patternMedium(), 0);
                                        break;
                                    case 3:
                                        service.vibrator.vibrate(7000);
                                        break;
                                    case 4:
                                        service.vibrator.vibrate(AppUtils.patternLongGap(), 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                    } catch (RuntimeException re) {
                        // A RuntimeException from the sound or vibrator calls leads to
                        // stopAllAlerts; any other exception is ignored.
                        service.stopAllAlerts();
                    } catch (Exception e) {
                    }
                }

                if(android.os.Build.VERSION.SDK_INT >= 33) {

                    // poff limits the 33+ notification to one per disconnect between connects. It
                    // is written as "1" after posting and reset to "0" at power connect when
                    // powOff is on.
                    final boolean isLastAlarmSent = prefs.getBoolean("poff",false);
                    if (!isLastAlarmSent) {

                        @SuppressWarnings("deprecation")
                        int i = (int) (System.currentTimeMillis() % 10000);
                        Intent nFull = new Intent(ctx, GeneralActivity.class);
                        nFull.putExtra("action", "poweroff");
                        nFull.putExtra("NOTIFICATION_ID", i);
                        nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        PendingIntent pIn = PendingIntent.getActivity(ctx, i, nFull, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                        String channelName = ctx.getResources().getString(R.string.cont_44);
                        // Uses the power-off channel and its channel id instead of the completion
                        // channel used by the other alerts.
                        NotificationChannel sampleChannel = NotificationChannels.powerOff(channelName);
                        NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-poweroff");
                        builder.setContentText(ctx.getResources().getString(R.string.cont_29));
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        builder.priority = NotificationCompat.PRIORITY_HIGH;
                        builder.category = Notification.CATEGORY_REMINDER;
                        builder.notification.icon = R.drawable.push_icon;
                        builder.contentIntent = pIn;
                        Notification notification = builder.build();
                        NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        nt.createNotificationChannel(sampleChannel);
                        nt.notify(i, notification);
                        PreferenceSaveTask pt = new PreferenceSaveTask(ctx, "poff");
                        pt.execute("1");
                    }

                }else{

                    // Below 33 there is no poff gate. Every disconnect with powOff on and nIsAlarm
                    // off therefore posts a notification (API 29 to 32) or opens the activity (28
                    // and below).
                    if (android.os.Build.VERSION.SDK_INT > 28) {
                        @SuppressWarnings("deprecation")
                        int i = (int) (System.currentTimeMillis() % 10000);
                        Intent nFull = new Intent(ctx, GeneralActivity.class);
                        nFull.putExtra("action", "poweroff");
                        nFull.putExtra("NOTIFICATION_ID", i);
                        nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int FLAG;
                        if (android.os.Build.VERSION.SDK_INT >= 31) {
                            FLAG = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

                        } else {
                            FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
                        }
                        PendingIntent pIn = PendingIntent.getActivity(ctx, i, nFull, FLAG);

                        String channelName = ctx.getResources().getString(R.string.cont_44);
                        NotificationChannel sampleChannel = NotificationChannels.powerOff(channelName);
                        NotificationBuilder builder = new NotificationBuilder(ctx, "smart-battery-poweroff");
                        builder.setContentText(ctx.getResources().getString(R.string.cont_29));
                        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        builder.priority = NotificationCompat.PRIORITY_HIGH;
                        builder.category = Notification.CATEGORY_REMINDER;
                        builder.notification.icon = R.drawable.push_icon;
                        builder.setContentIntent(pIn);
                        Notification notification = builder.build();
                        NotificationManager nt = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        nt.createNotificationChannel(sampleChannel);
                        nt.notify(i, notification);
                    } else {
                        Intent nFull = new Intent(ctx, GeneralActivity.class);
                        nFull.putExtra("action", "poweroff");
                        nFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        nFull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(nFull);
                    }

                }

            }
        }

        // Checked for every broadcast after whichever branch above handled it, unless the
        // power-off return was taken.
        if (intentAction != null && "smart.app.battery.mobile.charger.STOP_MUSIC".equals(intentAction)) {
            service.stopAllAlerts();
        }

        if (intentAction != null && intentAction.equals(AudioManager.ACTION_HEADSET_PLUG)) {
            // State 0 or 1 is saved to nhs as "0" or "1". A missing extra gives -1, which matches
            // no case and saves nothing.
            int retVal = intent.getIntExtra("state", -1);
            switch (retVal) {
                case 0:
                    PreferenceSaveTask npa = new PreferenceSaveTask(ctx, "nhs");
                    npa.execute("0");
                    break;
                case 1:
                    PreferenceSaveTask npt = new PreferenceSaveTask(ctx, "nhs");
                    npt.execute("1");
                    break;
            }
        }

        // Below 33, every broadcast that reaches this point is passed to the low-battery handler,
        // whatever its action.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            service.handleLowBatteryIntent(ctx, intent);
        }
    }
}
