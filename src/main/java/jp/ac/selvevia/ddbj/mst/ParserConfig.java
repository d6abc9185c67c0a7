/*
 * Fixed paths for the external parser and its temporary annotation and sequence files, all rooted
 * at the JVM working directory. The Unix-style entry is an argument array. Each Windows entry is a
 * single command string naming process.exe followed by Parser.exe.
 */
package jp.ac.selvevia.ddbj.mst;

public interface ParserConfig {

	public static final String[] PARSER_LOCATION_MAC = {     // for Macintosh and Other UNIX
		System.getProperty("user.dir") + "/Parser/Parser.exe"
	};
	public static final String PARSER_LOCATION_WINNT =	 // for Windows NT 
		System.getProperty("user.dir") + "\\Parser\\process.exe " + 
		System.getProperty("user.dir") + "\\Parser\\Parser.exe";
	public static final String PARSER_LOCATION_WIN =	 // for Windows 
		System.getProperty("user.dir") + "\\Parser\\process.exe " + 
		System.getProperty("user.dir") + "\\Parser\\Parser.exe";
	public static final String ANNOTATION_FILEPATH = 
		System.getProperty("user.dir") + "/Parser/tmp.ann";
	public static final String SEQUENCE_FILEPATH = 
		System.getProperty("user.dir") + "/Parser/tmp.seq";
}
