// Stand-in for the consent SDK: there is no consent server, so no form loads.
package consent;

public interface ConsentUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
}
