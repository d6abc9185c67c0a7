/*
 * Maps the positions of one stretch of a displayed sequence onto coordinates of a nucleotide
 * fragment, so a searched range can be turned back into a location string. The map is built once
 * in the constructor; each getter then reads start and end coordinates through it into one shared
 * LocationFragment and returns that same object.
 */
package tsunami.util2.visual.searchloc;

import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentMap {
	//１つのLOCATIONの範囲を格納するクラス
	private Map fragmentMap = null;
	private int startIndex = 0;
	private int endIndex = 0;
	private final String TWO_PERIODS = "..";
	private String entryname = "";
	/**
	 * Reused by every getter, which overwrites start, end, head and tail, so a fragment returned
	 * earlier changes when any getter is called again.
	 */
	private LocationFragment locfragmet = new LocationFragment();
	
	public FragmentMap(NucleotideFragment fragment, String entryname) {
		super();
		startIndex = 1;
		endIndex = fragment.getSpan();
		this.entryname = entryname;
		setMap(startIndex, endIndex, fragment);
	}
	
	/**
	 * Positions come from orgfragment's start to end, while the mapped coordinates and strand come
	 * from newfragment.
	 */
	public FragmentMap(NucleotideFragment newfragment, NucleotideFragment orgfragment, String entryname){
		startIndex = orgfragment.getStart();
		endIndex = orgfragment.getEnd();
		this.entryname = entryname;
		setMap(startIndex, endIndex, newfragment);
	}
	
	/**
	 * Pairs each position with a coordinate counting up from frag's start when it is normal, or
	 * down from frag's end otherwise. Example: positions 1 to 3 over 100..102 map to 100, 101, 102
	 * forward and to 102, 101, 100 in reverse.
	 */
	private void setMap( int start, int end, NucleotideFragment frag ) {
		fragmentMap = new HashMap( frag.getSpan() );
		
		locfragmet.setStart(frag.getStart());
		locfragmet.setEnd(frag.getEnd());
		locfragmet.setGroupId(frag.getGroupId());
		locfragmet.setNormal(frag.getNormal());
		locfragmet.setBetween(TWO_PERIODS);
		
		//比較して違ったらfragment
		if(!entryname.equals(frag.getName())){
			locfragmet.setForeignAcc(frag.getName());
		}
		
		if( locfragmet.isNormal() ) {
			int fragStart = frag.getStart();
			for( int i = start; i <= end; i++ ) {
				fragmentMap.put( new Integer( i ), new Integer( fragStart ) );
				fragStart ++;
			}
		} else {
			int fragEnd = frag.getEnd();
			for( int i = start; i <= end; i++ ) {
				fragmentMap.put( new Integer( i ), new Integer( fragEnd ) );
				fragEnd --;
			}
		}
	}
	
	public boolean containsIndex( int index ) {
		return fragmentMap.containsKey( new Integer( index ) );
	}
	
	/**
	 * The position must be in the map; otherwise get returns null and unboxing throws
	 * NullPointerException.
	 */
	private int getValue( int index ) {
		Integer val = (Integer)fragmentMap.get( new Integer( index ) );
		return val.intValue();
	}
	
	public boolean isNormal(){
		return locfragmet.isNormal();
	}
	
	public LocationFragment getFullFragmet(){
		locfragmet.setStart(this.getValue(startIndex));
		locfragmet.setEnd(this.getValue(endIndex));
		// Head and tail are cleared because sortLocation may have set them on this shared object
		// during an earlier call.
		locfragmet.setHead("");
		locfragmet.setTail("");
		return locfragmet;
	}
	
	public LocationFragment getStartFragmet(int start){
		locfragmet.setStart(this.getValue(start));
		locfragmet.setEnd(this.getValue(endIndex));
		locfragmet.setHead("");
		locfragmet.setTail("");
		return locfragmet;
	}
	
	public LocationFragment getEndFragmet(int end){
		locfragmet.setStart(this.getValue(startIndex));
		locfragmet.setEnd(this.getValue(end));
		locfragmet.setHead("");
		locfragmet.setTail("");
		return locfragmet;
	}
	
	public LocationFragment getStartEndFragmet(int start, int end){
		locfragmet.setStart(this.getValue(start));
		locfragmet.setEnd(this.getValue(end));
		locfragmet.setHead("");
		locfragmet.setTail("");
		return locfragmet;
	}
}
