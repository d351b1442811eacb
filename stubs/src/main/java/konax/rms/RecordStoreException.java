/*
 * Stand-in for the head unit's platform API (konax.rms): a record store operation failed.
 */
package konax.rms;

public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
