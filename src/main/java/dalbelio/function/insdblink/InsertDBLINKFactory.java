/*
 * Registers the DBLINK insertion action: each new InsertDBLINKFunction gets this factory's UI, and
 * InsertDBLINKParamDefSet supplies the accession, t_order position and pr_id inputs.
 */
package dalbelio.function.insdblink;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.ui.UIFacade;

public class InsertDBLINKFactory extends FunctionFactory{
  public static final String NAME = "Insert DBLINK";
  public Function createFunction(){
    return new InsertDBLINKFunction(getUI());
  }
  public ParamDefSet createParamDefs(){
    return new InsertDBLINKParamDefSet();
  }
  public String getFunctionName(){
    return NAME;
  }
  public InsertDBLINKFactory(UIFacade ui){
    super(ui);
  }
}
