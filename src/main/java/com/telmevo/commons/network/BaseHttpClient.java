package com.telmevo.commons.network;

import com.telmevo.core.HUThread;
import com.telmevo.core.HUThreadFactory;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class BaseHttpClient.
 */
public class BaseHttpClient implements HttpClient {

	/** The http status redirect. */
	private static final int HTTP_STATUS_REDIRECT = 302;

	/** The user agent. */
	private static String userAgent = "Example Http Agent";

	/** The task queue. */
	private Vector taskQueue = new Vector();

	/** The stopped. */
	private boolean stopped;

	/** The connection manager. */
	private IHttpConnectionManager connectionManager;

	/** The task in progress. */
	private HttpTask taskInProgress;

	/** The thread. */
	private HUThread thread;

	/** The tag. */
	private static final String TAG = "BaseHttpClient";

	/** The logd. */
	private static final boolean LOGD = false;
	
	/** The logger. */
	private HULogger logger = HULoggerFactory.getLogger(BaseHttpClient.class);

	/** The properties. */
	private Hashtable properties = new Hashtable();

	/** The Constant MAX_TRIES. */
	private static final int MAX_TRIES = 1;

	/** The Constant MAX_REDIRECTS. */
	private static final int MAX_REDIRECTS = 20;

	/** The redirects followed for the task in progress. */
	private int redirects;

	/**
	 * Instantiates a new base http client.
	 *
	 * @param connectionManager2 the connection manager2
	 */
	public BaseHttpClient(IHttpConnectionManager connectionManager2) {
		connectionManager = connectionManager2;
	}

	/**
	 * Enqueue.
	 *
	 * @param task the task
	 */
	public void enqueue(HttpTask task) {
		synchronized (taskQueue) {
			logd("request: " + task.getUrl() + " added to queue");
			taskQueue.addElement(task);
			taskQueue.notifyAll();
		}
	}

	/**
	 * Logd.
	 *
	 * @param string the string
	 */
	private void logd(String string) {
	}

	/* (non-Javadoc)
	 * @see com.telmevo.commons.network.HttpClient#getTask(java.lang.String)
	 */
	public HttpTask getTask(String url) {
		BaseHttpTask task = null;
		if (!isShutdown()) {
			task = new BaseHttpTask(this, url);
			task.addClientProperties(getRequestProperties());
		}
		return task;
	}

	/**
	 * Checks if is shutdown.
	 *
	 * @return true, if is shutdown
	 */
	public boolean isShutdown() {
		return stopped;
	}

	/**
	 * Start.
	 */
	public void start() {
		thread = HUThreadFactory.getInstance().newThread(new Runnable() {

			public void run() {
				processRequests();
			}

		}, "TGTCore-HttpClientThread");
		thread.start();
	}

	/**
	 * Process requests.
	 */
	protected void processRequests() {
		while (!stopped) {
			HttpTask task = null;
			synchronized (taskQueue) {
				try {
					if (taskQueue.isEmpty() && !stopped)
						taskQueue.wait();
				} catch (InterruptedException e) {
					logd("interrupted wait on taskQueue ...");
					if (taskQueue.size() > 0)
						break;
					continue;
				}
				// woken by shutdown, or the task was cancelled before this thread got the lock
				if (taskQueue.isEmpty())
					continue;
				task = (HttpTask) taskQueue.elementAt(0);
				taskQueue.removeElementAt(0);
			}
			redirects = 0;
			try {
				processTask(task);
			} catch (Exception e) {
			}
		}
		
	}

	/**
	 * Sets the user agent.
	 *
	 * @param userAgent the new user agent
	 */
	public static void setUserAgent(String userAgent) {
		BaseHttpClient.userAgent = userAgent;
	}

	/**
	 * Sets the request headers.
	 *
	 * @param connection the connection
	 * @param requestHeaders the request headers
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void setRequestHeaders(Object connection, Hashtable requestHeaders)
			throws IOException {
		if (requestHeaders != null) {
			for (Enumeration keys = requestHeaders.keys(); keys
					.hasMoreElements();) {
				String key = (String) keys.nextElement();
				String value = (String) requestHeaders.get(key);
				connectionManager.setRequestHeader(connection,key, value);
			}

		}
	}

	/**
	 * Process task.
	 *
	 * @param task the task
	 */
	private void processTask(HttpTask task) {
		boolean done = false;
		for (int i = 1; !done && i <= MAX_TRIES; i++) {
			logger.d("processTask: TRY # {0}", i);
			Object connection = null;
			synchronized (this) {
				taskInProgress = task;
			}
			boolean isPost = "POST".equals(task.getMethod());

			try {
				connection = connectionManager.open(task.getUrl());
				doProcessTask(task, connection, isPost);
				done = true;
			} catch (Exception e) {
				logger.e("processTask exception: ",e );
				if (i == MAX_TRIES || isPost) {
					task.fail(e);
					done = true;
				} else {
					done = false;					
				}
			} finally {
				if (connection != null)
					connectionManager.closeConnection(connection);
			}
		}
	}

	/**
	 * Do process task.
	 *
	 * @param task the task
	 * @param connection the connection
	 * @param isPost the is post
	 * @throws Exception the exception
	 */
	private void doProcessTask(HttpTask task, Object connection,
			boolean isPost) throws Exception {
		connectionManager.setMethod(connection,task.getMethod());
		connectionManager.setRequestHeader(connection, "User-Agent", userAgent);
		setRequestHeaders(connection,task.getHeaders());
		if (isPost)
			connectionManager.postRequestBody(connection, task.getPostBody());
		int responseCode = connectionManager.getResponseCode(connection);
		logger.d("response code: {0}", responseCode);
		// past MAX_REDIRECTS the task ends with the redirect's status
		if (responseCode == HTTP_STATUS_REDIRECT && redirects++ < MAX_REDIRECTS) {
			Hashtable resHeaders = connectionManager.getResponseHeaders(connection);
			String newLocUrl = (String) resHeaders.get("location");
			if (newLocUrl != null && newLocUrl.length() > 0) {
				task.setUrl(newLocUrl);
				processTask(task);
				return;
			}
		}
		task.setResponseCode(responseCode);
		getResponseHeaders(task, connection);
		if (task.succeeded()) {
			DataInputStream dataInputStream = new DataInputStream(
					connectionManager.getInputStream(connection));
			task.parseInputStream(dataInputStream,
					connectionManager.getContentLength(connection));
		}
		task.complete();
		synchronized (this) {
			taskInProgress = null;
		}
	}

	/**
	 * Gets the response headers.
	 *
	 * @param task the task
	 * @param connection the connection
	 * @throws Exception the exception
	 */
	private void getResponseHeaders(HttpTask task, Object connection) throws Exception {
		task.setResponseHeaders(connectionManager.getResponseHeaders(connection));
	}

	/**
	 * Shutdown.
	 */
	public synchronized void shutdown() {
		logd("shutdown");
		synchronized (taskQueue) {
			stopped = true;
			taskQueue.notifyAll();
		}
	}

	/**
	 * Gets the request properties.
	 *
	 * @return the request properties
	 */
	public Hashtable getRequestProperties() {
		return properties;
	}

	/**
	 * Cancel.
	 *
	 * @param task the task
	 */
	public void cancel(HttpTask task) {
		logd("cancel entered ...");
		synchronized (taskQueue) {
			taskQueue.removeElement(task);
		}
		logd("cancel done.");
		return;
	}

}
