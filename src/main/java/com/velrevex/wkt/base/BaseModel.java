package com.velrevex.wkt.base;

/**
 * Base of the beans that the lists show.
 */
public class BaseModel {
}
