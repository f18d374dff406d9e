package smart.app.battery.mobile.charger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import h0.ForegroundHelper;

import java.util.Timer;

import app.battery.util.AppUtils;

import app.battery.callbacks.BatteryEventReceiver;
import app.battery.callbacks.NotifyTask;
import app.battery.callbacks.PlaybackCompletionListener;
import app.battery.callbacks.PostedTask;
import app.battery.callbacks.ServiceCompletionListener;
import app.battery.callbacks.ServiceErrorListener;
import app.battery.callbacks.TrickleCountdownTimer;

import media.MediaUtils;
import v4.TtsSpeaker;

import notifications.NotificationBuilder;
import notifications.NotificationChannels;

import app.battery.charger.PreferenceSaveTask;
import app.battery.charger.SettingsTask;

/**
 * Public fields hold the readings from the last battery broadcast and the players of the current
 * alert. The helper objects created here, batteryReceiver and stopRunnable, and the listeners
 * attached to each player, are given this instance, so they work on the same fields and call back
 * into these methods.
 */
public class ManageBatteryStatusService extends Service {

    // Media
    public MediaPlayer mediaPlayer;
    /**
     * Created once with this service and kept final, so the instance registered in onStartCommand
     * is the same one onDestroy passes to unregisterReceiver.
     */
    public final BatteryEventReceiver batteryReceiver = new BatteryEventReceiver(this);
    public RemoteViews remoteViews;
    public Context context;
    /**
     * Stays null unless assigned elsewhere; cancelCountdown checks it before cancelling, and
     * showTrickleFullAlert calls cancelCountdown at its end whether or not an alert was shown.
     */
    public TrickleCountdownTimer countDownTimer;
    public int plugged;
    public int status;
    public int scale;
    public int level;
    /**
     * Percentage computed by updateBatteryState from level and scale with integer division, so
     * fractions are dropped; every full-charge comparison, alert extra and the status notification
     * use this value.
     */
    public int ratio;
    public String technology;

    // Ringtone player
    public static MediaPlayer rt;

    /**
     * Raw BatteryManager health constant from the last broadcast, or -1 when the extra is absent;
     * updateBatteryState compares it with the overheat, over-voltage and cold constants.
     */
    public int health;
    /**
     * Holds volts once updateBatteryState has divided a positive millivolt reading by 1000; a
     * missing extra leaves the -1 default undivided.
     */
    public double voltage;
    /**
     * Kept in tenths of a degree Celsius as sent in the broadcast; every display or comparison
     * divides it by 10 first, and it is -1 when the extra is absent.
     */
    public int temperature;

    // Notification
    public Uri soundUri;
    /**
     * Reassigned on each showStatusNotification call; the branch for releases before API 26 posts
     * the status notification through it under ID 1007, the ID onDestroy cancels.
     */
    public NotificationManager notificationManager;
    // Vibrator
    public Vibrator vibrator;
    // Handler
    public final Handler handler = new Handler();

    public String message = "";

    // Preferences
    public SharedPreferences prefer;

    // Stop Runnable
    public final PostedTask stopRunnable = new PostedTask(this, 15);

    /**
     * Fields start empty here; preferences, the first notification and the vibrator are set up in
     * onCreate, once the service has a usable context.
     */
    public ManageBatteryStatusService() {
        countDownTimer = null;
        mediaPlayer = null;
        soundUri = null;
    }

    /**
     * Binding is not supported: any bind attempt reaches this throw, so the service is only ever
     * started.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("Battery", "BatteryManageService : Starting...");
        // prefer must be loaded before showStatusNotification, which reads nIsAlarm and action
        // from it; in the other order that call would fail inside its own catch and show nothing.
        prefer = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        // No battery broadcast has arrived yet, so ratio, temperature and voltage go in as zero.
        // With changed false, releases before API 26 post nothing here, while API 26 and up enter
        // the foreground at once with these zero readings.
        showStatusNotification(getApplicationContext(), 0, 0, 0, false);
        // Used by vibrateForAction to play the chosen pattern and by stopAllAlerts to cancel it.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Copies the field to a local before testing it, and does nothing when no countdown was ever
     * assigned.
     */
    public final void cancelCountdown() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Alert when the battery reached the trickle charge level
     */
    public static void showTrickleFullAlert(ManageBatteryStatusService service, Context context) {
        // When isc is true no sound, notification or activity is produced; only the countdown
        // cancel at the end still runs.
        if (!context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).getBoolean("isc", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Stores TRICKLE_FULL as the active action with isFastCharging true, which also
                // sets nIsAlarm, before the sound or vibration is started, so the status
                // notification redrawn later sees the alert.
                service.saveAlertState("TRICKLE_FULL", service.ratio, "", "", "", true);

                // This intent is never started; vibrateForAction only reads its action extra, and
                // its NOTIFICATION_ID, which is absent here and read as 0, to cancel notifications
                // and choose sound or vibration.
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", service.ratio);
                caution.putExtra("action", "TRICKLE_FULL");
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.vibrateForAction(context, caution);
            }
            // This second check picks how the user is told: API 33 and up posts a tap-to-open
            // notification, 29 to 32 a notification carrying a full-screen intent, and older
            // releases open GeneralActivity at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The current time in milliseconds modulo 10000 gives an ID from 0 to 9999; a time
                // ending in 41234 gives 1234. Two alerts whose times end in the same four digits
                // share an ID, and notify replaces the first with the second.
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", service.ratio);
                caution.putExtra("action", "TRICKLE_FULL");
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The notification ID doubles as the request code, so pending intents of alerts
                // with different IDs stay separate; FLAG_UPDATE_CURRENT only swaps the extras when
                // a code recurs. FLAG_IMMUTABLE is needed from API 31 on, and this branch always
                // runs at 33 or above.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel mChannel = NotificationChannels.complete(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-complete");
                mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_5));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.contentIntent = resultPendingIntent;
                Notification notification;
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel must exist before notify on API 26 and up or the notification is not
                // shown; calling createNotificationChannel again with an existing channel ID does
                // not create a duplicate.
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(m_notifyID, notification);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", service.ratio);
                caution.putExtra("action", "TRICKLE_FULL");
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On API 29 and 30 only FLAG_UPDATE_CURRENT is passed; from 31 on FLAG_IMMUTABLE
                // is added, as that release requires a mutability flag.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel mChannel = NotificationChannels.complete(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-complete");
                mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_5));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                // Here the pending intent goes to setFullScreenIntent, where the API 33 branch
                // above assigns it as the content intent.
                mBuilder.setFullScreenIntent(resultPendingIntent);
                Notification notification;
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                mNotificationManager.notify(m_notifyID, notification);
            } else {
                // Up to API 28 no notification is built; the activity is opened directly, and
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // activity.
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", service.ratio);
                caution.putExtra("action", "TRICKLE_FULL");
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(caution);
            }
        }
        // Runs even when isc suppressed the alert, so a trickle-full event always cancels any
        // countdown.
        service.cancelCountdown();
    }

    /**
     * Update the battery state and show the plug-in or full charge alert
     */
    public static void handlePlugStateChange(ManageBatteryStatusService service, Context context, Intent intent) {
        // The catch at the end discards every exception, so a failure anywhere below ends the call
        // silently with no alert shown.
        try {
            // Must come first: it refreshes ratio, which every check below compares, and may
            // itself raise a temperature or health alert before any plug decision is made.
            service.updateBatteryState(context, intent);
            SharedPreferences prefs = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
            boolean nIsAlarm = prefs.getBoolean("nIsAlarm", false);
            boolean cableOn = prefs.getBoolean("cableOn", false);
            boolean aem = prefs.getBoolean("aem", false);
            // While an alert is active no plug or full alert is raised, though the battery fields
            // were still refreshed above.
            if (nIsAlarm) {
                return;
            }
            // cableOn and aem choose the path. cableOn with aem off gives a plug-in alert unless
            // full, else the full alert. aem on, with or without cableOn, gives the full alert
            // when full, otherwise falls through to the plain plug-in notification below. Both off
            // returns with nothing shown.
            if (cableOn) {
                int fullLevel = prefs.getInt("nbl", 100);
                if (!aem) {
                    // Example with nrc false and nbl 80: ratio 75 passes both tests and gets the
                    // plug-in alert, ratio 80 fails the second test and gets the full alert, and
                    // ratio 100 fails the first. With nrc true, ratio 100 and nbl 80 still give
                    // the plug-in alert.
                    if ((prefs.getBoolean("nrc", false) || service.ratio <= 99) && service.ratio != fullLevel) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                            Intent caution = new Intent(context, GeneralActivity.class);
                            caution.putExtra("action", "start");
                            caution.putExtra("ratio", service.ratio);
                            caution.putExtra("NOTIFICATION_ID", m_notifyID);
                            caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationChannel mChannel = NotificationChannels.plugIn(context.getResources().getString(R.string.cont_44));
                            NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-plugin");
                            mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_3));
                            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                            mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                            mBuilder.category = Notification.CATEGORY_REMINDER;
                            mBuilder.notification.icon = R.drawable.push_icon;
                            mBuilder.contentIntent = resultPendingIntent;
                            Notification notification = mBuilder.build();
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.createNotificationChannel(mChannel);
                            mNotificationManager.notify(m_notifyID, notification);
                            return;
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                            Intent caution = new Intent(context, GeneralActivity.class);
                            caution.putExtra("action", "start");
                            caution.putExtra("ratio", service.ratio);
                            caution.putExtra("NOTIFICATION_ID", m_notifyID);
                            caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent resultPendingIntent;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            } else {
                                resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            NotificationChannel mChannel = NotificationChannels.plugIn(context.getResources().getString(R.string.cont_44));
                            NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-plugin");
                            mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_3));
                            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                            mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                            mBuilder.category = Notification.CATEGORY_REMINDER;
                            mBuilder.notification.icon = R.drawable.push_icon;
                            mBuilder.setFullScreenIntent(resultPendingIntent);
                            Notification notification = mBuilder.build();
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.createNotificationChannel(mChannel);
                            // On API 29 to 32 the notification is handed to NotifyTask and posted
                            // 1000 ms later from a new Timer thread, instead of at once as in the
                            // API 33 branch above.
                            new Timer().schedule(new NotifyTask(mNotificationManager, m_notifyID, notification, 1), 1000L);
                            return;
                        }
                        // Below API 29 GeneralActivity opens directly with the "start" action and
                        // the ratio.
                        Intent caution = new Intent(context, GeneralActivity.class);
                        caution.putExtra("action", "start");
                        caution.putExtra("ratio", service.ratio);
                        caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(caution);
                        return;
                    }
                    // Reached when the plug-in test failed, that is the level is full: nIsAlarm is
                    // written before the alert, so broadcasts handled after it is stored return at
                    // the nIsAlarm check instead of alerting again.
                    markAlarmActive(context);
                    service.showFullyChargedAlert(context);
                    return;
                }
                // && binds tighter than ||, so this is (!nrc && ratio > 99) || ratio == fullLevel.
                // With nrc true and nbl 90, ratio 100 is false here and falls through to the plain
                // plug-in notification; with nbl 100 it is true.
                if (!prefs.getBoolean("nrc", false) && service.ratio > 99 || service.ratio == fullLevel) {
                    markAlarmActive(context);
                    service.showFullyChargedAlert(context);
                    return;
                }
            } else {
                // With cable alerts off only the aem full-charge check remains; with aem off too
                // there is nothing to do.
                if (!aem) {
                    return;
                }
                int fullLevel = prefs.getInt("nbl", 100);
                if (!prefs.getBoolean("nrc", false) && service.ratio > 99 || service.ratio == fullLevel) {
                    markAlarmActive(context);
                    service.showFullyChargedAlert(context);
                    return;
                }
            }
            // Plain plug-in notification for the aem path when no full alert was due. Unlike the
            // cableOn branch, its intent carries no action or ratio extras, and even on API 33 and
            // up it is posted 1000 ms later through NotifyTask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel mChannel = NotificationChannels.plugIn(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-plugin");
                mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_3));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.contentIntent = resultPendingIntent;
                Notification notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                new Timer().schedule(new NotifyTask(mNotificationManager, m_notifyID, notification, 2), 1000L);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationChannel mChannel = NotificationChannels.plugIn(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-plugin");
                mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_3));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.setFullScreenIntent(resultPendingIntent);
                Notification notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                new Timer().schedule(new NotifyTask(mNotificationManager, m_notifyID, notification, 3), 1000L);
            } else {
                // Below API 29 GeneralActivity is opened without extras.
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(caution);
            }
        } catch (Exception e) {}
    }

    // Status bar icon resource for the given battery level
    public static int getLevelIconRes(int level) {
        // On API 33 and up the nu_ icons are used, below it the b_ icons. Levels 1 to 100 each get
        // their own drawable, while 0, negatives and anything above 100 fall to the _0 icon; ratio
        // 57 gives nu_57 or b_57.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (level) {
                case 1: return R.drawable.nu_1;
                case 2: return R.drawable.nu_2;
                case 3: return R.drawable.nu_3;
                case 4: return R.drawable.nu_4;
                case 5: return R.drawable.nu_5;
                case 6: return R.drawable.nu_6;
                case 7: return R.drawable.nu_7;
                case 8: return R.drawable.nu_8;
                case 9: return R.drawable.nu_9;
                case 10: return R.drawable.nu_10;
                case 11: return R.drawable.nu_11;
                case 12: return R.drawable.nu_12;
                case 13: return R.drawable.nu_13;
                case 14: return R.drawable.nu_14;
                case 15: return R.drawable.nu_15;
                case 16: return R.drawable.nu_16;
                case 17: return R.drawable.nu_17;
                case 18: return R.drawable.nu_18;
                case 19: return R.drawable.nu_19;
                case 20: return R.drawable.nu_20;
                case 21: return R.drawable.nu_21;
                case 22: return R.drawable.nu_22;
                case 23: return R.drawable.nu_23;
                case 24: return R.drawable.nu_24;
                case 25: return R.drawable.nu_25;
                case 26: return R.drawable.nu_26;
                case 27: return R.drawable.nu_27;
                case 28: return R.drawable.nu_28;
                case 29: return R.drawable.nu_29;
                case 30: return R.drawable.nu_30;
                case 31: return R.drawable.nu_31;
                case 32: return R.drawable.nu_32;
                case 33: return R.drawable.nu_33;
                case 34: return R.drawable.nu_34;
                case 35: return R.drawable.nu_35;
                case 36: return R.drawable.nu_36;
                case 37: return R.drawable.nu_37;
                case 38: return R.drawable.nu_38;
                case 39: return R.drawable.nu_39;
                case 40: return R.drawable.nu_40;
                case 41: return R.drawable.nu_41;
                case 42: return R.drawable.nu_42;
                case 43: return R.drawable.nu_43;
                case 44: return R.drawable.nu_44;
                case 45: return R.drawable.nu_45;
                case 46: return R.drawable.nu_46;
                case 47: return R.drawable.nu_47;
                case 48: return R.drawable.nu_48;
                case 49: return R.drawable.nu_49;
                case 50: return R.drawable.nu_50;
                case 51: return R.drawable.nu_51;
                case 52: return R.drawable.nu_52;
                case 53: return R.drawable.nu_53;
                case 54: return R.drawable.nu_54;
                case 55: return R.drawable.nu_55;
                case 56: return R.drawable.nu_56;
                case 57: return R.drawable.nu_57;
                case 58: return R.drawable.nu_58;
                case 59: return R.drawable.nu_59;
                case 60: return R.drawable.nu_60;
                case 61: return R.drawable.nu_61;
                case 62: return R.drawable.nu_62;
                case 63: return R.drawable.nu_63;
                case 64: return R.drawable.nu_64;
                case 65: return R.drawable.nu_65;
                case 66: return R.drawable.nu_66;
                case 67: return R.drawable.nu_67;
                case 68: return R.drawable.nu_68;
                case 69: return R.drawable.nu_69;
                case 70: return R.drawable.nu_70;
                case 71: return R.drawable.nu_71;
                case 72: return R.drawable.nu_72;
                case 73: return R.drawable.nu_73;
                case 74: return R.drawable.nu_74;
                case 75: return R.drawable.nu_75;
                case 76: return R.drawable.nu_76;
                case 77: return R.drawable.nu_77;
                case 78: return R.drawable.nu_78;
                case 79: return R.drawable.nu_79;
                case 80: return R.drawable.nu_80;
                case 81: return R.drawable.nu_81;
                case 82: return R.drawable.nu_82;
                case 83: return R.drawable.nu_83;
                case 84: return R.drawable.nu_84;
                case 85: return R.drawable.nu_85;
                case 86: return R.drawable.nu_86;
                case 87: return R.drawable.nu_87;
                case 88: return R.drawable.nu_88;
                case 89: return R.drawable.nu_89;
                case 90: return R.drawable.nu_90;
                case 91: return R.drawable.nu_91;
                case 92: return R.drawable.nu_92;
                case 93: return R.drawable.nu_93;
                case 94: return R.drawable.nu_94;
                case 95: return R.drawable.nu_95;
                case 96: return R.drawable.nu_96;
                case 97: return R.drawable.nu_97;
                case 98: return R.drawable.nu_98;
                case 99: return R.drawable.nu_99;
                case 100: return R.drawable.nu_100;
                default: return R.drawable.nu_0;
            }
        }
        // Same mapping with the b_ set for releases below API 33.
        switch (level) {
            case 1: return R.drawable.b_1;
            case 2: return R.drawable.b_2;
            case 3: return R.drawable.b_3;
            case 4: return R.drawable.b_4;
            case 5: return R.drawable.b_5;
            case 6: return R.drawable.b_6;
            case 7: return R.drawable.b_7;
            case 8: return R.drawable.b_8;
            case 9: return R.drawable.b_9;
            case 10: return R.drawable.b_10;
            case 11: return R.drawable.b_11;
            case 12: return R.drawable.b_12;
            case 13: return R.drawable.b_13;
            case 14: return R.drawable.b_14;
            case 15: return R.drawable.b_15;
            case 16: return R.drawable.b_16;
            case 17: return R.drawable.b_17;
            case 18: return R.drawable.b_18;
            case 19: return R.drawable.b_19;
            case 20: return R.drawable.b_20;
            case 21: return R.drawable.b_21;
            case 22: return R.drawable.b_22;
            case 23: return R.drawable.b_23;
            case 24: return R.drawable.b_24;
            case 25: return R.drawable.b_25;
            case 26: return R.drawable.b_26;
            case 27: return R.drawable.b_27;
            case 28: return R.drawable.b_28;
            case 29: return R.drawable.b_29;
            case 30: return R.drawable.b_30;
            case 31: return R.drawable.b_31;
            case 32: return R.drawable.b_32;
            case 33: return R.drawable.b_33;
            case 34: return R.drawable.b_34;
            case 35: return R.drawable.b_35;
            case 36: return R.drawable.b_36;
            case 37: return R.drawable.b_37;
            case 38: return R.drawable.b_38;
            case 39: return R.drawable.b_39;
            case 40: return R.drawable.b_40;
            case 41: return R.drawable.b_41;
            case 42: return R.drawable.b_42;
            case 43: return R.drawable.b_43;
            case 44: return R.drawable.b_44;
            case 45: return R.drawable.b_45;
            case 46: return R.drawable.b_46;
            case 47: return R.drawable.b_47;
            case 48: return R.drawable.b_48;
            case 49: return R.drawable.b_49;
            case 50: return R.drawable.b_50;
            case 51: return R.drawable.b_51;
            case 52: return R.drawable.b_52;
            case 53: return R.drawable.b_53;
            case 54: return R.drawable.b_54;
            case 55: return R.drawable.b_55;
            case 56: return R.drawable.b_56;
            case 57: return R.drawable.b_57;
            case 58: return R.drawable.b_58;
            case 59: return R.drawable.b_59;
            case 60: return R.drawable.b_60;
            case 61: return R.drawable.b_61;
            case 62: return R.drawable.b_62;
            case 63: return R.drawable.b_63;
            case 64: return R.drawable.b_64;
            case 65: return R.drawable.b_65;
            case 66: return R.drawable.b_66;
            case 67: return R.drawable.b_67;
            case 68: return R.drawable.b_68;
            case 69: return R.drawable.b_69;
            case 70: return R.drawable.b_70;
            case 71: return R.drawable.b_71;
            case 72: return R.drawable.b_72;
            case 73: return R.drawable.b_73;
            case 74: return R.drawable.b_74;
            case 75: return R.drawable.b_75;
            case 76: return R.drawable.b_76;
            case 77: return R.drawable.b_77;
            case 78: return R.drawable.b_78;
            case 79: return R.drawable.b_79;
            case 80: return R.drawable.b_80;
            case 81: return R.drawable.b_81;
            case 82: return R.drawable.b_82;
            case 83: return R.drawable.b_83;
            case 84: return R.drawable.b_84;
            case 85: return R.drawable.b_85;
            case 86: return R.drawable.b_86;
            case 87: return R.drawable.b_87;
            case 88: return R.drawable.b_88;
            case 89: return R.drawable.b_89;
            case 90: return R.drawable.b_90;
            case 91: return R.drawable.b_91;
            case 92: return R.drawable.b_92;
            case 93: return R.drawable.b_93;
            case 94: return R.drawable.b_94;
            case 95: return R.drawable.b_95;
            case 96: return R.drawable.b_96;
            case 97: return R.drawable.b_97;
            case 98: return R.drawable.b_98;
            case 99: return R.drawable.b_99;
            case 100: return R.drawable.b_100;
            default: return R.drawable.b_0;
        }
    }

    /**
     * With isRingTone false it plays the sound stored under asp through mediaPlayer, falling back
     * to the bundled frog_hongnanpa clip when none is stored or isPlayable rejects it, and replays
     * that clip if anything throws. With isRingTone true it plays the ringtone at ringToneUri
     * through rt on the ring stream. vibrateForAction calls it for the fulled, Battery_Protect and
     * TRICKLE_FULL actions.
     */
    public final void playAlertSound(Context context) {
        try {
            // Releases the previous mediaPlayer first, so a new alert never leaves an earlier
            // media player running beside the new one.
            stopMediaPlayer();

            String soundPathName = prefer.getString("asp", "");
            if (!AppUtils.isBlank(soundPathName)) {
                soundUri = Uri.parse("content://media" + soundPathName);
            }
            // The media-player path ends in a return, so only isRingTone true reaches the ringtone
            // block after the catch.
            if (!prefer.getBoolean("isRingTone", false)) {
                if (!AppUtils.isBlank(soundPathName)) {
                    // isPlayable decides between the stored URI and the bundled clip.
                    if (!MediaUtils.isPlayable(getApplicationContext(), soundUri)) {
                        mediaPlayer = MediaPlayer.create(context, R.raw.frog_hongnanpa);
                    } else {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(context, soundUri);
                        // prepare runs synchronously and throws for a source that cannot be read;
                        // the catch below then falls back to the bundled clip.
                        mediaPlayer.prepare();
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(context, R.raw.frog_hongnanpa);
                }

                // MediaPlayer.create returns null when the clip cannot be opened, so start is only
                // attempted on a player that exists and is idle.
                if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                    mediaPlayer.getDuration();
                    mediaPlayer.start();
                    // stopRunnable is queued 800 ms after playback starts; stopAllAlerts removes
                    // it from the handler.
                    handler.postDelayed(stopRunnable, 800L);
                }
                mediaPlayer.setOnCompletionListener(new ServiceCompletionListener(this, soundPathName));
                mediaPlayer.setOnErrorListener(new ServiceErrorListener(this, 0));
                return;
            }
        } catch (Exception e) {
            // Fallback for any exception on the media-player path: the bundled clip with a
            // PlaybackCompletionListener, tag 1, in place of the ServiceCompletionListener; no
            // stopRunnable is posted here.
            mediaPlayer = MediaPlayer.create(context, R.raw.frog_hongnanpa);
            if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
            mediaPlayer.setOnErrorListener(new ServiceErrorListener(this, 1));
            return;
        }
        try {
            // The previous ringtone player is stopped and released before a new one replaces the
            // static rt.
            stopRingtone();
            Uri toneUri = Uri.parse(prefer.getString("ringToneUri", ""));
            new RingtoneManager(context);
            RingtoneManager.getRingtone(context, toneUri);
            rt = new MediaPlayer();
            rt.setDataSource(this, toneUri);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // With a zero ring volume, or no AudioManager, rt is created and given its source but
            // never prepared or started, so nothing plays while the ringer is muted.
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                rt.setAudioStreamType(AudioManager.STREAM_RING);
                rt.setLooping(false);
                rt.prepare();
                rt.start();
            }
            // The catch discards failures here, such as an unusable ringToneUri, with no fallback
            // sound.
            rt.setOnCompletionListener(new PlaybackCompletionListener(this, 0));
        } catch (Exception e) {}
    }

    /**
     * Static so it works on the static rt without an instance; stop, release, then null, so a
     * second call finds nothing and does nothing. playAlertSound, speakLowBattery and
     * stopAllAlerts call it before or instead of playing.
     */
    public static void stopRingtone() {
        MediaPlayer mediaPlayer = rt;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            rt.release();
            rt = null;
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    // Register the battery and alert receiver
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Battery, power and headset broadcasts, screen-on, and the app's own countdown and
        // STOP_MUSIC actions all go to batteryReceiver.
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the current
        // battery state as soon as it is registered, without waiting for a change.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The countdown and STOP_MUSIC actions are app-defined strings; under the API 33
        // registration below they must be sent from within this app to arrive.
        intentFilter.addAction("smart.app.battery.mobile.charger.countdown_br");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("smart.app.battery.mobile.charger.STOP_MUSIC");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A receiver registered as not exported gets no broadcasts from other apps; system
            // broadcasts such as the battery and power ones still reach it.
            registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again with a null intent and registers batteryReceiver again.
        return START_STICKY;
    }

    // Stop Service
    @Override
    public final void onDestroy() {
        try {
            // unregisterReceiver throws if batteryReceiver was never registered, and the catch then
            // also skips the cancel below.
            unregisterReceiver(batteryReceiver);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // 1007 is the ID the branch for releases before API 26 in showStatusNotification
                // posts under.
                notificationManager.cancel(1007);
            }
        } catch (Exception e) {}
        // Runs after the catch, so the base class is told of the destroy even when the cleanup
        // above failed.
        super.onDestroy();
    }

    /**
     * Stop, release to free the native player, then null so later calls, and the null checks in
     * playAlertSound and speakLowBattery, see no player.
     */
    public final void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Order: both sound players, then vibration, then a status notification redraw with changed
     * true and removal of stopRunnable. If stopping a player throws, the method returns before the
     * vibration and notification steps. Alert preferences are left as they are.
     */
    public final void stopAllAlerts() {
        try {
            stopMediaPlayer();
            stopRingtone();
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {}
        try {
            // The redraw still reads nIsAlarm and action from preferences; since they are not
            // cleared here, the stop button stays visible on API 33 and up until the alert state
            // is cleared elsewhere.
            showStatusNotification(getApplicationContext(), ratio, temperature, voltage, true);
            // Removes the stopRunnable that playAlertSound posts 800 ms after playback starts;
            // when none is pending nothing happens.
            handler.removeCallbacks(stopRunnable);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels pending alert notifications and plays the configured sound and/or vibration
     */
    public final void vibrateForAction(Context context, Intent intent) {
        // Reloaded here because this method runs from paths such as showStatusNotification that
        // may come before any other refresh.
        prefer = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        long[] oddPattern;
        long[] evenPattern;
        try {
            // On API 29 and up, first cancels the notification whose ID the intent carries, 0 when
            // absent, then every notification this app has posted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int notifyId = intent.getIntExtra("NOTIFICATION_ID", 0);
                mNotificationManager.cancel(notifyId);
                mNotificationManager.cancelAll();
            }
            String action = intent.getStringExtra("action");
            // An intent without an action only gets the cancel step above.
            if (action == null) return;
            // Only these three actions start sound or vibration; any other action returns after
            // the cancel step.
            if (action.equals("fulled") || action.equals("Battery_Protect") || action.equals("TRICKLE_FULL")) {
                // nAlertMode 0 is sound only, 1 is vibration only, and any other value plays both,
                // with the sound started first.
                int alertMode = prefer.getInt("nAlertMode", 0);
                if (alertMode == 0) {
                    playAlertSound(context);
                } else {
                    // Type 1 uses oddPattern, AppUtils.LONG_PATTERN, and type 0 uses evenPattern,
                    // AppUtils.SHORT_PATTERN; types 2 and 4 take patterns built by AppUtils.
                    oddPattern = AppUtils.LONG_PATTERN;
                    evenPattern = AppUtils.SHORT_PATTERN;
                    if (alertMode == 1) { //vibe
                        int vibrateType = prefer.getInt("nVibrateVal", 0);
                        switch (vibrateType) {
                            case 0:
                                // Repeat index 0 loops the pattern until vibrator.cancel(), which
                                // stopAllAlerts calls. Type 3 is a single 7000 ms buzz that does
                                // not repeat. Values outside 0 to 4 leave the vibrator off.
                                vibrator.vibrate(evenPattern, 0);
                                break;
                            case 2:
                                vibrator.vibrate(AppUtils.patternMedium(), 0);
                                break;
                            case 3:
                                vibrator.vibrate(7000);
                                break;
                            case 4:
                                vibrator.vibrate(AppUtils.patternLongGap(), 0);
                                break;
                            case 1:
                                vibrator.vibrate(oddPattern, 0);
                                break;
                            default:
                                break;
                        }
                    } else { //all
                        // Same vibration choice as above, started right after the sound.
                        playAlertSound(context);
                        int vibrateType = prefer.getInt("nVibrateVal", 0);
                        switch (vibrateType) {
                            case 0:
                                vibrator.vibrate(evenPattern, 0);
                                break;
                            case 2:
                                vibrator.vibrate(AppUtils.patternMedium(), 0);
                                break;
                            case 3:
                                vibrator.vibrate(7000);
                                break;
                            case 4:
                                vibrator.vibrate(AppUtils.patternLongGap(), 0);
                                break;
                            case 1:
                                vibrator.vibrate(oddPattern, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException, such as a null vibrator, stops everything already started
            // through stopAllAlerts. Other exceptions are ignored.
            stopAllAlerts();
        } catch (Exception e) {}
    }

    /**
     * Show the ongoing battery status notification
     */
    public final void showStatusNotification(Context context, int ratio, double temperature, double voltage, boolean changed) {
        // Every failure in building or posting the notification is discarded by the catch at the
        // end, so the previous notification simply stays.
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String currentText;
            boolean nIsAlarm = prefer.getBoolean("nIsAlarm", false);

            if (!nIsAlarm) {
                // When no alert is active and the stored action is TRICKLE_FULL_FROM_RECEIVER,
                // this redraw turns it into a TRICKLE_FULL alert: the action is rewritten,
                // nIsAlarm set, and sound or vibration started through vibrateForAction.
                if ((prefer.getString("action", "")).equals("TRICKLE_FULL_FROM_RECEIVER")) {
                    Intent caution = new Intent(context, GeneralActivity.class);
                    // this.ratio is the field; the parameter ratio shadows it everywhere else in
                    // this method.
                    caution.putExtra("ratio", this.ratio);
                    caution.putExtra("action", "TRICKLE_FULL");
                    caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    new PreferenceSaveTask(context, "action").execute("TRICKLE_FULL");
                    markAlarmActive(context);
                    vibrateForAction(context, caution);
                }
            }

            // API 33 and up, 31 to 32, and older releases each use their own layout, but the same
            // view IDs are filled below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_battery_33);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_battery_31);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_battery);
            }
            // The temperature comes in tenths: 312 becomes 31.2, Math.round gives 31, and the text
            // reads 31℃.
            double temp = temperature / 10d;

            remoteViews.setTextViewText(R.id.topAreatemTxt, Math.round(temp) + "\u2103");
            remoteViews.setTextColor(R.id.topAreatemTxt, getResources().getColor(R.color.dot_dark_screen2));
            // On API 33 and up, 70 or more is green, 21 to 69 yellow, and 20 or less red.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ratio >= 70)
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_green2));
                if ((20 < ratio) && (ratio < 70)) {
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_yellow2));
                }
                if (ratio <= 20) {
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_red));
                }
            } else {
                // Below API 33 the red test is ratio < 20, so exactly 20 matches none of the three
                // checks and keeps the layout's own colour.
                if (ratio >= 70)
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_green));
                if ((20 < ratio) && (ratio < 70)) {
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_yellow));
                }
                if (ratio < 20) {
                    remoteViews.setTextColor(R.id.batterylevel, getResources().getColor(R.color.battery_gauge_color_red));
                }
            }
            remoteViews.setTextViewText(R.id.batterylevel, String.valueOf(ratio) + "%");
            // Rounds to one decimal: 4.215 times 10 is 42.15, rounded to 42, divided back to 4.2,
            // shown as 4.2V.
            remoteViews.setTextViewText(R.id.txt_volt, String.valueOf(Math.round(voltage * 10d) / 10d) + "V");
            remoteViews.setTextColor(R.id.txt_volt, getResources().getColor(R.color.battery_gauge_color_red));

            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // BATTERY_PROPERTY_CURRENT_NOW is in microamperes, so dividing by 1000 gives
            // milliamperes; -1250000 shows as -1250.0mA.
            int batteryCurrent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            double realCurrent = ((batteryCurrent / 1000d));
            // Raw readings of 1000, -1000 or 0 give exactly 1, -1 or 0 mA and are shown as --mA.
            if ((realCurrent != 1) && (realCurrent != -1) && (realCurrent != 0)) {
                currentText = String.format("%.1f", realCurrent) + "mA";
                remoteViews.setTextViewText(R.id.ampereTxt, currentText);
            } else {
                remoteViews.setTextViewText(R.id.ampereTxt, "--mA");
            }
            // Tapping the notification opens GeneralActivity; request code 0 with
            // FLAG_UPDATE_CURRENT reuses the same pending intent on every redraw.
            Intent intent = new Intent(context, GeneralActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent penContent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                penContent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                penContent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The stop button appears only on API 33 and up, while nIsAlarm is set and the stored
            // action is one of these eight; otherwise it is hidden and message_txt shows c_4.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && nIsAlarm && ((prefer.getString("action", "")).equals("fulled") ||
                    (prefer.getString("action", "")).equals("TRICKLE_FULL") ||
                    (prefer.getString("action", "")).equals("TRICKLE_FULL_FROM_RECEIVER") ||
                    (prefer.getString("action", "")).equals("Battery_Protect") ||
                    (prefer.getString("action", "")).equals("poweroff") ||
                    (prefer.getString("action", "")).equals("CautionTemperature") ||
                    (prefer.getString("action", "")).equals("dangerAlert") ||
                    (prefer.getString("action", "")).equals("tts")
            )) {

                Intent stopMusic = new Intent(context, GeneralActivity.class);
                stopMusic.setAction("smart.app.battery.mobile.charger.STOP_MUSIC");
                stopMusic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent penStopMusic = PendingIntent.getActivity(context, 7979, stopMusic, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.stop_button, penStopMusic);
                remoteViews.setViewVisibility(R.id.stop_button, View.VISIBLE);

                // Temperature and danger alerts show the TemperatureMsg that saveAlertState
                // stored, or CAUTION when none; poweroff, tts and the remaining actions each use a
                // fixed string.
                if ((prefer.getString("action", "")).equals("CautionTemperature")
                        || (prefer.getString("action", "")).equals("dangerAlert")) {
                    remoteViews.setTextViewText(R.id.message_txt, prefer.getString("TemperatureMsg", "CAUTION"));

                } else if ((prefer.getString("action", "")).equals("poweroff")) {
                    remoteViews.setTextViewText(R.id.message_txt, getResources().getString(R.string.cont_29));
                } else if ((prefer.getString("action", "")).equals("tts")) {
                    remoteViews.setTextViewText(R.id.message_txt, getResources().getString(R.string.content_txt_25));
                } else {
                    remoteViews.setTextViewText(R.id.message_txt, getResources().getString(R.string.info_contents_txt_5));
                }

            } else {
                remoteViews.setViewVisibility(R.id.stop_button, View.GONE);
                remoteViews.setTextViewText(R.id.message_txt, getResources().getString(R.string.c_4));
            }

            // API 33 and up enters the foreground through ForegroundHelper; 31 to 32 and 26 to 30
            // call startForeground with ID 2020; below 26 the notification is only posted, under
            // ID 1007.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationChannel mChannel = NotificationChannels.statusBar(context.getResources().getString(R.string.content_txt_43));
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                NotificationBuilder notify = new NotificationBuilder(this, "smart-battery-status_bar");
                notify.setFlag(Notification.FLAG_AUTO_CANCEL, false);
                notify.showWhen = false;
                notify.notification.icon = getLevelIconRes(ratio);
                notify.contentIntent = penContent;
                notify.contentView = remoteViews;
                notify.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                Notification notification;
                notification = notify.build();
                // API 33 and up marks the notification ongoing; the 26 to 32 branches use
                // FLAG_NO_CLEAR instead.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                int foregroundServiceType = 0;
                // A nonzero service type is passed only from API 30 (R) on; below that it stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    foregroundServiceType = 1073741824;
                }
                ForegroundHelper.start(this, notification, foregroundServiceType);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RemoteViews mRemoteViewsBigger = new RemoteViews(getPackageName(), R.layout.notification_battery_expeand);
                NotificationChannel mChannel = NotificationChannels.statusBar(context.getResources().getString(R.string.content_txt_43));
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                Notification notification;
                NotificationBuilder notify = new NotificationBuilder(this, "smart-battery-status_bar");
                notify.setFlag(Notification.FLAG_AUTO_CANCEL, false);
                notify.showWhen = false;
                notify.notification.icon = getLevelIconRes(ratio);
                notify.contentIntent = penContent;
                notify.contentView = remoteViews;
                notify.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                notification = notify.build();
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // Calling startForeground again with the same ID 2020 replaces the shown
                // notification, which is how each redraw updates it.
                startForeground(2020, notification);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = NotificationChannels.statusBar(context.getResources().getString(R.string.content_txt_43));
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                Notification notification;
                NotificationBuilder notify = new NotificationBuilder(this, "smart-battery-status_bar");
                notify.setFlag(Notification.FLAG_AUTO_CANCEL, false);
                notify.showWhen = false;
                notify.notification.icon = getLevelIconRes(ratio);
                notify.contentIntent = penContent;
                notify.notification.contentView = remoteViews;
                notification = notify.build();
                notification.flags |= Notification.FLAG_NO_CLEAR;
                startForeground(2020, notification);
            } else {
                // Before API 26 only calls with changed true post anything, so the first call from
                // onCreate shows nothing on those releases.
                if (changed) {
                    Notification notification = new Notification.Builder(context).setAutoCancel(false).setWhen(System.currentTimeMillis())
                            .setSmallIcon(getLevelIconRes(ratio)).setContentIntent(penContent).setContent(remoteViews).build();
                    notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(1007, notification);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Update Battery Information to Shared Preference from Broadcast Receiver
     */
    public final void updateBatteryState(Context context, Intent batteryIntent) {
        // Return if no battery is present
        if (!(batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false))) {
            return;
        }
        // Plugged State of Battery
        plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Charging Status of Battery
        status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Maximum level of Battery
        scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Current Capacity of Battery
        level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Battery Temperature
        temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        // Battery Health State
        health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        // Current Charging Voltage
        voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Technology of Battery
        technology = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        // Integer division drops the fraction: level 57 of scale 200 gives 5700 / 200 = 28. The
        // EXTRA_SCALE default of 100 makes ratio equal to level when that extra is absent.
        ratio = level * 100 / scale;
        if (voltage > 0) {
            // Converts millivolts to volts, 4215 to 4.215, only for positive readings.
            voltage = (voltage / 1000d);
        }
        // Reset low battery alert flags once the level is above their threshold
        SharedPreferences prefs = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        int nlow3;
        int nlow4;
        int nlow5;
        String nRemoveFlagKey;
        // Low-battery flags are re-armed only above 2, the lowest threshold: each one once the
        // level is back above it.
        if (level > 2) {
            // In custom mode (lowsel above 0) only nTCust is re-armed, once the level is above
            // nClvl, default 10; with nClvl 15 and nTCust 1, a level of 16 resets it to 0.
            if (prefs.getInt("lowsel", 0) > 0) {
                nRemoveFlagKey = "nTCust";
                int isLow = prefs.getInt(nRemoveFlagKey, 0);
                int customLevel = prefs.getInt("nClvl", 10);
                if ((level > customLevel) && (isLow > 0)) {
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                }
            } else {
                nlow4 = prefs.getInt("nt4", 0);      // 20
                nlow3 = prefs.getInt("nt3", 0);      // 15
                int nlow2 = prefs.getInt("nt2", 0);      // 10
                int nlow1 = prefs.getInt("nt1", 0);      // 7
                nlow5 = prefs.getInt("nt5", 0);      // 5
                int nlow6 = prefs.getInt("nt6", 0);      // 2
                int nlow7 = prefs.getInt("nt7", 0);      // 25
                int nlow8 = prefs.getInt("nt8", 0);      // 30
                // The else-if chain re-arms only the highest set threshold the level exceeds, one
                // key per broadcast. At level 40 with nt8 and nt4 both set, nt8 is reset now and
                // nt4 on a later broadcast; at level 12 only nt2 and lower can be reset.
                if ((level > 30) && (nlow8 > 0)) {
                    nRemoveFlagKey = "nt8";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 25) && (nlow7 > 0)) {
                    nRemoveFlagKey = "nt7";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 20) && (nlow4 > 0)) {
                    nRemoveFlagKey = "nt4";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 15) && (nlow3 > 0)) {
                    nRemoveFlagKey = "nt3";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 10) && (nlow2 > 0)) {
                    nRemoveFlagKey = "nt2";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 7) && (nlow1 > 0)) {
                    nRemoveFlagKey = "nt1";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 5) && (nlow5 > 0)) {
                    nRemoveFlagKey = "nt5";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                } else if ((level > 2) && (nlow6 > 0)) {
                    nRemoveFlagKey = "nt6";
                    setAlertFlagIfIdle(context, prefs, nRemoveFlagKey);
                }
            }
        }
        SharedPreferences pref = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        // Health alerts below are checked only while nbsca is below 2.
        int nBatteryStatus = pref.getInt("nbsca", 0);

        // Converts tenths to degrees, 412 to 41.2.
        double batteryTemperature = temperature / 10.0;
        String temp;
        // With either temperature flag set, no alert is raised. One flag is cleared per call: nIsTa
        // first, once the reading is above ntl; otherwise nIsTh, once it is below ntm.
        if (pref.getBoolean("nIsTa", false) || pref.getBoolean("nIsTh", false)) {
            int minimum = pref.getInt("ntl", 15);
            int maximum = pref.getInt("ntm", 35);
            // The cast truncates, 41.9 to 41, so the thresholds compare whole degrees.
            int currentTemp = (int) batteryTemperature;
            if ((currentTemp > minimum) && pref.getBoolean("nIsTa", false)) {
                new PreferenceSaveTask(context, "nIsTa").execute(new String[]{"0"});
            } else if ((currentTemp < maximum) && pref.getBoolean("nIsTh", false)) {
                new PreferenceSaveTask(context, "nIsTh").execute(new String[]{"0"});
            }
        } else {
            // Builds text such as 41℃(106.2℉): 1.8 × 41.2 + 32 = 106.16, times 10 is 1061.6,
            // rounded to 1062, divided back to 106.2.
            temp = String.valueOf(Math.round(batteryTemperature)) + "\u2103";
            // The Fahrenheit part is rounded to one decimal; the Celsius part above is rounded to
            // a whole degree.
            double fahrenheitRounded = Math.round((1.8 * batteryTemperature + 32.0) * 10.0) / 10.0;
            temp += "(" + fahrenheitRounded + "\u2109)";
            int minimum = pref.getInt("ntl", 15);
            int maximum = pref.getInt("ntm", 35);
            // With defaults 15 and 35, 14.9 truncates to 14 and gives the MIN alert, and 15 itself
            // also counts as cold because the test uses <=.
            int currentTemp = (int) batteryTemperature;
            // MIN is tested first, so a reading that meets both tests, possible when ntl is at or
            // above ntm, raises only the cold alert.
            if ((currentTemp <= minimum) && !pref.getBoolean("nIsTa", false)) {
                showTemperatureAlert(context, temp, "MIN");
            } else if ((currentTemp >= maximum) && !pref.getBoolean("nIsTh", false)) {
                showTemperatureAlert(context, temp, "MAX");
            }
        }
        // Nothing in this method records that a health alert was shown, so showDangerAlert is
        // called again on each broadcast while health stays at one of these three values and nbsca
        // is below 2.
        if (nBatteryStatus < 2) {
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                showDangerAlert(context, BatteryManager.BATTERY_HEALTH_OVERHEAT);
            } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                showDangerAlert(context, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE);
            } else if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                showDangerAlert(context, BatteryManager.BATTERY_HEALTH_COLD);
            }
        }
    }

    /**
     * Writes "0" to the given threshold key through PreferenceSaveTask, re-arming that low-battery
     * alert, but only while the stored action is empty; during an active alert the key stays set
     * until a later broadcast after the action is cleared.
     */
    public static void setAlertFlagIfIdle(Context context, SharedPreferences prefs, String key) {
        if ((prefs.getString("action", "")).equals("")) {
            new PreferenceSaveTask(context, key).execute(new String[]{"0"});
        }
    }

    /**
     * Marks an alert as active. handlePlugStateChange, and on API 33 and up handleLowBatteryIntent,
     * return early while nIsAlarm is set. clearAlertPreferences resets it.
     */
    public static void markAlarmActive(Context context) {
        // The same write saveAlertState starts with, without storing an action, ratio or message
        // alongside it.
        new PreferenceSaveTask(context, "nIsAlarm").execute(new String[]{"1"});
    }

    /**
     * Alert to full charge when battery is fully charged
     */
    public final void showFullyChargedAlert(Context context) {
        // Failures anywhere in building or showing the alert are discarded by the catch at the
        // end.
        try {
            SharedPreferences prefs = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
            boolean isSilent = prefs.getBoolean("isc", false);
            if (!isSilent) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Stores fulled with isFastCharging false, where the trickle alert stores
                    // true, before the sound or vibration starts.
                    saveAlertState("fulled", ratio, "", "", "", false);

                    // Like the trickle alert, this intent is only read by vibrateForAction and
                    // never started.
                    Intent caution = new Intent(context, GeneralActivity.class);
                    caution.putExtra("ratio", ratio);
                    caution.putExtra("action", "fulled");
                    caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vibrateForAction(context, caution);
                }
                // Delivery follows the same three API ranges as the other alerts: tap-to-open
                // notification, full-screen-intent notification, or a direct activity start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                    Intent caution = new Intent(context, GeneralActivity.class);
                    caution.putExtra("ratio", ratio);
                    caution.putExtra("action", "fulled");
                    caution.putExtra("NOTIFICATION_ID", m_notifyID);
                    caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationChannel mChannel = NotificationChannels.complete(context.getResources().getString(R.string.cont_44));
                    NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-complete");
                    mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_5));
                    mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                    mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                    mBuilder.category = Notification.CATEGORY_REMINDER;
                    mBuilder.notification.icon = R.drawable.push_icon;
                    mBuilder.contentIntent = resultPendingIntent;
                    Notification notification;
                    notification = mBuilder.build();
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(mChannel);
                    mNotificationManager.notify(m_notifyID, notification);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                    Intent caution = new Intent(context, GeneralActivity.class);
                    caution.putExtra("ratio", ratio);
                    caution.putExtra("action", "fulled");
                    caution.putExtra("NOTIFICATION_ID", m_notifyID);
                    caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent resultPendingIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    NotificationChannel mChannel = NotificationChannels.complete(context.getResources().getString(R.string.cont_44));
                    NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-complete");
                    mBuilder.setContentTitle(context.getResources().getString(R.string.info_contents_txt_5));
                    mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                    mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                    mBuilder.category = Notification.CATEGORY_REMINDER;
                    mBuilder.notification.icon = R.drawable.push_icon;
                    mBuilder.setFullScreenIntent(resultPendingIntent);
                    Notification notification;
                    notification = mBuilder.build();
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(mChannel);
                    // Posted at once, unlike the plug-in notification on the same releases, which
                    // goes through a 1000 ms Timer.
                    mNotificationManager.notify(m_notifyID, notification);
                } else {
                    Intent caution = new Intent(context, GeneralActivity.class);
                    caution.putExtra("ratio", ratio);
                    caution.putExtra("action", "fulled");
                    caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(caution);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Maps the health constant to a message and a flag, writes a CAUTION history row through
     * SettingsTask, and on API 33 and up stores the alert, redraws the status notification and
     * plays the siren before posting; older releases get a delayed full-screen notification or a
     * direct activity start.
     */
    public final void showDangerAlert(Context context, int healthState) {
        try {
            String alertMsg = "";
            String message = "";
            String tempFlag = "";
            // Only overheat, over-voltage and cold are mapped; updateBatteryState calls this for
            // exactly those three.
            if (healthState == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                message = context.getResources().getString(R.string.content_txt_64);
                tempFlag = "OH";
            } else if (healthState == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                message = context.getResources().getString(R.string.content_txt_65);
                tempFlag = "OV";
            } else if (healthState == BatteryManager.BATTERY_HEALTH_COLD) {
                message = context.getResources().getString(R.string.content_txt_66);
                tempFlag = "CO";
            }
            // The message, "CAUTION" and the OH, OV or CO flag are written as a CAUTION row of the
            // charge history on every API level. A health value outside the three checked leaves
            // message and flag empty.
            new SettingsTask(context, "CAUTION").execute(new String[]{message, "CAUTION", tempFlag});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String alert = "dangerAlert";
                // The health message goes into TemperatureMsg, which showStatusNotification shows
                // in message_txt for the dangerAlert action.
                saveAlertState(alert, ratio, "", "", message, false);

                SharedPreferences.Editor mPrefer = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
                // commit writes batteryhs before the redraw and the notification below.
                mPrefer.putInt("batteryhs", healthState);
                mPrefer.commit();
                // Must follow saveAlertState: the redraw reads the stored action and nIsAlarm to
                // show the stop button and the danger message.
                showStatusNotification(getApplicationContext(), ratio, temperature, voltage, true);
                playSiren();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("action", "dangerAlert");
                caution.putExtra("batteryhs", healthState);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel mChannel = NotificationChannels.danger(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder;
                Notification notification;
                // The title joins content_txt_67, a " | " separator and the health message.
                alertMsg = context.getResources().getString(R.string.content_txt_67) + " | " + message;
                mBuilder = new NotificationBuilder(context, "smart-battery-danger");
                mBuilder.setContentTitle(alertMsg);
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.contentIntent = resultPendingIntent;
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(m_notifyID, notification);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("action", "dangerAlert");
                caution.putExtra("batteryhs", healthState);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationChannel mChannel = NotificationChannels.danger(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder;
                Notification notification;
                alertMsg = context.getResources().getString(R.string.content_txt_67) + " | " + message;
                mBuilder = new NotificationBuilder(context, "smart-battery-danger");
                mBuilder.setContentTitle(alertMsg);
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.setFullScreenIntent(resultPendingIntent);
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                Timer t = new Timer();
                // The danger notification waits 3000 ms, where the plug-in and temperature
                // notifications on the same releases wait 1000 ms.
                t.schedule(new NotifyTask(mNotificationManager, m_notifyID, notification, 0), 3000L);
            } else {
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("action", "dangerAlert");
                caution.putExtra("batteryhs", healthState);
                // Below API 29 only FLAG_ACTIVITY_NEW_TASK is set, without the CLEAR_TOP and
                // SINGLE_TOP flags the other alerts add.
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(caution);
            }

        } catch (Exception e) {}
    }

    /**
     * Plays the bundled siren once, without looping, through mediaPlayer. That is why
     * stopMediaPlayer and stopAllAlerts also stop it.
     */
    public final void playSiren() {
        // A siren still sounding from an earlier alert is released first, so two do not overlap.
        stopMediaPlayer();
        // A fresh player is created for each siren; the listener set below receives this service
        // when playback completes.
        mediaPlayer = MediaPlayer.create(this, R.raw.koreanpolicesiren);
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 2));
    }

    /**
     * Sets the nIsTa or nIsTh flag that mutes further temperature alerts until updateBatteryState
     * clears it, then on API 33 and up stores the alert, redraws the status notification and plays
     * the siren, and finally notifies or opens GeneralActivity by API level. The temperature
     * parameter is the formatted text, shadowing the numeric field.
     */
    public final void showTemperatureAlert(Context context, String temperature, String key) {
        String preferTypeKey;
        String temperatureMsg = "";
        if (key.equals("MIN")) {
            temperatureMsg = getResources().getString(R.string.content_txt_66);
            preferTypeKey = "nIsTa";
            // A key other than MIN or MAX sets neither flag and leaves the message empty, yet the
            // rest of the alert still runs.
            new PreferenceSaveTask(context, preferTypeKey).execute(new String[]{"1"});
        } else if (key.equals("MAX")) {
            temperatureMsg = getResources().getString(R.string.content_txt_64);
            preferTypeKey = "nIsTh";
            new PreferenceSaveTask(context, preferTypeKey).execute(new String[]{"1"});
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String caution = "CautionTemperature";
            // The formatted temperature and the cold or hot message are stored, so the status
            // notification shows that message for CautionTemperature.
            saveAlertState(caution, ratio, "", temperature, temperatureMsg, false);

            // this.temperature is the numeric field in tenths that showStatusNotification expects,
            // not the text parameter.
            showStatusNotification(getApplicationContext(), ratio, this.temperature, voltage, true);
            playSiren();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int m_notifyID = (int) (System.currentTimeMillis() % 10000);
            Intent caution = new Intent(context, GeneralActivity.class);
            caution.putExtra("action", "CautionTemperature");
            caution.putExtra("Temperature", temperature);
            caution.putExtra("NOTIFICATION_ID", m_notifyID);
            caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationChannel mChannel = NotificationChannels.danger(context.getResources().getString(R.string.cont_44));
            NotificationBuilder mBuilder;
            Notification notification;
            // The title always ends with cont_61, whatever the cold or hot message is.
            String alertMsg = context.getResources().getString(R.string.content_txt_67) + " | " + context.getResources().getString(R.string.cont_61);
            mBuilder = new NotificationBuilder(context, "smart-battery-danger");
            mBuilder.setContentTitle(alertMsg);
            mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
            mBuilder.category = Notification.CATEGORY_REMINDER;
            mBuilder.notification.icon = R.drawable.push_icon;
            mBuilder.contentIntent = resultPendingIntent;
            notification = mBuilder.build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(m_notifyID, notification);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Skip the alert while Do Not Disturb is on
            boolean isZenMode;
            try {
                // zen_mode is 0 when Do Not Disturb is off; a missing setting or any read failure
                // counts as off.
                isZenMode = Settings.Global.getInt(getContentResolver(), "zen_mode") != 0;
            } catch (Exception e) {
                isZenMode = false;
            }
            // On API 29 to 32 the whole temperature notification is skipped under Do Not Disturb;
            // the API 33 branch above does no such check.
            if (!isZenMode) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("action", "CautionTemperature");
                caution.putExtra("Temperature", temperature);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationChannel notifyChannel = NotificationChannels.danger(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder;
                Notification notification;
                String alertMsg = context.getResources().getString(R.string.content_txt_67) + " | " + context.getResources().getString(R.string.cont_61);
                mBuilder = new NotificationBuilder(context, "smart-battery-danger");
                mBuilder.setContentTitle(alertMsg);
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.setFullScreenIntent(resultPendingIntent);
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(notifyChannel);

                Timer t = new Timer();
                // Posted 1000 ms later from a new Timer thread through NotifyTask.
                t.schedule(new NotifyTask(mNotificationManager, m_notifyID, notification, 4), 1000L);
            }
        } else {
            Intent caution = new Intent(context, GeneralActivity.class);
            caution.putExtra("action", "CautionTemperature");
            caution.putExtra("Temperature", temperature);
            caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(caution);
        }
    }

    /**
     * Acts only while the battery is discharging or not charging. In custom mode it alerts once at
     * level nClvl and sets nTCust; otherwise it maps eight fixed levels to four types and leaves
     * the per-threshold decision to showLowBatteryAlert.
     */
    public final void handleLowBatteryIntent(Context context, Intent intent) {
        int nlevel;
        int status;
        SharedPreferences pref = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        boolean nIsAlarm = pref.getBoolean("nIsAlarm", false);
        // Only API 33 and up return while an alert is active; older releases alert regardless of
        // nIsAlarm.
        if (nIsAlarm && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            return;
        }

        // The raw EXTRA_LEVEL is compared directly with percentages such as 20 or 15, not the
        // ratio scaled by EXTRA_SCALE.
        nlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        String b_type; // setup battery receiver type
        // Charging, full and unknown statuses give no low-battery alert.
        if ((status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) || (status == BatteryManager.BATTERY_STATUS_DISCHARGING)) {
            if (pref.getInt("lowsel", 0) > 0) {
                int isLow = pref.getInt("nTCust", 0);
                int customLevel = pref.getInt("nClvl", 10);
                // Equality means an alert only fires when a broadcast reports exactly nClvl; with
                // nClvl 10, readings of 11 then 9 give none.
                if ((nlevel == customLevel) && (isLow == 0)) {
                    b_type = "LOW";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        speakLowBattery(b_type);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                        Intent caution = new Intent(context, GeneralActivity.class);
                        caution.putExtra("ratio", nlevel);
                        caution.putExtra("action", "tts");
                        caution.putExtra("sType", b_type);
                        caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        caution.putExtra("NOTIFICATION_ID", m_notifyID);
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationChannel mChannel = NotificationChannels.lowBattery(context.getResources().getString(R.string.cont_44));
                        NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-low");
                        mBuilder.setContentTitle(context.getResources().getString(R.string.content_txt_25));
                        mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        // This custom-mode notification uses PRIORITY_LOW, where the other alerts
                        // use PRIORITY_HIGH.
                        mBuilder.priority = NotificationCompat.PRIORITY_LOW;
                        mBuilder.category = Notification.CATEGORY_REMINDER;
                        mBuilder.notification.icon = R.drawable.push_icon;
                        mBuilder.contentIntent = resultPendingIntent;

                        Notification notification = mBuilder.build();
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.createNotificationChannel(mChannel);
                        mNotificationManager.notify(m_notifyID, notification);
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                        Intent caution = new Intent(context, GeneralActivity.class);
                        caution.putExtra("ratio", nlevel);
                        caution.putExtra("action", "tts");
                        caution.putExtra("sType", b_type);
                        caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        caution.putExtra("NOTIFICATION_ID", m_notifyID);
                        PendingIntent resultPendingIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        NotificationChannel mChannel = NotificationChannels.lowBattery(context.getResources().getString(R.string.cont_44));
                        NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-low");
                        mBuilder.setContentTitle(context.getResources().getString(R.string.content_txt_25));
                        mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                        mBuilder.category = Notification.CATEGORY_REMINDER;
                        mBuilder.notification.icon = R.drawable.push_icon;
                        mBuilder.setFullScreenIntent(resultPendingIntent);
                        Notification notification;
                        notification = mBuilder.build();
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.createNotificationChannel(mChannel);
                        mNotificationManager.notify(m_notifyID, notification);
                    } else {
                        Intent caution = new Intent(context, GeneralActivity.class);
                        caution.putExtra("ratio", nlevel);
                        caution.putExtra("action", "tts");
                        caution.putExtra("sType", b_type);
                        caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(caution);
                    }
                    // Marks the custom alert as shown; updateBatteryState writes 0 again once the
                    // level rises above nClvl and no action is stored.
                    new PreferenceSaveTask(context, "nTCust").execute(new String[]{"1"});
                }
            } else {
                // Levels pair into types: 5 and 2 very very low, 10 and 7 very low, 20 and 15 low,
                // 30 and 25 first low; any other level gives nothing.
                if ((nlevel == 5) || (nlevel == 2)) {
                    b_type = "VERY_VERY_LOW";
                    showLowBatteryAlert(context, nlevel, b_type);
                } else if ((nlevel == 10) || (nlevel == 7)) {
                    b_type = "VERY_LOW";
                    showLowBatteryAlert(context, nlevel, b_type);
                } else if ((nlevel == 20) || (nlevel == 15)) {
                    b_type = "LOW";
                    showLowBatteryAlert(context, nlevel, b_type);
                } else if ((nlevel == 30) || (nlevel == 25)) {
                    b_type = "FIRST_LOW";
                    showLowBatteryAlert(context, nlevel, b_type);
                }
            }

        }
    }

    /**
     * Alert once for each enabled low battery threshold
     */
    public final void showLowBatteryAlert(Context context, int nLevel, String type) {
        String lowType = "";
        SharedPreferences pref = context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        // Each type has its own enable preference; when it is false that type gives no alert at
        // all, spoken or otherwise.
        boolean firstLowTts = pref.getBoolean("fltts", false);
        boolean lowTts = pref.getBoolean("ltts", false);
        boolean veryLowTts = pref.getBoolean("vltts", false);
        boolean veryVeryLowTts = pref.getBoolean("vvtts", false);

        boolean alertDue = false;
        String ntKey = "";
        // A threshold alerts only if its nt key does not already hold that level. At level 20 with
        // ltts true and nt4 0, the alert fires and nt4 becomes 20; a second broadcast at 20 then
        // finds nt4 equal to 20 and stays quiet.
        if ((("FIRST_LOW".equals(type)) && (nLevel == 30) && (firstLowTts)) && (pref.getInt("nt8", 0) != 30)) {
            alertDue = true;
            ntKey = "nt8";
            lowType = "FIRST_LOW";
        } else if ((("FIRST_LOW".equals(type)) && (nLevel == 25) && (firstLowTts)) && (pref.getInt("nt7", 0) != 25)) {
            alertDue = true;
            ntKey = "nt7";
            lowType = "FIRST_LOW";
        } else if ((("LOW".equals(type)) && (nLevel == 20) && (lowTts)) && (pref.getInt("nt4", 0) != 20)) {
            alertDue = true;
            ntKey = "nt4";
            lowType = "LOW";
        } else if ((("LOW".equals(type)) && (nLevel == 15) && (lowTts)) && (pref.getInt("nt3", 0) != 15)) {
            alertDue = true;
            ntKey = "nt3";
            lowType = "LOW";
        } else if ((("VERY_LOW".equals(type)) && (nLevel == 10) && (veryLowTts)) && (pref.getInt("nt2", 0) != 10)) {
            alertDue = true;
            ntKey = "nt2";
            lowType = "VERY_LOW";
        } else if ((("VERY_LOW".equals(type)) && (nLevel == 7) && (veryLowTts)) && (pref.getInt("nt1", 0) != 7)) {
            alertDue = true;
            ntKey = "nt1";
            lowType = "VERY_LOW";
        } else if ((("VERY_VERY_LOW".equals(type)) && (nLevel == 5) && (veryVeryLowTts)) && (pref.getInt("nt5", 0) != 5)) {
            alertDue = true;
            ntKey = "nt5";
            lowType = "VERY_VERY_LOW";
        } else if ((("VERY_VERY_LOW".equals(type)) && (nLevel == 2) && (veryVeryLowTts)) && (pref.getInt("nt6", 0) != 2)) {
            alertDue = true;
            ntKey = "nt6";
            lowType = "VERY_VERY_LOW";
        }

        // Nothing is stored or shown when no threshold matched.
        if (alertDue) {
            // The key holds the level it alerted at until updateBatteryState re-arms it with 0.
            pref.edit().putInt(ntKey, nLevel).apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Speech or ringtone is played by the service itself only on API 33 and up; older
                // releases leave it to the notification or activity below.
                speakLowBattery(lowType);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", nLevel);
                caution.putExtra("action", "tts");
                caution.putExtra("sType", lowType);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationChannel mChannel = NotificationChannels.lowBattery(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-low");
                mBuilder.setContentTitle(context.getResources().getString(R.string.content_txt_25));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.contentIntent = resultPendingIntent;
                Notification notification;
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(m_notifyID, notification);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                int m_notifyID = (int) (System.currentTimeMillis() % 10000);
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", nLevel);
                caution.putExtra("action", "tts");
                caution.putExtra("sType", lowType);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                caution.putExtra("NOTIFICATION_ID", m_notifyID);
                PendingIntent resultPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, m_notifyID, caution, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationChannel mChannel = NotificationChannels.lowBattery(context.getResources().getString(R.string.cont_44));
                NotificationBuilder mBuilder = new NotificationBuilder(context, "smart-battery-low");
                mBuilder.setContentTitle(context.getResources().getString(R.string.content_txt_25));
                mBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                mBuilder.priority = NotificationCompat.PRIORITY_HIGH;
                mBuilder.category = Notification.CATEGORY_REMINDER;
                mBuilder.notification.icon = R.drawable.push_icon;
                mBuilder.setFullScreenIntent(resultPendingIntent);
                Notification notification;
                notification = mBuilder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(m_notifyID, notification);
            } else {
                Intent caution = new Intent(context, GeneralActivity.class);
                caution.putExtra("ratio", nLevel);
                caution.putExtra("action", "tts");
                caution.putExtra("sType", lowType);
                caution.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                caution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(caution);
            }
        }

    }

    /**
     * Stores a tts alert, redraws the status notification, then either speaks a message through
     * TtsSpeaker when lowbMode is 0 or plays the lbru ringtone or the bundled clip. The alert
     * state is stored even when no speech follows.
     */
    public final void speakLowBattery(String type) {
        // Stores the raw level, not ratio, as the alert ratio, with the type in sType.
        saveAlertState("tts", level, type, "", "", false);

        showStatusNotification(getApplicationContext(), ratio, temperature, voltage, true);
        String message;
        // lowbMode 0 means speech; any other value means a ringtone or, without one stored, the
        // bundled clip.
        int ringTone = prefer.getInt("lowbMode", 0);
        int lowSelection = prefer.getInt("lowsel", 0);
        if (ringTone == 0) {
            TtsSpeaker speaker = new TtsSpeaker(getApplicationContext());
            try {
                // In custom mode, speech is given only when nClvl (default 10, as where the alert
                // is raised) equals ratio.
                // Otherwise the type picks the message, and an unknown type says nothing.
                if (lowSelection > 0) {
                    if (prefer.getInt("nClvl", 10) != ratio) {
                        return;
                    }
                    message = getResources().getString(R.string.content_txt_25);
                } else if (type.equals("VERY_VERY_LOW") || type.equals("VERY_LOW")) {
                    message = getResources().getString(R.string.content_txt_26);
                } else if (type.equals("LOW") || type.equals("FIRST_LOW")) {
                    message = getResources().getString(R.string.content_txt_25);
                } else {
                    return;
                }
                speaker.speak(message);
            } catch (Exception e) {
                // When speaking throws, the stored alert state is cleared, so nIsAlarm no longer
                // blocks later alerts.
                clearAlertPreferences();
            }
        } else {
            try {
                final String lowBatteryRingTone = "lbru";
                // A non-blank lbru plays that ringtone through rt on the ring stream, only when
                // ring volume is nonzero; otherwise the bundled clip plays through mediaPlayer.
                if (!AppUtils.isBlank(prefer.getString(lowBatteryRingTone, ""))) {
                    stopRingtone();
                    Uri toneUri = Uri.parse(prefer.getString(lowBatteryRingTone, ""));
                    new RingtoneManager(getApplicationContext());
                    RingtoneManager.getRingtone(getApplicationContext(), toneUri);
                    rt = new MediaPlayer();
                    rt.setDataSource(this, toneUri);
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null && audioManager.getStreamVolume(
                            AudioManager.STREAM_RING) != 0) {
                        rt.setAudioStreamType(AudioManager.STREAM_RING);
                        rt.setLooping(false);
                        rt.prepare();
                        rt.start();
                    }
                    rt.setOnCompletionListener(new PlaybackCompletionListener(this, 4));
                } else {
                    // Releases any earlier media player first, as playAlertSound and playSiren
                    // also do.
                    stopMediaPlayer();
                    mediaPlayer = MediaPlayer.create(this, R.raw.frog_hongnanpa);
                    if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                        mediaPlayer.start();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 3));
                        mediaPlayer.setOnErrorListener(new ServiceErrorListener(this, 2));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets nIsAlarm through PreferenceSaveTask, then writes action, ratio, isFastCharging, sType,
     * Temperature and TemperatureMsg in one commit; showStatusNotification and the alert paths
     * read these back.
     */
    public final void saveAlertState(String action, int ratio, String params, String temperature, String temperatureMsg, boolean isFastCharging) {
        new PreferenceSaveTask(getApplicationContext(), "nIsAlarm").execute(new String[]{"1"});
        SharedPreferences.Editor mPrefer = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
        mPrefer.putString("action", action);
        mPrefer.putInt("ratio", ratio);
        mPrefer.putBoolean("isFastCharging", isFastCharging);
        mPrefer.putString("sType", params);
        mPrefer.putString("Temperature", temperature);
        mPrefer.putString("TemperatureMsg", temperatureMsg);
        // commit returns once the values are stored, so the showStatusNotification calls that
        // follow in the alert methods read the new action.
        mPrefer.commit();
    }

    /**
     * Resets every key saveAlertState writes, nIsAlarm included, in one commit, which lets plug
     * and low-battery alerts fire again; speakLowBattery calls it when speech fails.
     */
    public final void clearAlertPreferences(){
        SharedPreferences.Editor mPrefer = getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
        mPrefer.putBoolean("nIsAlarm", false);
        mPrefer.putString("action", "");
        mPrefer.putString("sType", "");
        mPrefer.putInt("ratio", 0);
        mPrefer.putBoolean("isFastCharging", false);
        mPrefer.putString("Temperature", "");
        mPrefer.putString("TemperatureMsg", "");
        mPrefer.commit();
    }
}
