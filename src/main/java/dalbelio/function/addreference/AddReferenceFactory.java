package dalbelio.function.addreference;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * Provides Add Reference to latest functionality.
 */
public class AddReferenceFactory extends FunctionFactory {

  /** Function name. */
  public static final String NAME = "Add Reference to Last";
  
  /**
   * The factory keeps the UI so each created function can write messages and results back to it.
   */
  public AddReferenceFactory(UIFacade ui) {
    super(ui);
  }

  /**
   * Creates an instance of the AddReferenceFunction object.
   */
  public Function createFunction() {
    // Each call builds a new function bound to the same UI, so no run state is shared between
    // calls.
    return new AddReferenceFunction(getUI());
  }

  /**
   * Creates an instance of the AddReferenceParamDefSet object.
   */
  public ParamDefSet createParamDefs() {
    return new AddReferenceParamDefSet();
  }

  /**
   * Get function name.
   */
  public String getFunctionName() {
    return NAME;
  }
}
