/*
 * Represents one qualifier of a feature: a name, a value held as a LocRelative, and the line
 * number.
 */
package tsunami.util.excel.data;

import ddbj.utilJDK1_1.data.inf.IQualifierElm;
import ddbj.utilJDK1_1.loc.LocRelative;

/**
 *  Atomic entry data unit of '/the /qualifier identity=identity value'
 *  
 */
public class ExcelQualifier implements IQualifierElm{
    private String qualifier;
    private LocRelative value;
    private int linenum;

    public ExcelQualifier(String key, LocRelative value, int line)
    {
        this.qualifier = key;
        this.value = value;
        this.linenum = line;
    }

    public String identity() {return this.qualifier;}
    public void setIdentity(String qualifier)
    {
        this.qualifier = qualifier;
    }

    public LocRelative value() {return this.value;}
    public int lineNum(){return linenum;}
    public void setValue(LocRelative location)
    {
        this.value = location;
    }

    /**
     * Works as a wildcard match: a null or empty name or value matches anything, and the value is
     * compared through its text.
     */
    public boolean equals(String key, String val)
    {
        return (key == null || key.equals("") || key.equals(this.qualifier)) &&
                (val == null || val.equals("") || val.equals(this.value.toString()));
    }
    /**
     * Compares only the name and value text and ignores line numbers. If the other qualifier's
     * value text is empty, any value matches.
     */
    public boolean equals(ExcelQualifier qual)
    {
        return equals(qual.identity(), qual.value().toString());
    }

    /* Implements IQualifierElm */
    public String getKqName() { return identity(); }
    public String getValue() { return value().toString();}
}
