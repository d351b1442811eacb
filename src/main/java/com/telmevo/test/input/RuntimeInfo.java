/*
 * Mutable holder of memory figures and a thread count for runtime reports.
 */
package com.telmevo.test.input;

public class RuntimeInfo {
    public long free;
    public long maxMemory;
    public long totalMemory;
    public int threadActiveCount;
}
