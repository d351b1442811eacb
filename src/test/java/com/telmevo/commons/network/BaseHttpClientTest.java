/*
 * Exercises BaseHttpClient against an in-process com.sun.net.httpserver server on a loopback port
 * the system picks. UrlConnectionManager adapts HttpURLConnection to IHttpConnectionManager, so
 * the client drives every request through the opaque handle that open returns. The tests cover
 * four cases: a redirect the client follows on its own worker thread while keeping its shared
 * request headers; a redirect loop that must still end the task; a cancel that releases a caller
 * blocked in syncExecute; and a worker that must survive waking to an emptied queue and still stop
 * on shutdown. The first two tests stop both the client and the server in finally blocks.
 */
package com.telmevo.commons.network;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * J22: a caller hands the client its connection manager; a queued task is fetched on the client's
 * thread and its handler gets the body.
 */
public class BaseHttpClientTest extends TestCase {

    /** The caller's connection manager, over HttpURLConnection. */
    static class UrlConnectionManager implements IHttpConnectionManager {
        /**
         * Casts the opaque handle back to its real type. Every adapter method goes through here,
         * so a handle that did not come from open fails with ClassCastException.
         */
        private static HttpURLConnection c(Object connection) {
            return (HttpURLConnection) connection;
        }

        /** Redirects are left to the client. */
        public Object open(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With following turned off, the 302 and its Location header reach the client instead
            // of being consumed inside HttpURLConnection, so redirects here are handled only by
            // the client.
            connection.setInstanceFollowRedirects(false);
            return connection;
        }

        public void setMethod(Object connection, String method) throws IOException {
            c(connection).setRequestMethod(method);
        }

        public void setConnectTimeout(Object connection, int timeout) {
            c(connection).setConnectTimeout(timeout);
        }

        public void setReadTimeout(Object connection, int timeout) {
            c(connection).setReadTimeout(timeout);
        }

        public void setRequestHeader(Object connection, String property, String value) {
            c(connection).setRequestProperty(property, value);
        }

        public void setContentEncoding(Object connection, String value) {
            c(connection).setRequestProperty("Content-Encoding", value);
        }

        public OutputStream getOutputStream(Object connection) throws IOException {
            // setDoOutput has to come before getOutputStream, or HttpURLConnection throws a
            // ProtocolException.
            c(connection).setDoOutput(true);
            return c(connection).getOutputStream();
        }

        public void postRequestBody(Object connection, byte[] body) throws IOException {
            // A null body writes nothing and never opens the output stream, so a GET goes out
            // without a request body.
            if (body != null) {
                getOutputStream(connection).write(body);
            }
        }

        public int getResponseCode(Object connection) throws IOException {
            return c(connection).getResponseCode();
        }

        public String getResponseMessage(Object connection) throws IOException {
            return c(connection).getResponseMessage();
        }

        public String getContentType(Object connection) {
            return c(connection).getContentType();
        }

        public String getContentEncoding(Object connection) {
            return c(connection).getContentEncoding();
        }

        public long getContentLength(Object connection) {
            // getContentLengthLong returns -1 when the response has no Content-Length header.
            return c(connection).getContentLengthLong();
        }

        public Hashtable getResponseHeaders(Object connection) {
            Hashtable headers = new Hashtable();
            // HttpURLConnection keeps the status line under a null key, which is skipped below.
            // Only the first value of a repeated header is kept.
            for (Iterator it = c(connection).getHeaderFields().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getKey() != null) {
                    // Names are lowercased, so a lookup for "location" matches however the server
                    // cased the header.
                    headers.put(((String) e.getKey()).toLowerCase(), ((List) e.getValue()).get(0));
                }
            }
            return headers;
        }

        public InputStream getInputStream(Object connection) throws IOException {
            return c(connection).getInputStream();
        }

        public void closeConnection(Object connection) {
            c(connection).disconnect();
        }

        /**
         * The adapter always reports platform redirects as off and ignores any request to turn
         * them on, so the client must do all redirect handling itself.
         */
        public boolean isPlatformRedirectEnabled() {
            return false;
        }

        public void setPlatformRedirect(boolean platformRedirect) {
        }
    }

    public void testQueuedTaskFetchesOnTheClientThreadAndHandsTheBodyToItsHandler() throws Exception {
        // Port 0 lets the system choose a free port, which the URLs read back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method, the request URI and the X-Who header, so the body shows
        // which request finally arrived. For GET /old?q=1 it answers 302 to /new, which drops the
        // query, and the follow-up then returns "GET /new caller".
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Who")).getBytes("UTF-8");
            if (exchange.getRequestURI().getPath().equals("/old")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/new");
                // A length of -1 tells HttpServer the response has no body.
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        BaseHttpClient client = new BaseHttpClient(new UrlConnectionManager());
        client.start();
        try {
            // The header goes on the client's shared request properties, not on the task, so
            // "caller" in the final body shows it was also sent on the redirected request.
            client.getRequestProperties().put("X-Who", "caller");
            HttpTask task = client.getTask("http://127.0.0.1:" + server.getAddress().getPort() + "/old?q=1");
            task.setMethod(IHttpConnectionManager.METHOD_GET);
            final String[] handled = new String[2];
            task.setResponseHandler(new HttpTask.ResponseHandler() {
                public void handleHttpResponse(HttpTask t) {
                    handled[0] = Thread.currentThread().getName();
                    handled[1] = new String((byte[]) t.getResult());
                }
            });
            // syncExecute blocks until the task is done, so the handler has already filled handled
            // by the time the asserts run.
            task.syncExecute();

            assertEquals(200, task.getResponseCode());
            // The handler ran on the client's worker thread, not on the test thread that called
            // syncExecute.
            assertEquals("TGTCore-HttpClientThread", handled[0]);
            assertEquals("GET /new caller", handled[1]);
        } finally {
            client.shutdown();
            server.stop(0);
        }
    }

    public void testEndlessRedirectEndsTheTaskWithTheRedirectStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request, including each redirect, gets another 302 to /loop, so no fetch can ever
        // end in a non-redirect response.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/loop");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        BaseHttpClient client = new BaseHttpClient(new UrlConnectionManager());
        client.start();
        try {
            HttpTask task = client.getTask("http://127.0.0.1:" + server.getAddress().getPort() + "/loop");
            task.setMethod(IHttpConnectionManager.METHOD_GET);
            final CountDownLatch handled = new CountDownLatch(1);
            task.setResponseHandler(new HttpTask.ResponseHandler() {
                public void handleHttpResponse(HttpTask t) {
                    handled.countDown();
                }
            });
            // execute only queues the task and returns at once, so the latch waits up to 10 s for
            // the handler as proof that the task ended.
            task.execute();

            assertTrue("task never ended", handled.await(10, TimeUnit.SECONDS));
            assertEquals(302, task.getResponseCode());
        } finally {
            client.shutdown();
            server.stop(0);
        }
    }

    public void testCancellingAQueuedTaskReleasesItsSyncExecuteCaller() throws Exception {
        // The client is never started, so no worker takes the task off the queue and port 1 is
        // never contacted. Only cancel can end the caller's wait.
        BaseHttpClient client = new BaseHttpClient(new UrlConnectionManager());
        final HttpTask task = client.getTask("http://127.0.0.1:1/");
        Thread caller = new Thread(() -> {
            try {
                task.syncExecute();
            } catch (InterruptedException e) {
            }
        });
        caller.start();
        // The cancel has to land while the caller is already blocked. Otherwise the test would not
        // show that a waiting caller gets released.
        waitUntilWaiting(caller);
        task.cancel();
        caller.join(5000);
        assertFalse("syncExecute still waits", caller.isAlive());
        assertTrue(task.getResult() instanceof TaskCancelledException);
    }

    /** Client whose worker thread the test can watch. */
    static class WatchedClient extends BaseHttpClient {
        /**
         * volatile so that startIdle's polling on the test thread sees the value the worker thread
         * writes.
         */
        volatile Thread worker;

        WatchedClient() {
            super(new UrlConnectionManager());
        }

        /**
         * Records the worker thread before it enters the client's request loop, so the test can
         * watch it.
         */
        protected void processRequests() {
            worker = Thread.currentThread();
            super.processRequests();
        }

        /** Starts the worker and waits until it waits on the empty queue. */
        Thread startIdle() throws InterruptedException {
            start();
            while (worker == null) {
                Thread.sleep(10);
            }
            return waitUntilWaiting(worker);
        }
    }

    /** Waits up to 5 s until the thread waits on a monitor. */
    private static Thread waitUntilWaiting(Thread t) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Only an untimed wait counts as waiting here. The assert fails the test once 5 s have
        // passed without that state.
        while (t.getState() != Thread.State.WAITING) {
            assertTrue(t.getName() + " not waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        return t;
    }

    public void testWorkerOutlivesATaskCancelledBeforeItWokeAndEndsOnShutdown() throws Exception {
        WatchedClient client = new WatchedClient();
        Thread worker = client.startIdle();
        // The private taskQueue Vector is fetched by reflection so the test can hold the same
        // monitor the worker waits on.
        Field queueField = BaseHttpClient.class.getDeclaredField("taskQueue");
        queueField.setAccessible(true);
        Vector queue = (Vector) queueField.get(client);
        HttpTask task = client.getTask("http://127.0.0.1:1/");
        // enqueue and cancel both run while the test holds the queue's monitor, so the worker
        // cannot take the task in between.
        synchronized (queue) {
            // the worker is woken, but the task is gone before it can take the lock
            client.enqueue(task);
            client.cancel(task);
        }
        // The 500 ms gives the woken worker time to find the queue empty. If it left its loop on
        // that, isAlive would already be false.
        worker.join(500);
        assertTrue("worker died", worker.isAlive());

        client.shutdown();
        // shutdown must then end the idle worker within 5 s.
        worker.join(5000);
        assertFalse("worker still waits after shutdown", worker.isAlive());
    }
}
