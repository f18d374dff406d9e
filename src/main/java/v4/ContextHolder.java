/*
 * Base activity that creates one AppBar around its support action bar on first request and reuses
 * it.
 */
package v4;

import androidx.appcompat.app.AppCompatActivity;

import appbar.AppBar;

/** Base of the app's AppCompat screens. */
public abstract class ContextHolder extends AppCompatActivity {
    public AppBar appBar;

    public AppBar getAppBar() {
        if (appBar == null) {
            appBar = new AppBar(getSupportActionBar());
        }
        return appBar;
    }
}
