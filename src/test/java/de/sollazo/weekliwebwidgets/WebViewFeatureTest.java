package de.sollazo.weekliwebwidgets;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webkit.feature.SafeBrowsingHelper;
import app.webkit.feature.WebViewFeatureChecker;

@RunWith(RobolectricTestRunner.class)
public class WebViewFeatureTest {

    /** SDK 35 has Safe Browsing in the framework, so the helper takes that path instead of throwing. */
    @Test
    public void safeBrowsingIsSupportedAndStarts() {
        assertTrue(WebViewFeatureChecker.isFeatureSupported("START_SAFE_BROWSING"));
        // A null callback is passed and nothing is asserted afterwards, so the test fails only if
        // this call throws.
        SafeBrowsingHelper.startSafeBrowsing(RuntimeEnvironment.getApplication(), null);
    }
}
