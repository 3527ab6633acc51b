/*
 * Holds one SQL creation script and marks it as making a table or a trigger; the helper reads only
 * the script, not the type.
 */
package com.arcsoft.content.provider;

public class TableInfo {
    public static final int TABLE_TYPE_TABLE = 0;
    public static final int TABLE_TYPE_TRIGGER = 1;
    
    private int mTableType = TABLE_TYPE_TABLE;
    private String mCreationScript = null;
    
    /**
     * Leaves the script null until setCreationScript is called.
     */
    public TableInfo() {
        
    }
    
    /**
     * The single-argument form always marks the script as a table.
     */
    public TableInfo(String cScript) {
        mTableType = TABLE_TYPE_TABLE;
        mCreationScript = cScript;
    }
    
    public TableInfo(int tableType, String creationScript) {
        mTableType = tableType;
        mCreationScript = creationScript;
    }
    
    public int getTableType() {
        return mTableType;
    }
    public void setTableType(int type) {
        mTableType = type;
    }
    public String getCreationScript() {
        return mCreationScript;
    }
    public void setCreationScript(String script) {
        mCreationScript = script;
    }        
}
