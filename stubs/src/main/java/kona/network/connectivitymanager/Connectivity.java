/*
 * Stand-in for the head unit's platform API (kona.network.connectivitymanager): brings up the internet link (here: the desktop's).
 */
package kona.network.connectivitymanager;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Connectivity {

    private final List<OnConnectionChangeListener> listeners = new ArrayList<OnConnectionChangeListener>();

    Connectivity() {
    }

    public synchronized void registerConnectionChangeListener(OnConnectionChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns once connected: when the desktop has a network interface that is up and not the
     * loopback, the listeners are told of it; otherwise an IOException says there is no link.
     */
    public void connectInternet() throws IOException {
        String device = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (device == null && interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface candidate = interfaces.nextElement();
            if (candidate.isUp() && !candidate.isLoopback()) {
                device = candidate.getName();
            }
        }
        if (device == null) {
            throw new IOException("no network link is up");
        }
        List<OnConnectionChangeListener> toTell;
        synchronized (this) {
            toTell = new ArrayList<OnConnectionChangeListener>(listeners);
        }
        NetworkInfo info = new NetworkInfo(device);
        for (OnConnectionChangeListener listener : toTell) {
            listener.connected(info);
        }
    }
}
