/*
 * Persists serialized key/value pairs in two RMS record stores, one for keys and one for values,
 * linked by record id, so the value for key record n is value record n. Call open() before put,
 * get or keySet, and close() afterwards. Lookups scan the key store linearly and compare
 * serialized bytes, so keys match only when their serialized forms are identical byte for byte.
 */
package com.telmevo.core.persistence;

import com.telmevo.core.util.Conversion;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kona.logger.Log;

import konax.rms.InvalidRecordIDException;
import konax.rms.RecordStore;
import konax.rms.RecordStoreException;
import konax.rms.RecordStoreFullException;
import konax.rms.RecordStoreNotFoundException;
import konax.rms.RecordStoreNotOpenException;

import net.sf.microlog.core.Logger;

public class PersistentMap {
    
    private static String KEYS_SUFFIX = "_k";
    private static String VALUES_SUFFIX = "_v";
    
    private String namePrefix;
    
    private RecordStore keys;
    private RecordStore values;
    
    private Logger logger = Log.createLogger("PersistentMap");
    
    /**
     * 
     * Note that keys and values must be of type Serializable!
     * 
     */
    public PersistentMap(String mapName) {
        
        // record store names use at most the last 30 characters of the map name
        final int end = mapName.length();
        // For example, a 35-character name gives start 5 and keeps characters 5 to 34, while a
        // 12-character name gives start 0 and is kept whole.
        final int start = mapName.length() > 30 ? mapName.length() - 30 : 0;
        
        namePrefix = mapName.substring(start, end);
    }
    
    /**
     * Passing true creates either store if it is missing. Until this runs, both store fields are
     * null.
     */
    public void open() throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        keys = RecordStore.openRecordStore(namePrefix + KEYS_SUFFIX, true);
        values = RecordStore.openRecordStore(namePrefix + VALUES_SUFFIX, true);
    }
    
    public void put(Object key, Object val) throws RecordStoreNotOpenException, RecordStoreFullException, RecordStoreException {
        
        byte[] kv = null;
        try {
            kv = Conversion.objectToByteArray(key);
        } catch (IOException e) {
            logger.error("Unable to convert key to byteArray", e);
            throw new IllegalArgumentException("key is not serializable");
        }
        byte[] vv = null;
        try {
            vv = Conversion.objectToByteArray(val);
        } catch (IOException e) {
            logger.error("Unable to convert value to byteArray", e);
            throw new IllegalArgumentException("value is not serializable");
        }

        // A key already present keeps its record, so a repeated put overwrites the value. A new
        // key is appended, and its id becomes the id the value record must take.
        int kri = getRecordId(keys, kv);
        if(kri < 0) {
            kri = keys.addRecord(kv, 0, kv.length);
        }
        
        // the value record must share the id of its key record
        int vri = kri; 
        try {
            // For an existing key, this replaces the value in place. For a new key's id, the value
            // store throws InvalidRecordIDException and the value is appended instead.
            values.setRecord(kri, vv, 0, vv.length);
        } catch (InvalidRecordIDException e) {
            vri = values.addRecord(vv, 0, vv.length);
        }
        
        // This holds only while both stores grow in step. For example, if the key is appended as
        // record 5 but the value store's next id is 4, the value lands in record 4 and this is
        // thrown after both writes.
        if(vri != kri) {
            throw new IllegalStateException("Keystore is not valid");
        }
    }
    
    /**
     * Returns the first id from 1 to the record count whose bytes equal the given array, or -1.
     * Any store error, including an id missing partway through, is logged and also yields -1.
     */
    private int getRecordId(RecordStore rs, byte[] value) {
        
        int result = -1;
        
        try {
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                if(Arrays.equals(rs.getRecord(i), value)) {
                    result = i;
                    break;
                }
            }
        } catch (RecordStoreNotOpenException e) {
            logger.error("Record store is not opened", e);
        } catch (InvalidRecordIDException e) {
            logger.error("Invalid record id used", e);
        } catch (RecordStoreException e) {
            logger.error("RecordStore exception...", e);
        }
        
        return result;
    }
    
    public Object get(Object key) throws RecordStoreException, IOException, ClassNotFoundException {
        byte[] kv = null;
        try {
            kv = Conversion.objectToByteArray(key);
        } catch (IOException e) {
            logger.error("Unable to convert key to byteArray", e);
            // Unlike put, a key that cannot be serialized surfaces here as the original
            // IOException.
            throw e;
        }
        byte[] vv = null;
        
        // An unknown key returns null. A known key reads the value record with the same id, and
        // that read throws if the record is absent.
        int ri = getRecordId(keys, kv);
        if(ri < 0) {
            return null;
        } else {
            vv = values.getRecord(ri);
        }
        return Conversion.byteArrayToObject(vv);
    }
    
    /**
     * Every key record that can be read and deserialized goes into a new HashSet. Unreadable
     * records are skipped silently, so the set can be smaller than the store.
     */
    public Set keySet() {
        Set keySet = new HashSet();
        
        int length = 0;
        try {
            // A closed store leaves length at 0, so the result is an empty set rather than an
            // exception.
            length = keys.getNumRecords();
        } catch (RecordStoreNotOpenException e) {
            // Ignore
        }
        for (int i = 1; i <= length; i++) {
            Object key = null;
            try {
                byte[] kv = keys.getRecord(i);
                key = Conversion.byteArrayToObject(kv);
            } catch (IOException e) {
                // Ignore
            } catch (ClassNotFoundException e) {
                // Ignore
            } catch (RecordStoreNotOpenException e) {
                // Ignore
            } catch (InvalidRecordIDException e) {
                // Ignore
            } catch (RecordStoreException e) {
                // Ignore
            }
            if(key != null) {
                keySet.add(key);
            }
        }
        
        return keySet;
    }

    /**
     * Failures are ignored. A store that was never opened is still null and is skipped.
     */
    public void close() {
        
        tryClose(keys);
        tryClose(values);
        
    }

    private void tryClose(RecordStore rs) {
        if(rs == null) {
            return;
        }
        
        try {
            rs.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            // Ignore
        } catch (RecordStoreException e) {
            // Ignore
        }
    }

    /**
     * The value store is deleted first. Because both calls share one try, a failure there leaves
     * the key store in place.
     */
    public void delete() {
        try {
            RecordStore.deleteRecordStore(namePrefix + VALUES_SUFFIX);
            RecordStore.deleteRecordStore(namePrefix + KEYS_SUFFIX);
        } catch (RecordStoreNotFoundException e) {
            // Ignore
        } catch (RecordStoreException e) {
            // Ignore
        }
    }
    
}
