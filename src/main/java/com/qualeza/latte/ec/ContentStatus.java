package com.qualeza.latte.ec;

/**
 * What an editing screen is opened for: a new entry, changing an existing one, or viewing it.
 * Travels in an Intent's bundle, so it is Serializable (every enum is).
 */
public enum ContentStatus {
    CREATE,
    UPDATE,
    DETAIL
}
