/*
 * Supplies the Delete Keyword action: each createFunction call builds a new DeleteKeywordFunction
 * on the factory's UIFacade, createParamDefs gives its input definitions, and getFunctionName
 * returns NAME as the label.
 */
package dalbelio.function.delkeyword;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class DeleteKeywordFactory extends FunctionFactory{
	
	public final static String NAME = "Delete Keyword";
	
	public DeleteKeywordFactory(UIFacade ui){
		super(ui);
	}
	
	@Override
	public Function createFunction(){
		// Each call returns a fresh function, so no run state carries over between runs.
		return new DeleteKeywordFunction(getUI());
	}
	
	@Override
	public ParamDefSet createParamDefs(){
		return new DeleteKeywordParamDefSet();
	}

	@Override
	public String getFunctionName(){
		return NAME;
	}
}
