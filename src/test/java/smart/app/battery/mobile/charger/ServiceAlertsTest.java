/*
 * Tests the battery status service under Robolectric by broadcasting battery intents through the
 * application and then reading back posted notifications by channel, shared preferences, the
 * service's media player and vibrator, and rows in the charge history database. Each test writes
 * its settings into the "REC_PREF" preferences, sends broadcasts with send, and asserts on what
 * the service produced. The setup order matters: the host is prepared before the service is built
 * and started, so background work the service begins runs inline on the test thread and every
 * sound it loads is playable.
 */
package smart.app.battery.mobile.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import smart.app.battery.mobile.charger.common.ServiceAlarmReceiver;

/** The status service driven by battery broadcasts as Android sends them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAlertsTest {
    /**
     * Set fresh in startService before each test and shared by the helpers and tests below.
     */
    Application app;
    SharedPreferences prefs;
    ManageBatteryStatusService service;

    @Before
    public void startService() {
        // The executor override and media info are installed before the service is built, so work
        // started from create or startCommand already uses them.
        app = RuntimeEnvironment.getApplication();
        TestBattery.prepareHost();
        // The tests put settings into this file and read results from it, so the service's alert
        // choices follow whatever a test commits here.
        prefs = app.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, giving a running
        // foreground service.
        service = Robolectric.buildService(ManageBatteryStatusService.class).create().startCommand(0, 1).get();
    }

    /**
     * Broadcasts go to every registered receiver, and idling the main looper then runs the tasks
     * they posted, so assertions see finished results.
     */
    void send(Intent intent) {
        app.sendBroadcast(intent);
        TestBattery.idle();
    }

    /**
     * Only notifications whose channel id matches are kept; with none, the list is empty and a
     * later get(0) throws IndexOutOfBoundsException.
     */
    List<Notification> posted(String channel) {
        List<Notification> out = new ArrayList<>();
        for (Notification n : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (channel.equals(n.getChannelId())) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * String.valueOf turns a missing title into the text "null" rather than throwing.
     */
    String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Matching uses LIKE with wildcards on both sides, so a flag such as "FU" counts every row
     * whose note contains it anywhere.
     */
    int historyRows(String flag) {
        SQLiteDatabase db = app.openOrCreateDatabase(app.getFilesDir().getPath() + "/batteryChargeLog.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM TB_CHARGE_HISTORY WHERE _note_column2 LIKE ?", new String[]{"%" + flag + "%"})) {
            // COUNT(*) always returns exactly one row, so moving to the first row cannot fail
            // here.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void statusNotificationShowsLevelTemperatureVoltageAndCurrent() {
        assertNotNull("posted from the start", Shadows.shadowOf(service).getLastForegroundNotification());
        // The reported current is in microamps, so -1523000 appears as -1523.0mA in the status
        // text.
        Shadows.shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1523000);
        send(TestBattery.changed(64, 3, 0));
        Notification status = Shadows.shadowOf(service).getLastForegroundNotification();
        // The default extras give a temperature of 312 tenths, shown as 31℃, and a voltage of 4237
        // mV, shown as 4.2V.
        assertEquals("64% 31℃ 4.2V -1523.0mA " + app.getString(R.string.c_4), TestBattery.texts(status.contentView));
        assertEquals(R.drawable.nu_64, status.getSmallIcon().getResId());
    }

    @Test
    public void fullChargeAlarmAtTheChosenLevelWhileCharging() {
        // The alarm level is inclusive: at 89 nothing is posted, and the alert fires at exactly
        // 90.
        prefs.edit().putInt("nbl", 90).commit();
        send(TestBattery.changed(89, 2, 1));
        assertTrue(posted("smart-battery-complete").isEmpty());
        send(TestBattery.changed(90, 2, 1));
        assertEquals(app.getString(R.string.info_contents_txt_5), title(posted("smart-battery-complete").get(0)));
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("fulled", prefs.getString("action", ""));
        assertTrue(prefs.getBoolean("nIsAlarm", false));
    }

    @Test
    public void alertModeVibratesWithTheChosenPattern() {
        // With nAlertMode set to 1, no media player is created and the phone vibrates instead.
        prefs.edit().putInt("nbl", 90).putInt("nAlertMode", 1).putInt("nVibrateVal", 1).commit();
        send(TestBattery.changed(90, 2, 1));
        assertNull(service.mediaPlayer);
        assertTrue(Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void plugInAlertWhenCableAlertIsOn() {
        prefs.edit().putBoolean("cableOn", true).commit();
        // ratio is set directly so that the plug-in handler records "50" as logStartRate.
        service.ratio = 50;
        send(TestBattery.changed(50, 2, 1).setAction(Intent.ACTION_POWER_CONNECTED));
        assertEquals(app.getString(R.string.info_contents_txt_3), title(posted("smart-battery-plugin").get(0)));
        assertEquals("50", prefs.getString("logStartRate", ""));
        // After nbl is raised to 80, plugging in at 80 posts the full-charge alert instead of the
        // plug-in alert.
        prefs.edit().putInt("nbl", 80).commit();
        send(TestBattery.changed(80, 2, 1).setAction(Intent.ACTION_POWER_CONNECTED));
        assertEquals("at the alarm level the full alert comes instead", 1, posted("smart-battery-complete").size());
    }

    @Test
    public void fullChargeModeCountdownEndsInTrickleAlert() {
        // Status 5 means full; with bfcm on, a countdown starts, and one minute of looper time
        // with nTrickleTimes at 1 lets it finish.
        prefs.edit().putBoolean("bfcm", true).putInt("nTrickleTimes", 1).commit();
        send(TestBattery.changed(100, 5, 1));
        assertNotNull(service.countDownTimer);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The countdown's finish posts more work, so the looper is idled again before checking.
        TestBattery.idle();
        assertEquals("TRICKLE_FULL", prefs.getString("action", ""));
        assertEquals(app.getString(R.string.info_contents_txt_5), title(posted("smart-battery-complete").get(0)));
    }

    @Test
    public void lowBatteryAlertsOncePerThresholdAndIsReArmed() {
        // Between sends, the test clears nIsAlarm and action so that an earlier alarm state does
        // not hold back the next alert.
        prefs.edit().putBoolean("ltts", true).putBoolean("fltts", true).commit();
        send(TestBattery.changed(20, 3, 0));
        assertEquals(1, posted("smart-battery-low").size());
        // nt4 records the threshold already alerted; it blocks a repeat at 20 until the level
        // rises above it.
        assertEquals(20, prefs.getInt("nt4", 0));
        assertEquals("tts", prefs.getString("action", ""));
        Robolectric.flushForegroundThreadScheduler();
        prefs.edit().putBoolean("nIsAlarm", false).putString("action", "").commit();
        send(TestBattery.changed(20, 3, 0));
        assertEquals("no second alert at the same level", 1, posted("smart-battery-low").size());
        // Dropping to 19 and then rising to 21 posts nothing but resets nt4 to 0, so the next 20
        // alerts again, bringing the count to 2.
        send(TestBattery.changed(19, 3, 0));
        send(TestBattery.changed(21, 3, 0));
        assertEquals(0, prefs.getInt("nt4", -1));
        send(TestBattery.changed(20, 3, 0));
        assertEquals(2, posted("smart-battery-low").size());
        prefs.edit().putBoolean("nIsAlarm", false).putString("action", "").commit();
        // Count trace: 30 gives the third alert; charging at 40 and then falling back to 30 gives
        // the fourth.
        send(TestBattery.changed(30, 3, 0));
        prefs.edit().putBoolean("nIsAlarm", false).putString("action", "").commit();
        send(TestBattery.changed(40, 2, 1));
        send(TestBattery.changed(30, 3, 0));
        assertEquals("30 % alerts again after a charge above it", 4, posted("smart-battery-low").size());
    }

    @Test
    public void lowBatteryCustomLevelAndRingtoneChoice() {
        // With lowsel at 1 the custom level nClvl applies: 13 stays quiet and 12 alerts.
        prefs.edit().putInt("lowsel", 1).putInt("nClvl", 12).putInt("lowbMode", 1).commit();
        send(TestBattery.changed(13, 3, 0));
        assertTrue(posted("smart-battery-low").isEmpty());
        send(TestBattery.changed(12, 3, 0));
        assertEquals(1, posted("smart-battery-low").size());
        assertEquals(1, prefs.getInt("nTCust", 0));
        assertTrue("the bundled tone plays when no lbru ringtone is set", service.mediaPlayer.isPlaying());
        // The same level while charging on AC posts nothing more.
        send(TestBattery.changed(12, 2, 1));
        assertEquals("no alert while charging", 1, posted("smart-battery-low").size());
    }

    @Test
    public void temperatureLimitsAlertOnceWithSiren() {
        // Temperature extras are in tenths of a degree, so 349 is 34.9 and 360 is 36.0.
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 349));
        assertTrue("34.9 is below the 35 limit", posted("smart-battery-danger").isEmpty());
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        assertEquals(1, posted("smart-battery-danger").size());
        assertTrue(prefs.getBoolean("nIsTh", false));
        assertEquals("CautionTemperature", prefs.getString("action", ""));
        assertTrue(service.mediaPlayer.isPlaying());
        // A second reading at 36.0 adds no alert while the hot state persists; a drop to 30.0
        // clears it.
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        assertEquals(1, posted("smart-battery-danger").size());
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        assertEquals("alerts again after a cool-down", 2, posted("smart-battery-danger").size());
        // 100 is 10.0 degrees; the test sends it twice before checking nIsTa.
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 100));
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 100));
        assertTrue("cold below 15", prefs.getBoolean("nIsTa", false));
    }

    @Test
    public void healthAlertWritesCautionRow() {
        // An overheat health value posts a danger alert titled with two strings joined by " | "
        // and adds one history row noted "CAUTION OH".
        send(TestBattery.changed(50, 3, 0).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        assertEquals(app.getString(R.string.content_txt_67) + " | " + app.getString(R.string.content_txt_64), title(posted("smart-battery-danger").get(0)));
        assertEquals(1, historyRows("CAUTION OH"));
        assertEquals(BatteryManager.BATTERY_HEALTH_OVERHEAT, prefs.getInt("batteryhs", 0));
    }

    @Test
    public void unplugRaisesPowerOffAlertLogsChargeAndStopMusicStopsAll() {
        // powOff turns on the unplug alert, and the log start time and rate give the unplug
        // handler a charge to record.
        prefs.edit().putBoolean("powOff", true).putString("logStartDt", "2026-12-18 09:00:00").putString("logStartRate", "40").commit();
        ActivityController<GeneralActivity> screen = Robolectric.buildActivity(GeneralActivity.class).setup();
        // The last level sent before unplugging is 100, and the row logged on unplug is flagged
        // FU.
        send(TestBattery.changed(100, 3, 0));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(app.getString(R.string.cont_29), String.valueOf(posted("smart-battery-poweroff").get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The alert sound starts one second of looper time after the unplug, not at once.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the open screen lets the alert sound", service.mediaPlayer.isPlaying());
        assertEquals("a full charge logged once as FU", 1, historyRows("FU"));
        // The screen's stop button releases the service's player, leaving mediaPlayer null.
        screen.get().findViewById(R.id.stopAlarmButton).performClick();
        TestBattery.idle();
        assertNull(service.mediaPlayer);
        // With the activity destroyed, a second unplug is logged by the service itself, raising
        // the FU row count to 2.
        screen.destroy();
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("with the screen closed the service logs", 2, historyRows("FU"));
        send(new Intent("smart.app.battery.mobile.charger.STOP_MUSIC"));
        assertNull(service.mediaPlayer);
        // A headset plug broadcast with state 1 stores nhs as true.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(prefs.getBoolean("nhs", false));
    }

    @Test
    public void applicationSchedulesServiceAlarmThatRestartsTheService() {
        // The application scheduled this alarm while starting up, so no test step is needed to
        // create it.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        Intent sent = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ServiceAlarmReceiver.class.getName(), sent.getComponent().getClassName());
        // Clearing earlier starts ensures the next started service is the one the receiver
        // requested.
        Shadows.shadowOf(app).clearStartedServices();
        new ServiceAlarmReceiver().onReceive(app, sent);
        assertEquals(ManageBatteryStatusService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
