/*
 * Deletes, from each entry other than COMMON, every feature whose FeatureMatch key equals the key
 * of one of the constructor's features. Keys are built once up front, and duplicate features
 * collapse to one map entry.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

import java.util.HashMap;

import tsunami.util.excel.data.ExcelFeature;

/**
 * 指定されたフィーチャと一致するフィーチャを、
 * 「COMMON」以外の各エントリから除去します。
 */
public class FeatureRemover implements EntryProcessor {
  HashMap targets = new HashMap();

  public FeatureRemover(ExcelFeature[] features) {
    for (int i = 0; i < features.length; i++) {
      targets.put(FeatureMatch.createMatchKey(features[i]), features[i]);
    }
  }

  public boolean process(Entry entry, MessageHandler mhandler) {
    if (!"COMMON".equals(entry.getEntryName())) {

      // Walks backwards so that removing index i does not shift the indices still to be visited.
      for (int i = entry.featureSize() - 1; i >= 0; i--) {
        String key = FeatureMatch.createMatchKey(entry.featureAt(i));

        if (targets.containsKey(key)) {
          entry.removeFeature(i);
        }
      }

    }

    return true;
  }

}
