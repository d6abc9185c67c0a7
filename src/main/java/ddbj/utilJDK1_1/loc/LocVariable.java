/*
 * Base class for location objects that can be renamed through a Dictionary.
 */
package ddbj.utilJDK1_1.loc;

import java.util.Dictionary;

public abstract class LocVariable extends LocObject {
	public LocVariable(String rep) {
		super(rep);
	}

	public abstract LocVariable rename(Dictionary dict);
}
