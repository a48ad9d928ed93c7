/*
 * Runs the Google consent SDK flow for AdMob as soon as an instance is built. It requests the
 * consent status for the configured id, and for requests from the EEA or an unknown location it
 * either builds a non-personalized ad request or loads and shows the consent form. The form offers
 * personalized and non-personalized ads, and adds an ad-free choice only when a privacy policy
 * link was passed; choosing ad-free opens that link with a view intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.suvorov.pt_es.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {
    private Context context;
    private ConsentForm consentForm;
    /**
     * True only for a non-null link; it decides whether the form gets the ad-free option.
     */
    private boolean hasUrl;
    private String url;

    public ConsentManager(Context context, String privacyPolicyLink) {
        this.context = context;
        this.hasUrl = privacyPolicyLink != null;
        this.url = privacyPolicyLink;

        requestConsentInfo();
    }

    private void showConsentForm() {
        // The form links to the policy URL from resources, not the link passed in; a malformed
        // resource URL makes that argument null.
        ConsentForm.Builder builder = new ConsentForm.Builder(context, getPrivacyPolicyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The ad-free choice is checked first, so it takes precedence over the
                        // returned status; a PERSONALIZED result needs no action here.
                        if (userPrefersAdFree){
                            openPrivacyPolicy();
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            requestNonPersonalizedAds();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it finishes loading, which load() below
                        // starts.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();

        if(hasUrl){
            builder.withAdFreeOption();
        }

        // The built form is kept in a field so the loaded callback above can show it.
        consentForm = builder.build();
        consentForm.load();
    }

    private URL getPrivacyPolicyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return privacyUrl;
    }

    private void requestConsentInfo(){
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(
                new String[]{context.getString(R.string.admob_id)},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Consent is only acted on when the request comes from the EEA or an
                        // unknown place; otherwise neither the form nor the ad request runs.
                        if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                                requestNonPersonalizedAds();
                            } else if (consentStatus != ConsentStatus.PERSONALIZED) {
                                showConsentForm();
                            }
                        }
                    }
                    @Override
                    public void onFailedToUpdateConsentInfo(String s) {
                    }
                });
    }

    private void openPrivacyPolicy(){
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void requestNonPersonalizedAds(){
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" marks the request as non-personalized for the AdMob adapter.
        extras.putString("npa", "1");

        com.google.android.gms.ads.AdRequest.Builder adBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adBuilder
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }
}
