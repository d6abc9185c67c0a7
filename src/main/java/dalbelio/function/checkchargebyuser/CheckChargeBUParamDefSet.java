/*
 * Defines no parameters; the by-user check reads its user from the connection.
 */
package dalbelio.function.checkchargebyuser;

import jp.co.torratia.hskbio.parameters.ParamDefSet;

public class CheckChargeBUParamDefSet extends ParamDefSet {

  public CheckChargeBUParamDefSet() {
    super();
  }
}
