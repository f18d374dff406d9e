// Stand-in for the consent SDK, which no registry here serves: there is no consent server, so no form loads.
package consent;

public interface ConsentUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
}
