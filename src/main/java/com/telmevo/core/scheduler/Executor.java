/*
 * A single-method contract for running a Runnable.
 */
package com.telmevo.core.scheduler;

public interface Executor {
	void execute(Runnable r);
}
