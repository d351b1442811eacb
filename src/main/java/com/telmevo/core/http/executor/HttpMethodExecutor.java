package com.telmevo.core.http.executor;

import com.telmevo.core.http.HttpConnectionManager;
import com.telmevo.core.http.MethodDescriptor;
import com.telmevo.core.http.MethodDescriptorFactory;
import com.telmevo.core.http.injection.InjectionManager;
import com.telmevo.core.http.model.JSONModelResponseProcessor;
import com.telmevo.core.http.responseprocessor.ResponseLogger;
import com.telmevo.core.http.responseprocessor.ResponseProcessor;
import com.telmevo.core.http.templates.RequestTemplate;
import com.telmevo.core.http.templates.RequestTemplateFactory;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.Executors;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Executes registered HTTP methods.
 * 
 * It builds the RequestTemplate from the method descriptor, applies the
 * parameters map to it and processes the response with the given or the
 * default ResponseProcessor. An injected response, if the InjectionManager
 * provides one, is used instead of a real request.
 */
public class HttpMethodExecutor {

    /**
     * Lazily created singleton. All collaborators are captured once, in the private constructor.
     */
    public static HttpMethodExecutor getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    private static class LazyHolder {
        private static final HttpMethodExecutor INSTANCE = new HttpMethodExecutor();
    }
    
    private HttpConnectionManager httpConnectionManager;
    private RequestTemplateFactory requestTemplateFactory;
    private MethodDescriptorFactory methodDescriptorFactory;
    private AsyncExecutor asyncExecutor;
    private ResponseLogger responseLogger;
    private InjectionManager injectionManager;
    private HULogger logger;
    

    private HttpMethodExecutor() {
        httpConnectionManager = HttpConnectionManager.getInstance();     
        requestTemplateFactory = RequestTemplateFactory.getInstance();
        methodDescriptorFactory = MethodDescriptorFactory.getInstance();  
        asyncExecutor = AsyncExecutor.getInstance();
        responseLogger = new ResponseLogger();
        injectionManager = InjectionManager.getInstance();
        logger = HULoggerFactory.getLogger(getClass());
    }

    
    /**
     * <p>Executes the given method synchronously and automatically builds and sets the
     * method's underlying RequestTemplate instance's parameters
     * </p>
     * <p>
     * A reference to a desired ResponseProcessor instance may be provided here in case
     * the default one is not desired
     * </p>
     * @see #executeMethod(String, Map)
     * 
     * @param methodName The name of the method. Must have been beforehand registered
     * @param paramMap The parameters map. May be empty
     * @param responseProcessor The response processor to use, in case the predefined
     * one is not desired
     * 
     * @return the result of the response processor
     * @throws Exception 
     */
    public Object executeMethod(String methodName, Map paramMap, ResponseProcessor responseProcessor) throws Exception {
        // An unregistered method name throws before any request is built.
        MethodDescriptor methodDescriptor = getMethodDescriptor(methodName);
        
        RequestTemplate requestTemplate = requestTemplateFactory.getRequestTemplate(methodDescriptor);
        // Parameters are applied to the template before any injected response is looked up, so
        // injection sees the final request.
        requestTemplate.applyParams(paramMap);

        if (responseProcessor == null) {
            responseProcessor = getDefaultResponseProcessor(methodDescriptor);
        }
        
        // A non-null injected response replaces the network call entirely.
        HttpResponse response = injectionManager.getInjectedResponse(methodName, requestTemplate, responseProcessor);
        
        if (response == null) {
            return httpConnectionManager.executeRequest(requestTemplate, responseProcessor);
        } else {
            // Injected responses go through the same validity check as real ones before
            // processing.
            httpConnectionManager.checkResponseValidity(response);
            return responseProcessor.processResponse(response);
        }
    }
    
    /**
     * <p>Executes the given method asynchronously and automatically builds and sets the
     * method's underlying RequestTemplate instance's parameters.
     * </p>
     * <p>
     * A reference to a desired ResponseProcessor instance may be provided here in case
     * the default one is not desired
     * </p>
     * @see #executeMethod(String, Map)
     * 
     * @param methodName The name of the method. Must have been beforehand registered
     * @param paramMap The parameters map. May be empty
     * @param responseProcessor The response processor to use, in case the predefined
     * one is not desired
     * @param callback notified on the UI thread with the result or the failure
     * 
     * @return a handle to cancel the task
     */
    public TaskHandle asyncExecuteMethod(final String methodName, final Map paramMap, final ResponseProcessor responseProcessor, Callback callback) {
        // The execute and cancel paths share the response processor through the rp field.
        CancelableExecutable executable = new CancelableExecutable() {                        

                /**
                 * the responseProcessor
                 */
                private ResponseProcessor rp;
            
                
                private final Executable executable = new Executable() {
                
                    public Object execute() throws Exception {            
                                
                                // rp is set only when execution starts. A cancel before that only
                                // logs and stops no processing.
                                rp = responseProcessor;
                    
                                // The default processor is resolved here, not left to
                                // executeMethod, so that cancel can stop the same instance that
                                // processes the response.
                                if (rp == null) {
                                    try {
                                        MethodDescriptor methodDescriptor = getMethodDescriptor(methodName);
                                        rp = getDefaultResponseProcessor(methodDescriptor);
                                    } catch (Exception e) {
                                        logger.e("Could not obtain method descriptor", e);
                                        // An unregistered method reaches the callback as
                                        // onFailure, as the synchronous executeMethod throws.
                                        throw e;
                                    }
                                }
                                
                                // Passing rp, which is non-null here, makes executeMethod skip its
                                // own default lookup. The descriptor is still resolved a second
                                // time.
                                return executeMethod(methodName, paramMap, rp);
                                      
                            }
                        };
                            

                        public void cancel() {
                                
                                logger.t("Task cancellation requested");
                                if (rp != null) {
                                    // Asks the processor to stop. Whether a request already in
                                    // flight ends early depends on the processor.
                                    rp.stopProcessing();    
                                }                                            
                        }
            
                        public Executable getExecutable() {
                            return executable;
                        }
                    };
        
        
        // This path uses a deadline of 5000, not AsyncExecutor's default of 10000. The callback
        // runs on the display thread.
        return asyncExecutor.schedule(executable, new UICallback(callback), Executors.getAsyncTaskScheduler(), 5000);
    }
    
    /**
     * 
     * 
     * @see #executeMethod(String, Map, ResponseProcessor)
     * 
     * @param methodName The name of the method. Must have been beforehand registered
     * @param paramMap The parameters map. May be empty
     * 
     * @return the result of the default response processor
     * @throws Exception 
     */
    public Object executeMethod(String methodName, Map paramMap) throws Exception {
        // A null processor makes the three-argument overload use the default JSON processor.
        return executeMethod(methodName, paramMap, null);        
    }

    /**
     * 
     * @see #asyncExecuteMethod(String, Map, ResponseProcessor, Callback)
     * 
     * @param methodName The name of the method. Must have been beforehand registered
     * @param paramMap The parameters map. May be empty
     * 
     * @return a handle to cancel the task
     */
    public TaskHandle asyncExecuteMethod(String methodName, Map paramMap, Callback callback) {
        return asyncExecuteMethod(methodName, paramMap, null, callback);        
    }
    
    
    /**
     * Executes the given method synchronously, processing the response with
     * the ResponseLogger.
     * 
     * @see InjectionManager
     * @see ResponseLogger
     */
    public void debugExecuteMethod(String methodName, Map paramMap) throws Exception {
        executeMethod(methodName, paramMap, responseLogger);        
    }

    /**
     * Executes the given method asynchronously, processing the response with
     * the ResponseLogger.
     * 
     * @see InjectionManager
     * @see ResponseLogger
     */
    public TaskHandle asyncDebugExecuteMethod(String methodName, Map paramMap, Callback callback) {
        return asyncExecuteMethod(methodName, paramMap, responseLogger, callback);        
    }
    
    
    /*
     * Returns the method descriptor for the given method name
     * 
     * @return the method descriptor for the given method name
     */
    private MethodDescriptor getMethodDescriptor(String methodName) throws Exception {
        
        MethodDescriptor methodDescriptor = methodDescriptorFactory.getMethodDescriptor(methodName);  
        if (methodDescriptor == null) {
            // Thrown as a plain Exception. FailureInfo therefore maps it to the "Undefined" key
            // and an empty title.
            throw new Exception("Method " + methodName + " was not registered within the framework");
        } else {
            return methodDescriptor;
        }        
    }
    
    /*
     * Returns the default response processor which will handle the given method
     * 
     * @param methodDescriptor the given method descriptor
     * 
     * @return the default response processor which will handle the given method
     */
    private ResponseProcessor getDefaultResponseProcessor(MethodDescriptor methodDescriptor) {
        // A new processor on every call. Instances are never shared between requests.
        return new JSONModelResponseProcessor(methodDescriptor);       
    }
    
}
