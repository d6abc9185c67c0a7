/*
 * Captures the search conditions entered on a SearchConditionsPanel and turns them into SQL text
 * and matching accession ids. The constructor reads the panel's widgets once, through jbInit, into
 * five key holders: accession tokens, between conditions, entry information, reference information
 * and features/qualifiers. makeSQLforAcc builds the accession statements and caches them. search
 * and getSQL both reuse that cache, so the accession list is consolidated only once. Because the
 * widgets are read only at construction, later edits on the panel need a new instance.
 */
package tsunami.srch_for_comp;

import ddbj.util.AccessionRange;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.util.base.AppBase;

public class SearchConditionContainer {
	/**
	 * Stays null when the accession field holds no tokens; makeSQLforAcc later replaces it with
	 * the sorted, consolidated list, so dump shows that form once SQL has been built.
	 */
	private String[] accKey = null;				// ACC#
	private BetweenCondition betConKey = null;
	private EntryInformation entInfoKey = null;		// Entry Information
	private ReferenceInformation refInfoKey = null;	// Reference information
	private FeaturesQualifiers featQualKey = null;	// Features/Qualifiers
	private SearchConditionsPanel parent = null;
	private IConnector connector = null;
	private IJdbcController controller = null;
	
	/**
	 * Cache of the accession statements: null until makeSQLforAcc first runs, after which every
	 * call returns this same Vector.
	 */
	private Vector accSqlVec = null;
/////////////////////////////////////////////////////////////////////////////
	/**
	 * @param parent
	 * @param connector
	 * @param controller
	 */
	public SearchConditionContainer(SearchConditionsPanel parent, IConnector connector, IJdbcController controller) {
		this.parent = parent;
		this.connector = connector;
		this.controller = controller;
		// A failure while reading the widgets is reported through AppBase and not rethrown, so the
		// instance still exists. Holders set before the failing step keep their values; later ones
		// stay null, and search, getSQL and dump skip null holders.
		try {
			this.jbInit();
		} catch( Exception e ) {
			AppBase.throwFatal( e.getMessage() );
			try{
				AppBase.dumpMessage();
				AppBase.clear();
			} catch( IOException ioe ) {
				ioe.printStackTrace();
			}
		}
	}
/////////////////////////////////////////////////////////////////////////////
	private void jbInit() throws Exception {
		this.setAccession();
		this.setBetweenCondition();
		this.setEntryInfomation();
		this.setReferenceInfomation();
		this.setFeaturesQualifiers();
	}

	/**
	 * Sets accessions.
	 * 
	 */
	private void setAccession() {
		Vector container = new Vector();
		String acnos = this.parent.tedAccNo.getText();
		if( acnos != null ) {
			// Space, comma, newline and tab all separate accessions, so "A1, B2\nC3" gives three
			// tokens; empty runs of separators yield no tokens.
			StringTokenizer st = new StringTokenizer( acnos, " ,\n\t" );
			while( st.hasMoreTokens() ) {
				container.addElement( st.nextToken() );
			}
		}

		// Only a non-empty token list creates accKey, which lets makeSQLforAcc treat null as "no
		// accession condition".
		if( container.size() > 0 ) {
			this.accKey = new String[container.size()];
			container.copyInto( this.accKey );
		}
	}
	
	/**
	 * Sets values of between condition.
	 *
	 */
	final private void setBetweenCondition() {
		this.betConKey = new BetweenCondition();
		
		// Index i of logic, fm and to belongs to the same on-screen row, so the three parallel
		// arrays must stay the same length and order.
		JComboBox[] logic = new JComboBox[3];
		logic[0] = this.parent.cmbBetCon1;
		logic[1] = this.parent.cmbBetCon2;
		logic[2] = this.parent.cmbBetCon3;
		
		JTextField[] fm = new JTextField[3];
		fm[0] = this.parent.tedBetCon11;
		fm[1] = this.parent.tedBetCon21;
		fm[2] = this.parent.tedBetCon31;
		
		JTextField[] to = new JTextField[3];
		to[0] = this.parent.tedBetCon12;
		to[1] = this.parent.tedBetCon22;
		to[2] = this.parent.tedBetCon32;
		
		this.betConKey.setSearchKeys( logic, fm, to );
	}

	/**
	 * Sets values of entry information.
	 * 
	 */
	final private void setEntryInfomation() {
		this.entInfoKey = new EntryInformation();
		
		// Ten rows; element i of not, cmb, tf and con together describe row i, so the arrays must
		// stay parallel.
		JCheckBox[] not = new JCheckBox[10];
		not[0] = this.parent.chkEntryInfoNot1;
		not[1] = this.parent.chkEntryInfoNot2;
		not[2] = this.parent.chkEntryInfoNot3;
		not[3] = this.parent.chkEntryInfoNot4;
		not[4] = this.parent.chkEntryInfoNot5;
		not[5] = this.parent.chkEntryInfoNot6;
		not[6] = this.parent.chkEntryInfoNot7;
		not[7] = this.parent.chkEntryInfoNot8;
		not[8] = this.parent.chkEntryInfoNot9;
		not[9] = this.parent.chkEntryInfoNot10;
		
		JComboBox[] cmb = new JComboBox[10];
		cmb[0] = this.parent.cmbEntryInfo1;
		cmb[1] = this.parent.cmbEntryInfo2;
		cmb[2] = this.parent.cmbEntryInfo3;
		cmb[3] = this.parent.cmbEntryInfo4;
		cmb[4] = this.parent.cmbEntryInfo5;
		cmb[5] = this.parent.cmbEntryInfo6;
		cmb[6] = this.parent.cmbEntryInfo7;
		cmb[7] = this.parent.cmbEntryInfo8;
		cmb[8] = this.parent.cmbEntryInfo9;
		cmb[9] = this.parent.cmbEntryInfo10;
		
		JTextField[] tf = new JTextField[10];
		tf[0] = this.parent.tedEntryInfo1;
		tf[1] = this.parent.tedEntryInfo2;
		tf[2] = this.parent.tedEntryInfo3;
		tf[3] = this.parent.tedEntryInfo4;
		tf[4] = this.parent.tedEntryInfo5;
		tf[5] = this.parent.tedEntryInfo6;
		tf[6] = this.parent.tedEntryInfo7;
		tf[7] = this.parent.tedEntryInfo8;
		tf[8] = this.parent.tedEntryInfo9;
		tf[9] = this.parent.tedEntryInfo10;
		
		JComboBox[] con = new JComboBox[10];
		con[0] = this.parent.cmbEntryStatus1;
		con[1] = this.parent.cmbEntryStatus2;
		con[2] = this.parent.cmbEntryStatus3;
		con[3] = this.parent.cmbEntryStatus4;
		con[4] = this.parent.cmbEntryStatus5;
		con[5] = this.parent.cmbEntryStatus6;
		con[6] = this.parent.cmbEntryStatus7;
		con[7] = this.parent.cmbEntryStatus8;
		con[8] = this.parent.cmbEntryStatus9;
		con[9] = this.parent.cmbEntryStatus10;
		
		this.entInfoKey.setSearchKeys ( not, cmb, tf, con );
	}
	
	/**
	 * Sets values of reference information.
	 *
	 */
	final private void setReferenceInfomation() {
		this.refInfoKey = new ReferenceInformation();
		
		// Three reference rows; op, field and logic are parallel arrays indexed by row.
		JComboBox[] op = new JComboBox[3];
		op[0] = this.parent.cmbRef1;
		op[1] = this.parent.cmbRef2;
		op[2] = this.parent.cmbRef3;
		
		JTextField[] field = new JTextField[3];
		field[0] = this.parent.tedRef1;
		field[1] = this.parent.tedRef2;
		field[2] = this.parent.tedRef3;
		
		JComboBox[] logic = new JComboBox[3];
		logic[0] = this.parent.cmbRefStatus1;
		logic[1] = this.parent.cmbRefStatus2;
		logic[2] = this.parent.cmbRefStatus3;
		
		this.refInfoKey.setSearchKeys( op, field, logic );
	}
	
	/**
	 * Sets values of features/qualifiers.
	 *
	 */
	final private void setFeaturesQualifiers() {
		this.featQualKey = new FeaturesQualifiers();

		// Four feature/qualifier rows; feature, qualifier and field are parallel arrays indexed by
		// row.
		JComboBox[] feature = new JComboBox[4];
		feature[0] = this.parent.cmbFeature1;
		feature[1] = this.parent.cmbFeature2;
		feature[2] = this.parent.cmbFeature3;
		feature[3] = this.parent.cmbFeature4;
		
		JComboBox[] qualifier = new JComboBox[4];
		qualifier[0] = this.parent.cmbQualifier1;
		qualifier[1] = this.parent.cmbQualifier2;
		qualifier[2] = this.parent.cmbQualifier3;
		qualifier[3] = this.parent.cmbQualifier4;

		JTextField[] field = new JTextField[4];
		field[0] = this.parent.tedFeatQual1;
		field[1] = this.parent.tedFeatQual2;
		field[2] = this.parent.tedFeatQual3;
		field[3] = this.parent.tedFeatQual4;

		this.featQualKey.setSearchKeys( feature, qualifier, field );
	}

	/**
	 * Writes the SQL statements to retrieve entries for accessions.
	 * 
	 * @return
	 * @throws Exception
	 */
	final public Vector makeSQLforAcc() throws Exception {
		// Return the cached statements so that repeated calls from search and getSQL neither
		// rebuild them nor consolidate accKey again.
		if( this.accSqlVec != null )
			return this.accSqlVec;

		this.accSqlVec = new Vector();

		// An empty Vector rather than null tells callers there is no accession condition, because
		// they test the size.
		if( this.accKey == null )
			return this.accSqlVec;

		// accesion keys must be consolidated
		final AlnumConsolidationModel acm = new AlnumConsolidationModel(0,new int[0]);
		final Consolidater con = new Consolidater(acm);
		// Consolidater works on rows of objects, so each accession becomes a one-column row; the
		// rows are sorted before consolidation, and the result replaces accKey.
		Object[][] osys = new Object[this.accKey.length][];
		for( int i = 0; i < this.accKey.length; i++ ) {
			osys[i] = new Object[1];
			osys[i][0] = this.accKey[i];
		}

		con.sort( osys );
		osys = con.consolidate( osys );
		this.accKey = new String[osys.length];
		for( int i = 0; i < osys.length; i++ ) {
			Object[] osy = osys[i];
			this.accKey[i] = (String)osy[0];
		}
		
		// Every statement shares this select and differs only in its where clause; the
		// %AUTH_ID_META token is kept verbatim in the text.
		final String defAcc_Sql = ""
			+ "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.entry as entry where ";

		StringBuffer inAcc_Sql = new StringBuffer();
		final String defInAc_Sql =
			defAcc_Sql + "accession in (";
		inAcc_Sql.append( defInAc_Sql );

		/* number of accessions in the current "in" list */
		int acno = 0;
		for( int i = 0; i < this.accKey.length; i++ ) {

			// A key containing '*' or '%' gets its own LIKE statement; '*' is turned into '%', the
			// text is uppercased and single quotes are doubled, so "ab*" becomes accession like
			// 'AB%'.
			if( this.accKey[i].indexOf( "*" ) > -1 || this.accKey[i].indexOf( '%' ) > -1 ) {
				/* like search */
				final String gomi4like = this.accKey[i].replace( '*', '%' );
				final String accSql =
					defAcc_Sql + "accession like '" + gomi4like.toUpperCase().replace( "'", "''" ) + "' " + "order by ac_id";
				this.accSqlVec.add(accSql);
				continue;
			}

			// AccessionRange.set parses the uppercased key; a range longer than one accession gets
			// its own BETWEEN statement using the head and tail accessions.
			final AccessionRange ar = AccessionRange.set( this.accKey[i].toUpperCase() );
			if( ar != null && ar.length() > 1 ) {
				/* Accessions were specified by range */
				final String accSql = 
					defAcc_Sql + "accession between '" + ar.getHead().toString().toUpperCase() + "' and '" + ar.getTail().toString().toUpperCase() + "' " + "order by ac_id";
				this.accSqlVec.add(accSql);
				continue;
			} else if( ar == null ) {
				// An unparsable key aborts the whole build with an exception naming that key.
				throw new Exception( "Invalid accession was found : " + this.accKey[i] );
			}

			/* accession(s) were specified (in) */
			if( acno != 0 ) {
				inAcc_Sql.append( ", " );
			}
			acno++;

			final String accession = "'" + ar.toString() + "'";

			inAcc_Sql.append( accession );

			/* at most 255 accessions per "in" list */
			if( acno >= 255 ) {
				// Flushing at 255 splits long lists; for example, 600 single accessions give IN
				// lists of 255, 255 and 90, and the last is closed after the loop.
				acno = 0;

				inAcc_Sql.append( ") " + "order by ac_id" );
				this.accSqlVec.add(inAcc_Sql.toString());

				/* start a new "in" list */
				inAcc_Sql = new StringBuffer();
				inAcc_Sql.append( defInAc_Sql );
			}
		}

		// Close and store the final, partly filled IN list; when no single accessions were found,
		// the bare prefix is discarded.
		if( acno > 0 ) {
			inAcc_Sql.append( ") " + "order by ac_id" );
			this.accSqlVec.add(inAcc_Sql.toString());
		}
		
		return this.accSqlVec;
	}

	/**
	 * Searches for the AC# which satisfies the all conditions(AND)
	 * and returns array of the AC#.
	 * 
	 * @return
	 * @throws Exception
	 */
	final public long[] search() throws Exception {
		long[] acbacs = null;
		long[] acroac = null;
		// The statements come from the same cache that getSQL uses.
		Vector acids = this.makeSQLforAcc();
		
		int size = 0;
		if( acids != null )
			size = acids.size();
		
		if( size > 0  ) {
			// Results of the accession statements are merged with UNION_OR, so an id matching any
			// accession statement is kept.
			acbacs = AcIdBySQL.execSQL(controller,(String)acids.elementAt(0));
			for( int l = 1; l < acids.size(); l++ ) {
				long[] tmp = AcIdBySQL.execSQL(controller,(String)acids.elementAt(l));
				acbacs = AcIdOps.unite( acbacs, tmp, AcIdOps.UNION_OR );
			}
		}
		long[] acids_sswb = acbacs;
		if( acids_sswb != null )
			acroac = acids_sswb;
		
		long[] betwe = null;
		// The between condition is run on its own and then combined with the accession ids by
		// UNION_AND; when there were no accession ids, it becomes the result directly.
		if( this.betConKey != null && this.betConKey.size() > 0 ) {
			betwe = this.betConKey.search(this.controller);
		}
		if( betwe != null ) {
			if( acroac != null ) {
				acroac = AcIdOps.unite( acroac, betwe, AcIdOps.UNION_AND );
			} else {
				acroac = betwe;
			}
		}
		
		/* Entry informarion */
		if( this.entInfoKey != null && this.entInfoKey.size() > 0 && ( acroac == null || acroac.length != 0 ) ) {
			acroac = this.entInfoKey.search(this.controller,acroac);
		}
		
		/* Reference information */
		if( this.refInfoKey != null && this.refInfoKey.size() > 0 && ( acroac == null || acroac.length != 0 ) ) {
			// Same rule as for entry information: it runs only when the running set is null or
			// non-empty, and it receives that set.
			acroac = this.refInfoKey.search(this.controller,acroac);
		}
		
		/* Features/Qualifiers */
		long[] featqual = null;
		// Features/qualifiers are searched without the running set and then joined with UNION_AND;
		// the result stays null only when no condition produced ids.
		if( this.featQualKey != null && this.featQualKey.size() > 0 ) {
			featqual = this.featQualKey.search(this.controller);
		}
		if( featqual != null ) {
			if( acroac != null ) {
				acroac = AcIdOps.unite( acroac, featqual, AcIdOps.UNION_AND  );
			} else {
				acroac = featqual;
			}
		}
		
		return acroac;
	}

	/**
	 * Writes all of the SQL statements for searching.
	 * 
	 * @return
	 * @throws Exception
	 */
	final public String getSQL() throws Exception {
		StringBuffer sql = new StringBuffer();

		/* AC# */
		if( this.makeSQLforAcc() != null && this.makeSQLforAcc().size() > 0 ) {
			Vector sqlVec = this.makeSQLforAcc();

			for( int l = 0; l < sqlVec.size(); l++ ) {
				sql.append( (String)sqlVec.elementAt( l ) );
				sql.append( "\n" );
			}
		}

		/* Between condition */
		if( this.betConKey != null && this.betConKey.size() > 0 ) {
			sql.append( this.betConKey.getSQL() );
			sql.append( "\n" );
		}
		/* Entry information */
		if( this.entInfoKey != null && this.entInfoKey.size() > 0 ) {
			sql.append( this.entInfoKey.getSQL() );
			sql.append( "\n" );
		}
		/* Reference information */
		if( this.refInfoKey != null && this.refInfoKey.size() > 0 ) {
			sql.append( this.refInfoKey.getSQL() );
			sql.append( "\n" );
		}
		/* Features/Qualifiers */
		if( this.featQualKey != null && this.featQualKey.size() > 0 ) {
			sql.append( this.featQualKey.getSQL() );
			sql.append( "\n" );
		}
		
		return sql.toString();
	}
	
	/**
	 * @param acids
	 * @return
	 */
	public EntrySet createEntrySet(long[] acids) {
		// The acids array must be non-null because its length is read; each id is wrapped in an
		// EntryElm bound to this container's connector.
		EntrySet set = new EntrySet();
		for( int i = 0; i < acids.length; i++ ) {
			set.addElement( new EntryElm( this.connector, new Long(acids[i])  ) );
		}
		return set;
	}

	/**
	 * Dumps the all of keys for the debug monitor.
	 * 
	 * @return String[]
	 */
	public String[] dump() {
		Vector container = new Vector();

		/* AC# */
		if( this.accKey != null) {
			// Each section starts with a header line and is omitted when its holder is null; the
			// key strings follow in order.
			container.addElement( "<ACC#>" );
			for( int l = 0; l < this.accKey.length; l++ ) {
				container.addElement( this.accKey[l] );
			}
		}

		/* Between condition */
		if( this.betConKey != null ) {
			container.addElement( "<Between Condition>" );
			BetweenSearchKey[] betCons = this.betConKey.getSearchKeys();
			if( betCons != null ) {
				for( int l = 0; l < betCons.length; l++ ) {
					String[] x = betCons[l].getKeyToString();
					for( int ll = 0; ll < x.length; ll++ ) {
						container.addElement( x[ll] );
					}
				}
			}
		}

		/* Entry information */
		if( this.entInfoKey != null ) {
			container.addElement( "<Entry Information>" );
			EntryInfoSearchKey[] entInfos = this.entInfoKey.getSearchKeys();
			if( entInfos != null ) {
				for( int l = 0; l < entInfos.length; l++ ) {
					String[] x = entInfos[l].getKeyToString();
					for( int ll = 0; ll < x.length; ll++ ) {
						container.addElement( x[ll] );
					}
				}
			}
		}

		/* Features/Qualifiers */
		if( this.featQualKey != null ) {
			container.addElement( "<Features/Qualifiers>" );
			FeatQualSearchKey[] featqual = this.featQualKey.getSearchKeys();
			if( featqual != null ) {
				for( int l = 0; l < featqual.length; l++ ) {
					String[] x = featqual[l].getKeyToString();
					for( int ll = 0; ll < x.length; ll++ ) {
						container.addElement( x[ll] );
					}
				}
			}
		}

		String[] keys = new String[container.size()];
		container.copyInto( keys );
		return keys;
	}
}
