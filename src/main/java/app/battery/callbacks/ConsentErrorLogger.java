/*
 * Consent form listener that writes a non-null error to the warning log as code and message, so
 * code 2 logs "2: text"; a null error logs nothing.
 */
package app.battery.callbacks;

import android.util.Log;

import consent.ConsentError;
import consent.ConsentFormListener;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class ConsentErrorLogger implements ConsentFormListener {
    @Override
    public final void logFormError(ConsentError error) {
        boolean silent = GeneralActivity.sIsSilent;
        if (error != null) {
            Log.w("TAG", String.format("%s: %s", new Object[]{Integer.valueOf(error.code), error.message}));
        }
    }
}
