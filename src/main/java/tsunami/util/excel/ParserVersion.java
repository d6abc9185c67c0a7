/*
 * Holds the parser version string as a shared constant.
 */
package tsunami.util.excel;

public interface ParserVersion {
	final String	PARSER_VERSION	= "6.75";
}
