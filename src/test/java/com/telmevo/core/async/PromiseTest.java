package com.telmevo.core.async;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * A flow step may attach to a promise after it has already settled, and a promise settles once.
 */
public class PromiseTest extends TestCase {

    private final List events = new ArrayList();

    private final Callback recorder = new Callback() {
        public void onResult(Object v) {
            events.add("result:" + v);
        }

        public void onFailure(Exception e) {
            events.add("failure:" + e.getMessage());
        }
    };

    public void testCallbackRegisteredAfterDeliveryFiresOnceAndLaterDeliveriesAreIgnored() {
        Promise promise = new Promise();
        promise.deliver("first");
        promise.onDelivered(recorder);
        promise.deliver("second");
        promise.deliverException(new Exception("late"));

        assertEquals(1, events.size());
        assertEquals("result:first", events.get(0));
    }
}
