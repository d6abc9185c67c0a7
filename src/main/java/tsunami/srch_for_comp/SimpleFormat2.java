/*
 * Produces the same report kinds as SimpleFormat but only from accession ids: there are no value
 * columns, just the accession or the count. Accession strings come from the constructor or, when
 * null, are loaded once from the database by AccessionByAcid.getSortedACC on the first acclist or
 * sequentialAcclist call. numOfEntries uses only the number of ids. sequentialAcclist merges the
 * accessions with an alphanumeric Consolidater built in the constructor.
 */
package tsunami.srch_for_comp;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;
import ddbj.util.consolidater.ConsolidationModel;

import tsunami.dblib.IJdbcController;

public class SimpleFormat2 extends SimpleFormatBase {
	private String[] accessions = null;
	private long[] acids = null;

	ConsolidationModel alnumModel = null;
	Consolidater consolidater = null;

	private IJdbcController controller = null;
/////////////////////////////////////////////////////////////////////////////
	/**
	 * @param acc
	 * @param acid
	 * @param controller
	 */
	public SimpleFormat2(String[] acc, long[] acid, IJdbcController controller) {
		// acc may be null, in which case it is filled on demand; acid must be non-null for
		// numOfEntries and for that load.
		this.accessions = acc;
		this.acids = acid;
		this.controller = controller;

		// The model and consolidater are built once and reused by every sequentialAcclist call.
		this.alnumModel = new AlnumConsolidationModel(0, new int[0]);
		this.consolidater = new Consolidater( this.alnumModel );
	}
/////////////////////////////////////////////////////////////////////////////

	/*
	 * Returns the title for output.
	 * 
	 * @param isCountFlag
	 * @return
	 */
	final protected String setTitle(boolean isCountFlag) {
		StringBuffer ret = new StringBuffer();

		if (isCountFlag) {
			ret.append("Num. of entries");
		} else {
			ret.append("Acc#");
		}
		ret.append("\n");

		return ret.toString();
	}

	/**
	 * Returns plain ACC# list.
	 * 
	 * @return String
	 */
	final public String acclist() {
		// The database is queried only on first use; afterwards the stored array is reused.
		if( this.accessions == null ) {
			this.setAccessions();
		}

		StringBuffer ret = new StringBuffer();

		ret.append(this.setTitle(false));

		for (int i = 0; i < this.accessions.length; i++) {
			ret.append(this.accessions[i] + "\n");
		}

		ret.append("//\n");

		return ret.toString();
	}

	/**
	 * Returns number of entries.
	 * 
	 * @return String
	 */
	final public String numOfEntries() {
		StringBuffer ret = new StringBuffer();

		ret.append(this.setTitle(true));

		// The count is the length of the id array, with no database query.
		ret.append( this.acids.length + "\n" );

		ret.append("//\n");

		return ret.toString();
	}

	/**
	 * Returns continuous ACC# list.
	 * 
	 * @return String
	 */
	final public String sequentialAcclist() {
		if( this.accessions == null ) {
			this.setAccessions();
		}

		StringBuffer ret = new StringBuffer();

		// Writes its own header line instead of calling setTitle.
		ret.append( "Sequencial Acc#\n" );

		// The consolidater takes rows of objects, so each accession becomes a one-column row, and
		// each consolidated row is printed on its own line.
		Object[][] osys = new Object[this.accessions.length][];
		for (int i = 0; i < this.accessions.length; i++) {
			osys[i] = new Object[1];
			osys[i][0] = this.accessions[i];
		}
		osys = this.consolidater.consolidate( osys );

		for (int i = 0; i < osys.length; i++) {
			Object[] osy = osys[i];
			ret.append( osy[0] + "\n" );
		}

		ret.append("//\n");

		return ret.toString();
	}

	/*
	 * set accession as String 
	 */
	private void setAccessions() {
		this.accessions = AccessionByAcid.getSortedACC( this.controller, this.acids );
	}
}
