package ddbj.util;

/**
 * ID information.
 */
public interface IIdInfo {
	/**
	 * getter(idName)
	 */
	public String getIdName();

	/**
	 * getter(start_id)
	 */
	public int getStartId();

	/**
	 * getter(last_id)
	 */
	public int getLastId();

	/**
	 * Return the ID count.
	 */
	public int getIdCount();

	/**
	 * Return the ID Array.
	 */
	public int [] getIdArray();
}
