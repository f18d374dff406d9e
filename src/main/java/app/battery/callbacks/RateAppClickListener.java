/*
 * Dialog button handler for the rate prompt: mode 0 opens this app's store page, and any other
 * mode only closes the dialog.
 */
package app.battery.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class RateAppClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final GeneralActivity activity;

    public RateAppClickListener(GeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: // open the store page
                dialogInterface.dismiss();
                // The market URI opens the store app for this package; if no activity handles it,
                // the same page opens as a web link instead.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // These flags keep the store page out of this app's history and start it in its
                // own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;

            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
