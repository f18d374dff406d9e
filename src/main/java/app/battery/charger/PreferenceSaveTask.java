/*
 * Background task that writes a single setting into the private "REC_PREF" shared preferences. The
 * key is fixed at construction and the value is the first string passed to execute. String keys
 * store that string unchanged, boolean keys store whether it equals "1", and integer keys store 1
 * or 0 by the same test. doInBackground returns an empty string when the switch finishes and
 * "Unknown" when anything in it throws.
 */
package app.battery.charger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public final class PreferenceSaveTask extends AsyncTask<String, Void, String> {
    public final Context context;
    /**
     * Selects both the preference key and how the value is stored; a name matching no case writes
     * nothing yet still yields an empty result.
     */
    public final String prefKey;

    public PreferenceSaveTask(Context context, String prefKey) {
        this.context = context;
        this.prefKey = prefKey;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(String[] value) {
        // Returned only from the catch block, for instance when prefKey is null (the string switch
        // throws), the argument array is empty, or value[0] is null under a boolean or integer
        // key.
        String errorMessage = "Unknown";
        try {
            SharedPreferences _preferences = this.context.getSharedPreferences("REC_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor _editor = _preferences.edit();
            switch (prefKey) {
                case "fullStartDt":
                    // The three string keys index value[0] without a null check, so a null array
                    // throws here and ends in "Unknown".
                    _editor.putString("fullStartDt", value[0]);
                    _editor.apply();
                    break;
                case "logStartRate":
                    _editor.putString("logStartRate", value[0]);
                    _editor.apply();
                    break;
                case "logStartDt":
                    _editor.putString("logStartDt", value[0]);
                    _editor.apply();
                    break;
                case "bfcm":
                    // A null array stores false; otherwise only the exact string "1" stores true,
                    // so "true" or "01" store false.
                    _editor.putBoolean("bfcm", value != null ? value[0].equals("1") : false);
                    _editor.apply();
                    break;
                case "nIsAlarm":
                    _editor.putBoolean("nIsAlarm", value != null ? value[0].equals("1") : false);
                    // commit writes synchronously on this worker thread, unlike apply, which
                    // queues the disk write; this key and isc, nIsTa, nIsTh and poff are the
                    // commit cases.
                    _editor.commit();
                    break;
                case "nhs":
                    _editor.putBoolean("nhs", value != null ? value[0].equals("1") : false);
                    _editor.apply();
                    break;
                case "nt8":
                    // Integer keys use the same test mapped to numbers: execute("1") stores 1,
                    // execute("0") or execute("yes") stores 0, and a null array stores 0.
                    _editor.putInt("nt8", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt7":
                    _editor.putInt("nt7", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt4":
                    _editor.putInt("nt4", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt3":
                    _editor.putInt("nt3", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt2":
                    _editor.putInt("nt2", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt1":
                    _editor.putInt("nt1", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt5":
                    _editor.putInt("nt5", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nt6":
                    _editor.putInt("nt6", value != null ? value[0].equals("1") ? 1 : 0 : 0);
                    _editor.apply();
                    break;
                case "nTCust":
                    _editor.putInt("nTCust", (value != null ? value[0].equals("1") ? 1 : 0 : 0));
                    _editor.apply();
                    break;
                case "isc":
                    _editor.putBoolean("isc", value != null ? value[0].equals("1") : false);
                    _editor.commit();
                    break;
                case "nIsTa":
                    _editor.putBoolean("nIsTa", value != null ? value[0].equals("1") : false);
                    _editor.commit();
                    break;
                case "nIsTh":
                    _editor.putBoolean("nIsTh", value != null ? value[0].equals("1") : false);
                    _editor.commit();
                    break;
                case "poff":
                    _editor.putBoolean("poff", value != null ? value[0].equals("1") : false);
                    _editor.commit();
                    break;
            }
        } catch (Exception e) {
            return errorMessage;
        }
        // An empty string marks a completed write attempt; with apply the disk write may still be
        // pending when this returns.
        return "";
    }

    @Override
    public final void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
    }
}
