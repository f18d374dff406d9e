/*
 * Runs after the consent information update succeeds and decides whether to go further. If the
 * consent information already allows ad requests, it only passes null to a ConsentErrorLogger,
 * which logs nothing. Otherwise it calls zzb on the zzbq obtained from zzc, passing a zzbg that
 * holds the activity and the logger and a zzbh that holds the logger.
 */
package app.battery.callbacks;

import com.google.android.gms.internal.consent_sdk.zzbg;
import com.google.android.gms.internal.consent_sdk.zzbh;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.gms.internal.consent_sdk.zzct;

import consent.ConsentUpdateSuccessListener;

import smart.app.battery.mobile.charger.GeneralActivity;

public final class ConsentSuccessListener implements ConsentUpdateSuccessListener {
    public final GeneralActivity activity;

    public ConsentSuccessListener(GeneralActivity generalActivity) {
        this.activity = generalActivity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        boolean silent = GeneralActivity.sIsSilent;
        GeneralActivity generalActivity = this.activity;
        generalActivity.getClass();
        ConsentErrorLogger consentErrorLogger = new ConsentErrorLogger();
        if (zzc.zza(generalActivity).zzb().canRequestAds()) {
            consentErrorLogger.logFormError(null);
            return;
        }
        zzbq consentFormLoader = zzc.zza(generalActivity).zzc();
        zzct.zza();
        consentFormLoader.zzb(new zzbg(generalActivity, consentErrorLogger), new zzbh(consentErrorLogger));
    }
}
