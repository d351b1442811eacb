package com.telmevo.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helper class for conversion processes.
 */
public class Conversion
{
    /**
     * Converts a given object into byte array
     *
     * @param obj The object to be converted.
     * @return Byte array corresponding to the given object.
     * @throws java.io.IOException If an I/O exception occurs.
     */
    public static byte[] objectToByteArray(Object obj) throws java.io.IOException
    {
        // ObjectOutputStream writes its stream header into baos here, so the returned bytes always
        // start with that header, even for a null obj.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(baos);
        try
        {
            // obj and everything it references must be Serializable, or this throws
            // NotSerializableException and no bytes are returned.
            os.writeObject(obj);
        }
        finally
        {
            os.close();
        }
        // The bytes are taken only after close(), which flushes the object stream's buffered data
        // into baos.
        return baos.toByteArray();
    }

    /**
     * Converts the given byte array into object.
     *
     * @param data Byte array corresponding to the object to be created.
     * @return Object created from the given byte array.
     * @throws IOException            If an I/O exception occurs.
     * @throws ClassNotFoundException If the class of the object is not found.
     */
    public static Object byteArrayToObject(byte[] data) throws IOException, ClassNotFoundException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        // This constructor reads the stream header right away, so empty or non-serialized data
        // throws IOException here rather than in readObject.
        ObjectInputStream is = new ObjectInputStream(bais);
        Object obj = null;
        try
        {
            obj = is.readObject();
        }
        finally
        {
            is.close();
        }
        return obj;
    }
}
