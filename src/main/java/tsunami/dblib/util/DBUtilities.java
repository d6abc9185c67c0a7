package tsunami.dblib.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymSet;

/**
 * Tsunami のデータベースに依存する物ユーティリティ.
 */
public final class DBUtilities {

	/**
	 * AC_ID のキー.
	 */
	public static final String KEY_AC_ID = "ac_id";

	/**
	 * public の AC_ID のキー.
	 */
	public static final String KEY_PRIMARY_ID = "primary_id";
	
	/**
	 * ACCESSION のキー.
	 */
	public static final String KEY_ACCESSION = "accession";

	/**
	 * QF_ID のキー.
	 */
	public static final String KEY_QF_ID = "qf_id";

	/**
	 * AD_ID のキー.
	 */
	public static final String KEY_AD_ID = "ad_id";

	/**
	 * CM_ID のキー.
	 */
	public static final String KEY_CM_ID = "cm_id";

	/**
	 * RF_ID のキー.
	 */
	public static final String KEY_RF_ID = "rf_id";

	/**
	 * SE_ID のキー.
	 */
	public static final String KEY_SE_ID = "se_id";

	/**
	 * FT_ID のキー.
	 */
	public static final String KEY_FT_ID = "ft_id";

	/**
	 * JR_ID のキー.
	 */
	public static final String KEY_JR_ID = "jr_id";
	
	/**
	 * SEQ_VERSION のキー.
	 */
	public static final String KEY_SEQ_VERSION = "seq_version";
	
	/**
	 * DbUtilities のインタンスを保持.
	 */
	private static final DBUtilities INSTANCE = new DBUtilities();


	/**
	 * プライベートコンストラクタ.
	 */
	private DBUtilities() {
	}

	/**
	 * インスタンスを返す.
	 *
	 * @return インスタンス
	 */
	public static DBUtilities getInstance() {
		// Single shared instance; the constructor is private.
		return INSTANCE; 
	}
	
	/**
	 * acId が有効か否か返す
	 * @param obj AC_ID
	 * @return 有効な値の場合 true
	 */
	public static boolean isValidAcId(Object obj) {
		// obj must be a Number when not null, otherwise the cast throws ClassCastException.
		boolean flag = false;
		if (obj != null) {
			flag = isValidAcId(((Number) obj).longValue());
		}
		return flag;
	}

	/**
	 * acId が有効か否か返す
	 * @param acId AC_ID
	 * @return 有効な値の場合 true
	 */
	public static boolean isValidAcId(long acId) {
		return isValidLongId(acId);
	}
	
	public static boolean isValidPrimaryId(Object obj){
		boolean flag = false;
		if (obj != null) {
			flag = isValidPrimaryId(((Number) obj).longValue());
		}
		return flag;		
	}
	
	public static boolean isValidPrimaryId(long primaryId){
		boolean flag = false;
		if (primaryId > 0) {
			flag = true;
		}
		return flag;		
	}	
	
	/**
	 * accession か有効か否か判定する
	 * @param obj accession
	 */
	public static boolean isValidAccession(Object  obj) {
		// A non-String argument throws ClassCastException; null gives false.
		return isValidAccession(((String) obj));
	}
	
	/**
	 * accession か有効か否か判定する
	 * @param accession accession
	 */
	public static boolean isValidAccession(String accession) {
		boolean flag = false;
		// Valid means 1 to 17 characters; for example 17 passes and 18 fails.
		if (accession != null && accession.length() != 0 && accession.length() < 18) {
			flag = true;
		}
		return flag;
	}


	/**
	 * ad_id が有効か否か判定する
	 * @param obj ad_id
	 */
	public static boolean isValidAdId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidAdId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * ad_id が有効か否か判定する
	 * @param adId ad_id
	 */
	public static boolean isValidAdId(long adId) {
		return isValidLongId(adId);
	}

	/**
	 * cm_id が有効か否か判定する
	 * @param obj cm_id
	 */
	public static boolean isValidCmId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidCmId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * cm_id が有効か否か判定する
	 * @param cmId cm_id
	 */
	public static boolean isValidCmId(long cmId) {
		return isValidLongId(cmId);
	}

	/**
	 * rf_id が有効か否か判定する
	 * @param obj rf_id
	 */
	public static boolean isValidRfId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidRfId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * rf_id が有効か否か判定する
	 * @param rfId rf_id
	 */
	public static boolean isValidRfId(long rfId) {
		return isValidLongId(rfId);
	}

	/**
	 * se_id が有効か否か判定する
	 * @param obj se_id
	 */
	public static boolean isValidSeId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidSeId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * se_id が有効か否か判定する
	 * @param seId se_id
	 */
	public static boolean isValidSeId(long seId) {
		return isValidLongId(seId);
	}

	/**
	 * ft_id が有効か否か判定する
	 * @param obj ft_id
	 */
	public static boolean isValidFtId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidFtId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * ft_id が有効か否か判定する
	 * @param ftId ft_id
	 */
	public static boolean isValidFtId(long ftId) {
		return isValidLongId(ftId);
	}

	/**
	 * kf_id が有効か否か判定する
	 * @param obj kf_id
	 */
	public static boolean isValidKfId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidKfId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * kf_id が有効か否か判定する
	 * @param kfId kf_id
	 */
	public static boolean isValidKfId(long kfId) {
		return isValidLongId(kfId);
	}

	/**
	 * kq_id が有効か否か判定する
	 * @param obj kq_id
	 */
	public static boolean isValidKqId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidKqId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * kq_id が有効か否か判定する
	 * @param kqId kq_id
	 */
	public static boolean isValidKqId(long kqId) {
		return isValidLongId(kqId);
	}

	/**
	 * da_id が有効か否か判定する
	 * @param obj da_id
	 */
	public static boolean isValidDaId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidDaId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * da_id が有効か否か判定する
	 * @param daId da_id
	 */
	public static boolean isValidDaId(long daId) {
		return isValidLongId(daId);
	}

	/**
	 * pb_id が有効か否か判定する
	 * @param obj pb_id
	 */
	public static boolean isValidPbId(Object obj) {
	    boolean flag = false;
	    if (obj != null) {
	    	flag = isValidPbId(((Number) obj).longValue());
	    }
	    return flag;
	}
	
	/**
	 * pb_id が有効か否か判定する
	 * @param pbId pb_id
	 */
	public static boolean isValidPbId(long pbId) {
		return isValidLongId(pbId);
	}
	
	/**
	 * jr_id が有効か否か判定する
	 * @param obj jr_id
	 */
	public static boolean isValidJrId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidJrId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * jr_id が有効か否か判定する
	 * @param jrId jr_id
	 */
	public static boolean isValidJrId(long jrId) {
		return isValidLongId(jrId);
	}

	/**
	 * sp_id が有効か否か判定する
	 * @param obj sp_id
	 */
	public static boolean isValidSpId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidSpId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * sp_id が有効か否か判定する
	 * @param spId sp_id
	 */
	public static boolean isValidSpId(long spId) {
		return isValidLongId(spId);
	}

	/**
	 * sb_id が有効か否か判定する
	 * @param obj sb_id
	 */
	public static boolean isValidSbId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidSbId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * sb_id が有効か否か判定する
	 * @param sbId sb_id
	 */
	public static boolean isValidSbId(long sbId) {
		return isValidLongId(sbId);
	}

	/**
	 * ow_id が有効か否か判定する
	 * @param obj ow_id
	 */
	public static boolean isValidOwId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidOwId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * ow_id が有効か否か判定する
	 * @param owId ow_id
	 */
	public static boolean isValidOwId(long owId) {
		return isValidLongId(owId);
	}

	/**
	 * t_order が有効か否か判定する
	 * @param obj t_order
	 */
	public static boolean isValidTorder(Object obj) {
		boolean flag = false;
		if (obj != null) {
			// Narrowed to short, so a value above 32767 wraps; for example 32768 becomes -32768
			// and is invalid.
			flag = isValidTorder(((Number) obj).shortValue());
		}
		return flag;
	}
	
	/**
	 * t_order が有効か否か判定する
	 * @param torder t_order
	 */
	public static boolean isValidTorder(short torder) {
		return isValidShortId(torder);
	}

	/**
	 * ut_id が有効か否か判定する
	 * @param obj ut_id
	 */
	public static boolean isValidUtId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidUtId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * ut_id が有効か否か判定する
	 * @param utId ut_id
	 */
	public static boolean isValidUtId(long utId) {
		return isValidLongId(utId);
	}
	
	/**
	 * uo_id が有効か否か判定する
	 * @param obj uo_id
	 */
	public static boolean isValidUoId(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidUoId(((Number) obj).longValue());
		}
		return flag;
	}
	
	/**
	 * uo_id が有効か否か判定する
	 * @param uoId uo_id
	 */
	public static boolean isValidUoId(long uoId) {
		return isValidLongId(uoId);
	}

	/**
	 * seq_version が有効か否かを返す
	 * @param obj seq_version
	 * @return 有効な値の場合 true
	 */
	public static boolean isValidSeqVersion(Object obj) {
		boolean flag = false;
		if (obj != null) {
			flag = isValidSeqVersion(((Number) obj).intValue());
		}
		return flag;
	}

	/**
	 * seq_version が有効か否かを返す
	 * @param seqVersion seq_version
	 * @return 有効な値の場合 true
	 */
	public static boolean isValidSeqVersion(int seqVersion) {
		boolean isValid = false;
		// Unlike the IDs, zero counts as a valid version.
		if (seqVersion >= 0) {isValid = true;}
		return isValid;
	}

	/**
	 * Shared rule for every ID check: only strictly positive values are valid, so 0 and negative
	 * values fail.
	 */
	private static boolean isValidLongId(long id) {
		boolean flag = false;
		if (id > 0) {
			flag = true;
		}
		return flag;
	}
	
	private static boolean isValidShortId(short id) {
		boolean flag = false;
		if (id > 0) {
			flag = true;
		}
		return flag;
	}
	/**
	 * Maps each element's primary key to its index; elements with empty keys are gathered into one
	 * list stored under the null key.
	 */
	public static Map makeIndexMap(AnonymSet set) {
	
		Map result = new HashMap();

		List temp = new ArrayList();
		for (int i = 0; i < set.noe(); i++) {
			PrimaryKey key2 = set.getElement(i).getPrimaryKey();
			if (key2.size() == 0) {
				temp.add(new Integer(i));
			} else {
				if (result.containsKey(key2)) {
					// Two elements with the same non-empty key throw an exception, naming both
					// indices.
					throw new IllegalArgumentException("Duplicate primary-key found. " + result.get(key2) + " and " + i);
				}
				result.put(key2, new Integer(i));
			}
		}
		if (temp.size() > 0) {
			result.put(null, temp);
		}
		return result;
	}
	
}
