// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: records nothing.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTCustomHitBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public UTCustomHitBuilder(String eventLabel) {
            hit.put("event", eventLabel);
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            hit.put("duration", String.valueOf(duration));
            return this;
        }

        public UTCustomHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
