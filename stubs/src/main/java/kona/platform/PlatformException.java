/*
 * Stand-in for the head unit's platform API (kona.platform): the platform details cannot be read.
 */
package kona.platform;

public class PlatformException extends Exception {

    public PlatformException() {
    }
}
