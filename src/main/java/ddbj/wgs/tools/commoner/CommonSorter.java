/*
 * Reorders the features of the COMMON entry with CommonComparator and leaves every other entry
 * untouched. process always returns true.
 */
package ddbj.wgs.tools.commoner;

import ddbj.util.featuresort.CommonComparator;
import ddbj.util.featuresort.FeatureSorter;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

import java.util.Vector;

import tsunami.util.excel.data.ExcelFeature;

public class CommonSorter extends FeatureSorter implements EntryProcessor {
    
    public boolean process(Entry e, MessageHandler messager ){
        if( CommonCandidateQuester.COMMON.equals(e.getEntryName()) ){
            Vector v = new Vector();
            // Removing index 0 until the entry is empty moves the features into the vector in
            // their original order.
            while(0 < e.featureSize() ){
                v.add(e.featureAt(0));
                e.removeFeature(0);
            }
            setComparator(new CommonComparator());
            sort(v);
            for(int i=0; i<v.size(); i++){
                e.addFeature((ExcelFeature) v.elementAt(i));
            }
        }
        return true;
    }
}
