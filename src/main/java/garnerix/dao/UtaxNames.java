/*
 * Carries one utax_names row: a name with its ut_id, sub-name, type and order; GarneRixMain
 * accepts the name only if the trimmed type equals "scientific name".
 */
package garnerix.dao;

/*------------------------------------------------------------------------------
 * UtaxNames
 *----------------------------------------------------------------------------*/
public class UtaxNames {
	private long utId;
	private String utName;
	private String utSubname;
	/**
	 * Stored as read, without trimming; callers trim it before comparing.
	 */
	private String utType;
	private short utOrder;

	public long getUtId() {
		return utId;
	}

	public void setUtId(long utId) {
		this.utId = utId;
	}

	public String getUtName() {
		return utName;
	}

	public void setUtName(String utName) {
		this.utName = utName;
	}

	public String getUtSubname() {
		return utSubname;
	}

	public void setUtSubname(String utSubname) {
		this.utSubname = utSubname;
	}

	public String getUtType() {
		return utType;
	}

	public void setUtType(String utType) {
		this.utType = utType;
	}

	public short getUtOrder() {
		return utOrder;
	}

	public void setUtOrder(short utOrder) {
		this.utOrder = utOrder;
	}
}
