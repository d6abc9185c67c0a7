/*
 * Registers the "Check DBLINK" action with the function framework: on request it builds a new
 * CheckDBLINKFunction bound to this factory's UI and a new CheckDBLINKParamDefSet describing its
 * inputs, and it reports that the action offers no rollback.
 */
package dalbelio.function.checkdblink;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * CheckDBLINKFactory.java
 *
 */
public class CheckDBLINKFactory extends FunctionFactory {

  /** name of this function */
  public static final String NAME = "Check DBLINK";

  /**
   * Constructor
   */
  public CheckDBLINKFactory(UIFacade ui) {
    super(ui);
  }

  /**
   * @see dalbelio.function.FunctionFactory#createFunction()
   */
  public Function createFunction() {
    // A new function object is made on each call, so runs share only the UI passed to the
    // constructor.
    CheckDBLINKFunction func = new CheckDBLINKFunction(getUI());
    return func;
  }

  /**
   * @see dalbelio.function.FunctionFactory#createParamDefs()
   */
  public ParamDefSet createParamDefs() {
    // Each call returns a new definition set, so parameter definitions are not shared between
    // runs.
    CheckDBLINKParamDefSet res = new CheckDBLINKParamDefSet();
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
