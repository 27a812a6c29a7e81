package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps ConfigStores across runs in the MIDP record store named name + "." + type, one record
 * per entry in list order: the entry's name and id, then its key/value pairs.
 */
public final class DictFactory {
    private DictFactory() {
    }

    /**
     * Gives null when nothing was saved under that name and type, or the store cannot be read.
     */
    public static ConfigStore lookup(String name, String type) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name + "." + type, false);
            ConfigStore store = new ConfigStore(name, type, null);
            try {
                // A store is only ever written whole into a fresh record store, so its record
                // ids run from 1 in list order.
                for (int id = 1; id < rs.getNextRecordID(); id++) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                    ConfigEntry entry = new ConfigEntry(readString(in), readString(in));
                    for (int n = in.readInt(); n > 0; n--) {
                        entry.set(in.readUTF(), in.readUTF());
                    }
                    store.add(entry);
                }
            } finally {
                rs.closeRecordStore();
            }
            return store;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces what was saved under name and the store's type. A null store (nothing loaded yet)
     * leaves the saved one as it is.
     */
    public static void save(String name, ConfigStore store) {
        if (store == null) {
            return;
        }
        String rsName = name + "." + store.type;
        try {
            try {
                RecordStore.deleteRecordStore(rsName);
            } catch (RecordStoreNotFoundException e) {
            }
            RecordStore rs = RecordStore.openRecordStore(rsName, true);
            try {
                for (int i = 0; i < store.size(); i++) {
                    ConfigEntry entry = store.get(i);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    writeString(out, entry.name);
                    writeString(out, entry.id);
                    out.writeInt(entry.params.size());
                    for (Enumeration keys = entry.params.keys(); keys.hasMoreElements(); ) {
                        String key = (String) keys.nextElement();
                        out.writeUTF(key);
                        out.writeUTF(entry.get(key, ""));
                    }
                    rs.addRecord(bytes.toByteArray(), 0, bytes.size());
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
