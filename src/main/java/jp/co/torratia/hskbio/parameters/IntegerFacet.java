/*
 * Checks that a parameter value parses as a long and lies within optional inclusive bounds, and
 * otherwise returns a message naming the bounds. Each bound stays null until a constructor or
 * setter gives it, and a null bound is not checked.
 */
package jp.co.torratia.hskbio.parameters;

public class IntegerFacet implements ParamFacet {
    
    
    /**
     * Boxed so that null can mean there is no bound on that side.
     */
    private Long min = null;
    private Long max = null;
    
    
    public IntegerFacet() {
    }
    
    
    public IntegerFacet( long min ) {
        this.min = new Long( min );
    }
    
    
    public IntegerFacet( long min, long max ) {
        this.min = new Long( min );
        this.max = new Long( max );
    }
    
    
    public void setMin( long min ) {
        this.min = new Long( min );
    }
    
    
    public void setMax( long max ) {
        this.max = new Long( max );
    }
    
    
    protected String error( Param param ) {
        
        String name = param.name;
        String value = param.value;
        
        // The message names whichever bounds are set; for example, min 1, max 10 and value "x"
        // give "n must be an integer (>=1,<=10): value=x".
        if( min != null && max != null ) {
            return( name + " must be an integer (>=" +
                min.longValue() + ",<=" + max.longValue() + "): value=" + value );
        }
        if( min != null ) {
            return( name + " must be an integer (>=" + min.longValue() + "): value=" + value );
        }
        if( max != null ) {
            return( name + " must be an integer (<=" + max.longValue() + "): value=" + value );
        }
        
        return( name + " must be an integer: value=" + value );
    }
    
    
    /**
     * return null if no error, else return error message.
     */
    public String validate( Param param ) {
        
        String name = param.name;
        String value = param.value;
        
        try {
            // Long.parseLong throws NumberFormatException for a null, empty, decimal or
            // out-of-range string, and all of these get the same message as a bound failure.
            long count = Long.parseLong( value );
            if( min != null && count < min ) {
                return( error( param ) );
            }
            if( max != null && count > max ) {
                return( error( param ) );
            }
        }
        catch( NumberFormatException e ) {
            return( error( param ) );
        }
        
        return( null );
    }
}
