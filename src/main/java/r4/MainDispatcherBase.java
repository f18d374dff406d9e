package r4;

import c4.DispatchContext;

/** A dispatcher that runs blocks on the main thread. */
public abstract class MainDispatcherBase {
    public abstract boolean isDispatchNeeded();

    public abstract void dispatch(DispatchContext context, Runnable block);
}
