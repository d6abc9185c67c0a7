package dalbelio.function.adddblink;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * Provides Add Dblink to latest functionality.
 */
public class AddDBLINKFactory extends FunctionFactory {

  /** Function name. */
  public static final String NAME = "Add DBLINK to Last";
  
  /**
   * The factory keeps the UI so each created function can write messages and results back to it.
   */
  public AddDBLINKFactory(UIFacade ui) {
    super(ui);
  }

  /**
   * Creates an instance of the AddDBLINKFunction object.
   */
  public Function createFunction() {
    // Each call builds a new function bound to the same UI, so no run state is shared between
    // calls.
    return new AddDBLINKFunction(getUI());
  }

  /**
   * Creates an instance of the AddDBLINKParamDefSet object.
   */
  public ParamDefSet createParamDefs() {
    return new AddDBLINKParamDefSet();
  }

  /**
   * Get function name.
   */
  public String getFunctionName() {
    return NAME;
  }
}
