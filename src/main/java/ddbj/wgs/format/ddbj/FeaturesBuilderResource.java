/*
 * Loads tab-separated resource lists and answers lookups for FeaturesBuilderFactory. From
 * key_qualifier.list it gets the value style and public status of each qualifier name. From
 * attr_kf_kq.list it gets the ordered qualifier names allowed for each feature, and from
 * key_feature.list the order number of each feature name. The constructor sets the data directory
 * and then fills all four maps once; the getters only read them and answer -1, null or
 * Integer.MAX_VALUE for names that are absent. A malformed qualifier line aborts construction with
 * an IOException.
 */
package ddbj.wgs.format.ddbj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * FeaturesBuilderFactoryのリソースの読み込み及び操作を行うクラス.
 */
public class FeaturesBuilderResource extends DDBJContentsBuilderResource {

    /**
     * Value-style codes returned by getQualType and chosen from the type column of
     * key_qualifier.list; build writes /name, /name=v, /name="v" or /name=[v] for them.
     */
    public static final int NOVALUE              = 0;      // 値ナシ
    public static final int NO_DOUBLEQUOTATION   = 1;      // 「=」(ダブルクォーテーション無し)
    public static final int DOUBLEQUOTATION      = 2;      // 「="」(ダブルクォーテーション付き)
    public static final int BRACKET              = 3;      // 「=[」(ブリケット付き)

    /**
     * Status codes taken from the third column of key_qualifier.list; build leaves out PRIVATE
     * qualifiers.
     */
    public static final int PUBLIC               = 1;      // 公開要
    public static final int PRIVATE              = 2;      // 非公開

    /**
     * Qualifier name to Integer type, qualifier name to Integer status, feature name to List of
     * qualifier names, and feature name to order text.
     */
    private HashMap qualTypeMap  = null;
    private HashMap qualStatusMap = null;
    private HashMap qualOrderMap  = null;
    private HashMap featOrderMap  = null;


    private static final String KQ_NOTE_RESOURCE_FILE       = "kq_note.lst";

    /** Feature別Qualifier属性ファイル名 */
    private static final String ATTR_KF_KQ_RESOURCE_FILE = "attr_kf_kq.list";

    /** 優先順位ありキーフィーチャーファイル名 */
    private static final String KEY_FEATURE_FILE = "key_feature.list";

    /** キークォリファイアファイル名 */
    private static final String KEY_QUALIFIER_FILE = "key_qualifier.list";

	private static final String FQ_DIR_PATH = "resource/FQ/";
	private static final String FQDATA_DIR_PATH = "resource/FQ_data/";



    /**
     * デフォルトコンストラクタ.
     * 
     */
    public FeaturesBuilderResource() throws IOException {

        // 各リソースの読み込み
        setDirPath(FQDATA_DIR_PATH);

        // Two loaders read key_qualifier.list independently; any IOException from them ends
        // construction.
        qualTypeMap  = (HashMap)setQualTypeResource();
        qualStatusMap = (HashMap)setQualStatusResource();
        qualOrderMap  = (HashMap)setQualOrderResource();
        featOrderMap  = (HashMap)setFeatOrderResource();
    }


    /**
     * Qualifierの型タイプを取得する.
     *
     * @param qualifName
     *            Qualifier名
     * @return -1：型指定のエントリーがない場合<br>
     *             0-3：型指定の場合
     */
    public int getQualType(String qualifName) {
    	Object val = null;

        // Qualifier名がnullの場合-1を返す
        if ( qualifName != null ) {
            val = qualTypeMap.get( qualifName );
        }

        // A name missing from the file also gives -1, which build reports as an undefined
        // qual_type.
        if ( val == null ) {
            return -1;
        } else {
            return ((Integer)val).intValue();
        }
    }

    /**
     * Qualifierの公開区分を取得する.
     *
     * @param qualifName
     *            Qualifier名
     * @return -1：公開区分の指定のエントリーがない場合<br>
     *             1-2：公開タイプ指定の場合
     */
    public int getQualStatus(String qualifName) {
    	Object val = null;

        // Qualifier名がnullの場合-1を返す
        if ( qualifName != null ) {
            val = qualStatusMap.get( qualifName );
        }

        // -1 is not PRIVATE, so build prints qualifiers that have no status entry.
        if ( val == null ) {
            return -1;
        } else {
            return ((Integer)val).intValue();
        }
    }


    /**
     * Featureに属するQualifierの出力順序を取得する.
     *
     * @param qualifName
     *            Feature名
     * @return null：出力順序のエントリーがない場合<br>
     *             List：出力順に並んだQualifier名
     */
    public List getQualOrder(String qualifName) {
    	Object val = null;

        // Feature名がnullの場合nullを返す
        if ( qualifName != null ) {
            // The key is a feature name, and the stored list itself is returned, ordered by column
            // 8 of attr_kf_kq.list.
            val = qualOrderMap.get( qualifName );
        }

        if ( val == null ) {
            return null;
        } else {
            return (List)val;
        }
    }

    /**
     * Featureの出力順序を取得する.
     *
     * @param featName
     *            Feature名
     * @return int：出力順序数値<br>
     *             Integer.MAX_VALUE：出力順序のエントリーがない場合
     */
    public int getFeatTOrder(String featName) {
        Object val = null;

        // Feature名がnullの場合Integer.MAX_VALUEを返す
        if ( featName != null ) {
            val = featOrderMap.get(featName);
        }

        if ( val == null ) {
            return Integer.MAX_VALUE;
        } else {
            // Orders are kept as the text read from key_feature.list, so they are parsed here.
            return Integer.parseInt(String.valueOf(val));
        }
    }

    /**
     * FeatureリストＭａｐの取得
     *
     * @return featOrderMap
     */
    public Set getFeatureSet() {
        // A live key view of the HashMap with no fixed order; build sorts the features it collects
        // through it.
        return featOrderMap.keySet();
    }


    /**
     * Qualifierの種別タイプを取得する.
     *
     *@return 3：([]で囲む)<br>
     *             2：("で囲む)<br>
     *             1：({で囲む)<br>
     *             0：(値がない場合)<br>
     */
    public Object setQualTypeResource() throws IOException {

        BufferedReader srcFile = null;
        String readLine        = null;
        HashMap qualTypeMap = new HashMap();

        // Empty lines and lines starting with '#' are skipped. Every other line needs at least
        // seven tab-separated tokens, and because StringTokenizer drops empty fields, an empty
        // column shifts every later one.
        InputStream io = getInputStream( KEY_QUALIFIER_FILE );

        // ファイルを開く
        srcFile = new BufferedReader( new InputStreamReader( io ) );

        // 一行目を取得する
        readLine = srcFile.readLine();

        while ( readLine != null ) {

            // コメント、或いは空白行であれば次へ
            if ( ( readLine.length() == 0 ) || ( readLine.charAt(0) == '#' ) ) {
                readLine = srcFile.readLine();
                continue;
            }

            // 行を取得
            StringTokenizer readToken = new StringTokenizer( readLine, "\t" );

            readToken.nextToken();                                       // Qualifier No.        [数値]
            String qualifName = readToken.nextToken();                   // qualifier name       [アルファベット]
            readToken.nextToken();                                       // transliteration      [文字]
            readToken.nextToken();                                       // italics              ['On'or'Off']
            readToken.nextToken();                                       // title                ['On'or'Off']
            readToken.nextToken();                                       // brackets             ['On'or'Off']
            String qualType = readToken.nextToken();                     // qualifier type       [('-',''',''',']
            int typeVal = Integer.MIN_VALUE;

            // ["]と[NO]以外は数字に置き換え
            if ( qualType.length() < 4 ) {
                throw new IOException("Resource file \""+ KEY_QUALIFIER_FILE + "\" is unknown format.");
            }
            if ( qualType.charAt(3) == '"' ) {
                typeVal = DOUBLEQUOTATION;
            } else if ( qualType.charAt(3) == '{' ) {
                typeVal = NO_DOUBLEQUOTATION;
            } else if ( qualType.charAt(3) == '-' ) {
                typeVal = NOVALUE;
            } else if ( qualType.charAt(3) == '[' ) {
                typeVal = BRACKET;
            } else {
                throw new IOException("Resource file \""+ KEY_QUALIFIER_FILE + "\" is unknown format.");
            }

            // A repeated qualifier name overwrites the earlier entry.
            qualTypeMap.put( qualifName, new Integer(typeVal) );

            // 次の行へ
            readLine = srcFile.readLine();
        }

        srcFile.close();
        return qualTypeMap;
    }

    /**
     * Qualifierの公開区分を取得する.
     *
     *@return 1：公開要<br>
     *             2：非公開<br>
     */
    public Object setQualStatusResource() throws IOException {

        BufferedReader srcFile = null;
        String readLine        = null;
        HashMap qualStatusMap = new HashMap();

        InputStream io = getInputStream( KEY_QUALIFIER_FILE );

        // ファイルを開く
        srcFile = new BufferedReader( new InputStreamReader( io ) );

        // 一行目を取得する
        readLine = srcFile.readLine();

        while ( readLine != null ) {

            // コメント、或いは空白行であれば次へ
            if ( ( readLine.length() == 0 ) || ( readLine.charAt(0) == '#' ) ) {
                readLine = srcFile.readLine();
                continue;
            }

            // 行を取得
            StringTokenizer readToken = new StringTokenizer( readLine, "\t" );

            readToken.nextToken();                              // Qualifier No.             [数値]
            String qualifName = readToken.nextToken();          // qualifier name            [アルファベット]
            // The status token must be exactly "1" or "2"; for example "01" is rejected by the
            // length check and "3" by the character check.
            String qualStatus = readToken.nextToken();          // public Status['1' or '2'] [数値]

            if ( qualStatus.length()!=1 ) {
                throw new IOException("Resource file \""+ KEY_QUALIFIER_FILE + "\" is unknown format.");
            }
            if ( (qualStatus.charAt(0) != '1') && (qualStatus.charAt(0) != '2') ) {
                throw new IOException("Resource file \""+ KEY_QUALIFIER_FILE + "\" is unknown format.");
            }

            qualStatusMap.put( qualifName, new Integer(qualStatus) );

            // 次の行へ
            readLine = srcFile.readLine();
        }

        srcFile.close();
        return qualStatusMap;
    }

    /**
     * Featureの出力順序を取得する.
     *
     @return featMap(featOrder)：出力順序
     */
    public Object setFeatOrderResource() throws IOException {

        BufferedReader srcFile = null;
        String readLine        = null;
        HashMap featMap        = new HashMap();

        // Only lines that split into exactly three tab-separated tokens are used: the second is
        // the feature name and the third its order text. Lines with any other token count are
        // ignored without error, and a repeated name overwrites the earlier one.
        InputStream io = getInputStream( KEY_FEATURE_FILE );

        // ファイルを開く
        srcFile = new BufferedReader( new InputStreamReader( io ) );

        // 一行を取得する
        readLine = srcFile.readLine();

        while( readLine != null ) {
            StringTokenizer readToken = new StringTokenizer( readLine,"\t" );
            if (readToken.countTokens() == 3){
                readToken.nextToken();
                String key         = readToken.nextToken();
                String featOrder   = readToken.nextToken();

                featMap.put(key, featOrder);
            }
            // 次の行を取得する
            readLine = srcFile.readLine();
        }

        // ストリームを閉じる
        srcFile.close();

        return featMap;
    }

	/**
	 * Feature出力順マップを返す.
	 */
	public HashMap getFeatOrderResource() {
		// The live map itself is handed out; FeaturesBuilderFactory passes it to
		// FFFeatureComparator.
		return featOrderMap;
	}



    /**
     * Qualifierの出力順序を取得する.
     *
     * @return qualOrderMap(List(qualOrder))：出力順序<br>
     */
    public Object setQualOrderResource() throws IOException {

        HashMap featQualNameMap = new HashMap();

        InputStream io = getInputStream( ATTR_KF_KQ_RESOURCE_FILE );
        BufferedReader srcFile = new BufferedReader(new InputStreamReader(io));

        // 優先度のあるKFとKQを記述したファイルのフォーマット
        HashMap primaryKqInfMap = getPrimaryKqResource(srcFile);

        Set keySet = primaryKqInfMap.keySet();
        Iterator kfIte = keySet.iterator();

        while(kfIte.hasNext()) {
            String kf = (String)kfIte.next();
            Set kqOrderList = (Set)primaryKqInfMap.get(kf);
            Iterator kqOrderIte = kqOrderList.iterator();

            List qualNameList = new ArrayList();
            while(kqOrderIte.hasNext()){
                KqTOrder order = (KqTOrder)kqOrderIte.next();
                qualNameList.add( order.getQualifier() );
           }
           featQualNameMap.put(kf, qualNameList);
        }

        srcFile.close();
        return featQualNameMap;
    }


    private HashMap getPrimaryKqResource( BufferedReader srcFile ) throws IOException {
        HashMap qualElms = new HashMap();

        // Everything up to and including the first line starting with "Feature" is skipped.
        // Without such a line the reader is exhausted and the map stays empty.
        String readLine = srcFile.readLine();

        // ファイルの見出し部分を探す
        while ( readLine != null && !readLine.startsWith("Feature") ) {
            readLine = srcFile.readLine();
        }

        // 一行読み込み
        readLine = srcFile.readLine();
    	while ( readLine != null ) {
    		// 空白行であれば次へ
    		if ( readLine.length() == 0 ) {
    			readLine = srcFile.readLine();
    			continue;
    		}
    		// With returnDelims set, every tab arrives as a token, so counting tabs gives the
    		// column index even across empty columns. For "CDS\tgene\t\t\t\t\t\t\t5" the columns
    		// are CDS (0), gene (1) and 5 (8).
    		StringTokenizer readToken = new StringTokenizer(readLine,"\t",true);

        	int lineElmNo = 0;
        	String kfName = null;
        	String kqName = null;
        	// MAX_VALUE remains when column 8 is empty or absent, so such qualifiers sort after
        	// all numbered ones.
        	int tOrder =  Integer.MAX_VALUE;

        	// タブ単位で行を読み込む
        	while ( readToken.hasMoreTokens() ) {
				String keyInfo = readToken.nextToken();
				if (keyInfo.equals("\t")) {
					lineElmNo++;
					continue;
				}

				switch (lineElmNo) {
				case 0 :
					kfName = keyInfo; // キーフィーチャー名
					break;
				case 1 :
					kqName = keyInfo; // キークォリファイア名
					break;
				case 8 :
					try {
						tOrder = Integer.parseInt(keyInfo); // 出力順序
					} catch (NumberFormatException e) {
						tOrder = Integer.MAX_VALUE; // 空白時
					}
					break;
				default :
					break;
				}
			}

			// Each line adds one entry to its feature's set, and the set is created on the first
			// line seen for that feature.
			KqTOrder eachKq = this.new KqTOrder(kqName, tOrder);
			// Qualifierリストが存在するか調べる
			TreeSet qualifiers = null;
			if ( qualElms.containsKey(kfName) ) {
				qualifiers = ((TreeSet) qualElms.get(kfName));
			} else {
				qualifiers = new TreeSet(new KqTOrderComparator());
			}

			// qualifierMapに追加
			qualifiers.add(eachKq);
			qualElms.put(kfName, qualifiers);

			// 次の行へ
			readLine = srcFile.readLine();
		}

        return qualElms;
    }

	/**
	 * Sorts by ascending order number. Equal numbers with different qualifier names compare as 1,
	 * so the TreeSet keeps both; only the same name with the same number counts as a duplicate and
	 * is dropped.
	 */
	private static class KqTOrderComparator implements Comparator {
		/**
		 * 出力順序が小さい順にソートする
		 *
		 */
		@Override
		public int compare(Object obj1, Object obj2) {
			int compValue = Integer.MAX_VALUE;

			if (obj1 instanceof KqTOrder && obj2 instanceof KqTOrder){
				compValue = ((KqTOrder)obj1).getTOrder() - ((KqTOrder)obj2).getTOrder();
			}

			if ( compValue == 0 ) {
				if ( !((KqTOrder)obj1).getQualifier().equals(((KqTOrder)obj2).getQualifier()) ) {
					compValue = 1;
				}
			}
			return compValue;
		}


		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}
	}

	/**
	 * Pairs a qualifier name with its order number from column 8, counting columns from 0.
	 */
	private class KqTOrder {
		private String qualifier = null;
		private int tOrder = Integer.MAX_VALUE;

		private KqTOrder( String qualifier,int tOrder ) {
			this.qualifier = qualifier;
			this.tOrder = tOrder;
		}

		private String getQualifier() {
			return qualifier;
		}

		private int getTOrder() {
			return tOrder;
		}
	}
}
