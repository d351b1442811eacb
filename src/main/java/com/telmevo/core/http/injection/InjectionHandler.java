package com.telmevo.core.http.injection;

import com.telmevo.core.http.templates.RequestTemplate;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * SAX handler that picks one response for methodName from the test plan. finalizeResponse always
 * stops the parse by throwing a SAXException with INJECTION_COMPLETE, so the parse ends normally
 * only when the method tag is absent. Each instance serves one parse.
 */
public class InjectionHandler extends DefaultHandler {

	/**
	 * tag which contains methods available for injection. 
	 * */
	private static final String TAG_METHOD = "method";
	/**
	 * name of the method. This attribute of {@link #TAG_METHOD} tag is compared
	 * with the method name the handler was created for.
	 * */
	private static final String ATTR_METHOD_NAME = "name";
	/**
	 * Tag which contains info about a test case. All information for a test
	 * case is contained inside its {@link #TAG_TESTCASE} tag. First appeared
	 * test case tag with matching params will be selected for generating
	 * responses. All following test case tags will be ignored.
	 * */
	private static final String TAG_TESTCASE = "testcase";
	/**
	 * Tag which contains info about parameters of the request. When a request
	 * sent using the method with the name equals to {@link #ATTR_METHOD_NAME}
	 * attribute of the current {@link #TAG_METHOD} tag is matched to all
	 * parameters. When all parameters matched, processor continues looking for
	 * responses in this test case. When at least one param doesn't match, test
	 * case marked as unaccepted, and all following tags will be ignored till the
	 * closing {@link #TAG_TESTCASE} tag.
	 * */
	private static final String TAG_PARAM = "param";
	/**
	 * name of the parameter to match. This attr should have the same value as 1st
	 * arg of getting particular parameter from the request (ex:
	 * <code>requestTemplate.getParam("name", 3)</code> will produce this
	 * attribute should equal "name" to be considered matching.
	 * */
	private static final String ATTR_PARAM_NAME = "name";
	/**
	 * desired value of the parameter to match.
	 * */
	private static final String ATTR_PARAM_VALUE = "value";
	/**
	 * This tag tells processor to create a response. Responses are used in
	 * the order they are defined. Order of appearing innermost tags inside
	 * this tag doesn't matter.
	 * */
	private static final String TAG_RESPONSE = "response";
	/**
	 * This tag of the {@link #TAG_RESPONSE} tag specifies the file to use as
	 * a response. Its `path` attribute defines the path of the file.
	 * */
	private static final String TAG_FILE = "file";
	/**
	 * `path` attribute of the {@link #TAG_FILE} tag.
	 * */
	private static final String ATTR_PATH = "path";
	/**
	 * the tag of {@link #TAG_RESPONSE} which defines the time to be imitated
	 * before sending response back
	 * */
	private static final String TAG_DELAY = "delay";
	/**
	 * status code of a response to inject
	 * */
	private static final String TAG_STATUS_CODE = "statusCode";
	/**
	 * this tag of {@link #TAG_RESPONSE} tag specifies, should the response be
	 * injected as timeout
	 * */
	private static final String TAG_TIMEOUT = "timeout";
	/**
	 * this tag of {@link #TAG_RESPONSE} tag specifies a header to add to
	 * response being generated to inject
	 * */
	private static final String TAG_HEADER = "header";
	/**
	 * A name of response header
	 * */
	private static final String ATTR_HEADER_NAME = "name";
	/**
	 * A value of response header
	 * */
	private static final String ATTR_HEADER_VALUE = "value";

	/**
	 * The message of the exception thrown when the response descriptor is finalized. 
	 * */
	public static final String INJECTION_COMPLETE = "InjectionComplete";
	
	/**
	 * The name of a method to generate responses for. 
	 * */
	private final String methodName;
	private final RequestTemplate requestTemplate;
	private final InjectionManager.RIStorage riStorage;
	
	/**
	 * Holds the text seen since the last closing tag. endElement trims and clears it, so delay and
	 * statusCode are read correctly only as leaf tags.
	 */
	private final StringBuilder builder = new StringBuilder();
	
	private final LinkedList inTags = new LinkedList();

	
	private final HULogger logger = HULoggerFactory.getLogger(InjectionHandler.class);
	
	
	private String currentMethod;
	/**
	 * 1-based position of the testcase inside the matching method tag. It is the key into
	 * riStorage, so reordering testcases changes which stored state applies.
	 */
	private int currentTestCase;
	private int currentResponse;
	private boolean currentTestcaseAccepted;
	
	/**
	 * RD for the first response of the accepted testcase
	 * */
	private ResponseDescriptor firstResponseDescriptor;
	/**
	 * RD for a response to be injected this time at a given testcase
	 * */
	private ResponseDescriptor targetResponseDescriptor;
	/**
	 * RD for a response whose description is being parsed now. It can be either
	 * {@link #firstResponseDescriptor}, or {@link #targetResponseDescriptor}, or
	 * none of them (in this last case this field should be null)
	 * */
	private ResponseDescriptor currentRD;
	
	/**
	 * Information about injected response
	 * */
	private InjectedResponseInfo injectedResponseInfo;
	private ResponseDescriptor finalizedRD;
	
	
	/**
	 * This is the RD class which is used by the testplan parser to store data about tags. 
	 * */
	static class ResponseDescriptor {
		long delay = 0;
		int statusCode = 200;
		boolean timeout = false;
		String filePath;
		LinkedHashMap headerMap = new LinkedHashMap();
	}
	
	InjectionHandler(String methodName, RequestTemplate requestTemplate, InjectionManager.RIStorage riStorage) {
		this.methodName = methodName;
		this.requestTemplate = requestTemplate;
		this.riStorage = riStorage;
	}
	
	/**
	 * Starts to read next tag. 
	 * */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// localName can be empty when the parser is not namespace aware, so qName is used instead.
		final String currentTag = (!StringUtils.isEmpty(localName) ? localName : qName).trim();
		inTags.add(currentTag);		
		
		if (TAG_METHOD.equals(currentTag)) {
			// found new method, initialize it's context.
			currentMethod = attributes.getValue(ATTR_METHOD_NAME);
			// Testcase numbering restarts inside every method tag.
			currentTestCase = 0;
		} else if (methodName.equals(currentMethod)) {
			// we found a tag inside the tag we're looking for.
			if (TAG_TESTCASE.equals(currentTag)) {
				// a new test case appeared
				currentTestcaseAccepted = true;
				// Param tags are checked as they appear, so only the params before a response tag
				// decide whether that response is collected.
				currentTestCase++;
				// reset response counter
				currentResponse = 0;
			} else if (currentTestcaseAccepted) {
				// this means, that we're processing one of the inner tags of the
				// currently accepted test case
				if (TAG_PARAM.equals(currentTag)) {
					// we found some tag inside an accepted test case. If it is desired [!] param,
					// keep this test case accepted, otherwise mark it as unaccepted (non-matching).
					String paramName = attributes.getValue(ATTR_PARAM_NAME);
					String desiredValue = attributes.getValue(ATTR_PARAM_VALUE);
					// Once this is false, the remaining inner tags are skipped and the closing
					// testcase tag does not finalize.
					currentTestcaseAccepted = requestHasMatchingParam(paramName, desiredValue);
				} else if (TAG_RESPONSE.equals(currentTag)) {
					currentResponse++;
					// the first response of the test case is always collected; it is
					// used when no target response is found.
					currentRD = null;
					// When the target is also response 1, both descriptors are created but
					// currentRD ends on the target, so the first descriptor keeps its defaults.
					// finalizeResponse prefers the target anyway.
					if (currentResponse == 1) {
						if (firstResponseDescriptor == null) {
							firstResponseDescriptor = new ResponseDescriptor();
						}
						currentRD = firstResponseDescriptor;
					}
					// the target response is the one following the last injected response of this testcase
					InjectedResponseInfo lastResponseInfo = riStorage.get(currentTestCase);
					// Example: a stored responseNumber of 2 makes response 3 the target. A stored
					// 0, kept while a file still has parts left, keeps response 1 as the target.
					int expectedResponse = (lastResponseInfo != null ? lastResponseInfo.responseNumber + 1 : 1);
					if (currentResponse == expectedResponse) {
						// we're on the target response tag, collect its data
						if (targetResponseDescriptor == null) {
							targetResponseDescriptor = new ResponseDescriptor();
						}
						currentRD = targetResponseDescriptor;
					}
				}
				// if responseDescriptor for current tag exists...
				if (currentRD != null) {
					// file, timeout and header come from attributes here. delay and statusCode are
					// text and are read in endElement.
					if (TAG_FILE.equals(currentTag)) {
						currentRD.filePath = attributes.getValue(ATTR_PATH);
					} else if (TAG_TIMEOUT.equals(currentTag)) {
						currentRD.timeout = true;
					} else if (TAG_HEADER.equals(currentTag)) {
						String name = attributes.getValue(ATTR_HEADER_NAME);
						String value = attributes.getValue(ATTR_HEADER_VALUE);
						// A repeated header name replaces the earlier value and keeps its first
						// position in the LinkedHashMap.
						currentRD.headerMap.put(name, value);
					}

				}
			}
		}
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Same text as new String(ch, start, length). SAX may split one text node over several
		// calls, so the pieces are appended.
		builder.append(new String(ch).substring(start, start + length));
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		final String currentTag = (!StringUtils.isEmpty(localName) ? localName : qName).trim();
		final String chars = builder.toString().trim();
		builder.delete(0, builder.length());
		inTags.remove(currentTag);
		if (TAG_METHOD.equals(currentTag)) {
			// Reaching here means no accepted testcase has ended inside this method.
			if (methodName.equals(currentMethod)) {
				// We found the end of looked method tag, which means that no more testcases
				// for given method exist. Finalize the response.
				finalizeResponse();
			}
			// anyway, the method processed, as we reached the end of the method tag. reset 
			currentMethod = null;
		} else if (methodName.equals(currentMethod)) {
			// An accepted testcase ended without reaching the target response, so finalizeResponse
			// uses the first one and records it as response 1. Example: with three responses and a
			// stored 3, target 4 never appears, response 1 is sent, and the next call sends
			// response 2.
			if (currentTestcaseAccepted && TAG_TESTCASE.equals(currentTag)) {
				// The end of the testcase tag found when the testcase have matching params.
				// Current testcase is used for generating the response.
				finalizeResponse();
			}
			if (TAG_RESPONSE.equals(currentTag)) {
				// The target's closing tag finalizes at once, so later tags of this testcase are
				// never parsed.
				if (currentRD == targetResponseDescriptor && currentRD != null) {
					// Found the end of the current response of the current test case being processed.
					// This is the last tag of the desired response tag.
					finalizeResponse();
				}
				// Cleared so that tags following the response, still inside the testcase, are not
				// collected.
				currentRD = null;
			}
			if (currentRD != null) {
				// we are processing some of the inner tags of the tag containing
				// response we're looking for.
				if (TAG_DELAY.equals(currentTag)) {
					// parseInt throws NumberFormatException on empty or non-numeric text. That is
					// not a SAXException, so InjectionManager only logs it and returns null.
					currentRD.delay = Integer.parseInt(chars);
				}
				if (TAG_STATUS_CODE.equals(currentTag)) {
					currentRD.statusCode = Integer.parseInt(chars);
				}
			}
		}
	}
	
	/**
	 * This method is used for getting result of processing.
	 * */
	public InjectedResponseInfo getResponseInfo() {
		return injectedResponseInfo;
	}
	
	private boolean requestHasMatchingParam(String paramName, String desiredValue) {
		String actualValue = requestTemplate.getParam(paramName, RequestTemplate.PARAM_ALL);
		// A param without a value attribute never matches.
		return (desiredValue == null ? false : desiredValue.equals(actualValue));
	}
	
	/**
	 * Creates a response, stores its info in {@link #injectedResponseInfo}.
	 * After finishing, throws an exception to break the parsing process. This
	 * will be the work of the caller of the parser to check the data and decide,
	 * was the response created successfully, or some error/exception happened.  
	 * */
	private void finalizeResponse() throws SAXException {
		// if target's RD has been set up; use it, otherwise; use first response's RD. 
		finalizedRD = (targetResponseDescriptor != null ? targetResponseDescriptor : firstResponseDescriptor);
		if (finalizedRD == null) {
			// obviously, there were no responses to inject with matching params...
			logger.i("No matching testcase was found for {0}", methodName);
		} else {
			// We have the RD of the response to inject.
			logger.i("Generating response to inject for {0}. Testcase {1}, response{2}", new Object[] {methodName, currentTestCase, currentResponse});
			// initialize a number of the first response in file part of the testcase
			int responseNumber = (targetResponseDescriptor == finalizedRD ? currentResponse : 1);
			// The delay runs before the timeout check, so an injected timeout also waits first. It
			// sleeps inside InjectionManager's synchronized call, which blocks other injections
			// for that time.
			if (finalizedRD.delay > 0) {
				imitateDelay(finalizedRD.delay);
			}
			BasicHttpResponse response = null;
			Exception injectedException = null;
			// get already injected response info from storage
			InjectedResponseInfo lastInjectedResponse = riStorage.get(currentTestCase);
			// Number of file parts already served for this testcase. It is 0 when nothing is
			// stored or the last file was used up.
			int targetFilePart = (lastInjectedResponse == null ? 0 : lastInjectedResponse.fileResponsePart);
			if (finalizedRD.timeout) {
				injectedException = new SocketTimeoutException("Injected timeout");
			} else {
				// creating standard [!] status line with custom status code
				response = new BasicHttpResponse(createStatusLine());
				// adding headers
				for (Iterator it = finalizedRD.headerMap.keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					String value = (String) finalizedRD.headerMap.get(name);
					response.addHeader(name, value);
				}
				// create body as a stream from a file or from an empty stream
				JSONObject result = null;
				String filePath = finalizedRD.filePath;
				try {
					if(!StringUtils.isEmpty(filePath)){
						targetFilePart++;
						logger.i("Going to inject response file part number " + targetFilePart);	
						// open file as stream
						FileInputStream fis = new FileInputStream(filePath);
						InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
						JSONTokener tokener = new JSONTokener(isr);
						
						// Example: on the first call the part goes from 0 to 1 and object 1 is
						// returned. A second object exists, so responseNumber drops from 1 to 0
						// and part 1 is stored. The next call targets response 1 again with part 2
						// and returns object 2. If no third object parses, the part resets to 0
						// and responseNumber stays 1, so the following call moves on to response
						// 2.
						for (int i = 0; i <= targetFilePart; ++i) {
							if (i < targetFilePart) {
								// read the file parts up to the target one; the last read is the result
								result = new JSONObject(tokener);
							} else {
								// create second JSONObject reading from stream. If an exception happens
								// at this point, this means that the end of the file is reached.
								try {
									new JSONObject(tokener);
									// The stored number plus one points at this same response tag
									// again.
									responseNumber--;
								} catch (JSONException e) {
									logger.d("Looks like the end of an injection file is reached or injection data is not a valid JSON. Next time the next response will be used.");
									targetFilePart = 0;
									break;
								}
							}
						}
						
						isr.close();
					}
					
					// create http entity to set content into
					BasicHttpEntity entity = new BasicHttpEntity();
					// result stays null when there is no file path, which gives an empty body.
					entity.setContent(createInputStreamFromJSONObject(result));
					response.setEntity(entity);
				} catch (Exception e) {
					// After any read failure the response keeps its status line and headers but
					// gets no entity, and the part counter restarts.
					logger.w("Could not read from injection source", e);
					targetFilePart = 0;
				}
			} 
			// For a timeout the response is null and the exception is stored. The manager throws
			// it after recording this info.
			injectedResponseInfo = new InjectedResponseInfo(response, methodName, currentTestCase, responseNumber, targetFilePart, injectedException);
		}
		// Thrown in every case, including when nothing matched, to stop the parser. The manager
		// recognizes it by this message.
		throw new SAXException(INJECTION_COMPLETE);
	}
	
	/**
	 * Creates a dummy status line(just an instance of {@link StatusLine}
	 * anonymous class
	 * @return An instance of {@link StatusLine} anonymous class with specific status code
	 * */
	private StatusLine createStatusLine(){
		return new StatusLine() {
			public int getStatusCode() {
				// Read each time it is called, not captured when the line is created.
				return finalizedRD.statusCode;
			}

			public String getReasonPhrase() {
				return "Injected response";
			}

			public ProtocolVersion getProtocolVersion() {
				return new ProtocolVersion("httpInjection", 1, 1);
			}
		};
	}
	
	private void imitateDelay(long delay) {
		logger.d("Imitating delay {0} ms", delay);
		try {
			// An interrupt ends the wait early, and the response is still produced.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			logger.w("Injecting delay interrupted", e);
		}
	}
	
	/**
	 * Creates Stream from a JSONObject in string representation.</br>
	 * 
	 * @param jObj
	 * 			the source object
	 * @return the stream from the JSON Object. If JSONObject isn't presented
	 * (e.g if <code>null</code> is passed) - an empty stream is returned
	 * @throws 	UnsupportedEncodingException
	 * */
	private InputStream createInputStreamFromJSONObject(JSONObject jObj) throws UnsupportedEncodingException {
		byte[] bytes;
		if (jObj == null) {
			logger.i("Injecting empty response...");
			bytes = new byte[0];
		} else {
			bytes = jObj.toString().getBytes("UTF-8");
		}
		return new ByteArrayInputStream(bytes);
	}

}
