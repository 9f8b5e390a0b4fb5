/*
 * A search term with a display name, the key used for matching and a source type, stored through
 * the sqlmap columns dn, k and t. Two keys are equal only when their types match and both hold the
 * same non-null key string. So the same text as TYPE_LOCAL and as TYPE_ONLINE stays two distinct
 * entries.
 */
package com.zenletor.kit.play.domain.others;

import com.melsabex.assistant.sqlmap.Column;
import com.melsabex.assistant.sqlmap.Persistent;
import com.zenletor.kit.play.inter.NotConfuseInterface;

public class SearchKey implements NotConfuseInterface {
    @Column(column = "dn")
    @Persistent
    private String displayName;
    @Column(column = "k")
    @Persistent
    private String key;
    @Column(column = "t")
    @Persistent
    private int type;

    public static final int TYPE_LOCAL = 1;

    public static final int TYPE_ONLINE = 2;

    public static final int TYPE_YUN = 3;

    public static final int TYPE_NULL = 4;

    /**
     * The one-argument form uses the text for both the display name and the key, and marks it
     * TYPE_LOCAL.
     */
    public SearchKey(String searchKey){
        this.displayName = searchKey;
        this.key = searchKey;
        this.type = TYPE_LOCAL;
    }

    public SearchKey(String searchKey , int type){
        this.displayName = searchKey;
        this.key = searchKey;
        this.type = type;
    }

    public SearchKey(String displayName , String key , int type){
        this.displayName = displayName;
        this.key = key;
        this.type = type;
    }

    public SearchKey(){

    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }




    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof SearchKey){
            SearchKey toTest = (SearchKey) o;
            return (toTest.type == this.type) && this.key != null && this.key.equals(toTest.key);
        }else{
            return super.equals(o);
        }

    }

    @Override
    public int hashCode() {
        // The hash adds the type to the key's hash, matching equals, which compares both; a null
        // key adds 0.
        return type + (key == null? 0 : key.hashCode());
    }

}
