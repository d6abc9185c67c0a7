package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * This processor sets protein ID and versions on
 * the 'CDS'/'protein_id' qualifiers within excel entries.
 */
public class ProteinIdSetter extends AbstractEntryProcessor {
    public static final String FEATURE_KEY = "CDS";
    public static final String QUALIFIER_NAME = "protein_id";

    /** next protein ID */
    protected static ProteinId comeOutPid = null;
    protected VersionManager manager;
    private Vector startPids;
    private int startPidsIndex;
    private static NotTransQual notTransQual = new NotTransQual();

    public ProteinIdSetter(VersionManager manager, String pids) {
        this.manager = manager;
        startPids = new Vector();
        parseIDs(startPids, pids);
        comeOutPid = setNewPrefix();
        setFeatureKey(FEATURE_KEY);
        setQualifierName(QUALIFIER_NAME);
        setCreateFeature(false);
        setCreateQualifier(true);
        setHandleCommon(true);
        setHandleNormal(true);
    }

    protected boolean checkCount(Entry entry, int count, MessageHandler mh) {
        boolean status = true;

        // One protein_id per CDS is required, including CDS features skipped as pseudo.
        if (count == entry.featureAt("CDS").size()) {
            ; // Good
        } else { // count differs from the number of CDS features
            mh.throwMessage(MessageHandler.ERROR_STATUS,
                            badCountMessage(entry.getEntryName(), count));
            status = false;
        }
        return status;
    }

    /**
     * Sets the next protein ID as value of qualifier.
     * @return 1 if a value was actually set and 0 otherwise.
     */
    protected int processQualifier(Entry entry, ExcelFeature f, ExcelQualifier q, MessageHandler mh) {
        int result = 0;
        String pid = null;

        // processFeature calls this only when exactly one translation exists.
        String sCDSTrans =((ExcelQualifier) f.qualifierAt("translation").get(0)).value().toString();

        pid = q.value().toString();
        // An existing protein_id is kept and only its version is checked. An empty one takes the
        // next reserved ID.
        if (pid == null || pid.length() == 0) {
            if (comeOutPid == null) {
                setStatus(false);
                mh.throwMessage(MessageHandler.FATAL_STATUS,
                                "Protein IDs overflowed. Please set more reserved Protein IDs.");
                return 0;
            }
            pid = comeOutPid.toString();
            comeOutPid = comeOutPid.nextId();

            // When the current prefix reaches 99999, the next reserved start ID from the list
            // takes over. Null means the reserve is used up.
            if (comeOutPid == null) {
                comeOutPid = setNewPrefix();
            }
        }

        try {
            // On failure the unversioned pid is still written, and the status flag records the
            // error.
            pid = manager.checkVersion(pid, sCDSTrans);
        } catch (IOException e) {
            setStatus(false);
            mh.throwMessage(MessageHandler.ERROR_STATUS,
                                    "Failed to check version for entry "
                                    + entry.getEntryName() + ": " + e.getMessage());
        }
        q.setValue(new LocSymbol(pid));
        result++;

        return result;
    }

    protected int processFeature(Entry entry, ExcelFeature f, MessageHandler mh) {
        int result = 0;
        String value = null;

        // A non-null value means the CDS carries a qualifier marking it as not translated. It is
        // counted as handled without assigning any ID.
        value = notTransQual.getPseudoQual(f);
        if (value==null) {
            List qualifiers = f.qualifierAt("translation");
            if (qualifiers.size()==1) { // translation qualfier exists
                qualifiers = getQualifiers(entry, f, mh);
                if (qualifiers != null) {
                    for (Iterator i = qualifiers.iterator(); i.hasNext();) {
                        result += processQualifier(entry, f, (ExcelQualifier) i.next(), mh);
                    }
                }
            } else if (qualifiers.size()>1){ // translation qualfier exists
                mh.throwMessage(MessageHandler.ERROR_STATUS,
                                            entry.getEntryName() + " Two or more translation qualifier exists.");
            } else {
                mh.throwMessage(MessageHandler.ERROR_STATUS,
                                        entry.getEntryName() + " translation qualifier NOT found in " + f.identity() + " feature.");
           }
        } else {
            result++;
            if (f.qualifierAt("translation").size()>0) {
                mh.throwMessage(MessageHandler.ERROR_STATUS,
                                            entry.getEntryName() + " translation qualifier exists in that there is " + value + " qualfier.");
            }
        }
        return result;
    }

    /**
    * parse given comma separated IDs, and add objects into the given Vector
    */
    protected void parseIDs(Vector dest, String ids) throws IllegalArgumentException {
        StringTokenizer st = new StringTokenizer(ids, ",");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            dest.add(token);
        }
    }

    /**
     * Each call consumes one entry of startPids. It returns null when the list is exhausted or the
     * entry fails to parse.
     */
    private ProteinId setNewPrefix() {
        if (startPids.size() > startPidsIndex) {
            return ProteinId.newInstance((String)startPids.get(startPidsIndex++));
        } else {
            return null;
        }
    }

    /**
     * protein ID
     * ABB08441.1
     */
    static protected class ProteinId {

        private static final String PREFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        private static final int PREFIX_CAPACITY = 3;
        private static final int NUMBER_CAPACITY = 5;
        private static final int NUMBER_MAX_VALUE = 99999;
        private static final int NUMBER_MIN_VALUE = 1;

        private String prefix = null;
        private int number = 0;
        private int version = 0;

        private ProteinId(String prefix, int number, int version){
            this.prefix = prefix;
            this.number = number;
            this.version = version;
        }

        /**
         * Returns a new `ProteinId` object.
         * <p>
         * Announce to have failed to create an object if following conditions are satisfied.
         * <ul>
         * <li> A string to specify a UID is null. </li>
         * <li> A string to specify a UID is the character string of a character or more except digit chars and period chars. </li>
         * <li> A string to specify a UID has two or more periods(".") . </li>
         * <li> A UI part (part that prefix + number) of UID character strings is not 8 characters. </li>
         * <li> At least one of prefix part ("A" to "Z") of a UID numeric character string does not consist of uppercase alphabet. </li>
         * <li> A number part ("00000" to "99999") of a UID is not specified. </li>
         * <li> A value of a number part of UID is not within a range 1 to 99999. </li>
         * <li> Version number part of UID is not a numeric data. </li>
         * </ul>
         *
         * @param s A pid string.
         * @return A new `ProteinId` object.
         */
        protected static ProteinId newInstance(String s) {
            boolean result = true;
            String prefix = null;
            int number = 0;
            int version = 0;

            try {
                StringTokenizer tokenizer = new StringTokenizer(s, ".");
                String uiString = tokenizer.nextToken();

                // The part before the first period must be 3 letters and 5 digits, e.g.
                // "ABB08441".
                result = (uiString.length() == (PREFIX_CAPACITY + NUMBER_CAPACITY));

                if (result) {
                    prefix = uiString.substring(0, PREFIX_CAPACITY);
                    int i;
                    for (i = 0; i < PREFIX_CAPACITY; i++) {
                        if (PREFIX_CHARS.indexOf(String.valueOf(prefix.charAt(i))) == -1) {
                            break;
                        }
                    }
                    result = (i >= PREFIX_CAPACITY);
                }

                if (result) {
                    // This reads from s rather than uiString, which is equivalent because both
                    // start with the same 8 characters.
                    number = Integer.parseInt(s.substring(PREFIX_CAPACITY,
                                                       (PREFIX_CAPACITY + NUMBER_CAPACITY)));
                    result = (NUMBER_MIN_VALUE <= number && number <= NUMBER_MAX_VALUE);
                }

                // "ABB08441.1" gives version 1. A third period-separated part rejects the string.
                if (result && tokenizer.hasMoreTokens()) {
                    version = Integer.parseInt(tokenizer.nextToken());
                    result = !tokenizer.hasMoreTokens();
                }
            } catch (Exception e) {
                result = false;
            }

            return (result)? new ProteinId(prefix, number, version): null;
        }

        /**
         * Returns the next `ProteinId` to be incremented.
         *
         * @return The next `ProteinId` object to be incremented.
         */
        protected ProteinId nextId() {
            // Numbers never wrap. At 99999 this returns null so the caller can move on to another
            // prefix.
            if ((number + 1) > NUMBER_MAX_VALUE) {
                return null;
            } else {
                return new ProteinId(prefix, number + 1, version);
            }
        }

        /**
         * Sets version number of `ProteinId`.
         *
         * @param version - The version number to be set.
         */
        protected void setVersion(int version) {
            this.version = version;
        }

        /**
         * Gets version number of `ProteinId`.
         *
         * @return The version number of `ProteinId` object.
         */
        protected int getVersion() {
            return this.version;
        }

        /**
         * Returns a string that shows this `ProteinId` in UID form.
         *
         * @return The string that shows this `ProteinId` in UID form.
         */
        public String toString() {
            StringBuffer buf = new StringBuffer(PREFIX_CAPACITY + NUMBER_CAPACITY + 2);
            buf.append(prefix);
            buf.append(new DecimalFormat("00000").format(number));

            // Version 0 means unversioned, so no ".0" suffix is printed.
            if (version > 0) {
                buf.append(".").append(version);
            }
            return buf.toString();
        }

    } // end - protected class ProteinId

}
