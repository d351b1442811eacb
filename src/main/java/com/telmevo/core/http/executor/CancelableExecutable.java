/*
 * Pairs an Executable to run with a cancel hook that stops it.
 */
package com.telmevo.core.http.executor;

public abstract class CancelableExecutable {
    
    public abstract void cancel();

    public abstract Executable getExecutable();    
}
