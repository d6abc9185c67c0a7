/*
 * Maps parameter names to Param objects, so putting a second parameter with the same name replaces
 * the first one.
 */
package jp.co.torratia.hskbio.parameters;

import java.util.HashMap;

public class ParamSet implements Cloneable {
    
    
    HashMap params = new HashMap();
    
    
    public ParamSet() {
    }
    
    
    public void putParam( Param param ) {
        String name = param.getName();
        params.put( name, param );
    }
    
    
    public Param getParam( String name ) {
        return( (Param)params.get( name ) );
    }
    
    
    public void removeParam( String name ) {
        params.remove( name );
    }
    
    
    /**
     * return null if no such parameter.
     */
    public String getParamValue( String name ) {
        
        Param param = (Param)params.get( name );
        if( param != null ) {
            return( param.getValue() );
        }
        return( null );
    }
    
    
    /**
     * HashMap.clone copies only the map, so the clone can add or remove entries on its own but
     * shares the Param objects.
     */
    public Object clone() {
        ParamSet clone = new ParamSet();
        clone.params = (HashMap)params.clone();
        return( clone );
    }
}
