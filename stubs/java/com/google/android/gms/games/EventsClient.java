package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Play Games events client: counts per event id. */
public final class EventsClient {
    public static final Map<String, Long> counts = new HashMap<>();

    public void increment(String eventId, int amount) {
        synchronized (counts) {
            counts.merge(eventId, (long) amount, Long::sum);
        }
    }
}
