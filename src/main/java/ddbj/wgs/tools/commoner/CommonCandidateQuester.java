/*
 * Collects the features that every non-COMMON entry shares, keyed by FeatureMatch.createMatchKey.
 * The first such entry seeds the candidate map, and each later one narrows it to the keys both
 * maps hold. The COMMON entry is ignored. process always returns true, so it never halts a chain.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

import java.util.HashMap;
import java.util.Iterator;

import tsunami.util.excel.data.ExcelFeature;

public class CommonCandidateQuester  implements EntryProcessor {
    public static final String COMMON    = "COMMON";
    
    /**
     * Stays null until the first non-COMMON entry arrives; while null, getCommonFeatures returns
     * an empty array.
     */
    HashMap candidates = null;
    
    /**
     * Features with equal keys in one entry collapse to the last of them.
     */
    protected void buildMap( HashMap map, Entry e, MessageHandler messager ){
        for(int i=0; i<e.featureSize(); i++){
            ExcelFeature f = e.featureAt(i);
            map.put(FeatureMatch.createMatchKey(f), f);
        }
    }
    
    /**
     * Values are taken from m1, so each surviving feature is the instance from the first entry.
     */
    protected HashMap intersect(HashMap m1, HashMap m2){
        HashMap ret = new HashMap();
        Iterator ite = m1.keySet().iterator();
        while( ite.hasNext() ){
            Object o = ite.next();
            if(m2.containsKey(o))ret.put(o, m1.get(o));
        }
        return ret;
    }
    
    protected void processFirstEntry( Entry e, MessageHandler messager ){
        candidates = new HashMap();
        buildMap(candidates, e, messager);
    }
    
    protected void processOtherEntry( Entry e, MessageHandler messager ){
        HashMap map = new HashMap();
        buildMap(map, e, messager);
        candidates = intersect(candidates, map);
    }
    
    public boolean process( Entry e, MessageHandler messager ){
        if( !COMMON.equals(e.getEntryName()) ){
            if(null == candidates){
                processFirstEntry(e, messager);
            }
            else{
                processOtherEntry(e, messager);
            }
        }
        return true;
    }
    
    public ExcelFeature [] getCommonFeatures(){
        if(null != candidates){
            return (ExcelFeature [])candidates.values().toArray(new ExcelFeature[candidates.size()]);
        }
        else{
            return new ExcelFeature[0];
        }
    }

}
