/*
 * Gives typed access to one record with the columns ut_id, ut_name, ut_subname, ut_type and
 * ut_order, held in an UtaxNamesRec that is created when first needed. Each getter and setter
 * calls invoke() first. If that fails, getters return 0 or null, and setters change nothing but
 * still return the element's status. Enrolling and deleting are not supported: both calls return
 * false.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class UtaxNamesElm extends AnonymElm {
    
    static final long serialVersionUID = -397356649884239139L;
	public static final String KEY_UT_ID = "ut_id";
	public static final String KEY_UT_ORDER = "ut_order";
	
    public UtaxNamesElm(){ super(); }
    public UtaxNamesElm( IConnector con ){ super( con ); }
    public UtaxNamesElm( IConnector con, PrimaryKey pKey ){ super( con, pKey ); }
    
    /*==================*\
     * 抽象メソッドの実装
    \*==================*/
    
    protected final void makeRecordContainer(){
        // Creates the record only once, bound to this element's connector.
        if( rec == null ){
            rec = new UtaxNamesRec( connector );
        }
    }

    public boolean enroll(){ return false; }
    public boolean delete(){ return false; }
    
    public final long getUtId(){
        long l = 0;
        if( invoke() ){
            Object obj = rec.getValue( KEY_UT_ID );
            // A missing value reads as 0; any Number is accepted and converted to long.
            l = obj != null ? ((Number)obj).longValue() : 0;
        }
        return l;
    }
    
    public final boolean setUtId( long grId ){
        if( invoke() ){
            rec.setValue( KEY_UT_ID, new Long(grId) );
        }
        return status;
    }
    
    public final String getUtName(){
        String s = null;
        if( invoke() ){
            s = (String)rec.getValue( "ut_name" );
        }
        return s;
    }
    
    public final boolean setUtName( String s ){
        if( invoke() ){
            rec.setValue( "ut_name", s );
        }
        return status;
    }
    
    public final String getUtSubname(){
        String s = null;
        if( invoke() ){
            s = (String)rec.getValue( "ut_subname" );
        }
        return s;
    }
    
    public final boolean setUtSubname( String s ){
        if( invoke() ){
            rec.setValue( "ut_subname", s );
        }
        return status;
    }
    
    public final String getUtType(){
        String s = null;
        if( invoke() ){
            s = (String)rec.getValue( "ut_type" );
        }
        return s;
    }
    
    public final boolean setUtType( String s ){
        if( invoke() ){
            rec.setValue( "ut_type", s );
        }
        return status;
    }
    
    public final short getUtOrder(){
        short n = 0;
        if( invoke() ){
            Object obj = rec.getValue( KEY_UT_ORDER );
            // The stored value must be a Short, or the cast throws; a missing value gives 0.
            n = obj != null ? ((Short)obj).shortValue() : 0;
        }
        return n;
    }
    
    public final boolean setUtOrder( short n ){
        if( invoke() ){
            rec.setValue( KEY_UT_ORDER, new Short(n) );
        }
        return status;
    }
}
