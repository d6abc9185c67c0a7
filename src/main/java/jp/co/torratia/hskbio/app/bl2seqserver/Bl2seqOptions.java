package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
Manipulates the Bl2seq options (java.util.Properties).
*/
public class Bl2seqOptions implements Serializable,Cloneable{

    /**
     * Option keys are the bl2seq command-line flags, stored with their leading dash.
     */
    public static final String OPT_WINDOW_SIZE = "-W";
    public static final String OPT_QUERY_1 = "-i";
    public static final String OPT_QUERY_2 = "-j";
    public static final String OPT_RESULT = "-o";
    public static final String OPT_FILTER = "-F";
    public static final String OPT_PROGRAM = "-p";
    public static final String OPT_STRAND = "-S";
    public static final String DEFAULT_PROGRAM = "blastn";
    
    protected Properties options;

    /**
     * Constructs a new <code>Bl2seqOptions</code> instance.
     */
    public Bl2seqOptions(){
        options = new Properties();
        // The program flag is present from construction, so count() starts at 1; set() can replace
        // it.
        options.setProperty(OPT_PROGRAM, DEFAULT_PROGRAM);
    }

    /**
     * Sets an option key and a value pair.
     */
    public void set(String key, String value){
        // Properties is a Hashtable, so a null key or value throws NullPointerException.
        options.setProperty(key, value);
    }
    
    /**
     * Gets a value object corresponding to the key.
     */
    public String get(String key){
        return options.getProperty(key);
    }

    /**
     * Returns the number of key-value pairs in this <code>Bl2seqOptions</code>.
     */
    public int count(){
        return options.size();
    }

    /**
     * Returns options as an array of key, value, key, value, ..
     */
    public String[] get(){
        // Two slots per entry: 3 options give 6 strings. Pairs follow the table's key order, not
        // insertion order.
        String[] opt = new String[options.size()*2];
        int i=0;
        for(Enumeration k=options.keys(); k.hasMoreElements();){
            String key=(String)k.nextElement();
            String val=options.getProperty(key);
            opt[i++]=key;
            opt[i++]=val;
        }
        return opt;
    }

    /**
     * Overrides key-value pair in 'this' object by that in the param.
     */
    public void override(Bl2seqOptions param){
        // Keys only in this object keep their values; keys in both take the value from param.
        for(Enumeration k=param.options.keys(); k.hasMoreElements();){
            String key=(String)k.nextElement();
            String val=param.options.getProperty(key);
            options.setProperty(key,val);
        }
    }
    
    /**
     * Clones this object.
     */
    public Object clone(){
        try {
            // The copy is shallow and shares the same options table, so set() on either shows in
            // both.
            return super.clone();
        } catch(CloneNotSupportedException e) {
            // Not reachable, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
