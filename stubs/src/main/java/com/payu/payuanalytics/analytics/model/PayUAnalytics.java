// Stand-in for the payment vendor's PayUAnalytics (com.payu.payuanalytics.analytics.model): keeps the logged analytics events in memory; nothing is uploaded.
package com.payu.payuanalytics.analytics.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayUAnalytics {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public void log(String event) {
        if (event != null) events.add(event);
    }

    public List<String> getEvents() { return events; }
}
