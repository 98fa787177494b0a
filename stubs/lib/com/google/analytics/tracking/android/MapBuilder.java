/*
 * Stand-in for Google Analytics v3's MapBuilder (an analytics service), which no registry serves.
 * It builds the event's parameter map that EasyTracker.send takes.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mParams = new HashMap<String, String>();

    /**
     * Plain key names here; the real builder uses &ec, &ea, &el and &ev and adds the hit type
     * event.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mParams.put("category", category);
        builder.mParams.put("action", action);
        builder.mParams.put("label", label);
        builder.mParams.put("value", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
