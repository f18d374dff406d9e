package r4;

import kotlin.coroutines.CoroutineContext;

/** A dispatcher that runs blocks on the main thread. */
public abstract class MainDispatcherBase {
    public abstract boolean isDispatchNeeded();

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
