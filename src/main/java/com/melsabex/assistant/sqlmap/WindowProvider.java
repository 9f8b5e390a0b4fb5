package com.melsabex.assistant.sqlmap;

/**
 * A mapped statement could not run on the database.
 */
public class WindowProvider extends SqlMapException {

    public WindowProvider(String message, Throwable cause) {
        super(message, cause);
    }
}
