/*
 * Stand-in for the head unit's platform API (konax.rms): no record has the given id.
 */
package konax.rms;

public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
