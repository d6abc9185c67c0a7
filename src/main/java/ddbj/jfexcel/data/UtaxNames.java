/*
 * Holds one taxonomy-name record (id, parent id, name, name type, rank, division code, order) and
 * classifies it by comparing its type and rank strings to fixed constants. The rank checks sort a
 * record into three groups: the fifteen ranks accepted by isValidUtRank, the two ranks (clade and
 * no rank) flagged by isConfirmParentUtRank, and any other value. The Short status constants let
 * callers record an outcome on each record through the status field, which starts at
 * STATUS_NOCHOICE. UTAX_UNDEF_SEARCH_CONDITION renders five of those statuses as a parenthesised,
 * comma-separated list. Only the setters change state, and the checks read whatever was last set.
 */
package ddbj.jfexcel.data;

public class UtaxNames {
	//rank
	private static final String RANK_SPECIES				= "species";
	private static final String RANK_SUBSPECIES				= "subspecies";
	private static final String RANK_VARIETAS				= "varietas";
	private static final String RANK_FORMAR					= "forma";
	private static final String RANK_FORMA_SPECIALIS		= "forma specialis";
	private static final String RANK_MORPH					= "morph";
	private static final String RANK_FORM					= "form";
	private static final String RANK_SUBVARIETY				= "subvariety";
	private static final String RANK_SEROGROUP				= "serogroup";
	private static final String RANK_PATHOGROUP				= "pathogroup";
	private static final String RANK_SEROTYPE				= "serotype";
	private static final String RANK_BIOTYPE				= "biotype";
	private static final String RANK_GENOTYPE				= "genotype";
	private static final String RANK_STRAIN					= "strain";
	private static final String RANK_ISOLATE				= "isolate";
	private static final String RANK_CLADE					= "clade";
	private static final String NO_RANK						= "no rank";

	// name_type
	private static final String TYPE_SCIENTIFIC_NAME		= "scientific name";
	//utax undefined status
	public static final Short STATUS_NOCHOICE		= new Short((short)0);
	public static final Short STATUS_UNDEFINED		= new Short((short)1001) ;
	public static final Short STATUS_FIXED			= new Short((short)1002) ;
	public static final Short STATUS_APPLIED		= new Short((short)1004);
	public static final Short STATUS_MULTI_NODE		= new Short((short)1005);
	public static final Short STATUS_NOT_SCI_NAME	= new Short((short)1006);
	public static final Short STATUS_HIGH_RANK		= new Short((short)1007);

	/**
	 * Built once at class load by concatenating the Short values, giving "(1001, 1004, 1005, 1006,
	 * 1007)"; STATUS_NOCHOICE and STATUS_FIXED are not in the list.
	 */
	public static final String UTAX_UNDEF_SEARCH_CONDITION= "(" + STATUS_UNDEFINED + ", " + STATUS_APPLIED + ", " + STATUS_MULTI_NODE + ", " + STATUS_NOT_SCI_NAME + ", " + STATUS_HIGH_RANK + ")";

	private Long utId						= null;
	private Long p_utId						= null;//parent ut_id
	private String utName					= null;
	private String utType					= null;
	private String utRank 					= null;
	private String divisionCde				= null;//division code
	private Short utOrder					= null;
	/**
	 * Stays false until setValidUtIdLink is called.
	 */
	private boolean validUtIdLink			= false;
	/**
	 * Starting at STATUS_NOCHOICE means a record whose status was never set reports that value
	 * instead of null.
	 */
	private Short uo_status					= STATUS_NOCHOICE;//organism_undefined status.

	public String getDivisionCde() {
		return divisionCde;
	}
	public void setDivisionCde(String divisionCde) {
		this.divisionCde = divisionCde;
	}
	public Long getUtId() {
		return utId;
	}
	public void setUtId(Long utId) {
		this.utId = utId;
	}
	public Long getPUtId() {
		return p_utId;
	}
	public void setPUtId(Long parentUtId) {
		this.p_utId = parentUtId;
	}
	public String getUtName() {
		return utName;
	}
	public void setUtName(String utName) {
		this.utName = utName;
	}
	public String getUtRank() {
		return utRank;
	}
	public void setUtRank(String utRank) {
		this.utRank = utRank;
	}
	public String getUtType() {
		return utType;
	}
	public void setUtType(String utType) {
		this.utType = utType;
	}
	public Short getUtOrder() {
		return utOrder;
	}
	public void setUtOrder(Short utOrder) {
		this.utOrder = utOrder;
	}
	public boolean isValidUtType() {
		// Calling equals on the constant makes a null utType return false rather than throw.
		if (TYPE_SCIENTIFIC_NAME.equals(utType)) {
			return true;
		}
		return false;
	}
	public boolean isValidUtRank() {
		// Matches are exact and case-sensitive, and a null rank gives false. "clade" and "no rank"
		// are deliberately absent here; isConfirmParentUtRank covers them.
		if ((RANK_SPECIES.equals(utRank))
				|| (RANK_SUBSPECIES.equals(utRank))
				|| (RANK_VARIETAS.equals(utRank))
				|| (RANK_FORMAR.equals(utRank))
				|| (RANK_FORMA_SPECIALIS.equals(utRank))
				|| (RANK_MORPH.equals(utRank))
				|| (RANK_FORM.equals(utRank))
				|| (RANK_SUBVARIETY.equals(utRank))
				|| (RANK_SEROGROUP.equals(utRank))
				|| (RANK_PATHOGROUP.equals(utRank))
				|| (RANK_SEROTYPE.equals(utRank))
				|| (RANK_BIOTYPE.equals(utRank))
				|| (RANK_GENOTYPE.equals(utRank))
				|| (RANK_STRAIN.equals(utRank))
				|| (RANK_ISOLATE.equals(utRank))
			){
			return true;
		}
		return false;
	}


	public boolean isConfirmParentUtRank() {
		// True only for clade or no rank, the two rank values that isValidUtRank rejects; any
		// other value, including null, gives false.
		if ((RANK_CLADE.equals(utRank)) || (NO_RANK.equals(utRank))) {
			return true;
		}
		return false;
	}

	public boolean isRankSpecies() {
		if ((RANK_SPECIES.equals(utRank))) {
			return true;
		}
		return false;
	}

	public boolean isNoRank() {
		if ((NO_RANK.equals(utRank))) {
			return true;
		}
		return false;
	}
	public boolean isValidUtIdLink() {
		return validUtIdLink;
	}
	/**
	 * ut_idを法則の中から見つけた場合、法則に適しているならtrue、適していないならfalse
	 * @param validUtIdLink
	 */
	public void setValidUtIdLink(boolean validUtIdLink) {
		this.validUtIdLink = validUtIdLink;
	}
	/**
	 * Stores the value as given; null is accepted and is then returned by getUtaxUndefStatus in
	 * place of the STATUS_NOCHOICE default.
	 */
	public void setUtaxUndefStatus(Short uo_status) {
		this.uo_status = uo_status;
	}

	public Short getUtaxUndefStatus() {
		return uo_status;
	}
}
