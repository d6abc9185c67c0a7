/*
 * Defines the Accessions parameter with AccessionsFacet attached as its validator.
 */
package dalbelio.function.common;

import jp.co.torratia.hskbio.parameters.ParamDef;

public class AccessionsParamDef extends ParamDef {
	public static final String NAME = "Accessions";

	public AccessionsParamDef() {
		super(NAME);
		setFacet(new AccessionsFacet());
	}
}
