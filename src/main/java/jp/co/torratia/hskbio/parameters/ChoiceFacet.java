/*
 * Checks a parameter by requiring its value to equal, case-sensitively, one of a fixed list of
 * strings, and otherwise builds a message that lists that list. The dialog's combo box also reads
 * the list to fill its items.
 */
package jp.co.torratia.hskbio.parameters;

public class ChoiceFacet implements ParamFacet {
    
    private String[] choice;
    
    
    public ChoiceFacet( String[] choice ) {
        
        this.choice = choice;
    }
    
    
    /**
     * Joins the choices with commas and no spaces, so choices {"a","b"} for name "mode" give "mode
     * must be one of a,b".
     */
    protected String error( Param param ) {
        
        String name = param.getName();
        String value = param.getValue();
        
        StringBuffer buf = new StringBuffer();
        buf.append( name );
        buf.append( " must be one of " );
        String c = "";
        for( int i = 0; i < choice.length; i++ ) {
            buf.append( c );
            buf.append( choice[ i ] );
            c = ",";
        }
        
        return( buf.toString() );
    }
    
    
    /**
     * return null if no error, else return error message.
     */
    public String validate( Param param ) {
        
        String name = param.getName();
        String value = param.getValue();
        
        for( int i = 0; i < choice.length; i++ ) {
            // String.equals is called on each choice, so a null value matches nothing and gets the
            // error, and an empty choice list rejects every value.
            if( choice[ i ].equals( value ) ) return( null );
        }
        
        return( error( param ) );
    }
    
    
    // for viewer
    public String[] getChoice() {
        return( choice );
    }
}
