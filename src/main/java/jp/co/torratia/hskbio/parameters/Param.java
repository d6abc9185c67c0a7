/*
 * Holds a name and value set in the constructor and read back through two getters; there are no
 * setters.
 */
package jp.co.torratia.hskbio.parameters;

/**
 * One named parameter value.
 */
public class Param {
    
    String name;
    String value;
    
    
    public Param( String name, String value ) {
        this.name = name;
        this.value = value;
    }
    
    
    public String getName() {
        return( name );
    }
    
    
    public String getValue() {
        return( value );
    }
}
