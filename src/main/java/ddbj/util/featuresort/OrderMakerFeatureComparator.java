package ddbj.util.featuresort;

/**
 * エントリを作成するためにFeatureTable を操作する際に利用するComparator
 */
public class OrderMakerFeatureComparator extends CascadeComparator {
	/**
	 * エントリを作成するためにfeature table を操作する際に必要なソートを行う
	 * 処理のポイント:
	 *  <ul>
	 *  <li>フィーチャキーは dummy gathering feat. < source < CDS < rRNA < tRNA < repeat_region < それら以外 の順でソートする
	 *  </ul>
	 */
	public OrderMakerFeatureComparator() {

		//特異的なフィーチャキーの順番（dummy gathering feat. > source > CDS > rRNA > tRNA > repeat_region > それら以外）
		DummyGatheringFeatureComparator fcomp = new DummyGatheringFeatureComparator();
		// Puts new scores below DummyGathering's 988..999, so these keys follow the gathering
		// keys. "source" gets 99 and "repeat_region" 95.
		int score = 99;
		fcomp.put("source", score--);
		fcomp.put("CDS", score--);
		fcomp.put("rRNA", score--);
		fcomp.put("tRNA", score--);
		fcomp.put("repeat_region", score--);

		//優先度が同じ場合、フィーチャキーに基づいた大文字小文字を無視した名前順とする
		NaturalFeatureKeyComparator fcomp2 = new NaturalFeatureKeyComparator();
		// Ties in score, including all unlisted keys, are broken by key name ignoring case, then
		// by location.
		fcomp2.setCaseMode(NaturalFeatureKeyComparator.IGNORE_CASE);

		//Locationでさらにソートするため、上とは別に用意
		LocationComparator lcomp = new LocationComparator();

		//順番にソートする
		this.addComparator(fcomp);
		this.addComparator(fcomp2);

		this.addComparator(lcomp);
	}
}
