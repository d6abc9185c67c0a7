/*
 * Registers the Update Comment function. It names the function, supplies an
 * UpdateCommentParamDefSet for the inputs, and builds a new UpdateCommentFunction bound to the
 * factory's UIFacade each time one is requested.
 */
package dalbelio.function.updcomment;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 *
 * UpdateCommentFactory
 *
 */
public class UpdateCommentFactory extends FunctionFactory {
	
	/**
	 * ファンクション名
	 */
	public static final String NAME = "Update Comment";
	
	public UpdateCommentFactory(UIFacade ui) {
        super(ui);
	}

	@Override
	public Function createFunction() {
		return new UpdateCommentFunction(getUI());
	}
	
	@Override
	public ParamDefSet createParamDefs() {
		return new UpdateCommentParamDefSet();
	}

	@Override
	public String getFunctionName() {
		return NAME;
	}

}
