package com.telmevo.core.util;

import com.telmevo.core.logger.HULoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Helper class for stream and HTTP content related functions.
 */
public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Consumes the content of the response entity, so the pooled connection it came from is
	 * released back to the connection manager.
	 * <br>
	 * Safe to call in a finally block: a null response or entity is ignored, an entity already
	 * read is fine, and a failure is only logged, never thrown.
	 * @param response the response to release, may be null
	 */
	public static void consumeContent(HttpResponse response) {
		if (response == null) {
			return;
		}
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Reads a streamed entity to its end and closes its stream.
				EntityUtils.consume(entity);
			}
		} catch (Throwable t) {
			HULoggerFactory.getLogger(IOUtils.class).w("Could not consume response content", t);
		}
	}
}
