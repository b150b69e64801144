// Stand-in for the privacy-policy SDK's com.meizu.flyme.policy.sdk.util.PolicySdkToolsUtils: the
// language of the default locale, as language_COUNTRY.
package com.meizu.flyme.policy.sdk.util;

import java.util.Locale;

public final class PolicySdkToolsUtils {

    public static final Companion Companion = new Companion();

    private PolicySdkToolsUtils() {
    }

    public static final class Companion {
        private Companion() {
        }

        public String getLanguage() {
            Locale locale = Locale.getDefault();
            return locale.getLanguage() + "_" + locale.getCountry();
        }
    }
}
