// Plain stand-in for the Google Analytics HitBuilders: builds empty hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            // An empty map; the real builder sets the screenview hit type.
            return new HashMap<String, String>();
        }
    }
}
