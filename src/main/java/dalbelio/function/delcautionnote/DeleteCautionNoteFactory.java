/*
 * Factory registered under the name "Delete Caution Note". It builds the caution-note deletion
 * function bound to the factory's UI facade, together with its accession-only parameter
 * definitions.
 */
package dalbelio.function.delcautionnote;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteCautionNoteFactory extends FunctionFactory {

	public static final String NAME = "Delete Caution Note";

	public DeleteCautionNoteFactory(UIFacade ui) {
		super(ui);
	}

	@Override
	public Function createFunction() {
		return new DeleteCautionNoteFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new DeleteCautionNoteParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

	@Override
	public boolean isRollbackSupported() {
		// Tells the framework that this function offers no rollback.
		return false;
	}

}
