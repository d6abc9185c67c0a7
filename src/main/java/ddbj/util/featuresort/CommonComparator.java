/*
 * Orders features first by a fixed key ranking, then by location among keys that tie. Listed keys
 * come before unlisted ones, and elements must be FeatureRange objects.
 */
package ddbj.util.featuresort;

/**
 * フィーチャキーとLocationによるソートを行うComparator
 */
public class CommonComparator extends CascadeComparator {
	/**
	 * フィーチャキーとLocationによるソートを行う
	 */
	public CommonComparator() {

		//フィーチャキーの出現順を制限したComparator
		FavoriteFeatureComparator fcomp = new FavoriteFeatureComparator();
		// Scores fall from 99 to 90, so DATATYPE (99) precedes DIVISION (98) and PRIMARY_CONTIG
		// (90) ranks last among the listed keys.
		int score = 99;
		fcomp.put("DATATYPE", score--);
		fcomp.put("DIVISION", score--);
		fcomp.put("KEYWORD", score--);
		fcomp.put("DATE", score--);
		fcomp.put("SUBMITTER", score--);
		fcomp.put("REFERENCE", score--);
		fcomp.put("COMMENT", score--);
		fcomp.put("TOPOLOGY", score--);
		fcomp.put("CONTIG", score--);
		fcomp.put("PRIMARY_CONTIG", score--);

		//Locationでさらにソートするため、上とは別に用意
		LocationComparator lcomp = new LocationComparator();
		
		//順番にソートする
		this.addComparator(fcomp);
		this.addComparator(lcomp);
	}
}
