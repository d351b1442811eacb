/*
 * Issues random int identifiers as decimal strings that are unique within one instance. Every
 * issued value is kept in a growing array, and any candidate equal to one of them is redrawn. All
 * of this runs under one lock, so concurrent callers cannot issue the same value.
 */
package com.telmevo.core.util;

import com.telmevo.core.util.collections.ArrayUtils;

import java.util.Random;

public class UIDGenerator {

    private int[] issuedUIDs;
    private int issuedUIDsCount;

    private final Object lock = new Object();
    private final Random rnd;

    public UIDGenerator() {
        issuedUIDs = new int[10];
        issuedUIDsCount = 0;

        rnd = new Random(System.currentTimeMillis());
    }

    public String issueUID() {
        int uid;

        synchronized (lock) {
            uid = createCandidate();
            while (alreadyIssued(uid)) {
                uid = createCandidate();
            }
            trackAsIssued(uid);
        }

        return String.valueOf(uid);
    }

    private void trackAsIssued(int uid) {
        ensureCapacity(issuedUIDsCount + 1);
        issuedUIDs[issuedUIDsCount++] = uid;
    }

    private int createCandidate() {
        return rnd.nextInt();
    }

    /**
     * Linear scan, so issuing a UID costs time proportional to the number already issued.
     */
    private boolean alreadyIssued(int uid) {
        for (int i = 0; i < issuedUIDsCount; ++i) {
            if (uid == issuedUIDs[i]) {
                return true;
            }
        }

        return false;
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = issuedUIDs.length;
        if (minCapacity > oldCapacity) {
            // Capacity grows by half plus one, so 10 becomes 16 and then 25.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }

            issuedUIDs = ArrayUtils.copyOf(issuedUIDs, newCapacity);
        }
    }
}
