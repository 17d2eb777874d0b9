/*
 * A sorted map: iteration follows the keys' natural order, whatever order put was called in.
 */
package com.velrevex.wkt.base;

import java.util.TreeMap;

/**
 * Request parameters, kept in key order so that the sign is made over a fixed order.
 */
public class RequestParams2<K, V> extends TreeMap<K, V> {

    public static RequestParams2<String, String> create() {
        return new RequestParams2<>();
    }
}
