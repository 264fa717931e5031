/*
 * Wraps one record store named db_1, which is created if absent, and stores Strings as their
 * platform-default bytes. open must run before the other methods. Every failure, including a call
 * made before open, is caught, printed to System.err and turned into a fallback value.
 */
package yos.chat2;

import javax.microedition.rms.RecordStore;

public final class RmsStore {
    private RecordStore store;

    public RmsStore() {
    }

    public final void open() {
        try {
            this.store = RecordStore.openRecordStore("db_1", true);
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
        }
    }

    public final void close() {
        try {
            this.store.closeRecordStore();
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
        }
    }

    public final int getRecordCount() {
        try {
            return this.store.getNumRecords();
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
            return 0;
        }
    }

    /**
     * Returns the new record id, or 0 if the add failed.
     */
    public final int addRecord(String line) {
        byte[] buffer = line.getBytes();
        try {
            return this.store.addRecord(buffer, 0, buffer.length);
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
            return 0;
        }
    }

    public final void setRecord(String line, int recordId) {
        byte[] buffer = line.getBytes();
        try {
            this.store.setRecord(recordId, buffer, 0, buffer.length);
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
        }
    }

    /**
     * Sizes the buffer from getRecordSize; on any failure length is 0, so an empty String is
     * returned.
     */
    public final String getRecord(int recordId) {
        int length;
        byte[] buffer = new byte[5];
        try {
            buffer = new byte[this.store.getRecordSize(recordId)];
            length = this.store.getRecord(recordId, buffer, 0);
        }
        catch(Exception ex) {
            RmsStore.logError(ex.toString());
            length = 0;
        }

        return new String(buffer, 0, length);
    }

    private static void logError(String error) {
        System.err.println(new StringBuffer().append("Msg: ").append(error).toString());
    }
}
