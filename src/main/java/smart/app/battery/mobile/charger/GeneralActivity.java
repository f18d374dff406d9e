/*
 * Main screen of the battery alarm: onCreate loads the REC_PREF settings into the views, binds
 * each button to a GeneralClickListener mode, registers a battery receiver, starts the status
 * service and loads consent, banner and interstitial ads. Intents from launch and from onNewIntent
 * go to handleAlarmIntent, which picks a message, may sound the alert or the siren, cancels the
 * given notification and shows a blinking alarm bar. mediaPlayer and alarmPlayer are separate
 * players; each is released before a new one is made and again on destroy. Dialogs are built by
 * newDialog and route their buttons to DialogClickListener modes. Results of pickers, settings
 * screens and permission requests come back by request code.
 */
package smart.app.battery.mobile.charger;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zzc;

import java.util.Timer;

import app.battery.callbacks.ActivityRunnable;
import app.battery.callbacks.AdsInitRunnable;
import app.battery.callbacks.BaseActivity;
import app.battery.callbacks.BatteryStatusReceiver;
import app.battery.callbacks.ConsentErrorLogger;
import app.battery.callbacks.ConsentSuccessListener;
import app.battery.callbacks.DialogClickListener;
import app.battery.callbacks.DismissDialogTask;
import app.battery.callbacks.GeneralClickListener;
import app.battery.callbacks.InterstitialLoadCallback;
import app.battery.callbacks.MusicCompletionListener;
import app.battery.callbacks.MusicErrorListener;
import app.battery.callbacks.RadioSelectionListener;
import app.battery.callbacks.VolumeSeekBarListener;
import app.battery.charger.ChargeHelper;
import app.battery.util.AppUtils;

/**
 * Main screen: battery state, alarm level and sound, full-charge mode, power-off alert and the
 * alarm itself when the status service opens this screen with an "action" extra.
 */
public class GeneralActivity extends BaseActivity {
    /**
     * Action of the broadcast that stopAllAlerts sends, and of an intent that handleAlarmIntent
     * treats as a stop request.
     */
    public static final String STOP_MUSIC = "smart.app.battery.mobile.charger.STOP_MUSIC";
    /**
     * Loaded from "isc" in onCreate.
     */
    public static boolean sIsSilent;
    /**
     * Mirrors "bfcm": read in onCreate and cleared by resetFullChargeState.
     */
    public static boolean sHasBatteryFullMode;
    /** Set while this screen's BatteryStatusReceiver is registered: it logs the unplug then. */
    public static boolean sLogsUnplug;

    /**
     * REC_PREF, the same file that AppUtils.logNonPlug reads the plug-in start values from.
     */
    public SharedPreferences prefs;
    /** The alarm sound chosen on this screen: bundled tone, song or ringtone. */
    public MediaPlayer mediaPlayer;
    /** The siren of the health and temperature alerts. */
    public MediaPlayer alarmPlayer;
    public InterstitialAd interstitialAd;
    public View loadingBar;
    public TextView soundNameText;
    public TextView levelText;
    public TextView batteryText;
    public TextView chargeTypeText;
    public TextView alarmText;
    public TextView lastChargeText;
    public SeekBar levelSeekBar;
    public Button startButton;
    public Button chooseSoundButton;
    public CompoundButton powerOffToggle;
    public RadioGroup sleepRadioGroup;
    public ImageView albumImage;
    public FrameLayout adContainer;
    public AdView adView;
    public Dialog exitDialog;
    public SnackbarHolder snackbarHolder;
    public BatteryStatusReceiver batteryReceiver;
    public Vibrator vibrator;
    /**
     * Empty until handleBatteryIntent runs; after that it is AC, USB, Wireless, Dock or Battery.
     */
    public String lastChargeType = "";
    /**
     * Percent computed by handleBatteryIntent; 0 until it runs.
     */
    public int level;
    /** 0 bundled tone, 1 song, 2 ringtone: the index of the radio button. */
    public int soundOption;

    /** The alarm bar on this screen; dismiss hides it (the event says why: 3 is a manual stop). */
    public static final class SnackbarHolder {
        public final View[] views;

        public SnackbarHolder(View... views) {
            this.views = views;
        }

        /**
         * The event value does not change the outcome: each held view is set GONE.
         */
        public void dismiss(int event) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_activity_main);
        prefs = getSharedPreferences("REC_PREF", MODE_PRIVATE);
        sIsSilent = prefs.getBoolean("isc", false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        batteryText = findViewById(R.id.batteryText);
        chargeTypeText = findViewById(R.id.chargeTypeText);
        alarmText = findViewById(R.id.alarmText);
        lastChargeText = findViewById(R.id.lastChargeText);
        loadingBar = findViewById(R.id.loadingBar);

        // Defaults to 100 when nbl was never saved; the same value fills the label and the seek
        // bar, so both start in step.
        int alarmLevel = prefs.getInt("nbl", 100);
        levelText = findViewById(R.id.levelText);
        levelText.setText(alarmLevel + "%");
        levelSeekBar = findViewById(R.id.levelSeekBar);
        levelSeekBar.setProgress(alarmLevel);
        levelSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, 0));

        // isRingTone wins; otherwise a blank asp gives 0 (bundled tone) and a saved song path
        // gives 1. For example, isRingTone false with asp set gives 1.
        soundOption = prefs.getBoolean("isRingTone", false) ? 2 : AppUtils.isBlank(prefs.getString("asp", "")) ? 0 : 1;
        sleepRadioGroup = findViewById(R.id.soundGroup);
        // soundOption indexes the three radio ids, and the line above only yields 0, 1 or 2.
        sleepRadioGroup.check(new int[]{R.id.radio_1, R.id.radio_2, R.id.radio_3}[soundOption]);
        sleepRadioGroup.setOnCheckedChangeListener(new RadioSelectionListener(this));
        soundNameText = findViewById(R.id.soundNameText);
        albumImage = findViewById(R.id.albumImage);
        chooseSoundButton = findViewById(R.id.chooseSoundButton);
        // soundOption is set before these calls because loadMainAlbumImage and updateSongButton
        // read it.
        soundNameText.setText(getSoundName());
        loadMainAlbumImage();
        updateSongButton();

        startButton = findViewById(R.id.startButton);
        sHasBatteryFullMode = prefs.getBoolean("bfcm", false);
        // With full-charge mode already on, the button shows the stop icon; otherwise the layout's
        // own background stays.
        if (sHasBatteryFullMode) {
            startButton.setBackgroundResource(R.drawable.baseline_stop_white_24);
        }
        powerOffToggle = findViewById(R.id.powerOffToggle);
        powerOffToggle.setChecked(prefs.getBoolean("powOff", false));

        // ids and modes pair by index, 16 entries each: albumImage, the fifth id, gets mode 10.
        // Modes 4 to 9 are left for the menu rows.
        int[] ids = {R.id.startButton, R.id.powerOffToggle, R.id.optimizationButton, R.id.chooseSoundButton,
                R.id.albumImage, R.id.stopButton, R.id.stopAllButton, R.id.soundNameText, R.id.clearHistoryButton,
                R.id.rateButton, R.id.stopAlarmButton, R.id.historyButton, R.id.usageButton, R.id.guideButton,
                R.id.levelMinus, R.id.levelPlus};
        int[] modes = {0, 1, 2, 3, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(new GeneralClickListener(this, modes[i]));
        }
        // The menu button opens the same menu as Back.
        findViewById(R.id.menuButton).setOnClickListener(v -> showMenuDialog());

        // loadChargeHistory writes into lastChargeText, so it runs after the views are found.
        loadChargeHistory();
        registerBatteryReceiver();
        startStatusService();

        adContainer = findViewById(R.id.ad_view_container);
        // Posted to the container's queue, so it runs after onCreate returns.
        adContainer.post(new ActivityRunnable(this, 0));
        zzc consent = zzc.zza(this);
        // Mode 0 when the stored consent already allows ad requests, 1 otherwise; the work runs on
        // its own thread, off the UI thread.
        new Thread(new AdsInitRunnable(this, consent.zzb().canRequestAds() ? 0 : 1)).start();
        consent.requestConsentInfoUpdate(this, new ConsentSuccessListener(this), new ConsentErrorLogger());
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, 1));

        // From API 33 notifications need a runtime grant, and a result other than 0
        // (PERMISSION_GRANTED) means it is missing. When a rationale is due, the user gets a
        // question dialog (modes 16 and 17); otherwise a permission dialog (mode 15).
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                showQuestionDialog(getString(R.string.permission_notification), 16, 17);
            } else {
                showPermissionDialog(getString(R.string.permission_notification), 15);
            }
        }
        // Runs last, since handleAlarmIntent uses alarmText, albumImage and prefs, all set up
        // above.
        handleAlarmIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent rather than the launch one.
        setIntent(intent);
        handleAlarmIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read from prefs each time the screen returns, so a sound picked on another screen is
        // shown.
        soundNameText.setText(getSoundName());
        loadMainAlbumImage();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters only once; clearing sLogsUnplug hands the unplug row back to the receiver's
        // PostedTask.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
            sLogsUnplug = false;
        }
        // Both players are released so no sound outlives the screen.
        stopMediaPlayer();
        stopAlarmPlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu instead of finishing the screen.
        showMenuDialog();
    }

    /**
     * The service opens this screen with an "action" extra, or with STOP_MUSIC. From API 33 the
     * service sounds the alert itself and sets nIsAlarm, so then the screen only shows it.
     */
    public final void handleAlarmIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (STOP_MUSIC.equals(intent.getAction())) {
            // A stop request ends every alert, clears the alarm prefs and the blink, and returns
            // before any action extra is read.
            stopAllFeedback();
            resetNotificationPrefs();
            stopMusicAnimation();
            return;
        }
        String action = intent.getStringExtra("action");
        if (action == null) {
            return;
        }
        // For example, API 34 with nIsAlarm true gives false, so the screen only shows the alert;
        // below API 33 it is always true.
        boolean play = Build.VERSION.SDK_INT < 33 || !prefs.getBoolean("nIsAlarm", false);
        String message;
        switch (action) {
            case "start":
                message = getString(R.string.info_contents_txt_3);
                break;
            case "fastMode":
                message = getString(R.string.content_txt_38);
                break;
            case "tts":
                String type = intent.getStringExtra("sType");
                // Comparing from the constants means a null sType falls through to content_txt_25,
                // like any other type.
                message = getString("VERY_LOW".equals(type) || "VERY_VERY_LOW".equals(type) ? R.string.content_txt_26 : R.string.content_txt_25);
                break;
            case "fulled":
            case "TRICKLE_FULL":
            case "Battery_Protect":
            case "poweroff":
                // The four full-charge and power-off actions share the same playback; only
                // poweroff gets its own message.
                message = getString(action.equals("poweroff") ? R.string.cont_29 : R.string.info_contents_txt_5);
                if (play) {
                    playAlert();
                }
                break;
            case "dangerAlert":
            case "CautionTemperature":
                // A missing batteryhs reads as 0, and any health other than overheat or cold gives
                // content_txt_65.
                int health = intent.getIntExtra("batteryhs", 0);
                message = action.equals("CautionTemperature")
                        ? getString(R.string.cont_61) + " " + intent.getStringExtra("Temperature")
                        : getString(R.string.content_txt_67) + " | " + getString(health == BatteryManager.BATTERY_HEALTH_OVERHEAT
                        ? R.string.content_txt_64 : health == BatteryManager.BATTERY_HEALTH_COLD ? R.string.content_txt_66 : R.string.content_txt_65);
                if (play) {
                    // Only dangerAlert passes true, so only its siren uses the health completion
                    // mode.
                    playSiren(action.equals("dangerAlert"));
                }
                break;
            // Unknown actions return before the notification id from the extra (0 when absent) is
            // cancelled and before the bar is shown.
            default:
                return;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
        alarmText.setText(message);
        View bar = findViewById(R.id.alarmBar);
        View stop = findViewById(R.id.stopAlarmButton);
        bar.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        // A new holder is made each time, so dismiss hides this bar and this stop button.
        snackbarHolder = new SnackbarHolder(bar, stop);
        // The album image fades between 30 percent and full opacity every 800 ms until
        // stopMusicAnimation clears it.
        Animation blink = new AlphaAnimation(0.3f, 1.0f);
        blink.setDuration(800);
        blink.setRepeatCount(Animation.INFINITE);
        albumImage.startAnimation(blink);
    }

    /** Sound (nAlertMode 0), vibration (1) or both, as the settings say. */
    public final void playAlert() {
        int alertMode = prefs.getInt("nAlertMode", 0);
        // Any nAlertMode other than 0 or 1, such as 2, gives both sound and vibration.
        if (alertMode != 1) {
            playAlarmSound();
        }
        if (alertMode != 0) {
            int type = prefs.getInt("nVibrateVal", 0);
            // nVibrateVal indexes this array. Slot 3 is null because type 3 is a single 7000 ms
            // buzz, and values outside 0 to 4 do not vibrate at all. For example, 2 picks
            // patternMedium: 600 ms on, 400 ms off.
            long[][] patterns = {AppUtils.SHORT_PATTERN, AppUtils.LONG_PATTERN, AppUtils.patternMedium(), null, AppUtils.patternLongGap()};
            if (type == 3) {
                vibrator.vibrate(7000);
            } else if (type >= 0 && type < patterns.length) {
                // Repeat index 0 loops the pattern from its start until vibrator.cancel.
                vibrator.vibrate(patterns[type], 0);
            }
        }
    }

    /**
     * Ringtone (isRingTone), the chosen song (asp) or the bundled tone. Song and ringtone repeat
     * while "nr" is set; the bundled tone repeats until stopped.
     */
    public final void playAlarmSound() {
        // The previous player is released first, so only one alarm sound plays.
        stopMediaPlayer();
        boolean repeat = prefs.getBoolean("nr", false);
        String songPath = prefs.getString("asp", "");
        boolean ringtone = prefs.getBoolean("isRingTone", false);
        try {
            if (ringtone || !AppUtils.isBlank(songPath)) {
                mediaPlayer = new MediaPlayer();
                // Without repeat the mode is 3; with repeat, a ringtone gives 4 and a song gives
                // 0.
                mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this, !repeat ? 3 : ringtone ? 4 : 0));
                mediaPlayer.setOnErrorListener(new MusicErrorListener(this, ringtone ? 2 : 1));
                mediaPlayer.setDataSource(this, Uri.parse(ringtone ? prefs.getString("ringToneUri", "") : "content://media" + songPath));
                // prepare is synchronous; a bad Uri or an unreadable file throws here into the
                // catch.
                mediaPlayer.prepare();
            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.frog_hongnanpa);
                mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this, 2));
                mediaPlayer.setOnErrorListener(new MusicErrorListener(this, 0));
            }
        } catch (Exception e) {
            // Any failure falls back to the bundled tone, and this fallback gets no error
            // listener.
            mediaPlayer = MediaPlayer.create(this, R.raw.frog_hongnanpa);
            mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this, 2));
        }
        // Starts whichever player the branches left.
        mediaPlayer.start();
    }

    /** The siren repeats while "nr" is set; after a health alert its end also clears the alarm. */
    public final void playSiren(boolean healthAlert) {
        stopAlarmPlayer();
        alarmPlayer = MediaPlayer.create(this, R.raw.koreanpolicesiren);
        // Mode 5 for a health alert, 1 for a temperature caution.
        alarmPlayer.setOnCompletionListener(new MusicCompletionListener(this, healthAlert ? 5 : 1));
        alarmPlayer.setOnErrorListener(new MusicErrorListener(this, 0));
        alarmPlayer.start();
    }

    public final void stopMediaPlayer() {
        // Nulling after release makes a second call do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void stopAlarmPlayer() {
        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }

    public final void stopMusicAnimation() {
        albumImage.clearAnimation();
    }

    /** Stops this screen's sound and vibration, and the service's alert through STOP_MUSIC. */
    public final void stopAllAlerts() {
        stopMediaPlayer();
        stopAlarmPlayer();
        vibrator.cancel();
        // setPackage limits delivery to this app's receivers.
        sendBroadcast(new Intent(STOP_MUSIC).setPackage(getPackageName()));
    }

    public final void stopAllFeedback() {
        stopAllAlerts();
        // Clearing nIsAlarm means a later alarm intent on API 33+ sounds here again.
        clearAlarmFlag();
        if (snackbarHolder != null) {
            snackbarHolder.dismiss(1);
        }
    }

    public final void clearAlarmFlag() {
        prefs.edit().putBoolean("nIsAlarm", false).apply();
    }

    /** Clears the alert that the status notification shows, as the service's own reset does. */
    public final void resetNotificationPrefs() {
        // commit writes before returning, unlike the apply used elsewhere.
        prefs.edit().putBoolean("nIsAlarm", false).putString("action", "").putString("sType", "")
                .putInt("ratio", 0).putBoolean("isFastCharging", false).putString("Temperature", "")
                .putString("TemperatureMsg", "").commit();
    }

    /** Ends full-charge mode and restores the settings that it changed. */
    public final void resetFullChargeState() {
        sHasBatteryFullMode = false;
        // Written with commit, so the cleared bfcm is stored before the next line runs.
        prefs.edit().putBoolean("bfcm", false).commit();
        startButton.setBackgroundResource(R.drawable.btn_start_normal);
        new ChargeHelper(this, "OFF");
    }

    public final void setSoundOption(int option) {
        soundOption = option;
    }

    public final String getSoundName() {
        if (prefs.getBoolean("isRingTone", false)) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(prefs.getString("ringToneUri", "")));
            // getRingtone can return null for a Uri it cannot resolve; the generic ringtone name
            // is shown then.
            return ringtone != null ? ringtone.getTitle(this) : getString(R.string.sound_ringtone);
        }
        String name = prefs.getString("asn", "");
        // With no saved song name, the default sound name is shown.
        return AppUtils.isBlank(name) ? getString(R.string.sound_default) : name;
    }

    public final void loadMainAlbumImage() {
        // Only the song option has album art; other options pass an empty path and get the
        // placeholder.
        showAlbum(albumImage, soundOption == 1 ? prefs.getString("aiu", "") : "");
    }

    /** The song's album art (aiu is its MediaStore path), or the placeholder. */
    public final void showAlbum(ImageView view, String albumPath) {
        // Cleared first so the null check below sees only the new image: a Uri that cannot be
        // loaded leaves no drawable, and the placeholder is used.
        view.setImageDrawable(null);
        if (!AppUtils.isBlank(albumPath)) {
            view.setImageURI(Uri.parse("content://media" + albumPath));
        }
        if (view.getDrawable() == null) {
            view.setImageResource(R.drawable.album_default);
        }
    }

    /** The choose-sound button serves the song and ringtone options only. */
    public final void updateSongButton() {
        chooseSoundButton.setVisibility(soundOption == 0 ? View.GONE : View.VISIBLE);
    }

    public final void checkStoragePermission() {
        // API 33+ asks for READ_MEDIA_AUDIO and older versions for READ_EXTERNAL_STORAGE; 0 means
        // granted. The dialog mode follows the version: 7 or 9.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE";
        if (ActivityCompat.checkSelfPermission(this, permission) == 0) {
            onSongPermissionGranted();
        } else {
            showPermissionDialog(getString(R.string.permission_audio), Build.VERSION.SDK_INT >= 33 ? 7 : 9);
        }
    }

    public final void onSongPermissionGranted() {
        // The option is set first because the image and button refresh read it.
        setSoundOption(1);
        loadMainAlbumImage();
        updateSongButton();
        openSongActivity();
    }

    public final void openSongActivity() {
        startActivity(new Intent(this, SongActivity.class).putExtra("parentview", "MAIN"));
    }

    public final void handleBatteryIntent(Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // Power connected and disconnected intents carry no level, so the sticky
            // ACTION_BATTERY_CHANGED is read by registering a null receiver. When there is none,
            // the views stay as they are.
            intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return;
            }
        }
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 of scale 50 gives 90. A scale of 0 or below counts as 100, and
        // integer division drops fractions.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // A device on battery reports 0, which maps to Battery.
        lastChargeType = plugged == BatteryManager.BATTERY_PLUGGED_AC ? "AC"
                : plugged == BatteryManager.BATTERY_PLUGGED_USB ? "USB"
                : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "Wireless"
                : plugged == BatteryManager.BATTERY_PLUGGED_DOCK ? "Dock" : "Battery";
        batteryText.setText(level + "%");
        chargeTypeText.setText(lastChargeType);
    }

    /** Battery changes and plug events for this screen; registering twice keeps one receiver. */
    public final void registerBatteryReceiver() {
        if (batteryReceiver != null) {
            return;
        }
        batteryReceiver = new BatteryStatusReceiver(this);
        // Set with registration and cleared in onDestroy, so PostedTask skips its unplug row while
        // this screen is open.
        sLogsUnplug = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the flag keeps other apps from sending broadcasts to this receiver.
            registerReceiver(batteryReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, filter);
        }
    }

    /** Starts the status service as ServiceAlarmReceiver does. */
    public final void startStatusService() {
        Intent intent = new Intent(this, ManageBatteryStatusService.class);
        // Uses startForegroundService on API 26+ and plain startService below that.
        ContextCompat.startForegroundService(this, intent);
    }

    /** The newest row of the charge history, or a note that there is none. */
    public final void loadChargeHistory() {
        SQLiteDatabase db = openOrCreateDatabase(getFilesDir().getPath() + "/batteryChargeLog.db", MODE_PRIVATE, null);
        // The table is made on first run, so the query below finds it even with no history.
        AppUtils.createTable(db);
        try (Cursor cursor = AppUtils.queryHistory(db)) {
            // queryHistory sorts newest first, so the first row is the latest entry, shown as
            // start ~ end followed by both notes; an empty table shows no_history.
            lastChargeText.setText(cursor.moveToFirst()
                    ? cursor.getString(1) + " ~ " + cursor.getString(2) + "  " + cursor.getString(3) + "  " + cursor.getString(4)
                    : getString(R.string.no_history));
        }
        // Closed after the cursor, which try-with-resources has already closed.
        db.close();
    }

    public final void vibrateBriefly() {
        vibrator.vibrate(50);
    }

    public static void loadBannerAd(GeneralActivity activity) {
        // The banner is kept in adView, which onResume, onPause and onDestroy resume, pause and
        // destroy.
        activity.adView = loadBanner(activity, activity.adContainer);
    }

    /** An anchored banner across the container, loaded into it. */
    public static AdView loadBanner(Context context, FrameLayout container) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        // Old views are removed first so the container holds one banner.
        container.removeAllViews();
        container.addView(adView);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Before layout the container is 0 wide and the screen width stands in. Pixels are
        // converted to dp, e.g. 1080 px at density 2.75 gives 392.
        float width = container.getWidth() == 0 ? metrics.widthPixels : container.getWidth();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (width / metrics.density)));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void openRingtonePicker(GeneralActivity activity) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.sound_ringtone));
        String current = activity.prefs.getString("ringToneUri", "");
        // The current ringtone, when one is set, is preselected in the picker.
        if (!AppUtils.isBlank(current)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
        }
        try {
            // Request code 777 comes back in onActivityResult.
            activity.startActivityForResult(intent, 777);
        } catch (ActivityNotFoundException e) {
            // If the device has no picker, a toast is shown instead.
            Toast.makeText(activity, activity.getString(R.string.cont_24), Toast.LENGTH_LONG).show();
        }
    }

    /** The alarm sound's name and album image, large. */
    public static void showAlbumDialog(GeneralActivity activity) {
        Dialog dialog = newDialog(activity, R.layout.easy_album_dialog);
        ImageView image = dialog.findViewById(R.id.albumLarge);
        activity.showAlbum(image, activity.soundOption == 1 ? activity.prefs.getString("aiu", "") : "");
        TextView name = dialog.findViewById(R.id.txt_content);
        name.setText(activity.getSoundName());
        // Image taps run DialogClickListener mode 0 and name taps mode 8.
        image.setOnClickListener(new DialogClickListener(activity, dialog, 0));
        name.setOnClickListener(new DialogClickListener(activity, dialog, 8));
        dialog.show();
    }

    /** A dialog without title or window background, showing the layout. */
    public static Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /** Shown for the given time; a tap on the text or on Close dismisses it sooner. */
    public final void showGuideDialog(int millis, String title, String content) {
        // Skipped while finishing, when no window can be shown for this screen.
        if (isFinishing()) {
            return;
        }
        Dialog dialog = newDialog(this, R.layout.easy_dialog_guide);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
        TextView text = dialog.findViewById(R.id.txt_content);
        text.setText(content);
        text.setOnClickListener(new DialogClickListener(this, dialog, 10));
        dialog.findViewById(R.id.linearLayout4).setOnClickListener(new DialogClickListener(this, dialog, 1));
        dialog.show();
        // Each call starts a new Timer whose task runs after millis.
        new Timer().schedule(new DismissDialogTask(this, dialog, 0), millis);
    }

    /** A permission request whose confirm button (bunConfirm) runs DialogClickListener mode. */
    public final void showPermissionDialog(String content, int mode) {
        Dialog dialog = newDialog(this, R.layout.easy_permission_dialog);
        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(R.string.info_auth_text);
        ((TextView) dialog.findViewById(R.id.txt_content)).setText(content);
        dialog.findViewById(R.id.bunConfirm).setOnClickListener(new DialogClickListener(this, dialog, mode));
        dialog.show();
    }

    public final void showQuestionDialog(String content, int cancelMode, int confirmMode) {
        // cancelMode and confirmMode are the DialogClickListener modes of the two buttons.
        Dialog dialog = newDialog(this, R.layout.easy_question_dialog);
        ((TextView) dialog.findViewById(R.id.txtContent)).setText(content);
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new DialogClickListener(this, dialog, cancelMode));
        dialog.findViewById(R.id.buttonConfirm).setOnClickListener(new DialogClickListener(this, dialog, confirmMode));
        dialog.show();
    }

    /** Review, help, feedback, version, close and exit rows (GeneralClickListener 4 to 9). */
    public final void showMenuDialog() {
        // Kept in exitDialog and replaced each time the menu opens.
        exitDialog = newDialog(this, R.layout.easy_menu_dialog);
        int[] rows = {R.id.review_text, R.id.fixnotWorking, R.id.feedbackTxt, R.id.versionTxt, R.id.linearLayout3, R.id.linearLayout4};
        for (int i = 0; i < rows.length; i++) {
            // Row index plus 4 gives the mode: linearLayout4, the sixth row, gets 9.
            exitDialog.findViewById(rows[i]).setOnClickListener(new GeneralClickListener(this, 4 + i));
        }
        exitDialog.show();
    }

    public final boolean isIgnoringBatteryOptimizations() {
        // True when the app is exempt from battery optimization.
        return ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777 && resultCode == RESULT_OK && data != null) {
            // A null Uri leaves the settings as they were.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                prefs.edit().putString("ringToneUri", uri.toString()).putBoolean("isRingTone", true).apply();
                setSoundOption(2);
                soundNameText.setText(getSoundName());
                loadMainAlbumImage();
                updateSongButton();
                showGuideDialog(2000, getString(R.string.info_info_text), getString(R.string.info_song_complete_text));
            }
        } else if (requestCode == 119 && !isIgnoringBatteryOptimizations()) {
            // 119 returns from the battery-optimization screen; if the app is still not exempt,
            // the permission dialog asks again with mode 2.
            showPermissionDialog(getString(R.string.cont_24), 2);
        } else if (requestCode == 1818 && !isIgnoringBatteryOptimizations()) {
            // For 1818 a non-exempt app gets a three-second guide instead of a new request.
            showGuideDialog(3000, getString(R.string.info_info_text), getString(R.string.cont_24));
        } else if (requestCode == 555) {
            // 555 starts the status service again.
            startStatusService();
        } else if (requestCode == 1212) {
            // After 1212 the history is reloaded, and touches are blocked behind the loading bar
            // while an interstitial loads.
            loadChargeHistory();
            loadingBar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialLoadCallback(this, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // An empty results array, as when the request is interrupted, counts as denied.
        boolean granted = results.length > 0 && results[0] == 0;
        // 1004, 1008 and 1048 are song permission requests; a denial asks again, 1048 with modes
        // 13 and 14 and the others with 11 and 12.
        if (requestCode == 1004 || requestCode == 1008 || requestCode == 1048) {
            if (granted) {
                onSongPermissionGranted();
            } else {
                showQuestionDialog(getString(R.string.permission_denied), requestCode == 1048 ? 13 : 11, requestCode == 1048 ? 14 : 12);
            }
        } else if (requestCode == 1020 && granted) {
            // 1020 starts the service only when the permission was granted; a denial does nothing.
            startStatusService();
        }
    }
}
