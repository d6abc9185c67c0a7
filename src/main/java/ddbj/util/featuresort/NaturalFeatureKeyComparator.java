/*
 * Compares feature key names. FOLLOW_CASE uses plain String order, so CDS precedes gene because
 * uppercase letters have lower codes. Any other mode maps ST_COMMENT to COMMENT and compares the
 * lowercased names. Null elements sort last.
 */
package ddbj.util.featuresort;

import java.util.Comparator;

public class NaturalFeatureKeyComparator implements Comparator {

	public static final int FOLLOW_CASE = 0;
	public static final int IGNORE_CASE = 1;

	private static final String COMMENT_FEAT = "COMMENT";
	private static final String ST_COMMENT_FEAT = "ST_COMMENT";

	private int caseMode = FOLLOW_CASE;

	public NaturalFeatureKeyComparator() {
		this.caseMode = FOLLOW_CASE;
	}
	public NaturalFeatureKeyComparator(int caseMode) {
		this.caseMode = caseMode;
	}

	/**
	 * Any value other than FOLLOW_CASE behaves as IGNORE_CASE.
	 */
	public void setCaseMode(int caseMode) {
		this.caseMode = caseMode;
	}

	/**
	 * このComparator が、渡されたComparator と比較後一致するか否かを判定
	 */
	public boolean equals(Object o) {
		return o instanceof NaturalFeatureKeyComparator;
	}

	public int compare(Object o1, Object o2) {

		//どちらもnull の場合
		if (o1 == null && o2 == null)
			return 0;

		//null を後ろに
		if (o1 == null)
			return 1;
		if (o2 == null)
			return -1;

		FeatureHolder feature1 = (FeatureHolder) o1;
		String kfName1 = feature1.getFeature().getKfName();

		FeatureHolder feature2 = (FeatureHolder) o2;
		String kfName2 = feature2.getFeature().getKfName();

		String kf1 = kfName1;
		String kf2 = kfName2;

		if (this.caseMode == FOLLOW_CASE) {
			// アルファベット順としてソートさせる処理
			return kf1.compareTo(kf2);
		} else {
			// ST_COMMENT を COMMENT と同一視し、大文字小文字を無視して比較する
			if (kf1.equals(ST_COMMENT_FEAT))
				kf1 = COMMENT_FEAT;
			// Only the exact uppercase spelling ST_COMMENT is mapped, because this check comes
			// before lowercasing; after mapping, ST_COMMENT and COMMENT tie.
			if (kf2.equals(ST_COMMENT_FEAT))
				kf2 = COMMENT_FEAT;

			return kf1.toLowerCase().compareTo(kf2.toLowerCase());
		}
	}
}
