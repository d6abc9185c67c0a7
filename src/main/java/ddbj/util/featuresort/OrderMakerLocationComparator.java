package ddbj.util.featuresort;

/**
 * エントリ編集用にlocation を用いてソートを行うComparator
 */
public class OrderMakerLocationComparator extends CascadeComparator {
	/** dummy gathering feat. < source < それ以外 という順序付けとlocation によるソートを行う */
	public OrderMakerLocationComparator() {
		//特異的なフィーチャキーの順番（dummy gathering feat. > source）
		DummyGatheringFeatureComparator fcomp = new DummyGatheringFeatureComparator();
		// "source" gets 99, below all gathering keys. Every other key is unlisted and ties, so
		// location decides.
		int score = 99;
		fcomp.put("source", score--);

		//通常のlocation ソート
		LocationComparator lcomp = new LocationComparator();

		//Location が同じならフィーチャキーを大文字小文字無視したソート
		NaturalFeatureKeyComparator fcomp2 = new NaturalFeatureKeyComparator();
		fcomp2.setCaseMode(NaturalFeatureKeyComparator.IGNORE_CASE);

		//順番にソートする
		this.addComparator(fcomp);
		this.addComparator(lcomp);

		// Key name ignoring case is used only when the locations are equal.
		this.addComparator(fcomp2);
	}
}
