/*
 * Defines the single required input, the path of the update file, and holds a static list of
 * non-tax divisions that UpdateOrganismFunction hands to its checker.
 */
package dalbelio.function.updorganism;

import java.util.ArrayList;

import jp.co.torratia.hskbio.parameters.ParamDef;
import jp.co.torratia.hskbio.parameters.ParamDefSet;

/**
 * 登録／登録済アカッセション番号の生物種更新を行なうUpdateOrganismFactoryのパラメータ定義です。<br/>
 * ここではnon-taxのdivisionのListも保持する。
 */
public class UpdateOrganismParamDefSet extends ParamDefSet {

	public static final String FILEPATH = "update file path";
	
	public UpdateOrganismParamDefSet() {
	
		ParamDef filepath = new ParamDef( FILEPATH );
		filepath.setRequired( true );
		filepath.setViewType( 6 );
		this.addDef( filepath );
	}

	// ---------------------------------------------------
	
	private static ArrayList non_tax_div_list = null;

	/**
	 * Static, so the value is shared by every instance and function run until it is replaced. The
	 * caller's list itself is stored, not a copy of it.
	 */
	public static void setNonTaxDivList( ArrayList non_tax_div_list ) {
		
		UpdateOrganismParamDefSet.non_tax_div_list = non_tax_div_list;
	}
	
	public static ArrayList getNonTaxDivList() {
		
		return UpdateOrganismParamDefSet.non_tax_div_list;
	}
}
