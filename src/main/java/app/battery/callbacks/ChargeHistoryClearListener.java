/*
 * Click handler for the charge-history screen's clear-history dialog, where the action code picks
 * which button it serves. Mode 0 serves the cancel button and only dismisses the dialog. Any other
 * mode serves the confirm button: it dismisses the dialog, opens the charge log database in the
 * app's files directory and deletes every history row, then closes the database and finishes the
 * activity.
 */
package app.battery.callbacks;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import smart.app.battery.mobile.charger.ChargeHistoryActivity;
import smart.app.battery.mobile.charger.R;

import app.battery.util.AppUtils;

public final class ChargeHistoryClearListener implements View.OnClickListener {
    public final int action;
    public final ChargeHistoryActivity activity;
    public final Dialog dialog;

    public ChargeHistoryClearListener(ChargeHistoryActivity chargeHistoryActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = chargeHistoryActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Dialog dialog = this.dialog;
        ChargeHistoryActivity chargeHistoryActivity = this.activity;
        switch (i) {
            case 0:
                // A click is ignored if its view id is not the expected button, if the activity is
                // finishing, or if the dialog is absent or hidden.
                if (view.getId() == R.id.buttonCancel && !chargeHistoryActivity.isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                if (view.getId() == R.id.buttonConfirm) {
                    if (!chargeHistoryActivity.isFinishing() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    SQLiteDatabase database = null;
                    try {
                        database = chargeHistoryActivity.openOrCreateDatabase(chargeHistoryActivity.getFilesDir().getPath() + "/" + "batteryChargeLog.db", 0, null);
                        if (database != null) {
                            AppUtils.createTable(database);
                            // A DELETE without a WHERE clause removes every row but leaves the
                            // table in place.
                            database.execSQL("DELETE FROM TB_CHARGE_HISTORY");
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    } finally {
                        // Closed on every path, including after a failed clear.
                        if (database != null) {
                            database.close();
                        }
                        // This sits in the finally block, so the activity finishes after a confirm
                        // even when opening or clearing the database threw.
                        chargeHistoryActivity.finish();
                    }
                } else {
                    return;
                }
        }
    }
}
