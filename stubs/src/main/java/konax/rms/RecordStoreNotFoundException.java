/*
 * Stand-in for the head unit's platform API (konax.rms): the named record store does not exist.
 */
package konax.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
