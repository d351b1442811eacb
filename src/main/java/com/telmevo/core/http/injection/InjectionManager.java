package com.telmevo.core.http.injection;

import com.telmevo.core.Settings;
import com.telmevo.core.http.responseprocessor.ResponseProcessor;
import com.telmevo.core.http.templates.RequestTemplate;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.xml.sax.SAXException;

/**
 * An utility class for generation and conditional injection of test records into
 * other http processors.
 * 
 */
public class InjectionManager {

	/**
	 * Used when Settings has no value for KEY_INJECTION_TEST_SUITE_PATH.
	 */
	private final static String DEFAULT_TEST_PLAN_XML_FILE_PATH = "/fs/etfs/response_injection.xml";

	/**
	 * Logger this class will write all its' logs to
	 * */
	private HULogger logger = HULoggerFactory.getLogger(InjectionManager.class);
    /**
     * SAXParser factory for creating xml parsers using InjectionHandler.
     */
    private SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	/**
	 * Storage which uses method name as a key and corresponding
	 * RIStorage as a value
	 * */
	private HashMap methodName2responseInfoStorageMap = new HashMap();
	
	
	private Settings settings = Settings.getInstance();

    
    
    /**
     * Returns the singleton instance of the InjectionManager. This method is
     * thread safe
     * 
     * @return
     */
    public static InjectionManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    
    /**
     * For thread safe singleton initialized on demand (class loader guarantee)
     */
    private static class LazyHolder {
        private static final InjectionManager INSTANCE = new InjectionManager();
    }

    /** Don't use. Use the {@link #getInstance()} method instead */
    private InjectionManager() {
    	// external entities are not resolved while parsing the test plan
    	try {
    		// If the factory rejects these features, only a warning is logged and parsing goes
    		// ahead with the factory defaults.
    		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (Exception e) {
    		logger.w("Could not disable external entities for injection parser", e);
    	}
    }

    
    
    
	/**
	 * This method contains whole injection logic. The response info storage is
	 * found by method name and a response is generated on base of this
	 * info.
	 * 
	 * @param methodName
	 *            name of actual method used for sending HTTP request. This field
	 *            uniquely identifies HTTP processor the request is sent through
	 * @param requestTemplate
	 *            Contains all data about the request planned be send. Its data
	 *            will be sent to InjectionHandler for further processing.
	 * @param responseProcessor
	 *            the responseProcessor of a processor which plan to send the
	 *            request
	 * 
	 * @return A response ready to be injected. If injection is disabled or no
	 *         response matching <code>methodName</code> +
	 *         <code>requestTemplate</code> is found, <code>null</code> is
	 *         returned.
	 * @throws Exception
	 * 
	 */
	public synchronized HttpResponse getInjectedResponse(String methodName, RequestTemplate requestTemplate, ResponseProcessor responseProcessor) throws Exception {
		// Synchronized because this method updates the per-method RIStorage that handlers read.
		// The plan file is reopened and parsed on every call, so edits to it apply on the next
		// request while the stored counters stay.
		if(!isInjectionEnabled()){
			return null;
		}
		logger.d("Checking if injection for method {0} is required...", methodName);
		HttpResponse response = null;
		InjectionHandler injectionHandler = null;
		InputStream is = null;
		try {
			is = getTestPlanXMLInputStream();
		} catch(IOException e){
			logger.w("No injection description was found for this project", e);
		}
		// A missing or unreadable plan file turns off injection for this call without an error.
		if(is == null){
			return null;
		}
		// One RIStorage per method name. It is created on first use and dropped when no testcase
		// matches, which restarts its counters.
		if(!methodName2responseInfoStorageMap.containsKey(methodName)){
			methodName2responseInfoStorageMap.put(methodName, new RIStorage());
		}
		RIStorage riStorage = (RIStorage) methodName2responseInfoStorageMap.get(methodName);
		try {
			SAXParser parser = saxParserFactory.newSAXParser();
			injectionHandler = new InjectionHandler(methodName, requestTemplate, riStorage);
			// Returns normally only when the method tag never appears. A found method always ends
			// with an INJECTION_COMPLETE SAXException.
			parser.parse(is, injectionHandler);
			logger.d("Injection description file finished, no matching method found");
		} catch (SAXException e){
			if(InjectionHandler.INJECTION_COMPLETE.equals(e.getMessage())){
				InjectedResponseInfo responseInfo = injectionHandler.getResponseInfo() ;
				if (responseInfo != null) {
					// Stored before the timeout exception is thrown, so the next call moves on to
					// the following response.
					riStorage.put(responseInfo.testcase, responseInfo);
					if(responseInfo.injectedException != null){
						throw responseInfo.injectedException;
					}
					response = responseInfo.response;
					// the stored info doesn't keep the returned response
					responseInfo.response = null;
				} else {
					methodName2responseInfoStorageMap.remove(methodName);
				}
			} else {
				// Any other SAX error, such as malformed XML, leads to a null response.
				logger.w("SAXException during injection.", e);
			}
		} catch (IOException e) {
			// IOException is passed to the caller, any other exception is only logged
			throw e;
		} catch (Exception e){
			logger.w("Exception during injection.", e);
		} finally {
			try {
				// is cannot be null here because of the earlier return.
				is.close();
			} catch (IOException e) {
				logger.w("Could not close XML test suite input stream", e);
			}
		}
		
		return response;
	}
	
	/**
	 * Checks if user specified injection is enabled.
	 * @return <code>true</code> if injection is enabled, <code>false</code> otherwise<br/>
	 * Default returned value is <code>false</code> 
	 * */
	private boolean isInjectionEnabled(){
		return settings.getBoolean("injectionEnabled", false);
	}
	
	/**
	 * Returns an {@link InputStream} to XML testplan file related to different responses and
	 * request parameters.
	 * */
	private InputStream getTestPlanXMLInputStream() throws IOException {
		File file = new File(settings.getString(Settings.KEY_INJECTION_TEST_SUITE_PATH, DEFAULT_TEST_PLAN_XML_FILE_PATH));
		return new FileInputStream(file);
	}
	
	/**
	 * Just contains responses info which should be returned in subsequent requests to
	 * the same method. Contains info about actually returned
	 * responses.
	 * 
	 * Instances are added into InjectionManager.methodName2responseInfoStorageMap field.
	 * */
	static class RIStorage {
		
		/**
		 * A table which contains test cases as keys and responses as values.
		 * */
		HashMap testCase2responseInfoMap = new HashMap();

		InjectedResponseInfo get(int testCase) {
			// Keys are 1-based testcase positions inside the method tag.
			return (InjectedResponseInfo) testCase2responseInfoMap.get(new Integer(testCase));
		}
	
		void put(int testCase, InjectedResponseInfo responseInfo) {
			testCase2responseInfoMap.put(new Integer(testCase), responseInfo);
		}
		
	}
	
}
