package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.microlog.core.Level;

/**
 * Base LRU (<a href="http://en.wikipedia.org/wiki/Cache_algorithms">Least Recently Used</a>) Cache.
 * <p></p>
 * The <code>maxSize</code> is measured in the same units as returned by {@link #sizeOf(Object)}.
 */
public abstract class BaseLRUCache {
	/**
	 * The Class<BaseLRUCache> Logger.
	 */
	private static final HULogger logger =
			HULoggerFactory.getLogger(BaseLRUCache.class);

	/** The Constant STRATEGY_LEAST_RECENTLY_ADDED. */
	public static final CacheStrategy STRATEGY_LEAST_RECENTLY_ADDED =
			new CacheStrategy("Least Recently Added", CacheStrategy.TYPE_LEAST_RECENTLY_ADDED);

	/** The Constant STRATEGY_LEAST_RECENTLY_USED. */
	public static final CacheStrategy STRATEGY_LEAST_RECENTLY_USED =
			new CacheStrategy("Least Recently Used", CacheStrategy.TYPE_LEAST_RECENTLY_USED);

	/** The cache map. */
	private LinkedHashMap cacheMap = new LinkedHashMap();

	/** The cache lock. */
	private final Object cacheLock = new Object();

	/** The strategy. */
	private CacheStrategy strategy;

	/**
	 * The maximum total size of the cached values.
	 */
	private final int maxSize;

	/**
	 * Defines the total size of the values which are currently cached
	 */
	private int currentSize;


	/**
	 * Instantiates a new base lru cache.
	 *
	 * @param maxSize the max size for this memory Cache
	 * @param cacheStrategy the caching strategy (e.g.: least recently used).
	 */
	public BaseLRUCache(int maxSize, CacheStrategy cacheStrategy) {
		// maxSize is not checked. Each put trims the total of sizeOf values back down to it.
		this.strategy = cacheStrategy;
		this.maxSize = maxSize;
	}


	/**
	 * Gets the Cache value associated with the given Key.
	 *
	 * @param key the given key.
	 *
	 * @return the cache value
	 */
	public Object get(Object key) {
		// A null key is answered like a miss, without taking the lock.
		if (key == null) return null;

		synchronized (cacheLock) {
			CacheItem item = (CacheItem) cacheMap.get(key);
			if (item != null) {
				switch (strategy.type) {
				case CacheStrategy.TYPE_LEAST_RECENTLY_ADDED:
					break;
				case CacheStrategy.TYPE_LEAST_RECENTLY_USED:
					// Removing and re-putting moves the entry to the end of the insertion-ordered
					// map, so trim evicts it last. Least-recently-added leaves the order alone on
					// reads.
					cacheMap.remove(key);
					cacheMap.put(key, item);

					break;
				}

				return item.object;
			}
		}

		return null;
	}


	/**
	 * Adds a Cache entity to the cache.
	 *
	 * @param key the entry's key
	 * @param value the entry's value.
	 */
	public void put(Object key, Object value) {
		if (key == null) throw new IllegalArgumentException("key can not be null");
		if (value == null) throw new IllegalArgumentException("value can not be null");

		// sizeOf runs before the lock is taken, so a subclass's measuring does not hold cacheLock.
		int size = sizeOf(value);
		CacheItem item = new CacheItem(value, size);
		synchronized (cacheLock) {
			// Adding first and subtracting the replaced item after gives the net change. Replacing
			// a size-5 value with a size-3 one gives +3 then -5, which is -2.
			currentSize += size;

			// Re-putting an existing key keeps its old position in a LinkedHashMap, so replacing a
			// value does not make it newer.
			CacheItem prev = (CacheItem) cacheMap.put(key, item);
			if (prev != null) {
				currentSize -= prev.size;
			}

			// If the new value alone is larger than maxSize, trimming also evicts that value.
			trim();
		}
	}


	/**
	 * Removes an entity from the Cache.
	 *
	 * @param key the entry's key to remove.
	 *
	 * @return the previous cache value associated with given key; <br>
	 * <code>null</code> if no value for key was defined.
	 */
	public Object remove(Object key) {
		if (key == null) return null;

		synchronized (cacheLock) {
			CacheItem item = (CacheItem) cacheMap.remove(key);
			if (item != null) {
				currentSize -= item.size;
				return item.object;
			}
		}
		
		return null;
	}


	/**
	 * Trims the Cache size to {@link #maxSize}.
	 * <p><strong>NOTE:</strong> this method is not thread safe; call it while holding the cache lock.</p>
	 */
	private void trim() {
		final boolean debugAllowed = logger.isVerbosityLevelAllowed(Level.DEBUG);

		while (currentSize > maxSize) {
			if (debugAllowed) logger.d("Cache. maxSize={0}  current size={1}",
					new Object[]{Integer.valueOf(maxSize), Integer.valueOf(currentSize)});

			// The first entry in iteration order is the oldest added or, under LRU, the least
			// recently read.
			Map.Entry entry  = (Map.Entry) cacheMap.entrySet().iterator().next();
			Object key = entry.getKey();
			CacheItem item = (CacheItem) cacheMap.remove(key);
			currentSize -= item.size;

			if (debugAllowed) logger.d("Triming cache. maxSize={0}  current size={1}",
					new Object[]{Integer.valueOf(maxSize), Integer.valueOf(currentSize)});
		}
	}


	/**
	 * Gets an object size.
	 *
	 * @param obj the object to measure.
	 *
	 * @return the size.
	 */
	protected abstract int sizeOf(Object obj);


	/**
	 * Represents a Cache Strategy.
	 */
	public static class CacheStrategy {
		/**
		 * A strategy built with any other type value leaves the order unchanged on get, the same
		 * as least recently added.
		 */
		private static final int TYPE_LEAST_RECENTLY_ADDED = 0;
		private static final int TYPE_LEAST_RECENTLY_USED = 1;

		/** The name. */
		public final String name;

		/** The type. */
		public final int type;


		/**
		 * Instantiates a new cache strategy.
		 *
		 * @param name the name
		 * @param type the type
		 */
		public CacheStrategy(String name, int type) {
			this.name = name;
			this.type = type;
		}
	}


	/**
	 * The Class CacheItem.
	 */
	private static class CacheItem {

		/** The object. */
		public final Object object;

		/** The size. */
		public final int size;


		/**
		 * Instantiates a new cache item.
		 *
		 * @param object the object
		 * @param size the size
		 */
		public CacheItem(Object object, int size) {
			this.object = object;
			this.size = size;
		}
	}
}
