/*
 * Ranks features by a key-name score table: higher scores come first, names absent from the table
 * follow all listed ones, and null elements go last. Ties, including two unlisted names, return 0
 * so that a following comparator in a cascade can decide.
 */
package ddbj.util.featuresort;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * 渡されたフィーチャキーリストに沿って適切なソートをするComparator
 */
public class FavoriteFeatureComparator implements Comparator {

	//フィーチャキーと優先度のHashtable
	private Hashtable scores;

	public FavoriteFeatureComparator() {
		this.scores = new Hashtable();
	}

	/**
	 * 渡されたHashtable に沿ってフィーチャキーのソートを行う
	 */
	public FavoriteFeatureComparator(Hashtable thescores) {
		//渡されたHashtable を複製して記録
		this.scores = (Hashtable)thescores.clone();
	}

	/**
	 * フィーチャキーの優先度を登録する
	 *
	 * @param feature フィーチャキー
	 * @param score 優先度
	 */
	public void put(String feature, int score) {
		// A repeated name replaces its earlier score; Hashtable throws NullPointerException on a
		// null name.
		scores.put(feature, new Integer(score));
	}

	/**
	 * キーの項目が全て等しい場合にのみ true を返し、そうでなければ false を返す
	 */
	public boolean equals(Object o) {
		if (o instanceof FavoriteFeatureComparator) {
			FavoriteFeatureComparator fcomp = (FavoriteFeatureComparator) o;

			return fcomp.scores.equals(this.scores);
		} else {
			return false;
		}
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

		String kfName1 = ((FeatureHolder) o1).getFeature().getKfName();

		// Elements must implement FeatureHolder, and a null key name makes Hashtable.get throw
		// NullPointerException.
		Integer score1 = (Integer) scores.get(kfName1);

		String kfName2 = ((FeatureHolder) o2).getFeature().getKfName();

		Integer score2 = (Integer) scores.get(kfName2);

		//どちらもリストには存在しない場合
		if (score1 == null && score2 == null)
			return 0;

		//score1 == null を後ろに
		if (score1 == null)
			return 1;
		// An unlisted second name sorts after a listed first one. Past this check both scores
		// exist and compare reversed: 99 against 98 gives 98.compareTo(99) = -1, so 99 comes
		// first.
		if (score2 == null)
			return -1;

		//優先度の降順で並べる
		return score2.compareTo(score1);
	}
}
