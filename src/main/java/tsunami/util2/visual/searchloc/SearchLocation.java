/*
 * Turns a searched range, given as a location description, into a location on the fragments the
 * display was built from. It finds which FragmentMap holds the lowest and highest searched
 * positions, then either maps the range inside one fragment or joins the pieces from the start
 * fragment to the end fragment.
 */
package tsunami.util2.visual.searchloc;

import ddbj.utilJDK1_1.loc.LocDescription;

import java.util.List;

public class SearchLocation {

	List fragments = null;
	private final String ERROR_MES = "ERROR";
	
	public SearchLocation(List fragments) {
		super();
		this.fragments = fragments;
	}
	
	public String getLocation(String search){
		// Blank input gives an empty string; input that does not parse, or whose maximum is below
		// its minimum, gives ERROR.
		if(search==null||search.trim().length()==0)return "";
		LocDescription loc = LocDescription.parseDescriptionAll(search);
		if(loc==null|| loc.maxValue()< loc.minValue() ) return ERROR_MES;
		
		int start = loc.minValue();
		int end = loc.maxValue();
		int startid = whichFragmentId( start );
		int endid = whichFragmentId( end );
		if( startid == LocationFragment.NO_GROUPID || endid == LocationFragment.NO_GROUPID) {
			return ERROR_MES; //表示範囲外
		}
		if( startid == endid ) {
			return sameFragment( startid, start, end );
		} else {
			return joinFragment( startid, endid, start, end );
		}
		
	}
	
	/**
	 * Returns the list index, not a group id, of the first map holding the position; NO_GROUPID
	 * (-1) only marks not found.
	 */
	private int whichFragmentId( int position ) {
		//positionを含むfragmentの番号を返す
		for( int i = 0; i < fragments.size(); i++ ) {
			FragmentMap fragmentmap = (FragmentMap)fragments.get( i );
			if( fragmentmap.containsIndex( position ) ) return i;
		}
		return LocationFragment.NO_GROUPID;
	}
	
	private String sameFragment( int id, int start, int end ) {
		FragmentMap fragmentmap = (FragmentMap)fragments.get( id );
		//同じfragmentごとの処理
		if( fragmentmap.isNormal() ) {
			return fragmentmap.getStartEndFragmet( start, end ).toString();
		} else {
			// A reverse fragment is wrapped here because the getters clear the head. Example:
			// positions 1..3 mapped in reverse over 100..102, searched as 2..3, give start 101,
			// end 100 and print complement(100..101).
			return LocationFragment.COMP + fragmentmap.getStartEndFragmet( start, end ).toString() + LocationFragment.CLOSE;
		}
	}
	
	/**
	 * The start fragment runs from the searched start to its own end, each fragment between is
	 * taken whole, and the end fragment runs from its start to the searched end; startid differs
	 * from endid, so there are at least two pieces.
	 */
	private String joinFragment( int startid, int endid, int start, int end ) {
		//startidからendidまでの処理
		FragmentList list = new FragmentList();
		//start変換の最初
		FragmentMap fragmentmap = (FragmentMap)fragments.get( startid );
		list.add( fragmentmap.getStartFragmet( start ) );
		//2つの間は全区間
		for( int i = startid+1; i < endid; i++ ) {
			fragmentmap = (FragmentMap)fragments.get( i );
			//変換
			list.add( fragmentmap.getFullFragmet( ) );
		}
		//end変換の最後
		fragmentmap = (FragmentMap)fragments.get( endid );
		list.add( fragmentmap.getEndFragmet( end ) );
		//LocationFragmentをソートして配列に入れる
		list.sortLocation();
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < list.size(); i++ ) {
			if( 0 < i ) {
				sb.append( "," );
			}
			sb.append( ((LocationFragment)list.get(i)).toString() );
		}
		//全順方向ならjoinなり、逆方向なら完全に逆なのでcompなりつける
		if(!list.isCompJoin()){
			sb.insert(0,LocationFragment.JOIN);
			sb.append(LocationFragment.CLOSE);
		}else{
			sb.append(LocationFragment.CLOSE);
		}
		return sb.toString();
	}
}
