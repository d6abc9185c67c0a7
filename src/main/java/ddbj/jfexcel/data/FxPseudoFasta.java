package ddbj.jfexcel.data;

/**
 * in order DDBJ to bind Sequence extracted from XML, 
 * but don't get Sequence data in order to save memory,
 * getting sequence length method is exist.
 */
public class FxPseudoFasta extends FxFasta {
    /** Seqence length */
    private long seqLength = 0;
    /** get Sequence length 
     * @return Sequence length
     */
    public long getSeqLength() {
        // The length is stored rather than derived, so it stays 0 until setSeqLength is called.
        return seqLength;
    }
    /**
     *  set sequence length.
     *  @param aSequence sequence length
     */
    public void setSeqLength(long aSequence) {
        seqLength = aSequence;
    }
	 
	/**
	 *  add sequence (not use)
	 *  @param aSequence sequence 
	 */
	public void addSeq(String aSequence) throws UnsupportedOperationException {
		// Sequence text is never kept; any code that appends, reads or sets it will throw at
		// runtime, so only the length methods may be used.
		throw new UnsupportedOperationException("This operation is not supported.");
	}
	
	
	/** get sequence (not use)
	 *  @return sequence 
	 */
	public String getSequence() throws UnsupportedOperationException {
		 throw new UnsupportedOperationException("This operation is not supported.");
	}

	
	/** set sequence (not use)
	 *  @param aSequence sequence 
	 */
	public void setSeq(String aSequence) throws UnsupportedOperationException {
		 throw new UnsupportedOperationException("This operation is not supported.");
    }

	
}
