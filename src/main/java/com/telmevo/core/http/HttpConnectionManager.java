package com.telmevo.core.http;

import com.telmevo.core.Settings;
import com.telmevo.core.SystemInfo;
import com.telmevo.core.http.executor.AsyncExecutor;
import com.telmevo.core.http.executor.Callback;
import com.telmevo.core.http.executor.CancelableExecutable;
import com.telmevo.core.http.executor.Executable;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.http.responseprocessor.BadHttpResponseException;
import com.telmevo.core.http.responseprocessor.ResponseProcessor;
import com.telmevo.core.http.templates.RequestTemplate;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.pcf.ConnectionManagerNotReadyException;
import com.telmevo.core.pcf.PcfConnectionManager;
import com.telmevo.core.pcf.PcfConnectionNotAvailableException;
import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.util.CaseInsensitiveStringLinkedHashMap;
import com.telmevo.core.util.IOUtils;

import java.io.IOException;
import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Http connection manager is responsible for forming http connections and executing http requests,
 * as well as handling responses.
 * Implemented as singleton
 */
public class HttpConnectionManager {
	// default timeouts for http connections
	private static final int CONNECTION_TIMEOUT_VALUE = 1 * 60 * 1000; // 1 minute
	private static final String LOGGER_NAME = "HttpConnectionManager";
	private static final String DEFAULT_CLIENT_NAME = "defaultHttpClient";
	
	/**
	 * Read through the "httpLinger" setting when none is configured. Zero turns SO_LINGER off.
	 */
	private static final int DEFAULT_LINGER = 0; // 0 is off (don't linger)
	
	
	/**
	 * Uses the lazy holder, so the instance and its PcfConnectionManager lookup are created on
	 * first call.
	 */
	public static HttpConnectionManager getInstance() {
		
			return LazyHolder.INSTANCE;
	}

	/**
	 * Singleton implementation
	 */
	private static class LazyHolder {
		private static final HttpConnectionManager INSTANCE = new HttpConnectionManager();
	}
	// Map of created clients by their names
	private HashMap name2httpClientMap = new HashMap();
	private ClientConnectionManager cm;
	
	private HttpParams defaultHttpParams;
	
	private HULogger logger = HULoggerFactory.getLogger(LOGGER_NAME);
	
	private PcfConnectionManager pcfConnectionManager; 
	private ConnectionKeepAliveStrategy connectionKeepAliveStrategy;
	
	/**
	 * Constructor for manager
	 */
	private HttpConnectionManager() {
		
		connectionKeepAliveStrategy = initConnectionKeepAliveStrategy();
		
		pcfConnectionManager = PcfConnectionManager.getInstance();
		
		// Starts from the library's default parameters, then overrides them. Every client built
		// here shares this one params object.
		defaultHttpParams = new DefaultHttpClient().getParams();
		HttpConnectionParams.setConnectionTimeout(defaultHttpParams, CONNECTION_TIMEOUT_VALUE);
		HttpConnectionParams.setSoTimeout(defaultHttpParams, CONNECTION_TIMEOUT_VALUE);
		
		Settings settings = Settings.getInstance();
		// The linger value comes from Settings only once, at construction. Later changes to
		// "httpLinger" reach no existing client.
		HttpConnectionParams.setLinger(defaultHttpParams, 
				settings.getInt("httpLinger", DEFAULT_LINGER));
		
	}
	
    /**
     * Created lazily on the first request, so the scheme registry and SSL context are built then,
     * not at startup. Every named client shares this one thread-safe pool.
     */
    private ClientConnectionManager getClientConnManager() {
    	synchronized (this) {
    		if (cm == null){
    			cm = new ThreadSafeClientConnManager(defaultHttpParams, getSchemeRegistry());
    		}
		}
    	
    	return cm;
    }
	
	
	/**
	 * Executes http request using specified response processor
	 * 
	 * @param requestTemplate
	 * @param responseProcessor
	 * @return
	 * @throws Exception
	 */
	public Object executeRequest(RequestTemplate requestTemplate, ResponseProcessor responseProcessor) throws Exception {
		return executeRequest(requestTemplate, responseProcessor, DEFAULT_CLIENT_NAME);
	}

	/**
	 * Executes http request using specified client and response processor
	 * 
	 * @param requestTemplate
	 * @param responseProcessor
	 * @return
	 * @throws Exception
	 */
	public Object executeRequest(RequestTemplate requestTemplate, ResponseProcessor responseProcessor, String clientName) throws Exception {
		// The template is handed to the PCF manager before its request is taken. The request built
		// next therefore reflects any change made there.
		pcfConnectionManager.transformRequestTemplate(requestTemplate);
		HttpRequestBase request = requestTemplate.getHttpRequest();
		return executeRequest(request, responseProcessor, clientName);
	}
	
	
	/**
	 * Executes http request using specified response processor
	 * 
	 * @param request
	 * @param responseProcessor
	 * @return
	 * @throws Exception
	 */
	public Object executeRequest(HttpRequestBase request, ResponseProcessor responseProcessor) throws Exception {
		return executeRequest(request, responseProcessor, DEFAULT_CLIENT_NAME);
	}
	

	/**
	 * Asynchronously execute a request
	 * @param request
	 * @param rp
	 * @param callback
	 * @param deadline
	 * @return
	 */
	public TaskHandle asyncExecuteRequest(final HttpRequestBase request, 
			final ResponseProcessor rp, 
			Callback callback,long deadline) {
		return asyncExecuteRequest((Object)request,rp,callback,deadline);
	}

	/**
	 * Asynchronously execute a request
	 * @param requestTemplate
	 * @param rp
	 * @param callback
	 * @param deadline
	 * @return
	 */
	public TaskHandle asyncExecuteRequest(final RequestTemplate requestTemplate, 
			final ResponseProcessor rp, 
			Callback callback, long deadline) {
		return asyncExecuteRequest((Object)requestTemplate, rp, callback, deadline);
	}
	
	/**
	 * Callers can pass only a request or a template, through the two public overloads. The
	 * InvalidClassException branch covers any other type. Both paths run on the default client.
	 */
	private TaskHandle asyncExecuteRequest(final Object requestOrTemplate, 
			final ResponseProcessor rp, 
			Callback callback, long deadline) {
		final CancelableExecutable ce = new CancelableExecutable() {
			private Executable executable = new Executable() {
				public Object execute() throws Exception {
					if (requestOrTemplate instanceof HttpRequestBase) {
						return executeRequest((HttpRequestBase)requestOrTemplate, rp);
					} else if (requestOrTemplate instanceof RequestTemplate) {
						return executeRequest((RequestTemplate)requestOrTemplate, rp);
					} else {
						throw new InvalidClassException("type must be HttpRequestBase or RequestTemplate");
					}
				}
			};

			// Cancelling only signals the response processor to stop. With a null processor,
			// cancel just logs.
			public void cancel() {
				logger.t("Task cancellation requested");
				if (rp != null) {
					rp.stopProcessing();
				}
			}

			public Executable getExecutable() {
				return executable;
			}
		};
		return AsyncExecutor.getInstance().schedule(ce, callback, Executors.getHttpTaskScheduler(), deadline);
	}	
	
	/**
	 * Executes http request using specified client and response processor
	 * 
	 * @param request
	 * @param responseProcessor
	 * @return
	 * @throws Exception
	 */
	public Object executeRequest(HttpRequestBase request,
			ResponseProcessor responseProcessor, String clientName)
			throws Exception {
		HttpResponse response = null;
		try {
			// Statuses of 400 or above leave this block through BadHttpResponseException. The
			// processor then parses the error body below.
			response = executeRequestRaw(request, clientName);
			// For a status code of 400 or above a BadHttpResponseException
			// is thrown
			checkResponseValidity(response);
			// Http response body processing is performed by specified
			// responseProcessor
			return responseProcessor
					.processResponse(response);
		} catch (BadHttpResponseException e) {
			logger.e("Going to rethrow BadHttpResponseException: ", e);

			Object responseModel = null;
			// The error body is parsed with the same processor so the caller gets a model attached
			// to the exception. If parsing fails, the model stays null and the original exception
			// is still thrown.
			try {
				responseModel = responseProcessor
						.processResponse(e.getResponse());
			} catch (Exception e1) {
				logger
						.e(
								"Could not parse bad status code response body according to anticipated model",
								e1);
			}

			e.setResponseModel(responseModel);
			throw e;
		} catch (Exception e) {
			// Interruption, as during the retry sleep, is rethrown without an error log.
			if (!(e instanceof InterruptedException)) {
				logger
						.e(
								"Going to rethrow an exception during request execution/response processing: ",
								e);
			}
			throw e;
		} finally {
			// Runs on success and on failure, so the entity is drained even after the processor
			// has read it.
			IOUtils.consumeContent(response);
		}
	}

	/**
	 * Executes http request using specified url
	 * 
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws PcfConnectionNotAvailableException
	 * @throws ConnectionManagerNotReadyException
	 */
	public HttpResponse executeUrlRaw(String url)
			throws ClientProtocolException, IOException,
			PcfConnectionNotAvailableException, ConnectionManagerNotReadyException,InterruptedException {
		return executeUrlRaw(url, false);
	}

	/**
	 * Executes http request using specified url and transmits the device headers if requested (x-hDev headers for instance)
	 * 
	 * @param url
	 * @param setTgtHeaders
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws PcfConnectionNotAvailableException
	 * @throws ConnectionManagerNotReadyException
	 */
	public HttpResponse executeUrlRaw(String url, boolean setTgtHeaders)
			throws ClientProtocolException, IOException,
			PcfConnectionNotAvailableException, ConnectionManagerNotReadyException,InterruptedException {
		return executeUrlRaw(url, DEFAULT_CLIENT_NAME, setTgtHeaders);
	}

	/**
	 * Executes http request using specified url and client and transmits the device headers if requested (x-hDev headers for instance)
	 * 
	 * @param url
	 * @param clientName
	 * @param setTgtHeaders
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws PcfConnectionNotAvailableException
	 * @throws ConnectionManagerNotReadyException
	 */
	public HttpResponse executeUrlRaw(String url, String clientName,
			boolean setTgtHeaders) throws ClientProtocolException, IOException,
			PcfConnectionNotAvailableException, ConnectionManagerNotReadyException,InterruptedException {
		boolean setPcfSslHeader = false;
		if (url.startsWith("https:") && pcfConnectionManager.isConfiguredToUsePCF()) {
			url = "http:" + url.substring(6);
			setPcfSslHeader = true;
		}
		HttpGet get = new HttpGet(url);
		initHeader(get, setPcfSslHeader, setTgtHeaders);
		return executeRequestRaw(get, clientName);
	}
	
	/**
	 * Executes request using default client
	 * @param request
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws PcfConnectionNotAvailableException
	 * @throws ConnectionManagerNotReadyException
	 */
	public HttpResponse executeRequestRaw(HttpRequestBase request)
			throws ClientProtocolException, IOException,
			PcfConnectionNotAvailableException, ConnectionManagerNotReadyException,InterruptedException {
		return executeRequestRaw(request, DEFAULT_CLIENT_NAME);
	}

	/**
	 * Executes request using specified client or default client if client not specified 
	 * @param request
	 * @param clientName
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws PcfConnectionNotAvailableException
	 */
	public HttpResponse executeRequestRaw(HttpRequestBase request,
			String clientName) throws IOException, ClientProtocolException,
			PcfConnectionNotAvailableException,
			ConnectionManagerNotReadyException,InterruptedException {
		// The PCF connection is set up before the client is chosen and the request sent.
		pcfConnectionManager.connect();
		HttpClient httpClient = getHttpClientByName(clientName);
		logRequestExecution(request);
		HttpResponse response = null;
		// Retries the request while the PCF connection is refused
		logger.t("Running execute");
		// Only HttpHostConnectException under PCF is retried. Up to 5 attempts: no wait before the
		// first, 5000 ms before the second, 10000 ms before each later one. Worst case is 5 + 10 +
		// 10 + 10 = 35 s of sleep before the fifth refusal is rethrown. Without PCF, or for any
		// other exception, it fails at once.
		int tries = 5;
		int sleepTime = 0;
		while (tries > 0) {
			try {
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
					logger.t("retrying execute (tries left: {0})...",tries);
				}
				response = httpClient.execute(request);
				logResponseHeaders(response);
				// Setting tries to 0 ends the loop after a successful execute.
				tries = 0;
			}
			catch (HttpHostConnectException e) {
				if (pcfConnectionManager.isConfiguredToUsePCF()) {
					if (--tries == 0) {
						throw e;
					}
					// this is to make sure we only sleep 5 seconds first initial try after tunnel is set
					if (tries == 4) {
						sleepTime = 5000;
					}
					else {
						sleepTime = 10000;
					}
					logger.t("pcf connection refused - will try again in {0} ms",sleepTime);
				}
				else {
					throw e;
				}
			}
		}

		logger.t("Request execution finished");
		return response;
	}

	/**
	 * Adds special headers rather the given request headers
	 * 
	 * @param httpRequest
	 * @param setPcfSslHeader
	 * @param setTgtHeaders
	 */
	public static void initHeader(HttpRequestBase httpRequest,boolean setPcfSslHeader, 
			boolean setTgtHeaders) {
		// Headers are added only when x-hDev_mfr is absent. A request already carrying it gets
		// neither the device headers nor x-pcf-ssl.
		Header[] headers = httpRequest.getHeaders("x-hDev_mfr");
		// checks if the headers already were set.
		// TODO: is this check necessary at all? method is called always after request object has been created.
		if (headers == null || headers.length == 0) {
			SystemInfo sys = SystemInfo.getInstance();
			if (setTgtHeaders) {
				httpRequest.setHeader("x-hDev_mfr", sys.getMfr());
				httpRequest.setHeader("x-hDev_model", sys.getModel());
				httpRequest.setHeader("x-hDev_version", sys.getVersion());
				httpRequest.setHeader("x-hDev_appver", sys.getAppVersion());
				httpRequest.setHeader("x-hDev_conn_type", sys.getConnType());
				httpRequest.setHeader("x-hDev_conn_carrier", sys
						.getConnCarrier());
				httpRequest.setHeader("x-hDev_region", sys.getRegion());
				httpRequest.setHeader("x-hDev_country", sys.getCountry());
				httpRequest.setHeader("x-hDev_brand", sys.getBrand());
				httpRequest.setHeader("x-hUniqueId", sys.getUniqueId());	
			}
			if (setPcfSslHeader) {
				// Todo: implement SSL via PCF
				httpRequest.setHeader("x-pcf-ssl", "true");
			}
		}
	}
	
	/**
	 * The status line is logged at DEBUG. A header map is built only when the response has an
	 * entity; otherwise the exception carries null headers.
	 */
	public void checkResponseValidity(HttpResponse response)
			throws BadHttpResponseException {
		int statusCode = response.getStatusLine().getStatusCode();

		if (logger.isVerbosityLevelAllowed(net.sf.microlog.core.Level.DEBUG)) {
			final StringBuilder sb = new StringBuilder(32);
			final String reason = response.getStatusLine().getReasonPhrase();
			sb.append("HTTP response status ").append(statusCode).append(": ")
					.append(reason);

			logger.d(sb.toString());
		}

		CaseInsensitiveStringLinkedHashMap headerMap = null;
		final HttpEntity entity = response.getEntity();
		if (entity != null) {
			final Header[] headers = response.getAllHeaders();
			headerMap = new CaseInsensitiveStringLinkedHashMap(headers.length);
			for (final Header header : headers) {
				headerMap.put(header.getName(), header.getValue());
			}
		}
		if (statusCode >= 400) {
			throw new BadHttpResponseException(statusCode, response, headerMap);
		}
	}

	/**
	 * Returns client by specified name. If there is no client, will create default client which 
	 * will be created once per application life
	 * @param clientName
	 * @return
	 */
	public HttpClient getHttpClientByName(String clientName) {
		// A null name falls back to the default client.
		if (clientName == null) {
			clientName = DEFAULT_CLIENT_NAME;
		}
		ClientConnectionManager connm = getClientConnManager(); 
		// Each name gets one client, created on first use and never removed. All clients share the
		// connection manager, params and keep-alive strategy.
		synchronized (name2httpClientMap) {
			if (!name2httpClientMap.containsKey(clientName)) {
				
				DefaultHttpClient httpClient = new DefaultHttpClient(connm, defaultHttpParams);
				
				httpClient
						.setKeepAliveStrategy(connectionKeepAliveStrategy);

				// PCF setup is applied once, when the client is created. Clients already in the
				// map keep their configuration.
				pcfConnectionManager.configureClient(httpClient);
				
				name2httpClientMap.put(clientName, httpClient);
			}
			return (HttpClient) name2httpClientMap.get(clientName);
		}
	}

	/**
	 * Writes request info into logs if current verbosity level is ok
	 * 
	 * @param request
	 * @throws IOException
	 */
	private void logRequestExecution(HttpRequestBase request)
			throws IOException {
		if (logger.isVerbosityLevelAllowed(net.sf.microlog.core.Level.DEBUG)) {
			final StringBuilder sb = new StringBuilder(256);
			sb.append("Executing request (").append(request.getMethod()).append(
					"):\n").append(request.getURI());

			final Header[] headers = request.getAllHeaders();
			final int headerCount = headers.length;
			for (int i = 0; i < headerCount; i++) {
				sb.append("\nHeader ").append(i + 1).append(": ").append(
						headers[i]);
			}
			// Only entity-carrying requests have their body parsed as URL-encoded form parameters,
			// and only at DEBUG.
			if (request instanceof HttpEntityEnclosingRequestBase) {
				HttpEntityEnclosingRequestBase requestWithBody = (HttpEntityEnclosingRequestBase) request;
				final HttpEntity entity = requestWithBody.getEntity();
				if (entity != null) {
					List <NameValuePair> nameValuePairList = URLEncodedUtils.parse(entity);
					int i = 0;
					for (NameValuePair nameValuePair : nameValuePairList) {
						sb.append("\nPost param: ").append(++i).append(": ").append(nameValuePair.getName()).append(" = ").append(nameValuePair.getValue());
					}
				}
			}

			logger.d(sb.toString());
		}
	}

	/**
	 * Writes response info into logs if current verbosity level is ok
	 * 
	 * @param response
	 */
	private void logResponseHeaders(HttpResponse response) {
		if (logger.isVerbosityLevelAllowed(net.sf.microlog.core.Level.DEBUG)
				&& response != null) {
			final StringBuilder sb = new StringBuilder(256);
			int code = response.getStatusLine().getStatusCode();
			sb.append("http code ").append(code).append(":");

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				final Header[] headers = response.getAllHeaders();
				int headerCount = headers.length;
				for (int i = 0; i < headerCount; i++) {
					sb.append("\nResponse Header ").append(i + 1).append(": ")
							.append(headers[i]);
				}
			}

			logger.d(sb.toString());
		}
	}

	public SSLSocketFactory getSSLSocketFactory() {
		try {

			// Null key managers mean no client certificate is presented. If setup throws, the
			// library's default factory is returned instead.
			SSLContext sc = SSLContext.getInstance("SSL");
			// null trust managers select the platform's default certificate verification
			sc.init(null, null, new java.security.SecureRandom());
			return new SSLSocketFactory(sc);
		} catch (Exception e) {
			logger
					.e("can't initialize SSLSocketFactory, will use vm's default factory");
		}
		return SSLSocketFactory.getSocketFactory();
	}

	private SchemeRegistry getSchemeRegistry() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Maps the http and https schemes to their standard ports, 80 and 443.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry
				.register(new Scheme("https", getSSLSocketFactory(), 443));

		return schemeRegistry;
	}

	private ConnectionKeepAliveStrategy initConnectionKeepAliveStrategy() {
		return new ConnectionKeepAliveStrategy() {
			public long getKeepAliveDuration(HttpResponse response,
					HttpContext context) {
				// Any connection is treated as reusable for only 100 ms after a response, whatever
				// the server's Keep-Alive header says.
				return 100; // milliseconds
			}
		};
	}

	/**
	 * Shutdowns connection manager
	 */
	public void shutdown() {
		// Closes the pool shared by every named client, so all of them stop working.
		if (cm != null) cm.shutdown(); // no pool before the first request
	}
}
