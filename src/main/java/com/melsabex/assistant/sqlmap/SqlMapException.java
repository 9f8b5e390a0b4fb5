/*
 * A checked exception that DataClient throws when a statement is missing or fails, wrapping any
 * cause.
 */
package com.melsabex.assistant.sqlmap;

/**
 * A mapped statement failed.
 */
public class SqlMapException extends Exception {

    public SqlMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
