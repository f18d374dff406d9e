package androidx.appcompat.widget;

import android.view.KeyEvent;
import android.widget.TextView;

import smart.app.battery.mobile.charger.SongActivity;

/** The search field's search key runs the song search. */
public final class j2 implements TextView.OnEditorActionListener {
    public final SongActivity activity;
    public final int mode;

    public j2(SongActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 3 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            activity.onBtnSearch(view);
            return true;
        }
        return false;
    }
}
