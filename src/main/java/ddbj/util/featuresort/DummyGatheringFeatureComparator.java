/*
 * Ranks the listed keys with scores from 999 down to 989, above the two-digit scores that subclass
 * users add, so these keys sort first.
 */
package ddbj.util.featuresort;

/**
 * 指定したフィーチャ名がリストの先頭に来るようにするComparator
 */
public class DummyGatheringFeatureComparator extends FavoriteFeatureComparator {
	/** データにあるかわからないが、とりあえず挙げておくリスト */
	public DummyGatheringFeatureComparator() {
		int score = 999;
		this.put("DATATYPE", score--);
		this.put("SUBMITTER", score--);
		this.put("REFERENCE", score--);
		// There is no decrement here, so COMMENT and ST_COMMENT share 996 and tie.
		this.put("COMMENT", score);
		this.put("ST_COMMENT", score--);
		this.put("TOPOLOGY", score--);
		this.put("DIVISION", score--);
		this.put("PROJECT", score--);
		this.put("KEYWORD", score--);
		this.put("DATE", score--);
		this.put("CONTIG", score--);
		this.put("PRIMARY_CONTIG", score--);
	}
}
