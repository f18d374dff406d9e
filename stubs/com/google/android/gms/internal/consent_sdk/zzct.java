// Stand-in for the consent SDK, which no registry here serves: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

import android.os.Looper;

public final class zzct {
    /** Forms are loaded from the main thread only. */
    public static void zza() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
