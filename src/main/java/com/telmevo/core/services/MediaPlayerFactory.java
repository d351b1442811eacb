/*
 * Supplies an IMediaPlayer: on a device it wraps the platform MediaPlayer obtained for the app id,
 * and under the emulator it returns a player that reads the data source on its own thread. The
 * device wrapper forwards each control call under its own monitor, rethrows any other Throwable as
 * MediaPlayerException, and counts overlapping calls so it can log a warning on reentry. Its
 * listener setters register platform callbacks that post each event to one shared ListenerExecutor
 * thread, so application listeners run one at a time, in arrival order, off the platform callback
 * thread. The emulator player either copies bytes to a local socket or paces reads at an assumed
 * bitrate, and it calls its listeners directly from its reader thread.
 */
package com.telmevo.core.services;

import com.telmevo.core.HUThread;
import com.telmevo.core.HUThreadFactory;
import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.Executor;
import com.telmevo.core.util.EmulatorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import kona.media.mediaplayer.MediaPlayer;
import kona.media.mediaplayer.MediaPlayerException;
import kona.media.mediaplayer.OnAudioStatusChangeListener;
import kona.media.mediaplayer.OnBufferingChangeListener;
import kona.media.mediaplayer.OnBufferingUpdateListener;
import kona.media.mediaplayer.OnCompletionListener;
import kona.media.mediaplayer.OnErrorListener;
import kona.media.mediaplayer.OnInfoListener;
import kona.media.mediaplayer.OnPreparedListener;

public class MediaPlayerFactory {
	
	/**
	 * Each call builds a new wrapper around the player returned for appId; in the emulator branch
	 * appId is ignored and nothing is thrown.
	 */
	public static IMediaPlayer getMediaPlayer(String appId) throws MediaPlayerException {
		if (!isEmulator ()){
			MediaPlayer mp = MediaPlayer.getMediaPlayer(appId);
			return new KonaMediaPlayer(mp);
		}else{
			return new EmulatorMediaPlayer();
		}
	}
	
	
	private static boolean isEmulator () {
		return EmulatorUtils.isRunningInEmulator();
	}
	
	static class KonaMediaPlayer implements IMediaPlayer {
		private static final HULogger logger = HULoggerFactory.getLogger(KonaMediaPlayer.class);
		private MediaPlayer mediaPlayer;

		KonaMediaPlayer (MediaPlayer mediaPlayer) {
			this.mediaPlayer = mediaPlayer;
		}
		
		/**
		 * All wrappers share one executor, and the first access starts its thread, so listener
		 * events from every player are queued in one order.
		 */
		protected ListenerExecutor listenerExecutor = ListenerExecutor.getInstance();

		public void setOnPreparedListener(final IOnPreparedListener listener) throws MediaPlayerException {
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// The platform callback only enqueues and returns; the listener later receives
					// this wrapper rather than the raw platform player, and anything it throws is
					// logged, not passed back.
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onPrepared()");
								listener.onPrepared(KonaMediaPlayer.this); 
							}catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onPrepared() finished");
							}
						}
					});
				}
			});
		}

		public void setOnErrorListener(final IOnErrorListener listener) throws MediaPlayerException {
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				public void onError(MediaPlayer mp, final int what, final int extra) {
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onError()");
								listener.onError(KonaMediaPlayer.this, what, extra); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onError() finished");
							}
						}
					});
				}
			});
		}

		public void setOnCompletionListener(final IOnCompletionListener listener) throws MediaPlayerException {
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onCompletion()");
								listener.onCompletion(KonaMediaPlayer.this); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onCompletion() finished");
							}
						}
					});
				}
			});
		}
		
		public void setOnAudioStatusChangeListener(final IOnAudioStatusChangeListener listener) throws MediaPlayerException {
			mediaPlayer.setOnAudioStatusChangeListener(new OnAudioStatusChangeListener() {
				public void onAudioStatusChange(MediaPlayer mp, final boolean status) {
					listenerExecutor.execute(new Runnable() {
						public void run() {
							try {
								// Unlike the other callbacks, this one writes no trace lines
								// around the listener call.
								listener.onAudioStatusChange(KonaMediaPlayer.this, status); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} 
						}
					});
				}
			});
		}

		public void setOnInfoListener(final IOnInfoListener listener) throws MediaPlayerException {
			mediaPlayer.setOnInfoListener(new OnInfoListener() {
				public void onInfo(MediaPlayer mp, final int what, final int extra) {
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onInfo()");
								listener.onInfo(KonaMediaPlayer.this, what, extra); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onInfo() finished");
							}
						}
					});
				}
			});
		}

		public void setOnBufferingChangeListener(final IOnBufferingChangeListener listener) throws MediaPlayerException {
			mediaPlayer.setOnBufferingChangeListener(new OnBufferingChangeListener() {
				public void onBufferingChange(MediaPlayer mp, final boolean buffering) {
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onBufferingChange()");
								listener.onBufferingChange(KonaMediaPlayer.this, buffering); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onBufferingChange() finished");
							}
						}
					});
				}
			});
		}

		public void setOnBufferingUpdateListener(final IOnBufferingUpdateListener listener) throws MediaPlayerException {
			mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, final int percent) {
					listenerExecutor.execute(new Runnable() {
						public void run() { 
							try {
								logger.t("onBufferingUpdate()");
								listener.onBufferingUpdate(KonaMediaPlayer.this, percent); 
							} catch (Throwable e) {
								logger.e("unhandled exception: ", e);
							} finally {
								logger.t("onBufferingUpdate() finished");
							}
						}
					});
				}
			});
		}

		public void start() throws MediaPlayerException {
			logger.t("start()");
			try {
				// enter() runs before the monitor is taken, so a second thread counts itself in
				// and logs the warning even while it then waits for the block below.
				enter("start");
				synchronized(this) { mediaPlayer.start(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("start() finished");
				leave();
			}
		}

		/**
		 * Number of control calls currently between enter() and leave(); above 1 means calls
		 * overlapped, either from another thread or from a listener calling back in on the same
		 * thread, since the monitor is reentrant.
		 */
		private int enterLevel;
		String prevCallName = "";
		private InputStream sourceData;
		private synchronized void leave() {
			this.enterLevel--;
		}
		private synchronized void enter(String callname) {
			enterLevel++;
			if (enterLevel > 1) {
				// Placeholders index the array, not their text order: {0} is callname, {1}
				// prevCallName, {2} the level. Example: thread A inside start(), thread B calls
				// stop(): level 2, callname stop, prevCallName start.
				logger.w("!!! reentring into media mplayer !!! level = {2}, callname = {0}, prevCallName = {1}", new Object[]{callname, prevCallName, Integer.valueOf(enterLevel)});
			}
			prevCallName = callname;
		}

		public void stop() throws MediaPlayerException {
			logger.t("stop()");
			try {
				enter("stop");
				synchronized(this) { mediaPlayer.stop(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("stop() finished");
				leave();
			}
		}

		public void pause() throws MediaPlayerException {
			logger.t("pause()");
			try {
				enter("pause");
				synchronized(this) { mediaPlayer.pause(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("pause() finished");
				leave();
			}
		}

		public void reset() throws MediaPlayerException {
			logger.t("reset()");
			try {
				enter("reset()");
				synchronized(this) { mediaPlayer.reset(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("reset() finished");
				leave();
			}
		}

		private void closeSource () {
			if (sourceData != null) {
				try {
					sourceData.close();
				} catch (IOException e) {}
				logger.t("closed source stream");
				sourceData = null;
			}
		}

		public void setDataSource(InputStream source, long length) throws MediaPlayerException {
			logger.t("setDataSource() length:"+length);
			try {
				enter("setDataSource()");
				synchronized(this) {
					sourceData = source;
					mediaPlayer.setDataSource(source, length);
				}
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("setDataSource() finished");
				leave();
			}
		}

		public void prepareAsync() throws MediaPlayerException {
			logger.t("prepareAsync()");
			try {
				enter("prepareAsync");
				synchronized(this) { mediaPlayer.prepareAsync(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("prepareAsync() finished");
				leave();
			}
		}

		/**
		 * The query methods skip enter() and the monitor, so they can run while another thread
		 * holds it inside a control call.
		 */
		public int getCurrentPosition() throws MediaPlayerException {
			try {
				return mediaPlayer.getCurrentPosition();
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			}
		}

		public int getDuration() throws MediaPlayerException {
			try {
				return mediaPlayer.getDuration();
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			}
		}

		public void release() throws MediaPlayerException {
			logger.t("release()");
			try {
				enter("release()");
				synchronized(this) { mediaPlayer.release(); }
			} catch ( MediaPlayerException e) {
				throw e;
			} catch (Throwable e) {
				throw new MediaPlayerException(e);
			} finally {
				logger.t("release() finished");
				leave();
			}
		}
	}

	static class EmulatorMediaPlayer implements IMediaPlayer {
		private static final HULogger logger = HULoggerFactory.getLogger(EmulatorMediaPlayer.class);
		private OutputStream os = null;
		private IOnErrorListener onErrorListener;
		private IOnBufferingChangeListener onBufferingChangeListener;
		private IOnInfoListener onInfoListener;
		private IOnCompletionListener onCompleteListener;
		private boolean paused;
		private HUThread readThread;
		private IOnPreparedListener onPrepareListener;
		private InputStream stream;
		private boolean stopped;
		private int duration;

		public void setOnPreparedListener(final IOnPreparedListener listener) throws MediaPlayerException {
			logger.t("setOnPreparedListener()");
			this.onPrepareListener = listener;
		}

		public void setOnErrorListener(final IOnErrorListener listener) throws MediaPlayerException {
			logger.t("setOnErrorListener()");
			this.onErrorListener = listener;
		}

		public void setOnCompletionListener(final IOnCompletionListener listener) throws MediaPlayerException {
			logger.t("setOnCompletionListener()");
			this.onCompleteListener = listener;
		}
		
		/**
		 * No field keeps this listener, so audio status changes are never reported by this player;
		 * the same holds for buffering percent below.
		 */
		public void setOnAudioStatusChangeListener(final IOnAudioStatusChangeListener listener) throws MediaPlayerException {
			logger.t("setOnAudioStatusChangeListener()");
		}

		public void setOnInfoListener(final IOnInfoListener listener) throws MediaPlayerException {
			logger.t("setOnInfoListener()");
			this.onInfoListener = listener;
		}

		public void setOnBufferingChangeListener(final IOnBufferingChangeListener listener) throws MediaPlayerException {
			logger.t("setOnBufferingChangeListener()");
			this.onBufferingChangeListener = listener;
		}

		public void setOnBufferingUpdateListener(final IOnBufferingUpdateListener listener) throws MediaPlayerException {
			logger.t("setOnBufferingUpdateListener()");
		}

		public void start() throws MediaPlayerException {
			logger.t("start()");
			stopped = false;
			// A live reader is reused, so start() after pause() only clears paused and the same
			// thread resumes reading.
			if (readThread == null) {
				// The one-slot array lets the runnable compare readThread with the thread object
				// it actually runs in, which stop() and later start() calls may replace.
				final HUThread[] self = new HUThread[1];
				// The stream is captured here, before the thread runs, so a later setDataSource()
				// does not affect this reader, even one that stop() dropped before it began.
				final InputStream input = stream;
				readThread = self[0] = HUThreadFactory.getInstance().newThread(new Runnable() {
					public void run() {
						if (input != null) {
							try {
								setInfo(MEDIA_INFO_PLAYSTATE, MEDIA_INFO_PLAYING);
								readStream(input);
							} catch (IOException e) {
								logger.e("start()", e);
								setInfo(MEDIA_INFO_PLAYSTATE, MEDIA_INFO_ERROR);
								IOnErrorListener errorListener = onErrorListener;
								if (errorListener != null) {
									// The error listener gets a null player and zero codes for a
									// failure raised from the closing of the socket stream.
									errorListener.onError(null, 0, 0);
								}
							} catch (InterruptedException e) {
							} finally {
								setInfo(MEDIA_INFO_PLAYSTATE, MEDIA_INFO_STOPPED);
							}
						}
						// Clearing the field lets the next start() create a new reader after the
						// stream ends or fails. A reader that stop() already dropped leaves the
						// field alone, since it may hold the reader of a later start().
						if (readThread == self[0]) {
							readThread = null;
						}
					}
				}, "TGTCore-MediaPlayerEmulatorThread");
				readThread.start();
			}
			paused = false;
		}

		public void stop() throws MediaPlayerException {
			logger.t("stop()");
			// Setting stopped before closing the socket makes the resulting write failure count as
			// a normal stop rather than an error in readStream().
			stopped = true;
			if (readThread != null) {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Interrupt wakes a pacing or pause sleep; when output goes to the socket the loop
				// does not check the flag, so closing os above is what ends a blocked write.
				readThread.interrupt();
				readThread = null;
			}
		}

		public void pause() throws MediaPlayerException {
			logger.t("pause()");
			paused = true;
			setInfo(MEDIA_INFO_PLAYSTATE, MEDIA_INFO_PAUSED);
		}

		public void reset() throws MediaPlayerException {
			logger.t("reset()");
			// reset() closes the input but leaves readThread set; a read that then fails is not
			// reported as an error because stopped is already true.
			stopped = true;
			setInfo(MEDIA_INFO_PLAYSTATE, MEDIA_INFO_STOPPED);
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				stream = null;
			}
		}

		public void release() throws MediaPlayerException {
			logger.t("release()");
		}

		public void setDataSource(InputStream source, long length) throws MediaPlayerException {
			logger.t("setDataSource(), length = {0}", Long.valueOf(length));
			this.stream = source;
		}

		/**
		 * Preparation is synchronous here: the prepared listener runs on the caller's thread
		 * before this returns.
		 */
		public void prepareAsync() throws MediaPlayerException {
			logger.t("prepareAsync()");
			if (onPrepareListener != null) {
				onPrepareListener.onPrepared(this);
			}
		}

		public int getCurrentPosition() throws MediaPlayerException {
			// Reports milliseconds of data read so far at the assumed bitrate, which is the same
			// value readStream() stores in duration.
			return duration;
		}
		
		public int getDuration() throws MediaPlayerException {
			// At least 120 is reported even before any data has been paced; duration stays 0 while
			// output goes to the socket.
			return Math.max(120, duration);
		}

		private boolean buffering = false;

		private void setBuffering(boolean buffering) {
			// Listeners hear only real transitions; repeated calls with the same value are
			// dropped.
			if (this.buffering != buffering) {
				this.buffering = buffering;
				if (onBufferingChangeListener != null) {
					onBufferingChangeListener.onBufferingChange(this, buffering);
				}
			}
		}

    	private void readStream(InputStream input) throws IOException, InterruptedException {
			this.duration = 0;
			long lastSleep , bitsRead = 0, realBitsRead = 0;
			// 64 bits per millisecond, i.e. 64 kbit/s; 2048 bytes therefore take 256 ms of play
			// time.
			int speed = 64; // assumed bitrate, bit/ms
			lastSleep = System.currentTimeMillis();
    		
			setBuffering(true);
			// If the connection fails, out stays null, the stream is paced locally, and buffering
			// stays reported until the first pacing check. Writes and the close go to this run's
			// own stream; os only lets stop() close it.
			Socket outputSocket = new Socket();
			OutputStream out = null;
			try {
				outputSocket.connect(
						new InetSocketAddress("localhost", 11002));
				out = os = outputSocket.getOutputStream();
				setBuffering(false);
			} catch (IOException e) {
				logger.t("media server is not run");
			}

			Settings settings = Settings.getInstance();
			try {
				while (true) {
					// While paused the loop polls every 200 ms, and resetting lastSleep and
					// bitsRead restarts pacing on resume so no catch-up burst follows the pause.
					if ( paused) {
						Thread.sleep(200);
						lastSleep = System.currentTimeMillis();
						bitsRead = 0;
						continue;
					}
					
					int value = input.read();
					if (value == -1) { 
						setBuffering(false);
						
						IOnCompletionListener completionListener = onCompleteListener;
						if (completionListener != null) { 
							completionListener.onCompletion(this);
						}
						return; 
					}

					// test hook: simulate a single media error
					boolean throwError = settings.getBoolean("throwMediaError", false);
					if (throwError) {
						Settings.getInstance().putBoolean("throwMediaError", false);
						throw new MediaPlayerException();
					}

					if (out != null) {
						out.write(value);
					} else {
						// Only the paced path counts bits; realBitsRead drives duration and is not
						// reset on pause, while bitsRead is.
						realBitsRead += 8;
						bitsRead += 8;
						duration = (int) (realBitsRead / speed);
						
						// Checked every 16384 bits (2048 bytes). bitsRead and lastSleep both cover
						// the time since start or the last pause, so the budget grows: 2048 bytes
						// allow 256 ms, 4096 allow 512 ms; if 4096 bytes took 12 ms, the thread
						// sleeps 500 ms.
						if (bitsRead % (256*64) == 0) {
							long current = System.currentTimeMillis();
							long deltaAllowedMs = bitsRead /(speed); // data up to limit
							long deltaMs = current - lastSleep; // the time it take
							if (deltaMs < deltaAllowedMs) {
								setBuffering(false);
								// synchronize to correct bitrate
								Thread.sleep(deltaAllowedMs - deltaMs);
							} else {
								setBuffering(true);
								// With no sleep on this path an interrupt would go unseen, so the
								// flag is checked and cleared here to end the loop after stop().
								if (Thread.interrupted()) { throw new InterruptedException(); }
							}
						}
					}
				}

			} catch (Exception e) {
				// Simulated errors are always reported, I/O errors only if neither stop() nor
				// reset() came first, and interruptions never; all of these end the loop quietly,
				// so only the close below can throw out of this method.
				if (e instanceof MediaPlayerException || (!stopped && e instanceof IOException)) {
					if (onErrorListener != null) {
						onErrorListener.onError(this, 0, 0);
					}
				}
			} finally {
				setBuffering(false);
				if (out != null) {
					out.close();
				}
			}
		}

    	/**
    	 * Starting values that no real code uses make the first setInfo() call always reach the
    	 * listener; after that a repeat such as two pause() calls in a row is sent once.
    	 */
    	private int prevWhat = -256;
    	private int prevExtra = -256;
    	private void setInfo(int what, int extra) {
    		if (what == prevWhat && prevExtra == extra) return;
			prevWhat = what;
			prevExtra = extra;
    		if (onInfoListener != null) { onInfoListener.onInfo(this, what, extra); }
		}
	}
	
	/**
	 * Runs queued tasks one at a time in FIFO order on a single thread created when the singleton
	 * is first loaded.
	 */
	static class ListenerExecutor implements Executor {

		private static HULogger logger = HULoggerFactory.getLogger(ListenerExecutor.class);

		private static ListenerExecutor getInstance() {
			return LazyHolder.INSTANCE;
		}

		private static class LazyHolder {
			private static final ListenerExecutor INSTANCE =
					new ListenerExecutor();
		}

		private Object queueLock = new Object();
		/**
		 * A raw list used as a queue: add() at the tail and remove(0) at the head, guarded by
		 * queueLock.
		 */
		ArrayList queue = new ArrayList (2);
		private Thread thread;

		private ListenerExecutor() {
			thread = new Thread(new Runnable() {

				public void run() {
					threadLoop();
				}
			}, "TGTCore-PlayerListenerThread");
			thread.start();
		}

		public void shutdown() {
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		}

		public void execute(Runnable theTask) {
			enqueue(theTask);
		}

		private void enqueue(Runnable task) {
			synchronized (queueLock) {
				queue.add(task);
				// notify() is enough because only the executor's own thread ever waits on
				// queueLock.
				queueLock.notify();
			}
		}

		private Runnable waitFirst() throws InterruptedException {
			synchronized (queueLock) {
				while (queue.isEmpty()) {
					queueLock.wait();
				}
				return (Runnable) queue.remove(0);
			}
		}

		private void threadLoop() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Runnable task = waitFirst();
					// The task runs outside the lock, so enqueue() never waits on a listener; the
					// tasks KonaMediaPlayer posts catch every Throwable themselves, so one failing
					// listener does not end this loop.
					task.run();
				} catch (InterruptedException e) {
					logger.t("listener executor interrupted");
					// The catch clears the flag; setting it again ends the loop after shutdown().
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
