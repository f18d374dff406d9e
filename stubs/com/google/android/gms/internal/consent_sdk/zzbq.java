// Stand-in for the consent SDK: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentError;

/** Consent form loader: with no consent server the load fails. */
public final class zzbq {
    public void zzb(zzbg success, zzbh failure) {
        failure.listener.logFormError(new ConsentError(2, "No consent server is reachable"));
    }
}
