/*
 * Stands in for Dispatchers.Main when no Main dispatcher is available, and turns every dispatch
 * attempt into an IllegalStateException. Both overridden dispatcher methods call failMissing,
 * which always throws. The message depends on whether a cause was given: without one it reports a
 * missing module, and with one it reports a failed initialization and chains the cause. The detail
 * text only matters when a cause is present.
 */
package renlaTix;

import kotlin.coroutines.CoroutineContext;
import r4.DelayCapable;
import r4.MainDispatcherBase;

/**
 * Dispatchers.Main substitute when there is no Main dispatcher in the application.
 * All its operations fail with [IllegalStateException] with a corresponding message,
 * whose [Throwable.cause] points to a real exception that triggered failure during Main dispatchers initialization.
 */
public final class MissingMainDispatcher extends MainDispatcherBase implements DelayCapable {
    public final Throwable cause;
    public final String detail;

    public MissingMainDispatcher(String detail, Throwable cause) {
        this.cause = cause;
        this.detail = detail;
    }

    @Override
    public final boolean isDispatchNeeded() {
        // failMissing throws on both of its branches, so "throw null" is never reached; it only
        // satisfies the compiler's need for a return or throw.
        failMissing();
        throw null;
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        failMissing();
        throw null;
    }

    public final void failMissing() {
        // A null cause picks the missing-module message, with no chained exception and no detail
        // text.
        if (this.cause == null) {
            throw new IllegalStateException(
                    "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        } else {
            // The detail is appended after ". " only when it is non-null, e.g. detail "x" gives
            // "...failed to initialize. x".
            String suffix = this.detail != null ? ". " + this.detail : "";
            String message = "Module with the Main dispatcher had failed to initialize" + suffix;
            throw new IllegalStateException(message, this.cause);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String prefix = "Dispatchers.Main[missing";
        builder.append(prefix);
        Throwable failure = this.cause;
        // The cause is included only when present, giving "Dispatchers.Main[missing, cause=...]"
        // or just "Dispatchers.Main[missing]".
        if (failure != null) {
            String causeText = ", cause=" + failure;
            builder.append(causeText);
        }

        String suffix = "]";
        builder.append(suffix);
        return builder.toString();
    }
}
