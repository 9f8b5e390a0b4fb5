/*
 * Holds one SQL statement read from a mapper file: its id, SQL text, operation type code,
 * parameter and return class names, cache flag, cache-refresh value and split value, all filled in
 * by SqlMapManager.
 */
package com.melsabex.assistant.sqlmap;

public class MappedStatement
{
    private String sql;
    /**
     * Stays false unless the cached attribute reads "true" in any letter case.
     */
    private boolean cached;
    private String cacheRefresh;
    /**
     * Numeric kind chosen by SqlMapManager from the tag name, for example 6 for a select tag.
     */
    private int operationType;
    private String parameterClass;
    private String returnClass;
    /**
     * Key under which SqlMapManager stores this statement; with namespace mode on it carries a
     * prefix, as in "user.find".
     */
    private String id;
    private String split;

    public String getId()
    {
        return id;
    }

    public void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setCached(boolean cached)
    {
        this.cached = cached;
    }

    public String getSql()
    {
        return sql;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String getCacheRefresh()
    {
        return cacheRefresh;
    }

    public void setCacheRefresh(String cacheRefresh)
    {
        this.cacheRefresh = cacheRefresh;
    }

    public int getOperationType()
    {
        return operationType;
    }

    public void setParameterClass(String parameterClass)
    {
        this.parameterClass = parameterClass;
    }

    public String getSplit()
    {
        return split;
    }

    public void setSplit(String split)
    {
        this.split = split;
    }

    public String getReturnClass()
    {
        return returnClass;
    }

    public void setReturnClass(String returnClass)
    {
        this.returnClass = returnClass;
    }

    public boolean isCached()
    {
        return cached;
    }
}
