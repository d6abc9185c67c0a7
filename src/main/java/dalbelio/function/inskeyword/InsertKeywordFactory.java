/*
 * Registers the Insert Keyword function: each createFunction call returns a new
 * InsertKeywordFunction bound to this factory's UIFacade, createParamDefs supplies the parameters
 * that function reads, and NAME is the displayed name.
 */
package dalbelio.function.inskeyword;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertKeywordFactory extends FunctionFactory {
    public final static String NAME = "Insert Keyword";
    public InsertKeywordFactory(UIFacade ui) {
        super(ui);
    }
    public Function createFunction() {
        return new InsertKeywordFunction(getUI());
    }
    public ParamDefSet createParamDefs() {
        return new InsertKeywordParamDefSet();
    }
    public String getFunctionName() {
        return NAME;
    }
}
