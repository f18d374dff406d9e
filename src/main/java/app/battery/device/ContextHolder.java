package app.battery.device;

import android.content.Context;

/** Holds the context that device settings are read and changed through. */
public abstract class ContextHolder {
    public Context context;
}
