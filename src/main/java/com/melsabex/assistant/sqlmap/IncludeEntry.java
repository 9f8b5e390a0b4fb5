package com.melsabex.assistant.sqlmap;

/**
 * A mapper file that the root SQL map file includes.
 */
public class IncludeEntry
{
    private String path;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
