package jp.co.torratia.hskbio.parameters;

/**
 * Validation rule attached to a ParamDef.
 */
public interface ParamFacet {
    
    /**
     * return null if no error, else return error message.
     */
    public String validate( Param param );
}
