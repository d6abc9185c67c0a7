package jp.co.torratia.hskbio.sql.handler;

/**
 * HiRDB7Handler と同じ動作をする HiRDB 用のハンドラです。
 */
public class HiRDBHandler extends HiRDB7Handler {
}
