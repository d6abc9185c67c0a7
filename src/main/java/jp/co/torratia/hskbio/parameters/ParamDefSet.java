/*
 * Holds parameter definitions in insertion order and checks a parameter set against them,
 * collecting one message for each failing definition.
 */
package jp.co.torratia.hskbio.parameters;

import java.util.ArrayList;
import java.util.Iterator;

public class ParamDefSet {
    
    
    private ArrayList defs = new ArrayList();
    
    
    public ParamDefSet() {
    }
    
    
    public void addDef( ParamDef def ) {
        defs.add( def );
    }
    
    
    /**
     * Returns a shallow copy of the list, so callers can iterate it or add to it without changing
     * this set, though the definitions themselves are shared.
     */
    public ArrayList getSet() {
        return( (ArrayList)defs.clone() );
    }
    
    
    public String[] validate( ParamSet params ) {
        
        ArrayList errors = new ArrayList();
        Iterator iter1 = defs.iterator();
        while( iter1.hasNext() ) {
            ParamDef def = (ParamDef)iter1.next();
            // Only required definitions are checked. A missing required name gives "name is
            // required." and skips its facet, and optional parameters are never passed to their
            // facet.
            if( def.isRequired() ) {
                String name = def.getName();
                Param param = params.getParam( name );
                if( param == null ) {
                    errors.add( name + " is required." );
                    continue;
                }
                ParamFacet facet = def.getFacet();
                if( facet != null ) {
                    String message = facet.validate( param );
                    if( message != null ) {
                        errors.add( message );
                    }
                }
            }
        }
        
        // Null, not an empty array, means that every check passed.
        if( errors.size() > 0 ) {
            return( (String[])errors.toArray( new String[ errors.size() ] ) );
        }
        return( null );
    }
}
