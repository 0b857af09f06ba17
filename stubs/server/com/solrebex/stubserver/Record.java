package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): a stored record whose answers are filled
 * in a copy for each caller.
 */
abstract class Record implements Cloneable {

    /** A shallow copy of the record. */
    @SuppressWarnings("unchecked")
    <T extends Record> T copy() {
        try {
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
