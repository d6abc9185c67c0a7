/*
 * Shared constants for GetEntry clients: the service URL, obtained by passing the key
 * "getentry.url" and a default to ServiceSettings.get, and the query fragments for database and
 * FASTA format.
 */
package ddbj.util.net;

/**
 * FF形式の配列をGetEntryにより取得するクラスにおける共通の設定を定義するインターフェース。
 */

public interface GetEntryEnv {
    /* URL ======================================================================================= */
    public final static String BASEURL = ServiceSettings.get("getentry.url", "https://getentry.ddbj.selvevia.ac.jp/getentry");

    /* Query ===================================================================== */
    public final static String DB_DDBJ = "database=ddbj";
    public final static String DB_WGS = "database=wgs";
    public final static String FORMAT_FASTA = "format=fasta";


}
