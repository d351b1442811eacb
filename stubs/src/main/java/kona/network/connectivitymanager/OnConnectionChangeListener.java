/*
 * Stand-in for the head unit's platform API (kona.network.connectivitymanager): told when the link comes up or goes down.
 */
package kona.network.connectivitymanager;

public interface OnConnectionChangeListener {

    void connected(NetworkInfo info);

    void disconnected(NetworkInfo info);
}
