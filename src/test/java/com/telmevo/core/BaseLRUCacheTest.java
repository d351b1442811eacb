package com.telmevo.core;

import junit.framework.TestCase;

/**
 * BaseLRUCache keeps the total size of its values under maxSize by evicting the oldest entry:
 * the oldest added, or under LRU the one read least recently.
 */
public class BaseLRUCacheTest extends TestCase {

    /** Each value's size is its length. */
    private static BaseLRUCache cache(BaseLRUCache.CacheStrategy strategy) {
        BaseLRUCache cache = new BaseLRUCache(5, strategy) {
            protected int sizeOf(Object obj) {
                return ((String) obj).length();
            }
        };
        cache.put("a", "11");
        cache.put("b", "22");
        cache.get("a");
        cache.put("c", "3");
        cache.put("d", "44");
        return cache;
    }

    public void testEvictionFollowsTheStrategy() {
        BaseLRUCache lru = cache(BaseLRUCache.STRATEGY_LEAST_RECENTLY_USED);
        assertNull(lru.get("b"));
        assertEquals("11", lru.get("a"));
        assertEquals("3", lru.get("c"));

        BaseLRUCache lra = cache(BaseLRUCache.STRATEGY_LEAST_RECENTLY_ADDED);
        assertNull(lra.get("a"));
        assertEquals("22", lra.get("b"));

        // a value over maxSize does not stay
        lra.put("e", "666666");
        assertNull(lra.get("e"));
        assertNull(lra.get("d"));
    }
}
