package ddbj.wgs.tools;

import ddbj.util.AccessionPoint;
import ddbj.util.exception.IDNumberOverflowException;
import ddbj.util.exception.IllegalIDException;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * This processor sets accession numbers on
 * the 'ACCESSION'/'primary' qualifiers within excel entries.
 */
public class PrimaryAccessionSetter extends AbstractEntryProcessor {
    public static final String FEATURE_KEY = "ACCESSION";
    public static final String QULIFIER_NAME = "primary";

    /** current accession number */
    private AccessionPoint accession;
    /** the number of accessions set so far */
    private int numOfPublished;
    /** overwrite accession name or not */
    private boolean isOverWrite = true;
    /** array of accession points */
    private AccessionPoint [] accessionList;
    /** point of accessionList */
    private int accessionListIndex;
    /**
     * Constructs with the AccessionPoint[] to use.
     * @param accessionList multiple starting point of accessions.
     * @param isOverWrite overwrite or not.
     * @param common true if processing COMMON entry.
     */
    public PrimaryAccessionSetter(AccessionPoint[] accessionList,
                                  boolean isOverWrite, boolean common) {
        this.accessionList = accessionList;
        // Only the first start point is in use at the outset; later ones are reached when
        // getNextAccession overflows the current one. An empty array fails here with an index
        // exception.
        this.accession = accessionList[0];
        this.numOfPublished = 0;
        this.isOverWrite = isOverWrite;

        setCreateFeature(true);
        setCreateQualifier(true);
        setFeatureKey(FEATURE_KEY);
        setQualifierName(QULIFIER_NAME);
        // A setter handles either the COMMON entry or the normal entries, never both.
        if (common) {
            setHandleCommon(true);
            setHandleNormal(false);
        } else {
            setHandleCommon(false);
            setHandleNormal(true);
        }
    }

    /**
     * Constructs with the AccessionPoint to use.
     * @param point the starting point of accessions.
     * @param isOverWrite overwrite or not.
     * @param common true if processing COMMON entry.
     */
    public PrimaryAccessionSetter(AccessionPoint point, boolean isOverWrite, boolean common) {
        this(parseAccessionPoints(point), isOverWrite, common);
    }


    /**
     * Constructs with the String to use.
     * @param idList multiple starting point of accessions.
     * @param isOverWrite overwrite or not.
     * @param common true if processing COMMON entry.
     */
    public PrimaryAccessionSetter(String idList, boolean isOverWrite, boolean common) {
        this(parseAccessionPoints(idList), isOverWrite, common);
    }

    /**
     * Splits on commas, so "A,B" yields two start points and empty tokens are skipped. If any
     * token does not parse, the whole result is null rather than a shorter array.
     */
    protected static AccessionPoint[] parseAccessionPoints(String idList) {
        ArrayList arrayList = new ArrayList();
        StringTokenizer st = new StringTokenizer(idList, ",");
        while (st.hasMoreTokens()) {
            arrayList.add(AccessionPoint.set(st.nextToken()));
        }
        AccessionPoint [] accessionList = new AccessionPoint[arrayList.size()];
        arrayList.toArray(accessionList);
        for (int i=0; i<accessionList.length; i++) {
            if (accessionList[i] == null) {
                return null;
            }
        }
        return accessionList;
    }

	private static AccessionPoint[] parseAccessionPoints(AccessionPoint accession) {
	    AccessionPoint [] arrayList = new AccessionPoint[1];

	    arrayList[0] = accession;
	    return arrayList;
	}

    /**
     * A normal entry needs exactly one ACCESSION/primary. The COMMON entry may have none or one.
     */
    public boolean checkCount(Entry entry, int count, MessageHandler mh) {
        boolean status = true;

        if (count == 1 ||
            (entry.getEntryName().equals("COMMON") && count <= 1)) {
            ; // Good
        } else { // count != 1
            mh.throwMessage(MessageHandler.ERROR_STATUS,
                            badCountMessage(entry.getEntryName(), count));
            status = false;
        }
        return status;
    }
    /**
     * Returns next accession number.
     */
    private AccessionPoint getNextAccession() throws IllegalIDException {
        AccessionPoint next=null;

        // Each pass either advances the current point or switches to the next start point. A
        // switch returns that start point itself, not its successor.
        while (next == null && accessionList.length > accessionListIndex) {
            try {
                next = accession.next();
            } catch (IDNumberOverflowException e) {
                accessionListIndex++;
                if (accessionList.length > accessionListIndex) {
                    next = accessionList[accessionListIndex];
                } else {
                    // Rethrown only when the last start point is also exhausted.
                    throw e;
                }
            }
        }
        // Reached only when the index is already past the list, so no point remains.
        if (next == null) {
            throw new IDNumberOverflowException("");
        }
        return next;
    }

    /**
     * Sets the next accession as value of qualifier.
     * @return 1 if the qualifier was handled and 0 if no accession could be obtained.
     * @see #getNextAccession
     */
    protected int processQualifier(Entry entry, ExcelFeature f, ExcelQualifier q, MessageHandler mh) {
        // The first accession handed out is the start point itself. Every later one is one past
        // the previously published accession.
        int result = 0;
        boolean numUpdate = false;
        AccessionPoint nextAccession=null;

        try {
            // numOfPublished stays 0 until an accession is actually written or matched. Failed or
            // mismatched attempts therefore reuse the same number.
            if (numOfPublished > 0) {
                nextAccession = getNextAccession();
            } else {
                nextAccession = accession;
            }
            if (isOverWrite) { //over write accession no
                q.setValue(new LocSymbol(nextAccession.toString()));
                numUpdate = true;
                result++;
            } else {
                // With overwrite off, an existing different value is reported and kept, and the
                // counter does not advance. An equal value counts as published.
                String oldName = q.value() != null ? q.value().toString() : null;
                if (q.value()!= null && q.value().toString().length() != 0) { //accession already exist
                    if (!oldName.equals(nextAccession.toString())) {
                        mh.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " " +  nextAccession.toString() + " and " +  oldName + " are not in agreement.");
                        result++;
                    } else {
                        mh.throwMessage(MessageHandler.WARNING_STATUS, entry.getEntryName() + " The same thing as " +  nextAccession.toString() + " has already existed.");
                        numUpdate = true;
                        result++;
                    }
                } else {
                    q.setValue(new LocSymbol(nextAccession.toString()));
                    numUpdate = true;
                    result++;
                }
            }
        } catch (IllegalIDException e) {
            mh.throwMessage(MessageHandler.FATAL_STATUS,
                            entry.getEntryName() + " " + e.getMessage());
            result = 0;
        }
        // Advancing only on success keeps the number sequence free of gaps.
        if (numUpdate) {
            accession = nextAccession;
            numOfPublished++;
        }
        return result;
    }

    protected int processFeature(Entry entry, ExcelFeature f, MessageHandler mh) {
        int result = 0;
        List qualifiers = getQualifiers(entry, f, mh);
        if (qualifiers != null) {
            // A feature with several primary qualifiers is left untouched, but their count is
            // still returned so checkCount can report it.
            if (qualifiers.size() == 1) {
                for (Iterator i = qualifiers.iterator(); i.hasNext();) {
                    result += processQualifier(entry, f, (ExcelQualifier) i.next(), mh);
                }
            } else {
                result += qualifiers.size();
            }
        }
        return result;
    }

}
