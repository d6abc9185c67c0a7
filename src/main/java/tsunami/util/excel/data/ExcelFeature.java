/*
 * Represents a feature: a key name, a location, a line number and an ordered list of qualifiers.
 * Qualifiers are also grouped by name in a hash that is built on demand. Every add or remove made
 * through this class drops the hash, so name lookups reflect those changes.
 */
package tsunami.util.excel.data;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;
import ddbj.utilJDK1_1.loc.LocDescription;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  The sub-unit of the Entry 
 *
 */
public class ExcelFeature implements IFeatureElm{

    private String keyname; /* cannot modify */
    private LocDescription location;
    private Vector qualifiers;/* QualifierElm */
    private Hashtable qualHash;// qualifiers grouped by name
    private int linenum;

    public ExcelFeature(String identity, LocDescription location, int line) {
        this.keyname = identity;
        this.location = location;
        this.linenum = line;
        this.qualifiers = new Vector();
    }
    public int size() {return this.qualifiers.size();}
    public String identity() {return this.keyname;}
    public LocDescription location() {return this.location;}
    public synchronized void setLocation(LocDescription location) {
        this.location = location;
    }
    public int lineNum(){return linenum;}
    /**
     * Works as a wildcard match: a null or empty argument matches anything, and the location is
     * compared through its text.
     */
    public boolean equals(String keyname, String location)
    {
        return (keyname == null || keyname.equals("") || keyname.equals(this.keyname)) &&
        (location == null || location.equals("") || location.equals(this.location.toString()));
    }

    public synchronized void addQualifier(ExcelQualifier qual)
    {
        qualHash = null;
        qualifiers.addElement(qual);
    }

    public synchronized void addQualifier(ExcelQualifier qual, int index)
    {
        qualHash = null;
        qualifiers.insertElementAt(qual, index);
    }

    public synchronized void removeQualifier(ExcelQualifier qual)
    {
        qualHash = null;
        qualifiers.removeElement(qual);
    }

    public synchronized void removeQualifier(int index)
    {
        qualHash = null;
        qualifiers.removeElementAt(index);
    }

    public synchronized ExcelQualifier qualifierAt(int index)
    {
        return (ExcelQualifier) qualifiers.elementAt(index);
    }

    /**
     * An unknown name yields a new empty Vector rather than null.
     */
    public synchronized Vector qualifierAt(String qualidentity)
    {
        if (qualHash == null) constQualifierCash();
        Vector qualVector = (Vector) qualHash.get(qualidentity);
        return (qualVector != null) ? qualVector : new Vector();
    }

    /* protected */
    protected synchronized void constQualifierCash()
    {
        // Groups the qualifiers by name in list order, so repeated names keep their order.
        qualHash = new Hashtable();
        for (int i=0; i < size(); i++)
        {
            ExcelQualifier qual = qualifierAt(i);
            String key = qual.identity();
            Vector qualVector = (Vector) qualHash.get(key);
            if (qualVector == null) qualVector = new Vector();
            qualVector.addElement(qual);
            qualHash.put(key, qualVector);
        }
    }

    /**
     * Returns the last qualifier, or null when there are none.
     */
    public synchronized ExcelQualifier qualifier()
    {
        try
        {
            return qualifierAt(size() - 1);
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
            return null;
        }
    }

    public synchronized Vector qualifiers() {return qualifiers;}
    public Vector getIQualifierElms() {return qualifiers();}
    public IQualifierElm getIQualifierElmAt(int index) {return qualifierAt(index);}
    /**
     * Strips a leading slash, so "/gene" and "gene" look up the same group.
     */
    public Vector getIQualifierElms(String qualname) {return qualifierAt(qualname.charAt(0) == '/' ? qualname.substring(1) : qualname);}
    public String getKfName() { return identity(); }
    /**
     * Returns null for a missing location instead of calling toString on it.
     */
    public String getLocation() { return (null == location)?null:location().toString();}
}
