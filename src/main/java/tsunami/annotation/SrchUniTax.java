/*
 * Classifies a taxonomy name by the rank of its node: a name given directly or looked up by text
 * is paired with the UtaxNodesElm for its id, and checkUtName returns one of the five int codes.
 * Clade and no-rank nodes are resolved by findUtax, which climbs parent nodes until it reaches a
 * species or the node with id 1. getUtaxNodesElm exposes the loaded node to callers.
 */
package tsunami.annotation;

import tsunami.dblib.IConnector;
import tsunami.dblib.UtaxNamesElm;
import tsunami.dblib.UtaxNamesSet;
import tsunami.dblib.UtaxNodesElm;

/**
 * UniTax Check Utility
 */
public class SrchUniTax {
	
	/** 正常 */
	public static final int UTAXOK = 0;		/** 種記述 && 種名 */
	public static final int UTAXNOSCI = 1;	/** 種記述 && ![種名] */
	/**
	 * UTAXOVER: rank outside the species-level list, or the climb reached node id 1; UTAXNONE: no
	 * name or node loaded; UTAXFLT: a loaded element reports getStatus false.
	 */
	public static final int UTAXOVER = 2;
	public static final int UTAXNONE = 3;
	public static final int UTAXFLT = 4;
	
	private IConnector connector; 
	
	/** TaxonomyNode Elm 	*/
	private UtaxNodesElm node = null;
	/** TaxonomyName Elm 	*/
	private UtaxNamesElm name = null;
	
	/** 
	 * {@link tsunami.dblib.UtaxNodesElm} に定義されている形式区分を表に定義
	 * 区分により{@link tsunami.dblib.UtaxNamesElm} に定義袖を使用する
	 * utType を確認してエラー種別を以下のように変更
	 */
	
	// 種
	private final String SPECIES			= "species";
	// 亜種
	private final String SUBSPECIES 		= "subspecies";
	// 変種
	private final String VARIETAS	 		= "varietas";
	// 品種
	private final String FORMA	 			= "forma";
	// 品種
	private final String FORMA_SPECIALIS 	= "forma specialis";
	// 型
	private final String MORPH		 		= "morph";
	// 型
	private final String FORM		 		= "form";
	// 亜変種
	private final String SUBVARIETY		 	= "subvariety";
	// 血清亜型?
	private final String SEROGROUP		 	= "serogroup";
	// 病原亜型?
	private final String PATHOGROUP		 	= "pathogroup";
	// 血清型分類
	private final String SEROTYPE		 	= "serotype";
	// 生物型?
	private final String BIOTYPE		 	= "biotype";
	// 分子系統群
	private final String GENOTYPE		 	= "genotype";
	// 株?
	private final String STRAIN		 		= "strain";
	// アイソレートID?
	private final String ISOLATE		 	= "isolate";
	// 分岐群
	private final String CLADE		 		= "clade";
	// クラスタ/ランク下位分類群ではない 
	private final String NORANK		 		= "no rank";
	// 正式名称
	private final String SCIENTIFICNAME		= "scientific name";
	
	/**
	 * Loads the node only when the lookup by text yields exactly one name; zero or several matches
	 * leave both fields null, so checkUtName gives UTAXNONE.
	 */
	public SrchUniTax(IConnector conn, String taxName){
		connector = conn;
		UtaxNamesSet utNameSet = new UtaxNamesSet(connector, taxName, null, null);
		if(utNameSet.noe() == 1){
			name = (UtaxNamesElm)utNameSet.getElement(0);
			node = new UtaxNodesElm(connector, new Long(name.getUtId()));
			node.invoke();
		}else{
			name = null;
			node = null;
		}
	}
	
	/**
	 * A null name element or one with failed status leaves both fields null.
	 */
	public SrchUniTax(IConnector conn, UtaxNamesElm nameElm){
		connector = conn;
		if(nameElm == null || !nameElm.getStatus()){
			name = null;
			node = null;
		}else{
			name = nameElm;
			node = new UtaxNodesElm(connector, new Long(name.getUtId()));
			node.invoke();
		}
	}
	
	/**
	 * Checks run in order: missing elements, failed status, then the node's rank. The rank tested
	 * is the node's, while the name type tested is the original name's, e.g. a subspecies node
	 * with a non-scientific name gives UTAXNOSCI.
	 */
	public int checkUtName(){
		if(node == null || name == null){
			return UTAXNONE;
		}
		if(!node.getStatus() || !name.getStatus()){
			return UTAXFLT;
		}
		// 分岐群またはランクなしは上位の種を探す
		if(node.getRank().equals(CLADE) || node.getRank().equals(NORANK)){
			return findUtax(node);
		// 形式名
		}else if(node.getRank().equals(SPECIES)        ||
	 	   	     node.getRank().equals(SUBSPECIES)     ||
	 	   	     node.getRank().equals(VARIETAS)       ||
	 	   	     node.getRank().equals(FORMA)          ||
	 	   	     node.getRank().equals(FORMA_SPECIALIS)||
	 	   	     node.getRank().equals(MORPH)          ||
	 	   	     node.getRank().equals(FORM)           ||
	 	   	     node.getRank().equals(SUBVARIETY)     ||
	 	   	     node.getRank().equals(SEROGROUP)      ||
	 	   	     node.getRank().equals(PATHOGROUP)     ||
	 	   	     node.getRank().equals(SEROTYPE)       ||
	 	   	     node.getRank().equals(BIOTYPE)        ||
	 	   	     node.getRank().equals(GENOTYPE)       ||
	 	   	     node.getRank().equals(STRAIN)         ||
	 	   	     node.getRank().equals(ISOLATE)		){
			// 学名である？
			if(name.getUtType().equals(SCIENTIFICNAME)){
				return UTAXOK;
			}else{
				return UTAXNOSCI;
			}
		}
		return UTAXOVER;
	}

	/**
	 * Recursive climb from a clade or no-rank node, loading each parent by getParentUtId. Only
	 * species ends the climb with UTAXOK or UTAXNOSCI; any other rank continues upward, so a clade
	 * under a species returns that species' result, while a clade under a genus climbs to id 1 and
	 * gives UTAXOVER.
	 */
	private int findUtax(UtaxNodesElm eNode){
		if(!eNode.getStatus()){
			return UTAXFLT;
		}
		if(eNode.getUtId() == 1){
			// root
			return UTAXOVER;
		}
		if(eNode.getRank().equals(SPECIES)){
			// 学名である？
			if(name.getUtType().equals(SCIENTIFICNAME)){
				return UTAXOK;
			}else{
				return UTAXNOSCI;			
			}
		}else{
			// The parent node is loaded with invoke(), like the nodes made in the
			// constructors.
			UtaxNodesElm parent = new UtaxNodesElm(connector, new Long(eNode.getParentUtId()));
			parent.invoke();
			return findUtax(parent);
		}
	}

	/**
	 * Returns null when no node was loaded or its getStatus is false.
	 */
	public UtaxNodesElm getUtaxNodesElm(){
		if(node == null || !node.getStatus())
		{	return null;	}
		return node;
	}
}
