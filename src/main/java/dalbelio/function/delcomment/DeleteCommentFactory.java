/*
 * Factory registered under the name "Delete Comment". It builds the comment deletion function
 * bound to the factory's UI facade, together with its parameter definitions.
 */
package dalbelio.function.delcomment;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteCommentFactory extends FunctionFactory {

	public static final String NAME = "Delete Comment";

	public DeleteCommentFactory(UIFacade ui) {
		super(ui);
	}

	@Override
	public Function createFunction() {
		// Each call creates a new function instance tied to the same facade.
		return new DeleteCommentFunction(getUI());
	}

	@Override
	public ParamDefSet createParamDefs() {
		return new DeleteCommentParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

}
