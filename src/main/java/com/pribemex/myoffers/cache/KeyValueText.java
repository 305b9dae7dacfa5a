package com.pribemex.myoffers.cache;

/**
 * A store: key is its id, value its name.
 */
public class KeyValueText {
    public String key;
    public String value;
}
