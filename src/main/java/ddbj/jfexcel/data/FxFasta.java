package ddbj.jfexcel.data;

/**
 * in order DDBJ to bind Sequence extracted from XML.
 */
public class FxFasta {
    /** Name */
    private String entryName;
    /** Seqence data */
    private StringBuffer sequence;
    /** get entry
     * @return Name */
    public String getEntryName() {
        return entryName;
    }
    /** set aEntryName.
     * @param aEntryName ename */
    public void setEntryName(String aEntryName) {
        entryName = aEntryName;
    }
    /** get Sequence.
     * @return Sequence */
    public String getSequence() {
        // Shows the whole buffer as a String; a long sequence is fully copied on each call.
        return sequence.toString();
    }
    /** set aSequence : Sequence.
     * @param aSequence Sequence */
    public void setSeq(String aSequence) {
        // Replaces any earlier contents rather than appending to them.
        sequence = new StringBuffer();
        sequence.append(aSequence);
    }

    /** add aSequence : Sequence.
     * @param aSequence Sequence */
    public void addSeq(String aSequence) {
        sequence.append(aSequence);
    }
    /** get Sequence length */
    public long getSeqLength() {
        // The null check covers a subclass whose buffer is left unset.
        return (null != sequence) ? sequence.length() : 0;
    }
    /**
     * Constructor
     */
    public FxFasta() {
        sequence = new StringBuffer();
        entryName = null;
    }
    
}
