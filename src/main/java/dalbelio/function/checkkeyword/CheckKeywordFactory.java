/*
 * Registers the "Check Keyword" action with the function framework: on request it builds a new
 * CheckKeywordFunction bound to this factory's UI and a new CheckKeywordParamDefSet describing its
 * inputs, and it reports that the action offers no rollback.
 */
package dalbelio.function.checkkeyword;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * CheckKeywordFactory.java
 *
 */
public class CheckKeywordFactory extends FunctionFactory {

  /** name of this function */
  public static final String NAME = "Check Keyword";

  /**
   * Constructor
   */
  public CheckKeywordFactory(UIFacade ui) {
    super(ui);
  }

  /**
   * @see dalbelio.function.FunctionFactory#createFunction()
   */
  public Function createFunction() {
    // A new function object is made on each call, so runs share only the UI passed to the
    // constructor.
    CheckKeywordFunction func = new CheckKeywordFunction(getUI());
    return func;
  }

  /**
   * @see dalbelio.function.FunctionFactory#createParamDefs()
   */
  public ParamDefSet createParamDefs() {
    // Each call returns a new definition set, so parameter definitions are not shared between
    // runs.
    CheckKeywordParamDefSet res = new CheckKeywordParamDefSet();
    return res;
  }

  /**
   * @see dalbelio.function.FunctionFactory#getFunctionName()
   */
  public String getFunctionName() {
    return NAME;
  }

  /**
   * @see FunctionFactory#isRollbackSupported()
   */
  public boolean isRollbackSupported() {
    return false;
  }
}
