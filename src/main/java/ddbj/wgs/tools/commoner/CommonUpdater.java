/*
 * Appends a fixed set of features to the entry named COMMON as entries are processed. The set is
 * then emptied, so only the first COMMON entry receives them.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

import tsunami.util.excel.data.ExcelFeature;

/**
 * 「COMMON」エントリにフィーチャーを追加するタスクです。
 */
public class CommonUpdater implements EntryProcessor {
  ExcelFeature[] features;

  public CommonUpdater(ExcelFeature[] features) {
    this.features = features;
  }

  public boolean process(Entry entry, MessageHandler mhandler) {
    if ("COMMON".equals(entry.getEntryName())) {
      for (int i = 0; i < features.length; i++) {
        entry.addFeature(features[i]);
      }

      // Emptying the array keeps a second COMMON entry from getting the same features again.
      features = new ExcelFeature[0];
    }

    return true;
  }

}
