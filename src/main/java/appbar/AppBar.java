/*
 * Wraps an action bar that may be absent, shows or hides it on request and records at creation
 * whether it started hidden.
 */
package appbar;

import androidx.appcompat.app.ActionBar;

/** The screen's action bar and whether it is hidden. */
public final class AppBar {
    public final ActionBar actionBar;
    public boolean hidden;

    public AppBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // No bar counts as hidden.
        this.hidden = actionBar == null || !actionBar.isShowing();
    }

    public void updateVisibility(boolean visible) {
        // Without a bar this does nothing; either way hidden keeps its constructor value here.
        if (actionBar == null) {
            return;
        }
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
}
