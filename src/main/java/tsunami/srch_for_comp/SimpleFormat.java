/*
 * Builds tab-separated text reports for a set of found entries. The constructor collects each
 * entry's accession and sorts the list. Each output column (EntryInfoForOutput or
 * FeatQualForOutput) maps an accession to a Vector of values, and only selected columns are
 * printed. acclist prints one block per accession. numOfEntries and sequentialAcclist group
 * accessions whose selected values all match, then print either the group size or consolidated
 * accession runs. getRows lays out multi-valued columns as extra lines, and every report ends with
 * "//".
 */
package tsunami.srch_for_comp;

import ddbj.util.AccessionRange;
import ddbj.util.QuickSort;

import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;

public class SimpleFormat extends SimpleFormatBase {
	
	/* ACC#s retrieved by searching */
	private Vector acclist = null;
	/* entry information */
	private EntryInfoForOutput[] eifo = null;
	/* features/qualifiers */
	private FeatQualForOutput[] fqfo = null;
/////////////////////////////////////////////////////////////////////////////
	/**
	 * @param entries
	 * @param eifo
	 * @param fqfo
	 */
	public SimpleFormat(EntrySet entries
			, EntryInfoForOutput[] eifo
   			, FeatQualForOutput[] fqfo ) {
		this.acclist = new Vector();
		this.eifo = eifo;
		this.fqfo = fqfo;

		for( int anch = 0; anch < entries.noe(); anch++ ) {
			EntryElm ee = (EntryElm)entries.getElement( anch );
			this.acclist.addElement(ee.getAccession());
		}
		// The sort order drives the row order of acclist and the order in which organize forms
		// groups.
		this.acclist = QuickSort.sortForVector( this.acclist );
	}
/////////////////////////////////////////////////////////////////////////////

	/*
	 * Returns the title for output.
	 * 
	 * @param isCountFlag
	 * @return
	 */
	final protected String setTitle( boolean isCountFlag ) {
		// Header columns follow the same order as getRows: the first column, then the selected
		// eifo keys, then the selected fqfo keys, each followed by a tab.
		StringBuffer ret = new StringBuffer();

		if( isCountFlag ) {
			ret.append( "Num. of entries" );
		} else  {
			ret.append( "Acc#" );
		}
		ret.append( "\t" );

		for( int z = 0; z < this.eifo.length; z++ ) {
			if( this.eifo[z].isSelected() ) {
				ret.append( this.eifo[z].getKey() );
				ret.append( "\t" );
			}
		}

		for( int i = 0; i < this.fqfo.length; i++ ) {
			if( this.fqfo[i].isSelected() ) {
				ret.append( this.fqfo[i].getKey() );
				ret.append( "\t" );
			}
		}
		ret.append( "\n" );

		return ret.toString();
	}

	/**
	 * Returns plain ACC# list.
	 * 
	 * @return String
	 */
	final public String acclist() {
		StringBuffer ret = new StringBuffer();

		ret.append( this.setTitle( false ) );

		for( int i = 0; i < this.acclist.size(); i++ ) {
			String acc = (String)this.acclist.elementAt( i );
			ret.append( this.getRows(acc,acc) );
		}

		ret.append( "//\n" );

		return ret.toString();
	}

	/**
	 * Returns number of entries.
	 * 
	 * @return String
	 */
	final public String numOfEntries() {
		StringBuffer ret = new StringBuffer();

		ret.append( this.setTitle( true ) );

		ret.append( this.organize( false ) );

		ret.append( "//\n" );

		return ret.toString();
	}	
	
	/**
	 * Returns continuous ACC# list.
	 * 
	 * @return String
	 */
	final public String sequentialAcclist() {
		StringBuffer ret = new StringBuffer();

		ret.append( this.setTitle( false ) );

		ret.append( this.organize( true ) );

		ret.append( "//\n" );

		return ret.toString();
	}
	
	/*
	 * Returns whether or not the values of the both ACC# are
	 * same.
	 * 
	 * @param acc1
	 * @param acc2
	 * @return
	 */
	final private boolean isSameValue( String acc1, String acc2 ) {
		boolean iss = true;
		
		// Both loops stop early once a mismatch sets iss to false; unselected columns are ignored.
		for( int i = 0; i < this.eifo.length && iss; i++ ) {
			if( !this.eifo[i].isSelected() )
				continue;
			
			// getList must hold a Vector for every accession in acclist, or size() below fails.
			Vector v2 = (Vector)this.eifo[i].getList().get(acc1);
			Vector v3 = (Vector)this.eifo[i].getList().get(acc2);
			
			int j;
			// Two columns match when they are the same size and each value of acc1 is contained in
			// acc2's values, so order is ignored: [x,y] matches [y,x].
			if( v2.size() == v3.size() ) {
				for( j = 0; j < v2.size() && ( v3.contains( v2.elementAt(j) ) ); j++ );
				if( j < v2.size() ) {
					iss = false;
				}
			} else {
				iss = false;
			}
		}

		for( int i = 0; i < this.fqfo.length && iss; i++ ) {
			if( !this.fqfo[i].isSelected() )
				continue;
			
			Vector v2 = (Vector)this.fqfo[i].getList().get(acc1);
			Vector v3 = (Vector)this.fqfo[i].getList().get(acc2);
			
			int j;
			if( v2.size() == v3.size() ) {
				for( j = 0; j < v2.size() && ( v3.contains( v2.elementAt(j) ) ); j++ );
				if( j < v2.size() ) {
					iss = false;
				}
			} else {
				iss = false;
			}
		}
		
		return iss;
	}
	
	/*
	 * Returns continuous ACC#s or number of each entries.
	 * 
	 * @param isSequential
	 * @return
	 */
	final private String organize( boolean isSequential ) {
		StringBuffer ret = new StringBuffer();

		// Works on a copy so that acclist remains intact for the other reports.
		Vector clone = (Vector)this.acclist.clone();
		while( clone.size() > 0 ) {
			// Runs once per outer pass: it takes the head of the remaining list as the
			// representative of a new group.
			for( int i = 0; i < 1; i++ ) {
				String acc = (String)clone.elementAt( i );
				clone.removeElementAt( i );

				Vector itsa = new Vector();
				itsa.addElement( acc );

				for( int j = 0; j < clone.size(); j++ ) {
					String acc2 = (String)clone.elementAt( j );

					if( !this.isSameValue( acc, acc2 ) ) {
						continue;
					} 

					itsa.addElement( acc2 );
					clone.removeElementAt( j );
					// Step back after a removal so that the element shifted into slot j is also
					// tested. For example, with [A1,A2,A3] where A1 and A3 match, the groups are
					// [A1,A3] and then [A2].
					j = j - 1;
				}//for j
				
				if( isSequential ) {
					// In sequential mode each consolidated entry of the group is printed as its
					// own row, with values taken from the representative acc; every member shares
					// those values.
					Vector cont = AccessionRange.consolidate( itsa );
					for( int J = 0; J < cont.size(); J++ ) {
						ret.append( this.getRows( acc, (String)cont.elementAt( J ) ) );
					}
				} else {
					ret.append( this.getRows( acc, String.valueOf( itsa.size() ) ) );
				}
			}//for i
		}//while

		return ret.toString();
	}

	/*
	 * Gets rows(data) of found entry.
	 * 
	 * 
	 * @param an
	 * @param sequentialOrCount
	 * @return
	 */
	final private String getRows( String an, String sequentialOrCount ) {
		// Counts the selected columns handled so far, including the current one, and sets how many
		// tabs pad a new line.
		int lenOfFqfo = 0;
		Vector as = new Vector();
		as.addElement( sequentialOrCount );

		Vector tmp = null;
		for( int i = 0; i < this.eifo.length; i++ ) {
			if( !this.eifo[i].isSelected() )
				continue;

			lenOfFqfo++;
			tmp = (Vector)this.eifo[i].getList().get(an);

			String xsq = null;
			// The k-th value goes onto the k-th line, and lines beyond a column's values get an
			// empty cell. For example, the first column [v1,v2] turns ["A1"] into
			// ["A1\tv1","\tv2"], and a second column [w1,w2,w3] then gives "A1\tv1\tw1",
			// "\tv2\tw2" and "\t\tw3".
			for( int k = 0; k < tmp.size() || k < as.size(); k++ ) {
				xsq = ( k < tmp.size() ) ? (String)tmp.elementAt( k ) : "";
				if( k < as.size() ) {
					xsq = (String)as.elementAt( k ) + "\t" + xsq;
					as.setElementAt( xsq, k );
					continue;
				}
				
				String gomi4Add = xsq;
				for( int l = 0; l < lenOfFqfo; l++ ) {
					gomi4Add = "\t" + gomi4Add;
				}
				as.addElement( gomi4Add );
			}//for k
		}//for i

		for( int j = 0; j < this.fqfo.length; j++ ) {
			if( !this.fqfo[j].isSelected() )
				continue;

			lenOfFqfo++;
			tmp = (Vector)this.fqfo[j].getList().get(an);

			String xsq = null;
			// Same layout as the entry information loop, continuing the tab count so feature
			// columns line up after those columns.
			for( int z = 0; z < tmp.size() || z < as.size(); z++ ) {
				xsq = ( z < tmp.size() ) ? (String)tmp.elementAt(z) : "";

				if( z < as.size() ) {
					xsq = (String)as.elementAt(z) + "\t" + xsq;
					as.setElementAt(xsq,z);
					continue;
				}

				String gomi4Add = xsq;
				for( int l = 0; l < lenOfFqfo; l++ ) {
					gomi4Add = "\t" + gomi4Add;
				}

				as.addElement(gomi4Add);
			}//for z
		}//for j

		StringBuffer ret = new StringBuffer();
		for( int i = 0; i < as.size(); i++ ) {
			ret.append( as.elementAt( i ) );
			ret.append( "\n" );
		}

		return ret.toString();
	}
}
