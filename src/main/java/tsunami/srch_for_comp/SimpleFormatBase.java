package tsunami.srch_for_comp;

/**
 * The common output interface; each method returns a text block ending in a "//" line.
 */
public abstract class SimpleFormatBase {
	/*
	 * Returns the title for output.
	 * 
	 * @param isCountFlag
	 * @return
	 */
	protected abstract String setTitle(boolean b);
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns plain ACC# list.
	 * 
	 * @return String
	 */
	public abstract String acclist();

	/**
	 * Returns number of entries.
	 * 
	 * @return String
	 */
	public abstract String numOfEntries();

	/**
	 * Returns continuous ACC# list.
	 * 
	 * @return String
	 */
	public abstract String sequentialAcclist();
}
