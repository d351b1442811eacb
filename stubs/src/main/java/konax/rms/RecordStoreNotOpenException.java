/*
 * Stand-in for the head unit's platform API (konax.rms): the record store is not open.
 */
package konax.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
