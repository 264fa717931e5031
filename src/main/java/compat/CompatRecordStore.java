package compat;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Opens the MIDP record store. The trailing (int, int) pair is accepted and not used.
 */
public final class CompatRecordStore {

    private CompatRecordStore() {
    }

    public static RecordStore openRecordStore(String name, boolean create, int a, int b)
            throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }
}
