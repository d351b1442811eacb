/*
 * Static helpers for walking slash-separated paths through nested JSON objects and for rejecting
 * responses whose status is a non-zero integer.
 */
package com.telmevo.core.http.model;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.StringUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public final class ModelParserUtils {
	
	private static final HULogger logger = HULoggerFactory.getLogger("ModelParserUtils");

	static final String TYPE_STRING = "String";
	static final String TYPE_INT = "int";
	static final String TYPE_ARRAY = "array";
	static final String RESPONSE_STATUS_PATH = "results/status";
	static final int RESPONSE_STATUS_OK = 0;
	
	static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("yyyyMMdd-HHmm z");
	
	/**
	 * Only an Integer status is checked; a missing status, or one of another type such as a
	 * string, passes without error.
	 */
	static void checkJSONResponseStatus(JSONObject jObj) throws BadTgtResponseException {
		Object statusObj = getValueFromJSONObjectByPath(jObj, RESPONSE_STATUS_PATH);
		if (statusObj instanceof Integer) {
			int status = ((Integer) statusObj);
			if (status != RESPONSE_STATUS_OK) {
				throw new BadTgtResponseException(status);
			}
		}
	}

	/**
	 * E.g. "results/status" needs "results" to hold a JSON object and returns its "status" entry;
	 * a non-object before the last segment gives null, just like a missing key.
	 */
	static Object getValueFromJSONObjectByPath(JSONObject jsonObject, String path) {
		String[] folders = StringUtils.splitToArray(path, '/');
		int length = folders.length;
		for (int i = 0; i < length; i++) {
			String folder = folders[i];
			
			Object value = jsonObject.opt(folder);
			if(i >= length - 1) {
				return value;
			} else {
				if(!(value instanceof JSONObject)) {
					logger.d("Looking by path {0} failed at {1}", new Object[] { path, folder });
					return null;
				}
				
				jsonObject = (JSONObject) value;
			}
		}
		
		return null;
	}
	
	private ModelParserUtils() { }
	
}
