/*
 * One AsyncTask type serves three jobs picked by the constructor. Mode 0 turns WiFi, Bluetooth and
 * auto-sync off, dims the screen and shortens its timeout, or restores them. Mode 1 filters a song
 * list and shows it in a ListView. Mode 2 writes charge events to a local SQLite log. The fields
 * arg, data and host hold different types per mode, so every cast in the callbacks depends on mode
 * matching the constructor used. In mode 0, onPreExecute builds the DeviceState that
 * doInBackground reads, and syncSystemSettings must copy the current settings into REC_PREF before
 * they are changed so the restore has values to read.
 */
package app.battery.charger;

import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.battery.device.DeviceState;
import app.battery.model.Song;
import app.battery.util.AppUtils;

import smart.app.battery.mobile.charger.R;

public final class SettingsTask extends AsyncTask {
    /**
     * Selects the job in every callback: 0 is charge settings, 1 is the song filter, and anything
     * else is the database log; the two-argument constructor sets 2.
     */
    public int mode;
    /**
     * Holds the action string in modes 0 and 2 and the Context in mode 1; showToast and the song
     * adapter and click code cast it to Context, so they are valid only for a mode 1 task.
     */
    public final Object arg;
    /**
     * The DeviceState in mode 0, set in onPreExecute; the song list in mode 1, replaced by the
     * filtered list; the Context in mode 2.
     */
    public Object data;
    /**
     * The ChargeHelper in mode 0, the ListView in mode 1, and in mode 2 the SQLiteDatabase, which
     * stays null until doInBackground opens it.
     */
    public Object host;

    /**
     * The int argument is ignored, so the result matches the three-argument constructor with mode
     * 0.
     */
    public SettingsTask(ChargeHelper chargeHelper, Context context, String mode, int type) {
        this(chargeHelper, context, mode);
        this.mode = 0;
    }

    public SettingsTask(ChargeHelper chargeHelper, Context context, String mode) {
        super();
        this.mode = 0;
        this.host = chargeHelper;
        ((ChargeHelper) this.host).appContext = context;
        this.arg = mode;
    }

    public SettingsTask(Context context, String msgContent) {
        super();
        this.mode = 2;
        this.data = context;
        this.arg = msgContent;
    }

    public SettingsTask(Context context, ListView listView, ArrayList songList) {
        super();
        this.mode = 1;
        this.arg = context;
        this.host = listView;
        this.data = songList;
    }

    /**
     * Runs the job for the current mode on the worker thread. params must be a Void[] in mode 0
     * and a String[] in modes 1 and 2, or the cast throws.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0:
                return applyChargeSettings((Void[]) params);
            case 1:
                return filterSongs((String[]) params);
            default:
                String[] args = (String[]) params;
                String result = "";
                try {
                    // Opens the log under the app's files directory; the bare-name call below is
                    // tried only if this one returned null instead of throwing.
                    this.host = ((Context) this.data).openOrCreateDatabase(((Context) this.data).getFilesDir().getPath() + "/batteryChargeLog.db", Context.MODE_PRIVATE, null);
                    if (this.host == null) {
                        this.host = ((Context) this.data).openOrCreateDatabase("batteryChargeLog.db", Context.MODE_PRIVATE, null);
                    }
                    // AppUtils.createTable runs on every open, before any action touches the
                    // database.
                    AppUtils.createTable((SQLiteDatabase) this.host);
                    String action = (String) this.arg;
                    int i;
                    // Maps the action to a code for the second switch. An unknown action gives -1
                    // and only opens and closes the database. A null action throws
                    // NullPointerException, which the catch turns into Unknown.
                    switch (action) {
                        case "TRUNCATE":
                            i = 3;
                            break;
                        case "NONPLUG":
                            i = 0;
                            break;
                        case "CAUTION":
                            i = 1;
                            break;
                        case "DELETE":
                            i = 2;
                            break;
                        default:
                            i = -1;
                            break;
                    }
                    switch (i) {
                        case 0:
                            // NONPLUG reads args[0] and args[2], and CAUTION reads args[0] to
                            // args[2], so callers must pass at least three strings; fewer throws
                            // and yields Unknown.
                            AppUtils.logNonPlug((SQLiteDatabase) this.host, (Context) this.data, args[0], args[2]);
                            break;
                        case 1:
                            AppUtils.logCaution((SQLiteDatabase) this.host, (Context) this.data, args[0], args[1], args[2]);
                            break;
                        case 2:
                            AppUtils.deleteRecords((SQLiteDatabase) this.host);
                            break;
                        case 3:
                            ((SQLiteDatabase) this.host).execSQL("DELETE FROM TB_CHARGE_HISTORY");
                            break;
                    }
                } catch (Exception e) {
                    // Any failure, including failing to open the database, returns Unknown;
                    // success returns the empty string.
                    result = "Unknown";
                } finally {
                    // Closes whenever a handle was opened; if opening threw, host is still null
                    // and nothing is closed.
                    SQLiteDatabase database = (SQLiteDatabase) this.host;
                    if (database != null) {
                        database.close();
                    }
                }
                return result;
        }
    }

    /**
     * Returns 1 after the ON path and 2 for any other action, whichever individual steps failed.
     * arg must not be null, because equals is called on it outside any try.
     */
    private Object applyChargeSettings(Void[] voids) {
        int result = 2;
        if (((String) this.arg).equals("ON")) {
            try {
                // ifcts is saved as true first, so it is stored even if every step below fails.
                SharedPreferences.Editor editor = ((ChargeHelper) this.host).appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
                editor.putBoolean("ifcts", true);
                editor.apply();
                // Must run before the changes below, since it records the WiFi, Bluetooth, sync,
                // brightness and timeout values that the off path restores.
                syncSystemSettings();
                // If building the DeviceState failed, data is null and this throws. The outer
                // catch then skips every change, yet 1 is still returned.
                Context context = ((DeviceState) this.data).context;
                // Each change sits in its own try, so one refused change does not stop the rest.
                try {
                    if (context.getSystemService(Context.WIFI_SERVICE) != null) {
                        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    BluetoothAdapter adapter = DeviceState.bluetoothAdapter;
                    if (adapter != null) {
                        adapter.isEnabled();
                        adapter.disable();
                    }
                } catch (Exception ignored) {
                }
                try {
                    ContentResolver.setMasterSyncAutomatically(false);
                } catch (Exception ignored) {
                }
                try {
                    // Brightness mode 0 is manual, which lets the fixed level of 10 below take
                    // effect.
                    Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
                } catch (Exception ignored) {
                }
                try {
                    Settings.System.putInt(context.getContentResolver(), "screen_brightness", 10);
                } catch (Exception ignored) {
                }
                // Sets the screen to turn off after 15000 ms, which is 15 seconds. Unlike the
                // other steps it is not wrapped, but it is the last step, so a failure skips
                // nothing.
                Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", 15000);
            } catch (Exception ignored) {
            }
            result = 1;
        } else {
            try {
                // Restores only what the snapshot saved as on. A flag that is false or missing
                // leaves that feature as it is rather than turning it off.
                SharedPreferences sharedPreferences = ((ChargeHelper) this.host).appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ifcts", false);
                editor.apply();
                Context context = ((DeviceState) this.data).context;
                if (sharedPreferences.getBoolean("fcmWIFI", false)) {
                    try {
                        if (context.getSystemService(Context.WIFI_SERVICE) != null) {
                            ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (sharedPreferences.getBoolean("fcmBluetooth", false)) {
                    try {
                        BluetoothAdapter adapter = DeviceState.bluetoothAdapter;
                        // Unlike the on path there is no null check, so a null adapter throws and
                        // the catch skips Bluetooth.
                        adapter.isEnabled();
                        adapter.enable();
                    } catch (Exception ignored) {
                    }
                }
                if (sharedPreferences.getBoolean("fcmMAS", false)) {
                    try {
                        ContentResolver.setMasterSyncAutomatically(true);
                    } catch (Exception ignored) {
                    }
                }
                if (sharedPreferences.getBoolean("fcmSBM", false)) {
                    try {
                        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
                    } catch (Exception ignored) {
                    }
                }
                // The snapshot stores brightness as a float of the integer setting, so 128 comes
                // back as 128.0f and casts to 128. With no snapshot, the default 0.1f casts to 0.
                float brightness = sharedPreferences.getFloat("fcmSBV", 0.1f);
                try {
                    Settings.System.putInt(context.getContentResolver(), "screen_brightness", (int) brightness);
                } catch (Exception ignored) {
                }
                // Falls back to 15000 ms when no snapshot was saved. A failed write here is
                // absorbed by the outer catch.
                int timeout = sharedPreferences.getInt("fcmSOT", 15000);
                Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", timeout);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Keeps songs whose title or artist contains query[0], ignoring case, and returns the kept
     * list, which also replaces data. A null query or an empty first string returns the original
     * list unchanged, and an empty array throws.
     */
    private Object filterSongs(String[] query) {
        String needle = "";
        if (query != null && !"".equals(query[0])) {
            // A null first string leaves the needle empty. Every string contains the empty string,
            // so each non-null song with a non-null title or artist is kept.
            if (query[0] != null && query[0].length() >= 1) {
                needle = query[0].toLowerCase();
            }
            ArrayList filtered = new ArrayList();
            if (this.data != null && ((List) this.data).size() > 0) {
                for (int i = 0; i < ((List) this.data).size(); i++) {
                    Song song = (Song) ((List) this.data).get(i);
                    if (song != null) {
                        String title = song.title;
                        // The title is tested first, and the artist only when the title is null or
                        // does not match, so a song is added at most once. With needle "beat", a
                        // song titled "Beat It" matches on title, and one titled "Intro" by
                        // "Beatles" matches on artist.
                        if (title == null || !title.toLowerCase().contains(needle)) {
                            String artist = song.artist;
                            if (artist != null && artist.toLowerCase().contains(needle)) {
                                // A null title or artist on a kept song is set to the empty string
                                // on the Song object itself, which the original list also holds.
                                // For example, "Beat It" with a null artist is kept and its artist
                                // becomes "".
                                if (song.title == null) {
                                    song.title = "";
                                }
                                if (song.artist == null) {
                                    song.artist = "";
                                }
                                filtered.add(song);
                            }
                        } else {
                            if (song.title == null) {
                                song.title = "";
                            }
                            if (song.artist == null) {
                                song.artist = "";
                            }
                            filtered.add(song);
                        }
                    }
                }
            }
            this.data = filtered;
        }
        return (List) this.data;
    }

    /**
     * Only mode 2 holds a resource; it closes the database in host if one was opened.
     */
    @Override
    public final void onCancelled() {
        int i = this.mode;
        if (i != 2) {
            if (i == 0) {
                super.onCancelled();
                return;
            } else {
                super.onCancelled();
                return;
            }
        }
        super.onCancelled();
        SQLiteDatabase database = (SQLiteDatabase) this.host;
        if (database != null) {
            database.close();
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result; mode 0 does nothing further with the 1
     * or 2 it receives.
     */
    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                super.onPostExecute((Integer) obj);
                return;
            case 1:
                List list = (List) obj;
                super.onPostExecute(list);
                try {
                    // An empty result shows showToast's message and leaves the list's current
                    // adapter in place.
                    if (list.size() < 1) {
                        showToast();
                        return;
                    }
                    ((ListView) this.host).clearAnimation();
                    ((ListView) this.host).setAdapter(null);
                    ((ListView) this.host).setAdapter(new SongAdapter(this, (Context) this.arg, list));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                // Mode 2 closes the database handle in host when one was opened; failures are
                // printed, not thrown.
                super.onPostExecute((String) obj);
                try {
                    if (this.host != null) {
                        ((SQLiteDatabase) this.host).close();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Casts arg to Context, so it works only for tasks built with the ListView constructor. The
     * toast is long and centred.
     */
    public final void showToast() {
        Toast makeText = Toast.makeText((Context) this.arg, ((Context) this.arg).getResources().getString(R.string.content_txt_99), Toast.LENGTH_LONG);
        makeText.setGravity(Gravity.CENTER, 0, 0);
        makeText.show();
    }

    /**
     * Writes one flag to REC_PREF through the helper's context, so it needs a mode 0 task whose
     * constructor stored appContext.
     */
    public final void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = ((ChargeHelper) this.host).appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Runs on the UI thread before doInBackground. In mode 0 it builds the DeviceState from the
     * helper's context; a failure leaves data null, which applyChargeSettings then meets in its
     * outer catch.
     */
    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                try {
                    this.data = new DeviceState(((ChargeHelper) this.host).appContext);
                    break;
                } catch (Exception ignored) {
                    break;
                }
        }
        super.onPreExecute();
    }

    // Stores the current connectivity and display settings so they can be restored later.
    public final void syncSystemSettings() {
        // Each value is read in its own try with a fallback, so an unreadable setting still saves
        // a default and the rest go on.
        try {
            Context context = ((DeviceState) this.data).context;
            boolean syncOn = false;
            try {
                AccountManager.get(context);
                syncOn = ContentResolver.getMasterSyncAutomatically();
            } catch (Exception ignored) {
            }
            saveBoolean("fcmMAS", syncOn);
            boolean wifiOn;
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // Type 1 is ConnectivityManager.TYPE_WIFI, so the flag means the active network is
                // WiFi. WiFi that is on but not connected is saved as false, and the off path then
                // does not turn it on.
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                    wifiOn = true;
                } else {
                    wifiOn = false;
                }
            } catch (Exception e) {
                wifiOn = false;
            }
            saveBoolean("fcmWIFI", wifiOn);
            boolean mobileOn;
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // Type 0 is TYPE_MOBILE; with no active network, both this flag and the WiFi flag
                // are false.
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
                    mobileOn = true;
                } else {
                    mobileOn = false;
                }
            } catch (Exception e) {
                mobileOn = false;
            }
            saveBoolean("fcmMobile", mobileOn);
            boolean bluetoothOn;
            try {
                BluetoothAdapter adapter = DeviceState.bluetoothAdapter;
                // A device whose adapter is null saves false.
                if (adapter != null && adapter.isEnabled()) {
                    bluetoothOn = true;
                } else {
                    bluetoothOn = false;
                }
            } catch (Exception e) {
                bluetoothOn = false;
            }
            saveBoolean("fcmBluetooth", bluetoothOn);
            boolean autoBrightness = true;
            try {
                // Only mode 1, automatic, saves true; manual mode or a missing setting saves
                // false.
                if (Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") != 1) {
                    autoBrightness = false;
                }
            } catch (Settings.SettingNotFoundException e) {
                autoBrightness = false;
            }
            saveBoolean("fcmSBM", autoBrightness);
            // 0.0 is stored when the brightness setting cannot be read.
            float brightness = 0.0F;
            try {
                brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
            } catch (Settings.SettingNotFoundException ignored) {
            }
            // Stored as a float; applyChargeSettings casts it back to int.
            SharedPreferences.Editor brightnessEditor = ((ChargeHelper) this.host).appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
            brightnessEditor.putFloat("fcmSBV", brightness);
            brightnessEditor.apply();
            // 15000 ms is both the fallback for a missing setting and the value the on path sets.
            int timeout = 15000;
            try {
                timeout = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout", 15000);
            } catch (Exception ignored) {
            }
            SharedPreferences.Editor timeoutEditor = ((ChargeHelper) this.host).appContext.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE).edit();
            timeoutEditor.putInt("fcmSOT", timeout);
            timeoutEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
