/*
 * Keeps one shared ContextSource built from the ConnectionConfig given to the first getInstance
 * call; getSource defers to the base class.
 */
package com.melsabex.assistant.sqlmap;

public class ContextSource extends BaseHolder
{
    private static ContextSource instance;

    private ContextSource(ConnectionConfig config)
    {
        this.config = config;
    }

    public static ContextSource getInstance(ConnectionConfig config)
    {
        // Only the first call's config is used, and the config passed on any later call is
        // ignored.
        if(instance == null)
            instance = new ContextSource(config);

        return instance;
    }

    @Override
    public ConnectionConfig getSource()
    {
        return super.getSource();
    }
}
