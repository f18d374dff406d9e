/*
 * Timer task that dismisses a dialog later if the activity owning it is not finishing and the
 * dialog is still showing. The mode decides how the owning activity is found. Mode 0 casts the
 * target to GeneralActivity and mode 1 to SongActivity. Any other mode reads a SettingsTask from a
 * TaskHolder and uses that task's arg as the activity.
 */
package app.battery.callbacks;

import android.app.Activity;
import android.app.Dialog;

import java.util.TimerTask;

import app.battery.charger.SettingsTask;
import charger.TaskHolder;
import smart.app.battery.mobile.charger.GeneralActivity;
import smart.app.battery.mobile.charger.SongActivity;

public final class DismissDialogTask extends TimerTask {

    public final int mode;
    public final Object target;
    public final Dialog dialog;

    public DismissDialogTask(Object target, Dialog dialog, int mode) {
        this.mode = mode;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Dialog dlg = dialog;
        switch (mode) {
            case 0: // GeneralActivity
                GeneralActivity ctx = (GeneralActivity) target;
                if (!ctx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            case 1: // SongActivity
                SongActivity songCtx = (SongActivity) target;
                if (!songCtx.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;

            default:
                SettingsTask task = (SettingsTask) ((TaskHolder) target).task;
                Activity activity = (Activity) task.arg;
                if (!activity.isFinishing() && dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                break;
        }
    }
}
