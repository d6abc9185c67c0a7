/*
 * Shared parameter names, used as keys both when parameters are defined and when their values are
 * read.
 */
package dalbelio.function.common;

public interface ParamTypes {
	/**
	 * String型のパラメーター<br>
	 * AccTools.normalizeで正規化した、accession/versionの配列
	 */
	public static final String ACCESSIONS = "Accessions";
	/**
	 * Long型のパラメーター<br>
	 * textのコメントIDカラム<br>
	 */
	public static final String CMID = "cm_id";


}
