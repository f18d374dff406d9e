// Stand-in for the consent SDK: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentFormListener;

/** Failure side of a form load. */
public final class zzbh {
    public final ConsentFormListener listener;

    public zzbh(ConsentFormListener listener) {
        this.listener = listener;
    }
}
