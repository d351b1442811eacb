package com.telmevo.core.pcf;

import com.telmevo.core.Settings;
import com.telmevo.core.http.templates.RequestTemplate;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;

import kona.network.connectivitymanager.Connectivity;
import kona.network.connectivitymanager.ConnectivityManager;
import kona.network.connectivitymanager.NetworkInfo;
import kona.network.connectivitymanager.OnConnectionChangeListener;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Manages the connection between the phone and the PCF server.
 * 
 * This class is used to configure HttpClient objects with a custom proxy setting. Also it transforms
 * RequestTemplate URLs to PCF compatible ones.
 * 
 */
public class PcfConnectionManager implements OnConnectionChangeListener {

	private HULogger logger = HULoggerFactory.getLogger(PcfConnectionManager.class);

	private static final String HTTP_PROTOCOL = "http";

	/** Default IP of the local Proxy of the PCF service */
	private static final String DEFAULT_PROXY_IP = "192.168.1.1";

	private static final String DEFAULT_NETWORK_CONNECTION_NAME = "TGT";
	private static final String DEFAULT_EMBEDDED_CONNECTION_NAME = "Embedded";

	/** If true embedded modem is used */
	public static final boolean DEFAULT_USE_EMBEDDED_MODEM = false;

	private static final String DEFAULT_TGT_HOST_FOR_PCF = "pcf-services.example";

	/**
	 * Set by connect() and cleared only in the disconnected() callback; volatile so a clear made
	 * there is seen by the next connect().
	 */
	private volatile boolean connected;

	private ConnectivityManager cm = ConnectivityManager.getConnectivityManager();

	private Settings settings = Settings.getInstance();

	/**
	 * Read once at construction, unlike the embedded-modem flag, which is reread from settings on
	 * every call.
	 */
	private final boolean useEthernet = settings.getBoolean(Settings.KEY_USE_ETHERNET, false);

	private String proxyIPAddress;

	private String tgtHostForPcf;

	private final String tgtHostForEmbedded;

	/** Holder for lazy instantiating */
	private static class LazyHolder {
		private static final PcfConnectionManager INSTANCE = new PcfConnectionManager();
	}

	/** Drive the creation using the Initialisation on Demand Holder pattern */
	public static PcfConnectionManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	private PcfConnectionManager() {
		proxyIPAddress = settings.getString(Settings.KEY_PROXY_HOST_IP_ADDRESS, DEFAULT_PROXY_IP);
		tgtHostForPcf = settings.getString(Settings.KEY_TGT_HOST_FOR_PCF, DEFAULT_TGT_HOST_FOR_PCF);
		// Null when the setting is absent; transformRequestTemplate then leaves the TGT host
		// unchanged.
		tgtHostForEmbedded = settings.getString(Settings.KEY_TGT_HOST, null);
	}

	/**
	 * Present for the OnConnectionChangedListener interface. Need to be called after the connection
	 * has been established.
	 */
	public void connected(NetworkInfo info) {
		logger.i("Connected : {0}", info.getDeviceType());
	}

	/**
	 * Present for the OnConnectionChangedListener interface. Need to be called after after
	 * disconnection from the network has occurred.
	 */
	public void disconnected(NetworkInfo info) {

		boolean useEmbeddedModem = settings.getBoolean(Settings.KEY_USE_EMBEDDED_MODEM,
				DEFAULT_USE_EMBEDDED_MODEM);
		// A null info is ignored. Only a disconnect of the device matching the current mode clears
		// the flag, e.g. "TGT" when the embedded modem is off.
		if (info != null) {
			String deviceType = info.getDeviceType();
			logger.i("Disconnected : {0}", deviceType);
			if (useEmbeddedModem && DEFAULT_EMBEDDED_CONNECTION_NAME.equals(deviceType)) {
				connected = false;
			} else if (!useEmbeddedModem && DEFAULT_NETWORK_CONNECTION_NAME.equals(deviceType)) {
				connected = false;
			}
		}

	}

	/** returns the name of the network to connect */
	private String getNetworkName() {
		// Falls back to "Embedded" or "TGT" when no connection name is configured for the current
		// mode.
		boolean useEmbeddedModem = settings.getBoolean(Settings.KEY_USE_EMBEDDED_MODEM,
				DEFAULT_USE_EMBEDDED_MODEM);
		if (useEmbeddedModem) {
			return settings.getString(Settings.KEY_EMBEDDED_CONNECTION_NAME,
					DEFAULT_EMBEDDED_CONNECTION_NAME);
		} else {
			return settings.getString(Settings.KEY_PCF_CONNECTION_NAME,
					DEFAULT_NETWORK_CONNECTION_NAME);
		}
	}

	/**
	 * Creates a connection to the PCF service.
	 * 
	 * Note that this method is synchronous and might block for an unspecified time upon connecting
	 * 
	 */
	public void connect() throws ConnectionManagerNotReadyException,
			PcfConnectionNotAvailableException {
		// Every path with a null manager ends in ConnectionManagerNotReadyException. In the
		// emulator with a manager present, nothing is done.
		if (!EmulatorUtils.isRunningInEmulator() && cm != null) {
			// Over ethernet no connection is set up and connected stays unchanged.
			if (useEthernet) {
				logger.t("connect(): using ethernet - ignoring connectInternet()");
				return;
			}
			Connectivity connectivity = cm.getConnectivity();
			if (connectivity == null) {
				logger.w("Connectivity is null");
				throw new PcfConnectionNotAvailableException();
			}

			// No second connectInternet() while connected; only a matching disconnect allows a new
			// attempt.
			if (!connected) {
				logger.t("attempting to connectinternet");
				// Registered before connecting so that a disconnect of this connection reaches
				// disconnected().
				connectivity.registerConnectionChangeListener(this);
				try {
					long startConnecting = System.currentTimeMillis();
					logger.t("Start connecting to the internet");
					// Blocks until connected or throws. Any exception leaves connected false and
					// becomes PcfConnectionNotAvailableException; the original exception is not
					// passed on.
					connectivity.connectInternet();
					connected = true;
					long connectionTime = System.currentTimeMillis() - startConnecting;
					logger.t("Connected to the internet. Connection time= {0}",
							String.valueOf(connectionTime));

				} catch (Exception e) {
					logger.w("Exception while connecting ");
					logger.w("Could not find a connection object");
					throw new PcfConnectionNotAvailableException();
				}
			}
		} else {
			if (cm == null) {
				logger.w("Connectivity manager is null");
				throw new ConnectionManagerNotReadyException();
			}
		}
	}

	/**
	 * Configures the client to use PCF proxy. If PCF is disabled the client remains unconfigured.
	 */
	public void configureClient(DefaultHttpClient httpClient) {
		// the proxy host is set whenever PCF is used
		if (isConfiguredToUsePCF()) {
			HttpHost proxy = new HttpHost(proxyIPAddress, 80, HTTP_PROTOCOL);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			logger.t("proxy is set to {0}", proxyIPAddress);
		}
	}

	/**
	 * Adapts host, protocol, headers and login parameters of the request to the configured
	 * connection.
	 */
	public void transformRequestTemplate(RequestTemplate requestTemplate) throws Exception {
		logger.t("transformRequestTemplate()");
		if (isConfiguredToUsePCF()) {
			if (requestTemplate.isTGTHost()) {
				// TGT requests are redirected to the PCF host before the protocol is adapted.
				requestTemplate.setHost(tgtHostForPcf);
			}
			String protocol = requestTemplate.getProtocol();
			logger.d("protocol is {0}", protocol);
			// HTTPS and TGT requests are sent as plain http and marked with x-pcf-ssl.
			if ("https".equals(protocol) || requestTemplate.isTGTHost()) {
				requestTemplate.setProtocol(HTTP_PROTOCOL);
				HttpRequestBase req = requestTemplate.getHttpRequest();
				// add a x-pcf-ssl header to any HTTPS request or any request to the TGT host
				Header[] headers = req.getHeaders("x-pcf-ssl");
				// Added only when missing, so transforming the same request twice does not
				// duplicate the header.
				if (headers == null || headers.length == 0) {
					req.setHeader("x-pcf-ssl", "true");
				}
			}
		} else {
			if (requestTemplate.isTGTHost()) {
				if (tgtHostForEmbedded != null) {
					requestTemplate.setHost(tgtHostForEmbedded);
				}
				// "notHardCoded" marks an unset login. Credentials are injected only when a login
				// is configured, and the password falls back to the same marker.
				String login = settings.getString(Settings.KEY_SERVER_LOGIN, "notHardCoded");
				if (!login.equals("notHardCoded")) {
					requestTemplate.injectParam("userLoginId", login, RequestTemplate.PARAM_GET);
					requestTemplate.injectParam("userPassword",
							settings.getString(Settings.KEY_SERVER_PASSWORD, "notHardCoded"), RequestTemplate.PARAM_GET);
				}
			}
		}
	}

	/**
	 * The emulator never uses PCF; otherwise PCF is used exactly when the embedded modem is off.
	 */
	public boolean isConfiguredToUsePCF() {
		if (EmulatorUtils.isRunningInEmulator()) {
			return false;
		} else {
			boolean useEmbeddedModem = settings.getBoolean(Settings.KEY_USE_EMBEDDED_MODEM,
					DEFAULT_USE_EMBEDDED_MODEM);
			return !useEmbeddedModem;
		}
	}
}
