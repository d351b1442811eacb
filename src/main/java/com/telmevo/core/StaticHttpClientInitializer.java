/*
 * Loads and statically initializes the HTTP client and logging library classes when init is
 * called, so later HTTP use finds them already initialized. init builds one throwaway client,
 * whose constructor touches the default client components, and then loads a fixed list of class
 * names by reflection. The single static instance only marks that this has run and is never handed
 * out. Calls to init after the first do nothing.
 */
package com.telmevo.core;

import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * Extends DefaultHttpClient only so its constructor can call the client's protected factory and
 * getter methods; the object itself sends no request.
 */
public class StaticHttpClientInitializer extends DefaultHttpClient {
	
	/**
	 * Null until the first init call; kept only as a flag that the warm-up has happened.
	 */
	private static StaticHttpClientInitializer instance;
	
	/**
	 * Runs the warm-up only while instance is null, so a repeated call costs one comparison.
	 */
	public static void init() {
		if (instance == null) {
			// instance is assigned before the list is loaded. A failure inside initRequiredClasses
			// therefore leaves instance set, and later init calls do not retry. If the constructor
			// throws, instance stays null and the next call tries again.
			instance = new StaticHttpClientInitializer();
			initRequiredClasses();
		}
	}
	
	/**
	 * Private, so the warm-up object exists only through init.
	 */
	private StaticHttpClientInitializer() {
		// The objects and return values here are discarded. Building an HttpGet and a
		// LogFactoryImpl makes the JVM load and initialize those classes and whatever their
		// constructors reach.
		new HttpGet().getURI();
		new LogFactoryImpl();
		
		// In DefaultHttpClient each of these getters creates its default component on its first
		// call, so passing them all forces the full default set to be built.
		// createClientRequestDirector then constructs a director from them, and that director is
		// dropped. Passing a copy of the processor and fresh BasicHttpParams leaves the client's
		// own processor and params untouched.
		createClientRequestDirector(getRequestExecutor(), getConnectionManager(), getConnectionReuseStrategy(), getConnectionKeepAliveStrategy(), 
		            getRoutePlanner(), getHttpProcessor().copy(), getHttpRequestRetryHandler(), getRedirectHandler(), getTargetAuthenticationHandler(), 
		            getProxyAuthenticationHandler(), getUserTokenHandler(), new BasicHttpParams());
	}
	
	/**
	 * Each name is loaded and initialized in list order. A name that appears more than once only
	 * repeats a lookup, because the JVM initializes a class at most once per loader. Names
	 * containing $ are nested or anonymous classes, written in the binary-name form that
	 * Class.forName expects.
	 */
	private static void initRequiredClasses() {
		initClass("org.apache.http.message.BufferedHeader");
		initClass("org.apache.http.util.CharArrayBuffer");
		initClass("org.apache.commons.logging.impl.SimpleLog");
		initClass("org.apache.http.impl.EnglishReasonPhraseCatalog");
		initClass("org.apache.http.message.BasicRequestLine");
		initClass("org.apache.http.conn.routing.HttpRoute");
		initClass("org.apache.http.util.CharArrayBuffer");
		initClass("org.apache.http.message.BasicListHeaderIterator");
		initClass("org.apache.http.impl.client.DefaultRequestDirector");
		initClass("org.apache.commons.logging.impl.WeakHashtable$Referenced");
		initClass("org.apache.http.impl.cookie.RFC2109Spec");
		initClass("org.apache.http.impl.io.AbstractSessionInputBuffer");
		initClass("org.apache.http.HttpHost");
		initClass("org.apache.http.impl.AbstractHttpClientConnection");
		initClass("org.apache.http.impl.cookie.RFC2965Spec");
		initClass("org.apache.http.message.ParserCursor");
		initClass("org.apache.http.message.BasicHeader");
		initClass("org.apache.http.impl.io.AbstractSessionOutputBuffer");
		initClass("org.apache.http.impl.client.RequestWrapper");
		initClass("org.apache.http.cookie.CookieOrigin");
		initClass("org.apache.http.impl.AbstractHttpClientConnection");
		initClass("org.apache.http.message.BasicLineFormatter");
		initClass("org.apache.http.impl.io.AbstractMessageParser");
		initClass("org.apache.http.impl.conn.DefaultResponseParser");
		initClass("org.apache.http.impl.io.ContentLengthInputStream");
		initClass("org.apache.http.message.BasicHeaderElementIterator");
		initClass("org.apache.http.message.AbstractHttpMessage");
		initClass("org.apache.http.impl.io.SocketInputBuffer");
		initClass("org.apache.http.impl.io.AbstractMessageWriter");
		initClass("org.apache.http.impl.cookie.RFC2109Spec");
		initClass("org.apache.http.conn.routing.HttpRoute");
		initClass("org.apache.commons.logging.impl.WeakHashtable$Referenced");
		initClass("org.apache.http.impl.client.DefaultRequestDirector");
		initClass("org.apache.http.util.ByteArrayBuffer");
		initClass("org.apache.http.message.HeaderGroup");
		initClass("org.apache.http.impl.conn.AbstractPoolEntry");
		initClass("org.apache.http.impl.conn.AbstractClientConnAdapter");
		initClass("org.apache.http.message.BasicHttpResponse");
		initClass("org.apache.http.message.BasicHeaderElement");
		initClass("org.apache.http.conn.routing.RouteTracker");
		initClass("org.apache.http.params.BasicHttpParams");
		initClass("org.apache.http.message.BasicStatusLine");
		initClass("org.apache.http.message.BasicHeaderValueParser");
		initClass("org.apache.http.impl.io.SocketOutputBuffer");
		initClass("org.apache.http.impl.conn.DefaultClientConnection");
		initClass("org.apache.http.impl.io.AbstractSessionInputBuffer");
		initClass("org.apache.http.impl.HttpConnectionMetricsImpl");
		initClass("org.apache.http.impl.cookie.AbstractCookieAttributeHandler");
		initClass("org.apache.http.impl.client.ClientParamsStack");
		initClass("org.apache.commons.logging.LogFactory$1");
		initClass("org.apache.http.conn.params.ConnRouteParams");
		initClass("org.apache.http.protocol.BasicHttpProcessor");
		initClass("org.apache.http.message.BasicTokenIterator");
		initClass("org.apache.http.impl.cookie.BestMatchSpec");
		initClass("org.apache.http.impl.conn.SingleClientConnManager$ConnAdapter");
		initClass("org.apache.http.impl.client.BasicCookieStore");
		initClass("org.apache.http.impl.io.HttpTransportMetricsImpl");
		initClass("org.apache.http.impl.io.AbstractSessionOutputBuffer");
		initClass("org.apache.http.impl.conn.SingleClientConnManager$1");
		initClass("org.apache.http.conn.BasicManagedEntity");
		initClass("org.apache.http.message.BasicNameValuePair");
		initClass("org.apache.http.message.BasicLineParser");
		initClass("org.apache.http.protocol.BasicHttpContext");
		initClass("org.apache.http.params.AbstractHttpParams");
		initClass("org.apache.http.impl.io.AbstractSessionOutputBuffer");
		initClass("org.apache.http.impl.cookie.AbstractCookieSpec");
		initClass("org.apache.http.impl.conn.SingleClientConnManager$PoolEntry");
		initClass("org.apache.http.impl.conn.AbstractPooledConnAdapter");
		initClass("org.apache.http.impl.client.RoutedRequest");
		initClass("org.apache.http.conn.routing.HttpRoute");
		initClass("org.apache.http.conn.routing.HttpRoute");
		initClass("org.apache.http.message.AbstractHttpMessage");
		initClass("org.apache.http.impl.entity.EntitySerializer");
		initClass("org.apache.http.impl.entity.EntityDeserializer");
		initClass("org.apache.http.impl.DefaultHttpResponseFactory");
		initClass("org.apache.http.impl.cookie.BasicExpiresHandler");
		initClass("org.apache.http.impl.client.BasicCredentialsProvider");
		initClass("org.apache.http.entity.HttpEntityWrapper");
		initClass("org.apache.http.cookie.CookieSpecRegistry");
		initClass("org.apache.http.auth.AuthSchemeRegistry");
		initClass("org.apache.http.conn.routing.RouteTracker");
		initClass("org.apache.http.message.BasicHeaderElementIterator");
		initClass("org.apache.http.impl.SocketHttpClientConnection");
		initClass("org.apache.http.impl.io.HttpRequestWriter");
		initClass("org.apache.http.entity.BasicHttpEntity");
		initClass("org.apache.http.auth.AuthState");
		initClass("org.apache.http.message.BasicLineParser");
		initClass("org.apache.http.message.BasicLineFormatter");
		initClass("org.apache.http.impl.DefaultHttpResponseFactory");
		initClass("org.apache.http.conn.params.ConnManagerParams");
		initClass("org.apache.http.protocol.BasicHttpContext");
		initClass("org.apache.http.message.BasicLineParser");
		initClass("org.apache.http.conn.routing.HttpRoute");
		initClass("org.apache.http.message.BasicLineFormatter");
		initClass("org.apache.http.message.BasicHeaderValueParser");
		initClass("org.apache.http.impl.io.SocketInputBuffer");
		initClass("org.apache.http.impl.entity.StrictContentLengthStrategy");
		initClass("org.apache.http.impl.entity.LaxContentLengthStrategy");
		initClass("org.apache.http.impl.EnglishReasonPhraseCatalog");
		initClass("org.apache.http.impl.cookie.RFC2965VersionAttributeHandler");
		initClass("org.apache.http.impl.cookie.RFC2965SpecFactory");
		initClass("org.apache.http.impl.cookie.RFC2965PortAttributeHandler");
		initClass("org.apache.http.impl.cookie.RFC2965DomainAttributeHandler");
		initClass("org.apache.http.impl.cookie.RFC2965DiscardAttributeHandler");
		initClass("org.apache.http.impl.cookie.RFC2965CommentUrlAttributeHandler");
		initClass("org.apache.http.impl.cookie.RFC2109VersionHandler");
		initClass("org.apache.http.impl.cookie.RFC2109SpecFactory");
		initClass("org.apache.http.impl.cookie.RFC2109DomainHandler");
		initClass("org.apache.http.impl.cookie.NetscapeDraftSpecFactory");
		initClass("org.apache.http.impl.cookie.CookieSpecBase");
		initClass("org.apache.http.impl.cookie.BrowserCompatSpecFactory");
		initClass("org.apache.http.impl.cookie.BestMatchSpecFactory");
		initClass("org.apache.http.impl.cookie.BasicSecureHandler");
		initClass("org.apache.http.impl.cookie.BasicPathHandler");
		initClass("org.apache.http.impl.cookie.BasicMaxAgeHandler");
		initClass("org.apache.http.impl.cookie.BasicCommentHandler");
		initClass("org.apache.http.impl.auth.DigestSchemeFactory");
		initClass("org.apache.http.impl.auth.BasicSchemeFactory");
		initClass("org.apache.http.entity.AbstractHttpEntity");
		initClass("org.apache.http.cookie.CookiePathComparator");
		initClass("org.apache.http.cookie.CookieIdentityComparator");
		initClass("org.apache.http.conn.routing.BasicRouteDirector");
		initClass("org.apache.http.conn.params.ConnManagerParams$1");
	}
	
	/**
	 * Class.forName with one argument initializes the class through the loader of this class, so
	 * every name must be visible to that loader.
	 */
	private static void initClass(String className) {
		try {
			// Only ClassNotFoundException is absorbed, so a name absent from the classpath is
			// skipped silently. An error thrown by a class's static initializer, such as
			// ExceptionInInitializerError or another LinkageError, is not caught and propagates
			// out of init.
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			// go on
		}
	}

}
