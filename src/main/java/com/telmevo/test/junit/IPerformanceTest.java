package com.telmevo.test.junit;

/**
 * A "test" for {@link PerformanceTestCase}.
 * 
 *
 */
public interface IPerformanceTest {

    /**
     * Create a resource that will be used during the execution of the test.
     * The creation time (measured in millis by calling {@link System#currentTimeMillis()})
     * will not be included in the measurement of the execution time of the test.
     * 
     * 
     * @throws Exception
     */
    public void create() throws Exception;

    /**
     * Execute the test. The total execution time will be measured and used in
     * the {@link PerformanceTestCase}.
     * 
     * @throws Exception 
     */
    public void execute() throws Exception;
    
    /**
     * Destroy the resources previously created from {@link #create()}. The time this 
     * method need for its execution will not be accounted for by the {@link PerformanceTestCase}.
     */
    public void destroy();

}
