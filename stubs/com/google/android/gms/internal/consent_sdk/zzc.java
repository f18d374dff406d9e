// Stand-in for the consent SDK: there is no consent server, so no form loads.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;

import consent.ConsentFormListener;
import consent.ConsentUpdateSuccessListener;

/** Consent information: nothing has been consented to here, so ads may not be requested. */
public final class zzc {
    private static final zzc INSTANCE = new zzc();

    public static zzc zza(Context context) {
        return INSTANCE;
    }

    public zzc zzb() {
        return this;
    }

    public boolean canRequestAds() {
        return false;
    }

    public zzbq zzc() {
        return new zzbq();
    }

    /** The update needs no server answer here, so it succeeds at once. */
    public void requestConsentInfoUpdate(Activity activity, ConsentUpdateSuccessListener success, ConsentFormListener failure) {
        success.onConsentInfoUpdateSuccess();
    }
}
