/*
 * When the keyboard's search action or an Enter key comes from a SongActivity's search field, the
 * keyboard is hidden and that activity's search runs.
 */
package app.battery.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import smart.app.battery.mobile.charger.SongActivity;

/** The search field's search key runs the song search. */
public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final SongActivity activity;
    public final int mode;

    public SearchActionListener(SongActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // event is null for plain IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            activity.onBtnSearch(view);
            // Returning true consumes the action, so the field does nothing more with it.
            return true;
        }
        return false;
    }
}
