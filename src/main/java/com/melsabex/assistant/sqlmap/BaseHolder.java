/*
 * Keeps a protected ConnectionConfig for subclasses; getSource returns it, or null while none is
 * assigned.
 */
package com.melsabex.assistant.sqlmap;

/**
 * Holds the database settings.
 */
public abstract class BaseHolder
{
    protected ConnectionConfig config;

    public ConnectionConfig getSource()
    {
        return config;
    }
}
