/*
 * Stand-in for the head unit's Xlet container: shows an 800x480 screen and drives one Xlet's life cycle.
 */
package standin;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

/**
 * Usage: {@code XletHost <xlet class> [<data directory>]}. The data directory becomes the system
 * property {@code xlet.data.dir}, which kona.xlet.XletInfo gives the Xlet. The host creates the
 * Xlet, calls initXlet with a context whose container is an 800x480 panel in a window, then
 * startXlet. Closing the window calls destroyXlet(true) and exits; the Xlet's notifyDestroyed
 * exits too. Typing "pause", "resume" (startXlet) or "destroy" on standard input makes the matching call
 * (the screen is hidden while the Xlet is paused);
 * "say <words>" hands the words to the listening voice session (kona.speech.vr).
 */
public final class XletHost {

    private XletHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: XletHost <xlet class> [<data directory>]");
            System.exit(2);
        }
        if (args.length == 2) {
            System.setProperty("xlet.data.dir", args[1]);
        }
        final Frame frame = new Frame(args[0]);
        frame.setResizable(false);
        frame.setLayout(null);
        frame.addNotify();
        Insets insets = frame.getInsets();
        frame.setSize(insets.left + 800 + insets.right, insets.top + 480 + insets.bottom);
        Panel screen = new Panel(null);
        screen.setBounds(insets.left, insets.top, 800, 480);
        screen.setVisible(false); // the Xlet shows it
        frame.add(screen);

        final Xlet xlet = (Xlet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        XletContext context = new Context(screen, new Runnable() {
            public void run() {
                frame.dispose();
                System.exit(0);
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                destroy(xlet);
            }
        });
        frame.setVisible(true);
        try {
            xlet.initXlet(context);
            xlet.startXlet();
        } catch (XletStateChangeException e) {
            System.err.println("the Xlet did not start: " + e);
            System.exit(1);
        }
        readCommands(xlet, screen);
    }

    private static void destroy(Xlet xlet) {
        try {
            xlet.destroyXlet(true);
        } catch (XletStateChangeException e) {
            // unconditional: the Xlet ends anyway
        }
        System.exit(0);
    }

    private static void readCommands(Xlet xlet, Container screen) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line.trim();
            if (command.equals("pause")) {
                xlet.pauseXlet();
                screen.setVisible(false); // the head unit shows another application meanwhile
            } else if (command.equals("resume")) {
                screen.setVisible(true);
                try {
                    xlet.startXlet();
                } catch (XletStateChangeException e) {
                    System.err.println("the Xlet did not resume: " + e);
                }
            } else if (command.equals("destroy")) {
                destroy(xlet);
            } else if (command.equals("say") || command.startsWith("say ")) {
                // "say <words>": what the driver says to the listening voice session; a bare
                // "say" is an utterance with nothing in it.
                if (!kona.speech.vr.Session.say(command.substring(3).trim())) {
                    System.err.println("no voice session is listening");
                }
            }
        }
    }

    /**
     * The context the host gives an Xlet: the container it draws into, and what happens when the
     * Xlet says it has ended (nothing when null). Tests use it with a headless Panel.
     */
    public static class Context implements XletContext {

        private final Container container;
        private final Runnable onDestroyed;
        private volatile boolean destroyed;

        public Context(Container container) {
            this(container, null);
        }

        public Context(Container container, Runnable onDestroyed) {
            this.container = container;
            this.onDestroyed = onDestroyed;
        }

        public Container getContainer() throws UnavailableContainerException {
            if (container == null) {
                throw new UnavailableContainerException();
            }
            return container;
        }

        public void notifyDestroyed() {
            destroyed = true;
            if (onDestroyed != null) {
                onDestroyed.run();
            }
        }

        /** Whether the Xlet has said it ended. */
        public boolean isDestroyed() {
            return destroyed;
        }
    }
}
