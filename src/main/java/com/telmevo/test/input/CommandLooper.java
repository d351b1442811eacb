package com.telmevo.test.input;

import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.HUThread;
import com.telmevo.core.HUThreadFactory;

import javax.microedition.xlet.XletContext;

/**
 * Polls the command source on its own thread and hands each command to the translator. The
 * translator calls the wrapped listener.
 */
public class CommandLooper implements Runnable {
	private static final long TIME_SLICE = 1 * 1000; // once a second
	// start() and stop() run on the Xlet thread or the event thread, the loop on its own thread.
	private volatile boolean started = false;
	private volatile boolean stopped = false;

	private volatile HUThread thread;
	private final CommandListener listener;
	private final CommandTranslator translator;
	private final CommandSource commandSource;

	public CommandLooper(CommandListener listener,AbstractHUXlet xlet,XletContext context) {
		// The wrapper makes every command run on the LWUIT event thread, whatever thread this
		// looper uses.
		this.listener = new CommandListenerWrapper(listener,xlet,context);
		this.translator = CommandTranslator.create();
		commandSource = CommandSource.create();
	}

	public void start() {
		// The guard keeps repeated start() calls from spawning a second polling thread.
		if (!started) {
			stopped = false;
			this.thread = HUThreadFactory.getInstance().newThread(this, 
					"TGTCore-CommandLooperThread");
			thread.start();
			started = true;
		}
	}
	
	public void stop(){			
			stopped = true;
			// interrupt() wakes the loop from its sleep, so it sees stopped without waiting out
			// the full second.
			if (thread != null) thread.interrupt(); // null until the first start()
			started = false;
			commandSource.releaseResources();
	}
	
	public void run() {
		// A thread that start() has replaced ends too, so a start() right after stop() leaves one
		// polling thread.
		HUThread own = thread;
		while (!stopped && thread == own) {			
		  // The loop sleeps only when no command was handled, so commands arriving back to back
		  // are processed without delay.
		  if (!commandSource.waitForNewCommand(translator, listener)) {
			// try avoid 100% loading
			try {
				Thread.sleep(TIME_SLICE);
			} catch (InterruptedException e) {
				System.out.println(e);
			}
		  }
		}
	}
	
	
}
