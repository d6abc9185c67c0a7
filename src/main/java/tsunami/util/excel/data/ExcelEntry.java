/*
 * Holds a named entry as an ordered list of features and answers lookups for all features with a
 * given identity. Lookups go through an optional FeatCache that maps each identity to a KeyCache
 * list. Appends and removals update a clean list in place. An insert at an index marks that
 * identity dirty, and the next lookup rebuilds either that identity alone or the whole table,
 * depending on the update policy. The first lookup after a cache is created rebuilds everything.
 */
package tsunami.util.excel.data;

import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.loc.LocDescription;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  DDBJ Original Entry Data Object
 *  
 *  The term 'feature' means following:
 *  1. A basic information unit of the entry.
 *  2. The data object corresponded to each line of the entry file.
 *
 */
public class ExcelEntry implements IEntryElm {
    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;
    public static final int PARTIAL_UPDATE = 1;
    public static final int WHOLE_UPDATE = 2;

    private String name;
    private Vector features;
    private FeatCache cache;
    /**
     * PARTIAL_UPDATE makes getFeatures rescan only the dirty identity; any other value rebuilds
     * the whole table.
     */
    private int cacheUpdatePolicy = PARTIAL_UPDATE;
    private int linenum;

    public ExcelEntry(String identity){this(identity,0);}
    public ExcelEntry(String identity, int linenum) {
        this.name = identity;
        this.features = new Vector();

        this.linenum = linenum;
        setCacheEnabled(true);
    }

    /**
     * Enabling installs a fresh, uninitialized cache in place of the old one, so the next lookup
     * rebuilds from the feature list. Disabling makes every lookup scan the list.
     */
    public void setCacheEnabled(boolean b) {
        if (b) {
            this.cache = new FeatCache();
        } else {
            this.cache = null;
        }
    }
    public boolean isCacheEnabled() {
        return (cache != null);
    }

    public void setCacheUpdatePolicy(int policy) {
        this.cacheUpdatePolicy = policy;
    }
    public int getCacheUpdatePolicy() {
        return cacheUpdatePolicy;
    }

    public void rebuildCache()
    {
        if (cache != null)
        {
            cache.rebuildCache();
        }
    }

    public int size() { return this.features.size();}
    public String identity() { return this.name;}
    public int lineNum(){return linenum;}
    /**
     * Works as a wildcard match: a null or empty key matches any entry, and otherwise the name
     * must match exactly.
     */
    public boolean equals(String key)
    {
        if (key == null || key.equals("") || key.equals(this.name))
        {
            return true;
        }
        return false;
    }

    public synchronized void addFeature(ExcelFeature feature)
    {
        features.addElement(feature);
        if (cache != null) {
            cache.addFeature(feature);
        }
    }

    /**
     * An insert can land between cached features of the same identity, so the cache for that
     * identity is emptied and marked dirty instead of updated.
     */
    public synchronized void addFeature(ExcelFeature feature, int index)
    {
        features.insertElementAt(feature, index);
        if (cache != null) {
            cache.clearCache(feature);
        }
    }

    public synchronized void removeFeature(ExcelFeature feature)
    {
        features.removeElement(feature);
        if (cache != null) {
            cache.removeFeature(feature);
        }
    }

    /**
     * Reads the feature before removing it so the cache can drop the same object.
     */
    public synchronized void removeFeature(int index)
    {
        ExcelFeature feat = (ExcelFeature)features.elementAt(index);
        features.removeElementAt(index);
        if (cache != null && feat != null) {
            cache.removeFeature(feat);
        }
    }

    public synchronized ExcelFeature featureAt(int index)
    {
        return (ExcelFeature)features.elementAt(index);
    }

    /**
     * Returns the features with that identity in list order. With the cache on, an unknown
     * identity yields a new empty Vector and a known one yields a copy of the cached list.
     */
    public synchronized Vector featureAt(String identity)
    {
        Vector featureElms;

        if (cache != null) {
            featureElms = cache.getFeatures(identity);
            if (featureElms == null) {
                featureElms = new Vector();
            }
        } else {
            featureElms = gatherFeatures(identity);
        }

        return featureElms;
    }

    /* protected */
    protected Vector gatherFeatures(String identity)
    {
        Vector featureElms = new Vector();
        ExcelFeature feat;

        for (int i=0; i < features.size(); i++)
        {
            feat = (ExcelFeature)features.elementAt(i);
            if (identity.equals(feat.identity()))
            {
                featureElms.addElement(feat);
            }
        }

        return featureElms;
    }

    public synchronized ExcelFeature feature()
    {
        try
        {
            return featureAt(size() - 1);
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
            return null;
        }
    }

    /**
     * Writes one tab-separated row per qualifier: entry name, feature key, location, qualifier
     * name and value. A feature without qualifiers gets a single three-column row. After a
     * feature's first qualifier row, its key and location are blanked. After the first qualifier
     * row of the whole entry, the entry name is blanked. For example, entry E with feature gene at
     * location text L and qualifiers a=x and b=y prints E, gene, L, a, x and then three empty
     * columns followed by b, y.
     */
    public synchronized void print(PrintWriter out)
    {
        String header, fhead, ffirst;
        ExcelQualifier startqual;

        header =this.name;
        for (int i=0;i<size();i++)
        {
            fhead = featureAt(i).identity();
            LocDescription ld = featureAt(i).location();
            ffirst = ld != null ? ld.toString() : "";


            if (0 == featureAt(i).size())
            {
                out.println(header+'\t'+fhead+'\t'+ffirst);
            }
            else
            {
                for (int j=0; j < featureAt(i).size(); j++)
                {
                    startqual = featureAt(i).qualifierAt(j);
                    out.println(header+'\t'+fhead+'\t'+ffirst+'\t'+
                            startqual.identity()+'\t'+startqual.value());
                    header = "";
                    fhead  = "";
                    ffirst = "";
                }
            }
        }
    }

    /**
     * Exposes the live feature list, not a copy.
     */
    public Vector getIFeatureElms(){return features;}
    public IFeatureElm getIFeatureElmAt(int index){return featureAt(index);}
    public Vector getIFeatureElms(String identity){return featureAt(identity);}
    public String getEntryName(){return identity();}
    public void setEntryName(String name){this.name = name;}

    /* Feature Cash */
    /* protected class */
    protected class KeyCache
    {
        private final String key;
        private final Vector feats = new Vector();
        private boolean dirty = true;

        public KeyCache(String key) {
            this.key = key;
        }
        public String getKey() { return key; }
        public Vector features() { return feats; }
        public void clear() {
            feats.removeAllElements();
        }
        public void add(Object feature) {
            feats.addElement(feature);
        }
        public void remove(Object feature) {
            feats.removeElement(feature);
        }
        public int size() {
            return feats.size();
        }
        public boolean isDirty() {
            return dirty;
        }
        public void setDirty(boolean b) {
            dirty = b;
        }
    }

    /* protected class */
    protected class FeatCache
    {
        private boolean uninitialized = true;
        private final Hashtable cache = new Hashtable();

        protected KeyCache getCache(String key) {
            return (KeyCache)cache.get(key);
        }
        protected KeyCache acquireCache(String key) {
            KeyCache keyCache = (KeyCache)cache.get(key);
            if (keyCache == null) {
                keyCache = new KeyCache(key);
                cache.put(key, keyCache);
            }
            return keyCache;
        }
        protected void removeCache(String key) {
            cache.remove(key);
        }

        /**
         * A dirty list is left alone, because its next rebuild picks the feature up from the
         * entry's list. A new identity gets a dirty KeyCache.
         */
        public void addFeature(ExcelFeature feature)
        {
            KeyCache keyCache = acquireCache(feature.identity());
            if (!keyCache.isDirty()) {
                keyCache.add(feature);
            }
        }
        public void clearCache(ExcelFeature feature)
        {
            KeyCache keyCache = acquireCache(feature.identity());
            if (keyCache != null) {
                keyCache.clear();
                keyCache.setDirty(true);
            }
        }
        /**
         * Only a clean list is updated. Once it is empty the identity is dropped, so getFeatures
         * returns null for it.
         */
        public void removeFeature(ExcelFeature feature)
        {
            String key = feature.identity();
            KeyCache keyCache = getCache(key);
            if (keyCache != null) {
                if (!keyCache.isDirty()) {
                    keyCache.remove(feature);
                    if (keyCache.size() == 0) {
                        removeCache(key);
                    }
                }
            }
        }
        /**
         * Returns null for an identity with no KeyCache; otherwise returns a clone, so callers
         * cannot change the cached list.
         */
        public Vector getFeatures(String key)
        {
            if (uninitialized) {
                rebuildCache();
            }

            KeyCache keyCache = getCache(key);
            if (keyCache != null) {
                if (keyCache.isDirty()) {
                    if (cacheUpdatePolicy == PARTIAL_UPDATE) {
                        rebuildCache(keyCache);
                    } else {
                        rebuildCache();
                    }
                }
                return (Vector)keyCache.features().clone();
            } else {
                return null;
            }
        }

        protected void rebuildCache(KeyCache keyCache) {
            ExcelFeature fe;

            keyCache.clear();
            for (int i=0; i < features.size(); i++) {
                fe = (ExcelFeature)features.elementAt(i);
                if (keyCache.getKey().equals(fe.identity())) {
                    keyCache.add(fe);
                }
            }
            keyCache.setDirty(false);
        }

        /**
         * Rebuilds every identity in one pass over the feature list. KeyCache objects for
         * identities still present are reused, emptied and marked clean, and identities no longer
         * present vanish. For example, features gene, CDS, gene give gene with two members and CDS
         * with one.
         */
        public void rebuildCache() {
            /* save old cache */
            Hashtable oldCache = (Hashtable)cache.clone();
            cache.clear();

            ExcelFeature fe;
            KeyCache keyCache;
            String key;
            for (int i=0; i < features.size(); i++) {
                fe = (ExcelFeature)features.elementAt(i);
                key = fe.identity();
                keyCache = (KeyCache)cache.get(key);
                if (keyCache == null) {
                    keyCache = (KeyCache)oldCache.get(key);

                    if (keyCache != null) {
                        keyCache.clear();
                        keyCache.setDirty(false);
                    } else {
                        keyCache = new KeyCache(key);
                        keyCache.setDirty(false);
                    }

                    cache.put(key, keyCache);
                }
                keyCache.add(fe);
            }
            uninitialized = false;
        }
    }

}
