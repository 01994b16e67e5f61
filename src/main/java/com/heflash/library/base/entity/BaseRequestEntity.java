/*
 * Holds the status and typed payload of a server answer, with no setters.
 */
package com.heflash.library.base.entity;

/**
 * The envelope of every JSON answer from the maker's servers: {@code {"status": 1, "data": {...}}}.
 * Status 1 means success; {@code data} holds the answer's payload and may be absent otherwise.
 */
public class BaseRequestEntity<T> {
    /**
     * A Java int, so it stays 0 unless the answer sets it.
     */
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
