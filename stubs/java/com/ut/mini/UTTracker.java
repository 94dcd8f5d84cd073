// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: records nothing.
package com.ut.mini;

import java.util.Map;

public class UTTracker {
    public void send(Map<String, String> hit) {
    }
}
