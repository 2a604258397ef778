/*
 * Declares typed key-value storage for String, int and boolean values, with a presence check,
 * removal of one key and removal of all keys.
 */
package com.syvivan.syvivan.common.manager;

public interface IPreferenceManager {
    public boolean save(String key, String value);

    public boolean save(String key, int value);

    public boolean save(String key, boolean value);

    public String read(String key, String defValue);

    public boolean read(String key, boolean defValue);

    public int read(String key, int defValue);

    public boolean contrains(String key);

    public boolean remove(String key);

    public void removeAll();
}
