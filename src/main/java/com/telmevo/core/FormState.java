package com.telmevo.core;

import java.util.HashMap;
import java.util.Set;

/**
 * Represents any form state.
 *
 */
public class FormState {
  /** The parameters map. */
  protected HashMap paramMap = new HashMap();

  /** The form id. */
  protected Object formId = null;

  /**
   * Gets the form id.
   *
   * @return the form id
   */
  public Object getFormId() {
    return formId;
  }


  /**
   * Sets the form id.
   *
   * @param formId the form id
   */
  public void setFormId(Object formId) {
    this.formId = formId;
  }


  /**
   * Sets the param.
   *
   * @param key the param's key
   * @param string the param as a string.
   */
  public void putParam(String key, String string) {
    paramMap.put(key, string);
  }

  /**
   * Sets the int param.
   *
   * @param key the param's key
   * @param i the param as an int.
   */
  public void putParam(String key, int i) {
    // Primitives are boxed for the HashMap. Each getter casts back to exactly the wrapper type its
    // matching overload stores.
    paramMap.put(key, new Integer(i));
  }

  /**
   * Sets the long param.
   *
   * @param key the param's key
   * @param l the param as a long.
   */
  public void putParam(String key, long l) {
    // putParam(key, 5) picks the int overload, so a later getLongParam on that key throws
    // ClassCastException. Pass 5L instead.
    paramMap.put(key, new Long(l));
  }

  /**
   * Sets the float param.
   *
   * @param key the param's key
   * @param f the param as a float.
   */
  public void putParam(String key, float f) {
    // putParam(key, 1.5) picks the double overload, and getFloatParam then fails. Use 1.5f.
    paramMap.put(key, new Float(f));
  }

  /**
   * Sets the double param.
   *
   * @param key the param's key
   * @param d the param as a double.
   */
  public void putParam(String key, double d) {
    paramMap.put(key, new Double(d));
  }

  /**
   * Sets the boolean param.
   *
   * @param key the param's key
   * @param b the param as a boolean.
   */
  public void putParam(String key, boolean b) {
    paramMap.put(key, new Boolean(b));
  }

  /**
   * Sets the char param.
   *
   * @param key the param's key
   * @param c the param as a char.
   */
  public void putParam(String key, char c) {
    paramMap.put(key, new Character(c));
  }

  /**
   * Set the Byte param.
   *
   * @param key the param's key
   * @param b the param as a byte.
   */
  public void putParam(String key, byte b) {
    paramMap.put(key, new Byte(b));
  }

  /**
   * Sets the Short param.
   *
   * @param key the param's key
   * @param s the param as a short.
   */
  public void putParam(String key, short s) {
    paramMap.put(key, new Short(s));
  }

  /**
   * Sets the Object param.
   *
   * @param key the param's key
   * @param object the param as an Object.
   */
  public void putParam(String key, Object object) {
    paramMap.put(key, object);
  }

  /**
   * Sets the param as an array of Objects.
   *
   * @param key the param's key
   * @param objects the objects.
   */
  public void putParam(String key, Object[] objects) {
    // The array is stored by reference, so later changes to it show up in the param.
    paramMap.put(key, objects);
  }

  /**
   * Gets the int param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the int param
   */
  public int getIntParam(String key, int defValue) {
    // defValue is returned only when the key is absent. A key mapped to null is unboxed and throws
    // NullPointerException.
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    // The value must have been stored as an Integer. Any other type throws ClassCastException.
    return (Integer) value;
  }

  /**
   * Gets the long param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the long param
   */
  public long getLongParam(String key, long defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Long) value;
  }

  /**
   * Gets the float param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the float param
   */
  public float getFloatParam(String key, float defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Float) value;
  }

  /**
   * Gets the double param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the double param
   */
  public double getDoubleParam(String key, double defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Double) value;
  }

  /**
   * Gets the boolean param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the boolean param
   */
  public boolean getBooleanParam(String key, boolean defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Boolean) value;
  }

  /**
   * Gets the char param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the char param
   */
  public int getCharParam(String key, char defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    // The char is returned widened to int, e.g. 'A' gives 65. The default is widened the same way.
    return (Character) value;
  }

  /**
   * Gets the byte param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the byte param
   */
  public byte getByteParam(String key, byte defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Byte) value;
  }

  /**
   * Gets the short param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the short param
   */
  public short getShortParam(String key, short defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    Object value =  paramMap.get(key);
    return (Short) value;
  }

  /**
   * Gets the string param.
   *
   * @param key the param's key
   * @param defValue the default value.
   *
   * @return the string param
   */
  public String getStringParam(String key, String defValue) {
    if (!paramMap.containsKey(key)) return defValue;

    // A null value returns null, and a non-String value throws ClassCastException.
    return (String) paramMap.get(key);
  }

  /**
   * Gets all params names.
   *
   * @return the param's key set.
   */
  public Set keySet() {
    // The key set is a live view of paramMap, so removing from it removes params.
    return paramMap.keySet();
  }

  /**
   * Gets the param.
   *
   * @param key the param's key
   *
   * @return the param
   */
  public Object getParam(Object key) {
    // This returns null both for an absent key and for a key mapped to null.
    if (!paramMap.containsKey(key)) return null;

    return paramMap.get(key);
  }
}
