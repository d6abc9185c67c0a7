/*
 * Builds two tallies over every entry except COMMON. One counts how often each distinct feature
 * occurs, keyed by FeatureMatch's match key; the other counts how often each combination of
 * catalogued features occurs within one entry. process passes an entry's features through
 * processFeature, which skips the names given to the constructor and gives each new catalog entry
 * a numbered name per category; those entries are then sorted and joined into a set key. The maps
 * persist across calls, so one instance accumulates over a whole run, and the getters return the
 * maps themselves.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.AbstractEntryProcessor;
import ddbj.wgs.util.IntHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tsunami.util.excel.data.ExcelFeature;

/**
 * 集計対象フィーチャを「COMMON」以外のエントリからカタログ化します。
 * 同じカテゴリのフィーチャについては、連番を付加して区別します。
 * 例) gene(1), gene(2)
 */
public class FeatureCataloger extends AbstractEntryProcessor {
  String[] features;

  /**
   * Match key to FeatureCatalogEntry; one entry per distinct feature, counting its occurrences.
   */
  HashMap catalog = new HashMap();
  /**
   * Category (feature identity) to the counter behind the numbers in generated names.
   */
  HashMap categoryCount = new HashMap();
  /**
   * Set key to the number of entries whose catalogued features form exactly that set.
   */
  HashMap setCatalog = new HashMap();

  Comparator categoryComparator = new Comparator() {
    public int compare(Object obj1, Object obj2) {
      FeatureCatalogEntry entry1 = (FeatureCatalogEntry) obj1;
      FeatureCatalogEntry entry2 = (FeatureCatalogEntry) obj2;
      int result = entry1.getIdentity().compareTo(entry2.getIdentity());
      if (result == 0) {
        result = entry1.getName().compareTo(entry2.getName());
      }
      return result;
    }

    public boolean equals(Object obj) {
      return false;
    }
  };

  public FeatureCataloger(String[] features) {
    this.features = features;
  }

  /**
   * Each call advances the category's counter, e.g. the first gene yields "gene(1)" and the next
   * "gene(2)".
   */
  protected String createName(String category) {
    IntHolder count = (IntHolder) categoryCount.get(category);
    if (count == null) {
      count = new IntHolder();
      categoryCount.put(category, count);
    }

    count.increment();

    return category + "(" + count + ")";
  }

  protected FeatureCatalogEntry processFeature(ExcelFeature feature) {
    String identity = feature.identity();

    // 集計対象のフィーチャかどうかを判定します。(features は除外するフィーチャ)
    boolean target = true;
    // Stops at the first equal name: the features given to the constructor are left out.
    for (int i = 0; target && i < features.length; i++) {
      target = !features[i].equals(identity);
    }

    FeatureCatalogEntry entry = null;
    if (target) {
      String key = FeatureMatch.createMatchKey(feature);
      // A name is drawn for every target feature, even a repeat, but only a newly created catalog
      // entry keeps it. So if feature A (gene) recurs before a second distinct gene B appears, A
      // stays gene(1) and B becomes gene(3).
      String name = createName(identity);

      entry = (FeatureCatalogEntry) catalog.get(key);
      if (entry == null) {
        entry = new FeatureCatalogEntry(identity, name);
        catalog.put(key, entry);
      }

      entry.increment();
    }

    return entry;
  }

  public boolean process(Entry entry, MessageHandler mhandler) {
    setStatus(true);

    if (!"COMMON".equals(entry.getEntryName())) {
      
      {
        ArrayList entries = new ArrayList();
        for (int i = 0; i < entry.featureSize(); i++) {
          FeatureCatalogEntry fce = processFeature(entry.featureAt(i));
          if (fce != null) {
            entries.add(fce);
          }
        }
        
        // Entries are sorted by identity and name, so the key does not depend on the order of features
        // within an entry.
        String setKey = createSetKey(entries);
        
        // An entry with no catalogued features yields an empty key and is not counted.
        if (setKey.length() > 0) {
          
          IntHolder count = (IntHolder) setCatalog.get(setKey);
          if (count == null) {
            count = new IntHolder();
            setCatalog.put(setKey, count);
          }

          count.increment();

        }
      }

    }

    return true;
  }

  /**
   * Sorts the caller's list in place, then joins names with commas, e.g. [gene(2), CDS(1)] becomes
   * "CDS(1),gene(2)". A feature that occurs twice in the entry appears twice in the key.
   */
  protected String createSetKey(ArrayList entries) {
    Collections.sort(entries, categoryComparator);
    
    StringBuffer setKey = new StringBuffer();
    {
      String separator = "";
      for (Iterator ite = entries.iterator(); ite.hasNext();) {
        FeatureCatalogEntry ent = (FeatureCatalogEntry) ite.next();
        
        setKey.append(separator);
        setKey.append(ent.getName());
        
        separator = ",";
      }
    }

    return setKey.toString();
  }

  public Map getFeatureCatalog() {
    return catalog;
  }

  public Map getFeatureSetCatalog() {
    return setCatalog;
  }
}
