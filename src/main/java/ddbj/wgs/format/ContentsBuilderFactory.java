/*
 * Declares the contract for a writable builder that returns its section text.
 */
package ddbj.wgs.format;

import ddbj.wgs.Writable;

public interface ContentsBuilderFactory extends Writable {

	public String build();

}
