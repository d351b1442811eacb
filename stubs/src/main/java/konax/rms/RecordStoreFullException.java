/*
 * Stand-in for the head unit's platform API (konax.rms): no room left to store a record.
 */
package konax.rms;

public class RecordStoreFullException extends RecordStoreException {

    public RecordStoreFullException(String message) {
        super(message);
    }
}
