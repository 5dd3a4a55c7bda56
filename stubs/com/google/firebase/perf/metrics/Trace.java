// Stand-in for Firebase Performance Monitoring's trace: it logs its name, attributes and
// metrics when it stops, in place of sending them.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, Long> metrics = new LinkedHashMap<>();

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        // There is no limit on count or length here; Firebase drops attributes past its limits.
        attributes.put(attribute, value);
    }

    public void putMetric(String metric, long value) {
        metrics.put(metric, value);
    }

    public void stop() {
        Log.i("FirebasePerformance", "trace " + name + " attributes " + attributes + " metrics " + metrics);
    }
}
