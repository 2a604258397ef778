/*
 * A String-to-String HashMap whose put removes an existing non-null entry before storing the new
 * value, so in that case put returns null instead of the old value. Its get converts the key with
 * toString before looking it up.
 */
package com.syvivan.syvivan.common.helper;

import java.util.HashMap;

public class HashMapDeduplication extends HashMap<String,String> {

    private String TAG = this.getClass().getSimpleName();
    public HashMapDeduplication() {
    }

    @Override
    public String put(String key, String value) {
        String currentValue;
        if(keySet().size() > 0) {
            if(get(key) != null) {
                currentValue = get(key);
                if(currentValue != null) {
                    remove(key);
                    return put(key,value);
                }
            }
        }
        return super.put(key,value);
    }

    @Override
    public String get(Object key) {
        // A null key throws NullPointerException here because toString is called on it.
        return super.get(key.toString());
    }

}
