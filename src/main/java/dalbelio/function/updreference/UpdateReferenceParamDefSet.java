/*
 * Declares the inputs of the reference re-linking function: required accessions, a choice between
 * matching by t_order and matching by rf_id, a required key value, a required new rf_id, and an
 * optional flag for deleting the reference span.
 */
package dalbelio.function.updreference;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.common.AccessionsParamDef;
import dalbelio.function.common.IdFacet;

/**
 * <p>参考文献の紐付け付替えを行なうParamDefSetです。</p>
 */
public class UpdateReferenceParamDefSet extends ParamDefSet {

	public static final String ACCESSIONS	= "Accessions";
	public static final String BYTORDER		= "upd ref by t_order";
	public static final String BYRFID		= "upd ref by rf_id";
	public static final String KEY			= "upd ref key value";
	public static final String NEWRFID		= "new rf_id";
	public static final String DELRFSPN		= "delete ref_span";
	
	public UpdateReferenceParamDefSet() {

		ParamDef accsns = new AccessionsParamDef();
		accsns.setRequired( true );
		accsns.setViewType( 2 );
		this.addDef( accsns );
		
		// Selected by default, so t_order matching applies unless the user switches to the rf_id
		// option.
		ParamDef by_t_order = new ParamDef( BYTORDER );
		by_t_order.setViewType( 5 );
		by_t_order.setDefaultSelected( true );
		this.addDef( by_t_order );

		// The function never reads this option directly; it falls through to rf_id mode whenever
		// BYTORDER has no value.
		ParamDef by_rf_id = new ParamDef( BYRFID );
		by_rf_id.setViewType( 5 );
		this.addDef( by_rf_id );
		
		// Its text is parsed as a t_order or as an rf_id depending on the chosen option.
		ParamDef key_value = new ParamDef( KEY );
		key_value.setViewType( 1 );
		key_value.setRequired( true );
		key_value.setFacet( new IdFacet() );
		this.addDef( key_value );
		
		// Always parsed as a long rf_id, in both modes.
		ParamDef new_rf_id = new ParamDef( NEWRFID );
		new_rf_id.setViewType( 1 );
		new_rf_id.setRequired( true );
		new_rf_id.setFacet( new IdFacet() );
		this.addDef( new_rf_id );
		
		// Not required; the function turns deletion on whenever this has any non-null value.
		ParamDef del_ref_span = new ParamDef( DELRFSPN );
		del_ref_span.setViewType( 4 );
		this.addDef( del_ref_span );
	}
}
