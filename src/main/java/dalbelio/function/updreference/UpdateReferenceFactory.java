/*
 * Plugs the reference re-linking function into the function framework by reporting its display
 * name, building an UpdateReferenceFunction on this factory's UI, and supplying its parameter
 * definitions.
 */
package dalbelio.function.updreference;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * 参考文献の紐付け付け替えのFactoryです。
 */
public class UpdateReferenceFactory extends FunctionFactory {

	public UpdateReferenceFactory( UIFacade ui ) {

		super( ui );
	}
	
	
	//---- FunctionFactory -----------------------------------
	
	public static final String NAME = "Update Reference";
	
	public String getFunctionName() { 
		return NAME; 
	}
	
	public Function createFunction() {

		return new UpdateReferenceFunction( this.getUI() );
	}
	
	public ParamDefSet createParamDefs() {
		
		return new UpdateReferenceParamDefSet();
	}

}
