package com.telmevo.test.junit;

import java.text.MessageFormat;

/**
 * A helper class that can be used to compare the performance of two
 * {@link IPerformanceTest} instances.
 * <p>
 * Implementations can use the method {@link #assertPerformanceBetterForA(IPerformanceTest, IPerformanceTest)}
 * to compare the execution time of the first instance to the execution time
 * of the second instance. If the first test does not run faster than the second,
 * this assertion will fail.
 * <p>
 * Depending on the behavior of the code that is executed, it may be the case
 * that there is a certain randomness in the measurement. To avoid unnecessary 
 * failures, a tolerance can be specified when the assertion is made.
 * 
 *
 */
public class PerformanceTestCase extends XletTestCase {
    protected long startTime;
    
    protected void setUp() throws Exception {
        super.setUp();
        startTime = System.currentTimeMillis();
    }

    protected void assertPerformanceBetterForA(IPerformanceTest a, IPerformanceTest b) {
        assertPerformanceBetterForA(a, b, 0);
    }

    protected void assertPerformanceBetterForA(IPerformanceTest a, IPerformanceTest b, long tolerance) {
        try {
            long testTimeA = executeTest(a);
            Thread.sleep(500);
            long testTimeB = executeTest(b);

            boolean pass = (testTimeA - testTimeB) < tolerance;
            String message = MessageFormat.format(
                    "Test times: A={0}, B={1}, tolerance={2}", new Long[] {
                            new Long(testTimeA), new Long(testTimeB),
                            new Long(tolerance) });

            if (pass){
                System.out.println(getName());
                System.out.println(message);
            } else {
                assertTrue(message, pass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail("Failed to execute performance test");
        }
    }
    
    protected void assertPerformance(long timeout) {
        long duration = getDuration(); 
        String message = MessageFormat.format(
                "Test took too long: Timeout={0}, Duration={1}", new Long[] {
                        new Long(timeout), new Long(duration) });
        assertTrue(message, timeout > duration);
    }
    
    protected long getDuration() {
        return getCurrentTime() - startTime;
    }

    private static long executeTest(IPerformanceTest test) throws Exception {
        try {
            test.create();

            long start = getCurrentTime();
            test.execute();
            long end = getCurrentTime();

            return end - start;
        } finally {
            // each test is destroyed once, also when its create or execute throws
            test.destroy();
        }
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
