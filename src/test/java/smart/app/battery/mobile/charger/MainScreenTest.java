/*
 * Each test launches GeneralActivity from the package's launcher intent, sometimes carrying an
 * alarm intent's extras and action. It then drives the screen's views, dialogs and new intents.
 * The effects are checked in the REC_PREF preferences, system settings, the charge history
 * database and the activities, permission requests and broadcasts that Robolectric records. open
 * runs before each test to send the default sticky battery state and fetch the preferences, and
 * tests preset keys before launch so the screen reads them while it is created. launch and click
 * idle the main looper, so work posted by the screen has run before each assertion.
 */
package smart.app.battery.mobile.charger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/** GeneralActivity as the launcher starts it, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;
    SharedPreferences prefs;
    /**
     * Set by launch. Tests that call controller.newIntent keep working on this same activity
     * instance.
     */
    ActivityController<GeneralActivity> controller;
    GeneralActivity activity;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        TestBattery.prepareHost();
        // The preferences file the assertions read. Presets are committed rather than applied, so
        // they are on disk before launch reads them.
        prefs = app.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
        // The default battery state for every test. fullChargeModeNeedsTheCharger sends another
        // sticky broadcast with the same action, which replaces this one before its launch.
        app.sendStickyBroadcast(TestBattery.changed(80, 2, 1));
    }

    /**
     * Starts from the launcher intent, as a tap on the icon would. Given an intent, its extras and
     * action are copied onto that launcher intent. An intent built only from extras has a null
     * action, so it arrives without MAIN. setup runs creation through resume, and the idle
     * afterwards lets work posted during startup finish.
     */
    GeneralActivity launch(Intent intent) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            launch.putExtras(intent).setAction(intent.getAction());
        }
        controller = Robolectric.buildActivity(GeneralActivity.class, launch).setup();
        activity = controller.get();
        TestBattery.idle();
        return activity;
    }

    /**
     * Idles after the click, so handlers and dialogs posted by the click are in place before the
     * next assertion.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        TestBattery.idle();
    }

    Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the write_settings app op for this uid and package. MODE_ERRORED or MODE_ALLOWED lets a
     * test decide whether the app may change system settings.
     */
    void allowWriteSettings(int mode) {
        Shadows.shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:write_settings", android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Pops the oldest recorded startActivity intent. Successive calls return successive launches,
     * and each launch can be read only once.
     */
    Intent nextActivity() {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the history database by its file path under the files directory and counts
     * TB_CHARGE_HISTORY rows. The database is closed in finally, even if the query throws.
     */
    int historyRows() {
        SQLiteDatabase db = app.openOrCreateDatabase(app.getFilesDir().getPath() + "/batteryChargeLog.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM TB_CHARGE_HISTORY", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void alarmLevelFromBarAndButtonsIsSavedAndClamped() {
        launch(null);
        SeekBar bar = activity.findViewById(R.id.levelSeekBar);
        // setProgress fires the bar's change listener, and the value is expected under nbl at
        // once. Worked clamp: from 100 a plus stays at 100, and from 0 a minus stays at 0. The
        // default of -1 proves that 0 was really written.
        bar.setProgress(85);
        assertEquals(85, prefs.getInt("nbl", 0));
        click(R.id.levelMinus);
        assertEquals(84, prefs.getInt("nbl", 0));
        assertEquals("84%", ((TextView) activity.findViewById(R.id.levelText)).getText().toString());
        bar.setProgress(100);
        click(R.id.levelPlus);
        assertEquals(100, prefs.getInt("nbl", 0));
        bar.setProgress(0);
        click(R.id.levelMinus);
        assertEquals(0, prefs.getInt("nbl", -1));
    }

    @Test
    public void soundChoiceIsSavedAndShown() throws Exception {
        // Presets a chosen song before launch, so the name text is expected to show asn as soon as
        // the screen is created.
        prefs.edit().putString("asp", "/external/audio/media/5").putString("asn", "Song - Singer").commit();
        launch(null);
        assertEquals("Song - Singer", ((TextView) activity.findViewById(R.id.soundNameText)).getText().toString());
        click(R.id.radio_1);
        // The default x proves asp was rewritten as empty rather than removed.
        assertEquals("", prefs.getString("asp", "x"));
        assertEquals(app.getString(R.string.sound_default), ((TextView) activity.findViewById(R.id.soundNameText)).getText().toString());

        click(R.id.radio_2);
        // The second sound choice first shows a dialog. Its confirm makes the permission request
        // whose code and permissions are answered below.
        lastDialog().findViewById(R.id.bunConfirm).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(1048, request.requestCode);
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        // The grant is recorded on the shadow and then delivered by hand, because nothing answers
        // requestPermissions in the test.
        activity.onRequestPermissionsResult(1048, request.requestedPermissions, new int[]{0});
        assertEquals(SongActivity.class.getName(), nextActivity().getComponent().getClassName());

        click(R.id.radio_3);
        Intent picker = nextActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // receiveResult routes the picked ringtone URI to onActivityResult under the request code
        // the activity used for the picker.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        assertTrue(prefs.getBoolean("isRingTone", false));
        assertEquals("content://media/internal/audio/media/7", prefs.getString("ringToneUri", ""));

        click(R.id.soundNameText);
        assertEquals(activity.getSoundName(), ((TextView) lastDialog().findViewById(R.id.txt_content)).getText().toString());
        // Lets the dialogs' timed closing run before the test ends.
        TestBattery.awaitDismissTimers();
    }

    @Test
    public void fullChargeModeStartsOnlyWhileChargingAndStops() {
        launch(null);
        // Without the op, the start button shows a dialog whose confirm opens the system page for
        // granting it, and bfcm stays off.
        allowWriteSettings(android.app.AppOpsManager.MODE_ERRORED);
        click(R.id.startButton);
        lastDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", nextActivity().getAction());
        assertFalse(prefs.getBoolean("bfcm", false));

        allowWriteSettings(android.app.AppOpsManager.MODE_ALLOWED);
        click(R.id.startButton);
        assertTrue(prefs.getBoolean("bfcm", false));
        assertTrue("ChargeHelper ON changed the settings", prefs.getBoolean("ifcts", false));
        // While the mode is on, screen_off_timeout is expected to be 15000. A second press ends
        // the mode and clears both bfcm and ifcts.
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", 0));

        click(R.id.startButton);
        assertFalse(prefs.getBoolean("bfcm", true));
        assertFalse("the settings were restored", prefs.getBoolean("ifcts", true));
    }

    /** Bluetooth as Android 12 answers an app that was not granted BLUETOOTH_CONNECT. */
    @Implements(BluetoothAdapter.class)
    public static class DeniedBluetooth extends ShadowBluetoothAdapter {
        /**
         * Throws instead of switching, so the mode's Bluetooth step fails while the shadow still
         * reports the state given to setState.
         */
        @Implementation
        protected boolean enable() {
            throw new SecurityException("BLUETOOTH_CONNECT");
        }

        @Implementation
        protected boolean disable() {
            throw new SecurityException("BLUETOOTH_CONNECT");
        }
    }

    @Test
    @Config(shadows = DeniedBluetooth.class)
    public void fullChargeModeChangesAndRestoresTheRestWithoutBluetoothPermission() {
        // A 60000 timeout and an adapter in STATE_ON are the starting values. The timeout is
        // expected back at 60000 after the mode ends, even though both Bluetooth calls throw.
        Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 60000);
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setState(BluetoothAdapter.STATE_ON);
        launch(null);
        allowWriteSettings(android.app.AppOpsManager.MODE_ALLOWED);
        click(R.id.startButton);
        // fcmBluetooth is expected true because the adapter was on before the mode started.
        assertTrue(prefs.getBoolean("fcmBluetooth", false));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", 0));
        click(R.id.startButton);
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", 0));
    }

    @Test
    public void fullChargeModeNeedsTheCharger() throws Exception {
        // Replaces open's sticky battery state before launch, so the screen starts from these
        // values. With them, the start button shows the content_txt_40 guide instead of turning
        // the mode on.
        app.sendStickyBroadcast(TestBattery.changed(80, 3, 0));
        launch(null);
        click(R.id.startButton);
        assertEquals(app.getString(R.string.content_txt_40), ((TextView) lastDialog().findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(prefs.getBoolean("bfcm", false));
        TestBattery.awaitDismissTimers();
        // The guide is expected to have closed once its timers have run.
        assertFalse("the guide closes by itself", lastDialog().isShowing());
    }

    @Test
    public void powerOffToggleIsSaved() {
        launch(null);
        // Two clicks toggle powOff on and then off. The opposite defaults prove each value was
        // written.
        click(R.id.powerOffToggle);
        assertTrue(prefs.getBoolean("powOff", false));
        click(R.id.powerOffToggle);
        assertFalse(prefs.getBoolean("powOff", true));
    }

    @Test
    public void fullChargeIntentPlaysTheAlarmAndStopEndsIt() {
        // The copied extras make this a launch for a full-charge alarm, with action fulled and a
        // ratio of 90.
        launch(new Intent().putExtra("action", "fulled").putExtra("ratio", 90));
        assertEquals(app.getString(R.string.info_contents_txt_5), ((TextView) activity.findViewById(R.id.alarmText)).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        // nIsAlarm is set after launch. With it, stopping is expected to send STOP_MUSIC as the
        // last broadcast.
        prefs.edit().putBoolean("nIsAlarm", true).commit();
        click(R.id.stopAlarmButton);
        assertNull(activity.mediaPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.alarmBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stopAlarmButton).getVisibility());
        assertEquals("smart.app.battery.mobile.charger.STOP_MUSIC", Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void alarmSoundSourcesFollowThePreferences() {
        prefs.edit().putString("asp", "/external/audio/media/5").commit();
        launch(new Intent().putExtra("action", "fulled"));
        assertEquals(DataSource.toDataSource(activity, Uri.parse("content://media/external/audio/media/5")),
                Shadows.shadowOf(activity.mediaPlayer).getDataSource());
        // Completion is fired through the shadow instead of waiting out the song.
        Shadows.shadowOf(activity.mediaPlayer).invokeCompletionListener();
        assertNull("a song plays once unless nr is set", activity.mediaPlayer);

        prefs.edit().putBoolean("isRingTone", true).putString("ringToneUri", "content://media/internal/audio/media/7").putBoolean("nr", true).commit();
        // newIntent delivers to the same activity through onNewIntent. With isRingTone set, the
        // source comes from ringToneUri instead of asp.
        controller.newIntent(new Intent().putExtra("action", "Battery_Protect"));
        assertEquals(DataSource.toDataSource(activity, Uri.parse("content://media/internal/audio/media/7")),
                Shadows.shadowOf(activity.mediaPlayer).getDataSource());
        Shadows.shadowOf(activity.mediaPlayer).invokeCompletionListener();
        assertTrue("nr repeats the ringtone", activity.mediaPlayer.isPlaying());

        // With both song sources cleared, the bundled tone plays. With nAlertMode 2, the vibrator
        // is also expected to run.
        prefs.edit().putBoolean("isRingTone", false).putString("asp", "").putInt("nAlertMode", 2).commit();
        controller.newIntent(new Intent().putExtra("action", "poweroff"));
        Shadows.shadowOf(activity.mediaPlayer).invokeCompletionListener();
        assertTrue("the bundled tone repeats until stopped", activity.mediaPlayer.isPlaying());
        assertTrue(Shadows.shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void alarmIntentsShowTheirMessageAndSirenOrStop() {
        // A dangerAlert with batteryhs 7 is expected to show content_txt_67 and content_txt_66
        // joined by a spaced bar. It plays through alarmPlayer, not mediaPlayer.
        launch(new Intent().putExtra("action", "dangerAlert").putExtra("batteryhs", 7));
        assertEquals(app.getString(R.string.content_txt_67) + " | " + app.getString(R.string.content_txt_66), ((TextView) activity.findViewById(R.id.alarmText)).getText().toString());
        assertTrue(activity.alarmPlayer.isPlaying());
        // STOP_MUSIC arriving as a new intent releases the siren and writes nIsAlarm false. The
        // default of true proves it was written.
        controller.newIntent(new Intent("smart.app.battery.mobile.charger.STOP_MUSIC"));
        assertNull(activity.alarmPlayer);
        assertFalse(prefs.getBoolean("nIsAlarm", true));

        controller.newIntent(new Intent().putExtra("action", "tts").putExtra("sType", "VERY_LOW"));
        assertEquals(app.getString(R.string.content_txt_26), ((TextView) activity.findViewById(R.id.alarmText)).getText().toString());
        assertNull("low battery is spoken by the service", activity.mediaPlayer);
        // nIsAlarm is set again, so TRICKLE_FULL is tried while an alarm is marked active.
        prefs.edit().putBoolean("nIsAlarm", true).commit();
        controller.newIntent(new Intent().putExtra("action", "TRICKLE_FULL"));
        assertNull("from API 33 the service sounds an active alarm", activity.mediaPlayer);
    }

    @Test
    public void unplugStopsAlertsLogsTheChargeAndEndsFullChargeMode() {
        // bfcm and a start rate of 30 are preset, so unplugging has a mode to end and a start
        // level for the logged row.
        prefs.edit().putBoolean("bfcm", true).putString("logStartRate", "30").commit();
        launch(new Intent().putExtra("action", "fulled"));
        // Marks an alarm with action fulled as active before the charger is removed.
        prefs.edit().putBoolean("nIsAlarm", true).putString("action", "fulled").commit();
        // A plain, non-sticky broadcast. The idle lets the registered receiver run before the
        // checks.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        TestBattery.idle();
        assertNull(activity.mediaPlayer);
        assertTrue("the service's full-charge alarm stops too", Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> GeneralActivity.STOP_MUSIC.equals(i.getAction())));
        // Exactly one history row is expected from this single unplug.
        assertEquals(1, historyRows());
        assertFalse(prefs.getBoolean("bfcm", true));
        assertTrue(prefs.getBoolean("fstop", false));
        // sHasBatteryFullMode is static, so it outlives this activity instance. It is expected
        // false along with bfcm.
        assertFalse(GeneralActivity.sHasBatteryFullMode);
    }

    @Test
    public void menuRowsOpenTheirScreensAndExit() {
        launch(null);
        // The menu button opens exitDialog. Each row below is clicked on that same field and
        // checked by the activity it starts.
        click(R.id.menuButton);
        activity.exitDialog.findViewById(R.id.versionTxt).performClick();
        assertEquals(EasyVersionActivity.class.getName(), nextActivity().getComponent().getClassName());
        activity.exitDialog.findViewById(R.id.fixnotWorking).performClick();
        assertEquals("HELP", nextActivity().getStringExtra("ACTION"));
        activity.exitDialog.findViewById(R.id.review_text).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());
        // linearLayout3 only closes the dialog. After onBackPressed, linearLayout4 on exitDialog
        // is expected to finish the activity.
        activity.exitDialog.findViewById(R.id.linearLayout3).performClick();
        assertFalse(activity.exitDialog.isShowing());
        activity.onBackPressed();
        activity.exitDialog.findViewById(R.id.linearLayout4).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptOpensTheStorePage() {
        launch(null);
        click(R.id.rateButton);
        // The cast holds only while the rate prompt is an androidx AlertDialog, whose getButton
        // gives the positive button.
        AlertDialog rate = (AlertDialog) lastDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog hands button clicks to a handler message, so the looper is idled before the
        // started activity can be seen.
        TestBattery.idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());
    }

    @Test
    public void settingsShortcutsAndPermissionDialogs() throws Exception {
        launch(null);
        // A dialog is already up after launch. Its confirm is expected to ask for
        // POST_NOTIFICATIONS and nothing else.
        lastDialog().findViewById(R.id.bunConfirm).performClick();
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        click(R.id.optimizationButton);
        Intent optimization = nextActivity();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", optimization.getAction());
        // Answering the optimization page with RESULT_CANCELED is expected to bring another
        // dialog. Its confirm starts an activity for result with request code 1818.
        Shadows.shadowOf(activity).receiveResult(optimization, Activity.RESULT_CANCELED, null);
        lastDialog().findViewById(R.id.bunConfirm).performClick();
        assertEquals(1818, Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode);
        click(R.id.guideButton);
        assertEquals(app.getString(R.string.cont_24), ((TextView) lastDialog().findViewById(R.id.txt_content)).getText().toString());
        // A grant value of -1 for the storage request is expected to show a dialog. Its confirm
        // opens this app's details page through a package: URI.
        activity.onRequestPermissionsResult(1008, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        lastDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals("package:" + app.getPackageName(), nextActivity().getDataString());
        TestBattery.awaitDismissTimers();
    }

    @Test
    public void historyOpensAndClearsAfterConfirmation() {
        prefs.edit().putString("logStartRate", "20").commit();
        // Logs one charge before launch. With logStartRate 20 and an end level of 95, the summary
        // is expected to contain 20% -> 95%.
        new app.battery.charger.SettingsTask(app, "NONPLUG").execute(new String[]{"95", "CHARGE", "NO"});
        launch(null);
        assertTrue(((TextView) activity.findViewById(R.id.lastChargeText)).getText().toString().contains("20% -> 95%"));
        click(R.id.historyButton);
        assertEquals(ChargeHistoryActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.clearHistoryButton);
        lastDialog().findViewById(R.id.buttonConfirm).performClick();
        // Confirming the clear empties TB_CHARGE_HISTORY, and the summary falls back to
        // no_history.
        assertEquals(0, historyRows());
        assertEquals(app.getString(R.string.no_history), ((TextView) activity.findViewById(R.id.lastChargeText)).getText().toString());
    }

    @Test
    public void adsAndConsentRunOnTheStandIns() {
        launch(null);
        // The banner is expected as the first child of ad_view_container.
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertNull("no ad server: no interstitial is kept", activity.interstitialAd);
    }
}
