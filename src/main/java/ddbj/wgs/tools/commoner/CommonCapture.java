/*
 * Remembers the entry named COMMON as it passes, keeping the last one if several appear. getCommon
 * returns null until one is seen.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

public class CommonCapture implements EntryProcessor {
    protected Entry common = null;
    
    public boolean process(Entry e, MessageHandler messager ){
        if( CommonCandidateQuester.COMMON.equals(e.getEntryName()) ){
            common = e;
        }
        return true;
    }
    
    public Entry getCommon(){
        return common;
    }

}
