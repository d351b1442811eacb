/*
 * Stand-in for the head unit's platform API (konax.rms): MIDP-style record stores kept in files under the Xlet's data directory.
 */
package konax.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kona.xlet.XletInfo;
import kona.xlet.XletInfoException;

/**
 * A store named N lives in {@code <data directory>/N.rms} (characters other than letters, digits,
 * '.', '_' and '-' are written as %XXXX). The file holds the record count, then each record as its
 * length and bytes; it is rewritten on every change. Record ids start at 1. As in MIDP, opening an
 * open store again gives the same object, and it stays open until closed as often as opened.
 */
public class RecordStore {

    /** Open stores by file path. */
    private static final Map<String, RecordStore> OPEN = new HashMap<String, RecordStore>();

    private final String name;
    private final File file;
    private final List<byte[]> records;
    private volatile int openCount;

    private RecordStore(String name, File file, List<byte[]> records) {
        this.name = name;
        this.file = file;
        this.records = records;
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        File file = fileOf(name);
        synchronized (OPEN) {
            RecordStore store = OPEN.get(file.getPath());
            if (store == null) {
                if (file.exists()) {
                    store = new RecordStore(name, file, read(file));
                } else if (createIfNecessary) {
                    store = new RecordStore(name, file, new ArrayList<byte[]>());
                    store.save();
                } else {
                    throw new RecordStoreNotFoundException("no record store " + name);
                }
                OPEN.put(file.getPath(), store);
            }
            store.openCount++;
            return store;
        }
    }

    public static void deleteRecordStore(String name) throws RecordStoreException, RecordStoreNotFoundException {
        File file = fileOf(name);
        synchronized (OPEN) {
            if (OPEN.containsKey(file.getPath())) {
                throw new RecordStoreException("record store " + name + " is open");
            }
            if (!file.exists()) {
                throw new RecordStoreNotFoundException("no record store " + name);
            }
            if (!file.delete()) {
                throw new RecordStoreException("cannot delete " + file);
            }
        }
    }

    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
        synchronized (OPEN) {
            checkOpen();
            openCount--;
            if (openCount == 0) {
                OPEN.remove(file.getPath());
            }
        }
    }

    public synchronized int getNumRecords() throws RecordStoreNotOpenException {
        checkOpen();
        return records.size();
    }

    public synchronized int addRecord(byte[] data, int offset, int numBytes)
            throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
        checkOpen();
        records.add(copy(data, offset, numBytes));
        try {
            save();
        } catch (RecordStoreException e) {
            records.remove(records.size() - 1);
            throw e;
        }
        return records.size();
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException,
            RecordStoreFullException {
        checkOpen();
        checkId(recordId);
        byte[] old = records.set(recordId - 1, copy(newData, offset, numBytes));
        try {
            save();
        } catch (RecordStoreException e) {
            records.set(recordId - 1, old);
            throw e;
        }
    }

    /** A copy of the record's bytes, or null when the record is empty (as in MIDP). */
    public synchronized byte[] getRecord(int recordId)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        checkOpen();
        checkId(recordId);
        byte[] data = records.get(recordId - 1);
        return data.length == 0 ? null : data.clone();
    }

    private void checkOpen() throws RecordStoreNotOpenException {
        if (openCount == 0) {
            throw new RecordStoreNotOpenException("record store " + name + " is not open");
        }
    }

    private void checkId(int recordId) throws InvalidRecordIDException {
        if (recordId < 1 || recordId > records.size()) {
            throw new InvalidRecordIDException("no record " + recordId + " in " + name);
        }
    }

    private static byte[] copy(byte[] data, int offset, int numBytes) {
        byte[] result = new byte[numBytes];
        if (numBytes > 0) {
            System.arraycopy(data, offset, result, 0, numBytes);
        }
        return result;
    }

    private static File fileOf(String name) throws RecordStoreException {
        if (name == null || name.length() < 1 || name.length() > 32) {
            throw new IllegalArgumentException("record store name must have 1 to 32 characters: " + name);
        }
        StringBuilder fileName = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 128 || c == '.' || c == '_' || c == '-') {
                fileName.append(c);
            } else {
                fileName.append(String.format("%%%04X", (int) c));
            }
        }
        try {
            return new File(XletInfo.getXletInfo().getDataDirectory(), fileName.append(".rms").toString());
        } catch (XletInfoException e) {
            throw new RecordStoreException("no data directory: " + e.getMessage());
        }
    }

    private static List<byte[]> read(File file) throws RecordStoreException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            List<byte[]> records = new ArrayList<byte[]>(count);
            for (int i = 0; i < count; i++) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.add(data);
            }
            return records;
        } catch (IOException e) {
            throw new RecordStoreException("cannot read " + file + ": " + e);
        }
    }

    /** Writes all records to a temporary file, then moves it over the store's file. */
    private void save() throws RecordStoreException, RecordStoreFullException {
        long size = 4;
        for (byte[] data : records) {
            size += 4 + data.length;
        }
        File dir = file.getParentFile();
        if (dir.isDirectory() && dir.getUsableSpace() < size) {
            throw new RecordStoreFullException("no room for " + size + " bytes in " + dir);
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
                out.writeInt(records.size());
                for (byte[] data : records) {
                    out.writeInt(data.length);
                    out.write(data);
                }
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            tmp.delete();
            throw new RecordStoreException("cannot write " + file + ": " + e);
        }
    }
}
