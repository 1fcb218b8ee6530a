// Stand-in: com.google.android.gms.ads.RequestConfiguration of the mobile ads SDK (not served).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the test device ids can be read back here, while the SDK's class also has getters for the
 * tags, rating and personalization state.
 */
public class RequestConfiguration {
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;
    private final PublisherPrivacyPersonalizationState personalizationState;

    /** -1 leaves a tag unspecified; a null rating leaves the maximum rating unset. */
    public RequestConfiguration(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating,
            List<String> testDeviceIds, PublisherPrivacyPersonalizationState personalizationState) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
        this.personalizationState = personalizationState;
    }

    public List<String> getTestDeviceIds() {
        return new ArrayList<>(testDeviceIds);
    }

    public enum PublisherPrivacyPersonalizationState {
        DEFAULT, ENABLED, DISABLED
    }
}
