package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

//=======================================================================
/**
 * エントリーデータに対する処理を行うクラスのインターフェース。
 */
public interface EntryProcessor
{
    /**
     * 与えられたエントリーデータに対して処理を行う。
     * @param entry エントリーデータ
     * @param handler メッセージハンドラー
     * @return 処理に成功した場合はtrue、失敗した場合はfalse
     */
    public boolean process(Entry entry, MessageHandler handler);
}
