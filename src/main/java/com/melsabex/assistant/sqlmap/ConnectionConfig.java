package com.melsabex.assistant.sqlmap;

/**
 * Database settings.
 */
public class ConnectionConfig
{
}
