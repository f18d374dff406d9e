package app.battery.callbacks;

import android.app.Dialog;

/** Mode 20 shows the info dialog of a SongClickListener on the UI thread. */
public final class ShowDialogTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Dialog dialog;

    public ShowDialogTask(int mode, Object owner, Dialog dialog) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
