// Stand-in for Firebase Performance Monitoring, which no registry serves here: a trace is kept
// in memory and logged when it stops.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    public static Trace startTrace(String name) {
        return new Trace(name);
    }
}
