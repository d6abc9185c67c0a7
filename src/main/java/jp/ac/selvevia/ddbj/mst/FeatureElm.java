package jp.ac.selvevia.ddbj.mst;

/**
 * This class provides the storage class of feature entry and location entry.  
 */
public class FeatureElm implements MSTGUIConfig{
	
	/** feature data. */
	String feature;
	/** location data. */
	String location;
	
	/**
	 * Constructor.
	 * (Default) 
	 * Initialize to "".
	 */
	public FeatureElm(){
		feature = "";
		location = "";
	}
	
	
	/**
	 * Constructor.
	 * Instantiate string object. (This constructor is the same as String Class.)
	 *  
	 * @param source FeatureElm class.
	 */
	public FeatureElm(FeatureElm source){
		// This throws NullPointerException if the source has null fields, as it does after
		// clear().
		feature = new String(source.feature);
		location = new String(source.location);
	}
	
	
	/**
	 * Comparison functions. 
	 * 
	 * @param compare data.
	 * @return Result of comparison.
	 */
	public boolean equals(FeatureElm source){
		// This overloads rather than overrides Object.equals, so collections that call
		// equals(Object) do not use it. A null feature throws NullPointerException.
		return feature.equals(source.feature) && location.equals(source.location);
	}

	
	/**
	 * Set Feature and Location from Entry.
	 * 
	 * @param Set Data.
	 */
	public void setElm(String source){
		// A row lacking a feature or location part yields "" here rather than null.
		feature = MSTTableRow.getFeature(source) != null ? MSTTableRow.getFeature(source) : "";
		location = MSTTableRow.getLocation(source) != null ? MSTTableRow.getLocation(source) : "";
	}
	
	
	/**
	 * Set Feature or Location selected with Flag.
	 * If the flag is true, 
	 * the set data becomes the Feature of this class.
	 * If the flag is false, 
	 * the set data becomes the Location of this class.
	 * 
	 * @param Set Data.
	 * @param Flag.
	 */
	public void setElm(String source, boolean flag){
		if(flag) feature = source;
		else location = source;
	}
	
	
	/**
	 * Set Feature data.
	 * 
	 * @param Set Data.
	 */
	public void setFeature(String source){
		feature = source;
	}

	
	/**
	 * Set Location data.
	 * 
	 * @param Set Data.
	 */
	public void setLocation(String source){
		location = source;
	}
	
	
	/**
	 * Get data for FeatureListPanel.
	 * 
	 * @return data for FeatureListPanel.
	 */
	public String getListData() {
		String buff = feature != null ? feature : "";
		while (buff.length() < 20) buff += " ";
		buff += location != null ? location : "";
		return buff;
	}
	
	
	/**
	 * Get Feature or Location data selecting with flag.
	 * If the flag is true, 
	 * get Feature data from this method.
	 * If the flag is false, 
	 * get Location data from this method.
	 * 
	 * @param flag.
	 * @return This data.
	 */
	public String getElm(boolean flag){
		return flag ? feature : location;
	}
	
	
	/**
	 * Get Feature data.
	 * 
	 * @return Feature data.
	 */
	public String getFeature(){
		return feature;
	}
	
	
	/**
	 * Get Location data.
	 * 
	 * @return Location data.
	 */
	public String getLocation(){
		return location;
	}
	
	
	/**
	 * Clear data and refresh.
	 * Set null to data.
	 */
	public void clear(){
		// Unlike the default constructor this leaves nulls. getListData tolerates them; equals and
		// the copy constructor do not.
		feature = null;
		location = null;
	}

}
