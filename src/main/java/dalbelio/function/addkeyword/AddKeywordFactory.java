package dalbelio.function.addkeyword;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

/**
 * Provides Add Keyword to latest functionality.
 */
public class AddKeywordFactory extends FunctionFactory {

  /** Function name. */
  public static final String NAME = "Add Keyword to Last";
  
  /**
   * The factory keeps the UI so each created function can write messages and results back to it.
   */
  public AddKeywordFactory(UIFacade ui) {
    super(ui);
  }

  /**
   * Creates an instance of the AddKeywordFunction object.
   */
  public Function createFunction() {
    // Each call builds a new function bound to the same UI, so no run state is shared between
    // calls.
    return new AddKeywordFunction(getUI());
  }

  /**
   * Creates an instance of the AddKeywordParamDefSet object.
   */
  public ParamDefSet createParamDefs() {
    return new AddKeywordParamDefSet();
  }

  /**
   * Get function name.
   */
  @Override
  public String getFunctionName() {
    return NAME;
  }
}
