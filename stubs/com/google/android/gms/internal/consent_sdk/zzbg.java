// Stand-in for the consent SDK: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentFormListener;

/** Success side of a form load: the activity the form would show on, and its listener. */
public final class zzbg {
    public final Activity activity;
    public final ConsentFormListener listener;

    public zzbg(Activity activity, ConsentFormListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
