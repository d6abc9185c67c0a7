/*
 * Plugs the organism-update function into the function framework by reporting a fixed display name
 * and building an UpdateOrganismFunction bound to this factory's UI.
 */
package dalbelio.function.updorganism;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class UpdateOrganismFactory extends FunctionFactory {

	public UpdateOrganismFactory( UIFacade ui ) {
		super( ui );
	}

	//---- FunctionFactory -----------------------------------
	
	public static final String NAME = "Update Organism";
	
	public String getFunctionName() { 
		return NAME; 
	}
	
	public Function createFunction() {
		return new UpdateOrganismFunction( getUI() );
	}
	
	public ParamDefSet createParamDefs() {
		return new UpdateOrganismParamDefSet();
	}
	
	/**
	 * Returning true declares that the built function can undo its changes, which it does through
	 * its commit mode.
	 */
	public boolean isRollbackSupported() {
		return true;
	}

}
