/*
 * Marker type for templates that send parameters only in the query string.
 */
package com.telmevo.core.http.templates;

public interface GetRequestTemplate extends RequestTemplate {
}
