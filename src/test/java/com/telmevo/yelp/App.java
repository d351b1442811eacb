package com.telmevo.yelp;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.telmevo.test.input.InputTool;

import java.awt.Panel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import junit.framework.Assert;

import org.json.JSONObject;

import standin.ApiServer;
import standin.XletHost;

/**
 * Runs the program once per test JVM the way stubs/start.sh does: the API server stand-in on a free
 * port with a key pair made by keytool, tgt.host in app.properties pointing at it, and HUXlet
 * started by the host's context on a headless 800x480 panel. Taps and reads go through the
 * program's own InputTool on the event thread.
 */
public final class App {

    static final String PASSWORD = "changeit";
    static HUXlet xlet;
    static XletHost.Context context;
    static ApiServer api;
    static int apiPort;
    static File dataDir;
    private static File keyStore;

    private App() {
    }

    /** Starts the server and the program unless this JVM already did; waits for the home screen. */
    static synchronized void start() throws Exception {
        if (xlet != null) {
            return;
        }
        File dir = Files.createTempDirectory("yelp-test").toFile();
        dataDir = new File(dir, "data");
        dataDir.mkdirs();
        keyStore = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        File trust = new File(dir, "trust.p12");
        keytool("-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "api", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "api", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trust.getPath(), "-storepass", PASSWORD);
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);

        startServer(0);
        try (FileWriter w = new FileWriter(new File(dataDir, "app.properties"))) {
            w.write("tgt.host=localhost:" + apiPort + "\n" + settings);
        }
        System.setProperty("xlet.data.dir", dataDir.getPath());

        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        context = new XletHost.Context(screen);
        xlet = new HUXlet();
        xlet.initXlet(context);
        xlet.startXlet();
        waitFor("the home screen", () -> current() instanceof MainForm);
    }

    /** Starts the API server stand-in, on the given port (0: any free one). */
    static void startServer(int port) throws Exception {
        api = new ApiServer("stubs/data/businesses.json");
        apiPort = api.start(port, keyStore.getPath(), PASSWORD.toCharArray());
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        Assert.assertEquals("keytool " + args[0], 0, p.waitFor());
    }

    static Form current() {
        return Display.getInstance().getCurrent();
    }

    /** Runs the call on the event thread and gives its result. */
    static <T> T onEdt(final Callable<T> call) {
        final Object[] result = new Object[1];
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        });
        if (result[0] instanceof Exception) {
            throw new RuntimeException((Exception) result[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Polls the condition on the event thread for up to 40 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + "; current form: " + current() + " " + text("dialog_message"));
            }
            Thread.sleep(50);
        }
    }

    /** Taps the component with that automation id on the current form or dialog. */
    static void tap(final String id) {
        Assert.assertTrue("no component " + id, onEdt(() -> InputTool.touchById(current(), id)));
    }

    /** Taps the component showing that text. */
    static void tapLabel(final String label) {
        Assert.assertTrue("no component labelled " + label, onEdt(() -> InputTool.touchByLabel(current(), label)));
    }

    /** Types on the on-screen keyboard, key by key, then presses its Enter key. */
    static void typeAndEnter(String text) throws InterruptedException {
        waitFor("the keyboard", () -> current() instanceof com.telmevo.core.ui.keyboard.CVPKeyboard);
        for (int i = 0; i < text.length(); i++) {
            String key = text.substring(i, i + 1);
            tapLabel(key.equals(" ") ? "Space" : key);
        }
        tap(InputTool.ID_KEYBOARD);
    }

    static String text(final String id) {
        return onEdt(() -> InputTool.getLabelText(current(), id));
    }

    static Component find(final String id) {
        return onEdt(() -> InputTool.findById(current(), id));
    }

    /** Number of rows the results list holds, once a search has ended. */
    static int rows() {
        return onEdt(() -> InputTool.getListSize(current(), "list"));
    }

    /** Goes back to the home screen through the breadcrumb's back button. */
    static void home() throws InterruptedException {
        waitFor("no dialog", () -> !(current() instanceof com.sun.lwuit.Dialog));
        while (!onEdt(() -> current() instanceof MainForm)) {
            tap("back");
            Thread.sleep(100);
        }
    }

    static boolean contains(Container root, String text) {
        return InputTool.findByLabel(root, text) != null;
    }

    /** Whether a text area on the current form or dialog shows that text. */
    static boolean showsArea(String text) {
        return showsArea(current(), text);
    }

    private static boolean showsArea(Container root, String text) {
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component c = root.getComponentAt(i);
            if (c instanceof TextArea ? text.equals(((TextArea) c).getText())
                    : c instanceof Container && showsArea((Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    /** Types the search on the current screen's field and waits for the error dialog's message. */
    static String searchError(String text) throws InterruptedException {
        tap("search_field");
        typeAndEnter(text);
        waitFor("an error dialog", () -> current() instanceof com.telmevo.core.ui.HUMessageDialog);
        String message = text("dialog_message");
        tap("ok");
        return message;
    }

    /** Lines start() adds to app.properties (J20), set by a test before it starts the program. */
    static String settings = "";

    private static boolean socketOwned;

    /**
     * Sends one command to the program's remote-control socket 127.0.0.1:11111 as a test driver
     * does: one JSON line per connection; gives the JSON reply, or null when the command has none.
     */
    static JSONObject command(String name, JSONObject args) throws IOException {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 11111), 5000);
            s.setSoTimeout(30000);
            Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            w.write(new JSONObject().put("command", name).put("args", args) + "\n");
            w.flush();
            String reply = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
            return reply == null ? null : new JSONObject(reply);
        }
    }

    /**
     * Waits up to 2 minutes until the socket answers for this program (another copy of the
     * program may hold the port for a while): a setSettings through it must reach its Settings.
     */
    static synchronized void awaitCommandSocket() throws Exception {
        if (socketOwned) {
            return;
        }
        String mark = "mark-" + System.nanoTime();
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                command("setSettings", new JSONObject().put("key", "socketOwner").put("value", mark));
                if (mark.equals(com.telmevo.core.Settings.getInstance().get("socketOwner"))) {
                    socketOwned = true;
                    return;
                }
            } catch (IOException e) {
                // nobody listens yet
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("127.0.0.1:11111 answers for another program (ss -ltnp | grep 11111); rerun later");
            }
            Thread.sleep(500);
        }
    }
}
