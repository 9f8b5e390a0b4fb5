/*
 * Loads SQL statements from XML asset files into one shared map keyed by statement id. load first
 * reads an index file with parseIncludes, which collects include paths under the ahiber/ folder
 * and sets namespaceMode from the sqlfile tag. It then passes each included file to parseMapper,
 * where every insert, select, delete, update or script tag becomes a MappedStatement through
 * parseStatement, and the first text after that tag becomes its SQL. parseIncludes must run before
 * parseMapper, because namespaceMode decides whether ids get a namespace prefix. Callers then look
 * statements up with getStatement.
 */
package com.melsabex.assistant.sqlmap;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ixrotor.util.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SqlMapManager
{
    /**
     * Shared by all loads and keyed by id; a later statement with the same id replaces the earlier
     * one.
     */
    private Map<String, MappedStatement> statements;

    /**
     * Set by parseIncludes from the index file and read by parseMapper and parseStatement, so it
     * holds for every file of the latest load.
     */
    private boolean namespaceMode;
    private static SqlMapManager instance;
    private final static byte[] LOCK = new byte[1];

    private SqlMapManager() {
        statements = new HashMap<String, MappedStatement>();
    }

    public static SqlMapManager getInstance()
    {
        // Checked again inside the lock so that two threads racing past this first check still
        // create only one manager.
        if(instance == null)
        {
            synchronized (LOCK)
            {
                if(instance == null)
                    instance = new SqlMapManager();
            }
        }

        return instance;
    }

    /**
     * 将XML内的操作语句转为MappedStatement对象
     */
    private String parseStatement(String namespace, XmlPullParser xmlParser, int type) {
        MappedStatement statement = new MappedStatement();

        statement.setOperationType(type);
        String id;
        // With the mode on, namespace "user" and method "find" give the id "user.find"; with it
        // off, the id is just "find".
        if(namespaceMode)
            id = prefixNamespace(namespace) + xmlParser.getAttributeValue(null, "method");
        else
            id = xmlParser.getAttributeValue(null, "method");
        statement.setId(id);
        statement.setParameterClass(xmlParser.getAttributeValue(null, "parameterClass"));
        statement.setReturnClass(xmlParser.getAttributeValue(null, "returnClass"));

        String temp = xmlParser.getAttributeValue(null, "cacheRefreshs");
        statement.setSplit(xmlParser.getAttributeValue(null, "split"));
        if(temp != null)
            statement.setCacheRefresh(temp);
        temp = xmlParser.getAttributeValue(null, "cached");
        // Compared case-insensitively, so "TRUE" or "True" turn caching on; any other value, or
        // none, leaves it off.
        if(temp != null)
            statement.setCached(temp.toLowerCase(Locale.US).equals("true") ? true : false);
        else
            statement.setCached(false);

        // Registered before its SQL is known; parseMapper uses the returned id to attach the SQL
        // from the next text event.
        statements.put(statement.getId(), statement);

        return statement.getId();
    }

    private static String prefixNamespace(String namespace)
    {
        // A null namespace adds no prefix, so ids stay unqualified.
        if(namespace == null)
            return "";

        return namespace + ".";
    }

    /**
     * 将XML中的include文件名转为IncludeEntry列表
     */
    private List<IncludeEntry> parseIncludes(Context context, String file) throws IOException,
            XmlPullParserException
    {
        List<IncludeEntry> entries = new ArrayList<>();
        InputStream inputStream = context.getAssets().open(file);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        // A null encoding lets the parser detect the encoding from the document itself.
        xmlPullParser.setInput(inputStream, null);

        int eventType = xmlPullParser.getEventType();
        String currentTag = "";
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                    currentTag = xmlPullParser.getName();
                    if("sqlfile".equals(currentTag))
                    {
                        String namespace = xmlPullParser.getAttributeValue(null, "namespace");
                        namespace = namespace == null ? null : namespace.toLowerCase(Locale.US);
                        // Only "true", in any case, turns on namespaced ids. Any other value, or
                        // none, turns them off.
                        namespaceMode = "true".equals(namespace);
                    }
                    else if("include".equals(currentTag))
                    {
                        IncludeEntry entry = new IncludeEntry();
                        // Paths are taken relative to the ahiber/ asset folder, so file="user.xml"
                        // becomes "ahiber/user.xml".
                        entry.setPath("ahiber/" + xmlPullParser.getAttributeValue(null, "file"));
                        entries.add(entry);
                    }
                    break;
            }

            eventType = xmlPullParser.next();
        }

        return entries;
    }

    private void parseMapper(Context context, String file) throws IOException,
            XmlPullParserException
    {
        InputStream inputStream = context.getAssets().open(file);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, null);

        int eventType = xmlPullParser.getEventType();
        // Stays null until a mapers tag sets it, so statements read before that tag get no prefix.
        String namespace = null;
        String currentStatement = "";
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    // operation type codes: 3 insert, 6 select, 4 delete, 5 update, 9 script
                    if("mapers".equals(tagName))
                    {
                        // With namespace mode off, the mapers namespace attribute is ignored and
                        // ids stay unprefixed.
                        if(namespaceMode)
                            namespace = xmlPullParser.getAttributeValue(namespace, "namespace");
                        else
                            namespace = null;
                    }
                    else if("insert".equals(tagName))
                        currentStatement = parseStatement(namespace, xmlPullParser, 3);
                    else if("select".equals(tagName))
                        currentStatement = parseStatement(namespace, xmlPullParser, 6);
                    else if("delete".equals(tagName))
                        currentStatement = parseStatement(namespace, xmlPullParser, 4);
                    else if("update".equals(tagName))
                        currentStatement = parseStatement(namespace, xmlPullParser, 5);
                    else if("script".equals(tagName))
                        currentStatement = parseStatement(namespace, xmlPullParser, 9);
                // The START_TAG case has no break and falls through to here, but the eventType
                // check keeps a tag from being handled as text.
                case XmlPullParser.TEXT:
                    // the first text after a statement tag is its SQL
                    if(eventType == XmlPullParser.TEXT)
                    {
                        // Holds the id of the latest statement tag that is still waiting for SQL.
                        MappedStatement currentMs = statements.get(currentStatement);
                        if(currentMs != null)
                        {
                            currentMs.setSql(xmlPullParser.getText().trim());
                            // Cleared after the first text so that later text, such as whitespace
                            // after the closing tag, is not taken as SQL.
                            currentStatement = "";
                        }
                    }
                    break;
            }

            eventType = xmlPullParser.next();
        }
    }

    /**
     * Returns null for an unknown id, or when load has not yet run.
     */
    public MappedStatement getStatement(String id)
    {
        return statements.get(id);
    }

    public void load(Context context, String fileName) throws IOException, XmlPullParserException{
        try
        {
            // A failure while reading the index file skips every mapper and goes to the outer
            // catch.
            List<IncludeEntry> includes = parseIncludes(context, fileName);
            for(int i = 0; i < includes.size(); i ++)
            {
                IncludeEntry entry = includes.get(i);
                // Parse errors and IO errors from one included file are logged and skipped, so the
                // remaining files still load.
                try
                {
                    parseMapper(context, entry.getPath());
                }
                catch (XmlPullParserException e)
                {
                    Logger.printException(e);
                }
                catch (IOException e)
                {
                    Logger.printException(e);
                }
            }
        }
        catch (Exception e)
        {
            Logger.printException(e);
            // Rethrown after logging, so index-file errors and any runtime failure still reach the
            // caller.
            throw e;
        }
    }
}
