/*
 * Collects dialog settings in a public AlertParams and turns them into an AppCompat AlertDialog
 * when create is called.
 */
package alert;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Fills AlertParams, then hands them to AppCompat's AlertDialog. */
public final class AlertBuilder {
    public final Context context;
    public final AlertParams params = new AlertParams();

    public AlertBuilder(Context context) {
        this.context = context;
    }

    /**
     * Reads params at this moment, so fields changed later do not reach a dialog already built;
     * unset texts stay null.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
                .create();
    }
}
