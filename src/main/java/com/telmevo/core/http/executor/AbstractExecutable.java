/*
 * Lets a subclass supply just execute(); cancel() only sets a volatile flag, which the subclass's
 * execute() can poll through isCancelled() to stop early.
 */
package com.telmevo.core.http.executor;

public abstract class AbstractExecutable extends CancelableExecutable {

	private volatile boolean cancelled;

	@Override
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public abstract Object execute() throws Exception;

	@Override
	public Executable getExecutable() {
		return executable;
	}

	/**
	 * Adapter handed to schedulers; each call goes to the subclass's execute(), so one instance
	 * serves every getExecutable() call.
	 */
	private final Executable executable = new Executable() {
		@Override
		public Object execute() throws Exception {
			return AbstractExecutable.this.execute();
		}
	};
}
