/*
 * Keeps an ordered list of entries in which any entry named "COMMON" supplies features shared by
 * all the others. Physical indices count every stored entry, while logical indices skip the COMMON
 * ones. A logical entry is a fresh entry that holds the merged COMMON features followed by its
 * own. A CommonCache, built lazily by the first logical call, records the COMMON entries with
 * their positions and is kept in step by addEntry and removeEntryAt.
 */
package tsunami.util.excel.data;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * An annotation of a ExcelEntry, which means a Vector of ExcelEntry compatible with IEntryElm.
 *
 */
public class ExcelAnnotation {
    private Vector entries = new Vector();
    private CommonCache commons;
    public static final String COMMON = "COMMON";

    public int size() { return entries.size();}

    public synchronized void addEntry(ExcelEntry entry) {
        entries.addElement(entry);
        // The cache exists only after a logical call; until then nothing needs updating, because
        // getCommon scans the whole list when it first builds the cache.
        if (commons != null) {
            commons.entryAdded(entry, entries.size() - 1);
        }
    }

    public synchronized ExcelEntry entryAt(int index) {
        return (ExcelEntry)entries.elementAt(index);
    }

    /**
     * Returns the last physical entry, or null when the list is empty, because index -1 makes
     * Vector throw ArrayIndexOutOfBoundsException.
     */
    public synchronized ExcelEntry entry() {
        try {
            return entryAt(size() - 1);
        } catch (ArrayIndexOutOfBoundsException ae) {
            return null;
        }
    }

    public synchronized void removeEntryAt(int index) {
        entries.removeElementAt(index);
        if (commons != null) {
            commons.entryRemoved(index);
        }
    }

    public synchronized void print(PrintWriter out) {
        for (int i=0; i<this.size(); i++) {
            entryAt(i).print(out);
        }
    }

    /**
     * Counts the non-COMMON entries and builds the cache if needed. For example, 5 entries of
     * which 2 are COMMON give 3.
     */
    public int logicalEntrySize() {
        return (entries.size() - getCommon().size());
    }

    /**
     * Returns a new entry, not the stored one, so features added to the result do not reach the
     * list. Returns null when the index maps past the end.
     */
    public synchronized ExcelEntry logicalEntryAt(int index) {
        ExcelEntry func = null;
        ExcelEntry clone, chunk;
        int pindex;

        getCommon();

        pindex = commons.logicalToPhysical(index);
        if (pindex < entries.size()) {
            clone = (ExcelEntry)entries.elementAt(pindex);

            func = new ExcelEntry(clone.identity(), clone.lineNum());

            // COMMON features come first in list order, then the entry's own features, all under
            // the physical entry's name and line number.
            chunk = commons.getChunk();
            for (int i=0; i<chunk.size(); i++) {
                func.addFeature(chunk.featureAt(i));
            }

            for (int i=0; i<clone.size(); i++) {
                func.addFeature(clone.featureAt(i));
            }
        }
        return func;
    }

    /**
     * With no logical entries the index is -1, which maps to physical -1, so elementAt throws and
     * null is returned.
     */
    public synchronized ExcelEntry logicalEntry() {
        try {
            return logicalEntryAt(logicalEntrySize() - 1);
        } catch (ArrayIndexOutOfBoundsException ae) {
            return null;
        }
    }

    /**
     * Translates the index before removing; removeEntryAt then shifts the cached COMMON positions
     * that lie above the removed one.
     */
    public synchronized void removeLogicalEntryAt(int lindex) {
        int pindex;
        getCommon();
        pindex = commons.logicalToPhysical(lindex);

        removeEntryAt(pindex);
    }

    public synchronized void logicalPrint(PrintWriter out) {
        for (int i=0; i<logicalEntrySize(); i++) {
            logicalEntryAt(i).print(out);
        }
    }

    public synchronized Vector getCommon() {
        if (commons == null) {
            constCommonCash();
        }
        return commons.getEntries();
    }

    /* protected */
    protected synchronized void constCommonCash() {
        commons = new CommonCache(entries);
    }

    /**
     * True only when at least one entry exists and every entry is COMMON.
     */
    public boolean isOnlyCommonData(){
        if (logicalEntrySize() == 0 && getCommon().size() > 0) {
            return true;
        }
        return false;
    }

    /* Cash COMMON */
    public static class CommonCache {
        private Vector entries = new Vector(), indices = new Vector();
        private ExcelEntry chunk = null;

        public CommonCache(Vector entries) {
            buildCache(entries);
        }
        public Vector getEntries() { return entries; }
        public Vector getIndices() { return indices; }
        public ExcelEntry getChunk() {
            if (chunk == null) {
                chunk = buildChunk();
            }
            return chunk;
        }

        /* impl */
        private void buildCache(Vector source) {
            ExcelEntry entry;

            entries.removeAllElements();
            indices.removeAllElements();

            for (int i=0; i < source.size(); i++) {
                entry = (ExcelEntry)source.elementAt(i);

                if (entry.identity().trim().equals(ExcelAnnotation.COMMON)) {
                    entries.addElement(entry);
                    indices.addElement(new Integer(i));
                }
            }
        }

        private void copyFeatures(ExcelEntry src, ExcelEntry dst) {
            for (int i=0; i < src.size(); i++) {
                dst.addFeature(src.featureAt(i));
            }
        }

        private ExcelEntry buildChunk() {
            ExcelEntry chunk = new ExcelEntry(ExcelAnnotation.COMMON);
            for (int i=0; i < entries.size(); i++) {
                copyFeatures((ExcelEntry)entries.elementAt(i), chunk);
            }
            return chunk;
        }

        private void clearChunk() {
            this.chunk = null;
        }

        /**
         * Called after an append at pindex. Scanning down from the end, positions at or above
         * pindex move up one until a position below pindex is found. A new COMMON entry is
         * inserted just after that position, so the order stays ascending. An existing chunk gets
         * the new features appended.
         */
        public void entryAdded(ExcelEntry entry, int pindex) {
            int alindex;
            Integer aindex;

            /* adjust cash entries index */
            for (alindex=indices.size()-1; alindex >= 0; alindex--) {
                if (((Integer)indices.elementAt(alindex)).intValue() < pindex) {
                    break;
                }
                aindex = new Integer(((Integer)indices.elementAt(alindex)).intValue() + 1);
                indices.setElementAt(aindex, alindex);
            }

            if (entry.identity().equals(ExcelAnnotation.COMMON)) {
                /* add cash entry */
                entries.insertElementAt(entry, ++alindex);
                indices.insertElementAt(new Integer(pindex), alindex);
                if (chunk != null) {
                    copyFeatures(entry, this.chunk);
                }
            }
        }

        /**
         * Positions above pindex move down one, and the scan stops at the first position not above
         * it. If that position equals pindex, the removed entry was COMMON, so its record goes and
         * the chunk is rebuilt on demand. For example, [0, 2, 5] minus 2 gives [0, 4].
         */
        public void entryRemoved(int pindex) {
            int alindex;
            Integer aindex;

            /* adjust cash entries index */
            for (alindex=indices.size()-1; alindex >= 0; alindex--) {
                if (((Integer)indices.elementAt(alindex)).intValue() <= pindex) {
                    break;
                }
                aindex = new Integer(((Integer)indices.elementAt(alindex)).intValue() - 1);
                indices.setElementAt(aindex, alindex);
            }

            if (alindex >= 0 && ((Integer)indices.elementAt(alindex)).intValue() == pindex) {
                /* remove cash */
                entries.removeElementAt(alindex);
                indices.removeElementAt(alindex);
                clearChunk();
            }
        }

        /* util */
        public int logicalToPhysical(int lindex) {
            int pindex = lindex;
            for (int i=0; i < indices.size(); i++, pindex++) {
                if (((Integer)indices.elementAt(i)).intValue() > pindex) {
                    break;
                }
            }
            return pindex;
        }
    }
}
