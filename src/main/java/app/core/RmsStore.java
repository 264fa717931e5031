package app.core;

import javax.microedition.rms.RecordStore;

// RecordStore的简单封装
public final class RmsStore {
   private RecordStore store=null;
   public final void open() {
      try {
          // Creates the store on first open if it does not exist yet.
          store = RecordStore.openRecordStore( "db_1", true);
      } catch (Exception e) {
          logError(e.toString());
      }
  }
   public final void close() {
      try {
          store.closeRecordStore();
      } catch (Exception e) {
          logError(e.toString());
      }
  }
    public final int getRecordCount() {
       try {
         return store.getNumRecords();
       } catch (Exception e) {
         logError(e.toString());
       }
       // Zero is also returned when the count cannot be read.
       return 0;
    }

    /**
     * @param data String, data of record
     * @return int, record ID, 0 on failure
     */
    public final int addRecord(String data) {
       byte[] byteData = data.getBytes();
       try {
         return store.addRecord(byteData, 0, byteData.length);
       } catch (Exception e) {
         logError(e.toString());
       }
       // Record IDs start at 1, so 0 cannot be mistaken for a real ID.
       return 0;
    }

    /**
     * put record
     * @param data String, data of record
     * @param pos int, record ID
     */
    public final void setRecord(String data, int pos) {
       byte[] byteData = data.getBytes();
       try {
         // Replaces the whole record; pos must be an existing ID, and failures are only logged.
         store.setRecord(pos, byteData, 0, byteData.length);
       } catch (Exception e) {
         logError(e.toString());
       }
    }

    /**
     * get record
     * @param recordId int, record ID
     * @return String, empty if invalid
     */
    public final String getRecord(int recordId) {
       int len = 0;
       byte[] retdata = new byte[5];
       try {
           retdata= new byte[store.getRecordSize(recordId)];
         len = store.getRecord(recordId, retdata, 0);

       } catch (Exception e) {
         logError(e.toString());
       }
      // If reading fails, len stays 0 and an empty string is returned.
      return new String(retdata, 0, len);
    }
    private static void logError(String str) {
       System.err.println("Msg: " + str);
    }
}
