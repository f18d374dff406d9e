// Stand-in for the consent SDK: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

public final class zzct {
    public static void zza() {
    }
}
