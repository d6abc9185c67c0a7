/*
 * Holds one piece of a location and prints it as an optional head, an optional accession prefix, a
 * single position or a range, and an optional tail. Reverse pieces print end before start, so a
 * piece read from a reverse fragment, whose start is the larger coordinate, still prints in
 * ascending order.
 */
package tsunami.util2.visual.searchloc;

public class LocationFragment {
	//locationの書式に関する定数
	public static final int NO_GROUPID = -1;
	public static final String JOIN = "join(";
	public static final String COMP = "complement(";
	public static final String COMP_JOIN = "complement(join(";
	public static final String CLOSE = ")";
	
	private String between = "";
	private int start = 0;
	private int end = 0;
	private boolean normal = true;
	private int groupid = NO_GROUPID;
	private String head = "";
	private String tail = "";
	private String foreignAcc = "";
	
	
	public void setStart( int start ) {
		this.start = start;
	}
	
	public void setEnd( int end ){
		this.end = end;
	}
	
	public void setGroupId( int groupid ){
		this.groupid = groupid;
	}
	
	public void setNormal( boolean normal ){
		this.normal = normal;
	}
	
	public void setBetween( String between ){
		this.between = between;
	}
	
	public void setForeignAcc( String foreignAcc ){
		this.foreignAcc = foreignAcc;
	}
	
	public boolean isNormal(){
		return normal;
	}
	
	public int getGroupId() {
		return groupid;
	}
	
	public void setHead( String head ){
		this.head = head;
	}
	
	public void setTail( String tail ){
		this.tail = tail;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( this.head );
		if( 0 < foreignAcc.length() ) {
			sb.append( foreignAcc + ":" );
		}
		if( start == end ) {
			sb.append( start );
		} else {
			// Example: start 102, end 100, reverse, with between "..", head complement( and tail )
			// prints complement(100..102).
			if( isNormal() ) {
				sb.append( start );
				sb.append( between );
				sb.append( end );
			} else {
				sb.append( end );
				sb.append( between );
				sb.append( start );
			}
		}
		sb.append(tail);
		return sb.toString();
	}
}
