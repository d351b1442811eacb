/*
 * Collects Runnables from any thread and later hands them all to the LWUIT Display through
 * callSerially. Every method is synchronized on the instance. showResults pops, so queued
 * Runnables are submitted newest first and the stack is left empty.
 */
package com.telmevo.core.http.executor;

import com.sun.lwuit.Display;

import java.util.Stack;

/**
 * Stack to hold results
 */
public class AsyncResultStack {

    private Stack stack = new Stack(); 

    public static AsyncResultStack getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    private static class LazyHolder {
        private static final AsyncResultStack INSTANCE = new AsyncResultStack();
    }
    
    private AsyncResultStack() {
    }

    public synchronized void addResult(Runnable r) {
        stack.add(r);
    }

    public synchronized void clear() {
        stack.clear();
    }

    public synchronized void showResults() {
        while (stack.size() > 0) {
            Runnable r =(Runnable) stack.pop();
            Display.getInstance().callSerially(r);
        }
    }

}
