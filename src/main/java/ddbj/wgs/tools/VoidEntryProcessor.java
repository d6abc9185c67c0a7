package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

//=======================================================================
/**
 * 何もしない EntryProcessor。読み込みだけの処理に使います。
 * An EntryProcessor that does nothing and always succeeds.
 */
public class VoidEntryProcessor
    implements EntryProcessor
{
    public boolean process(Entry entry, MessageHandler handler)
    {
        // Entry and handler are not used and no message is ever raised.
        return true;
    }
}
