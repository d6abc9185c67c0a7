/*
 * Plain holder for one qualifier's settings: its name, the table it belongs to, the allowed value
 * type, an output format and a definition text. The two checking setters silently ignore values
 * outside their accepted sets and leave the field as it was. As a result, a container filled by
 * KqNoteResource can hold a null table type.
 */
package tsunami.util;

/**
 * 修飾子の情報を持つクラス<br>
 *
 */
final class KqNoteContainer {

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	public static final String QUAL_PHI = "qual_phi";
	public static final String QUAL_INT = "qual_int";
	public static final String QUAL_STR = "qual_str";
	public static final String QUAL_TXT = "qual_txt";




//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 修飾子名を保持するフィールド.
	 */
	private String kqName = null;


	/**
	 * 該当する修飾子が属するテーブル名を文字列として格納
	 */
	private String tableType = null;


	/**
	 * 修飾子の値として許される値の範囲を保持する
	 */
	private KqValue valueType = null;


	/**
	 * 修飾子の値を出力する際のフォーマットを格納.
	 */
	private String ffFormat = null;


	/**
	 * 修飾子の説明を表す
	 */
	private String definition = null;



//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	public KqNoteContainer(){
	}



//	-------------------------------------
//	アクセサ / ミューテータ
//	-------------------------------------

	public final String getKqName(){
		return kqName;
	}


	public final void setKqName(String name){
		kqName = name;
	}


	public final String getTableType(){
		return tableType;
	}


	public final void setTableType(String type){
		// Only the four QUAL_ constants are accepted; any other string leaves the previous table
		// type in place. The comparison calls equals on the argument, so it must not be null.
		if(type.equals(QUAL_PHI) || type.equals(QUAL_INT) ||
			type.equals(QUAL_STR) || type.equals(QUAL_TXT)){
			tableType = type;
		}
	}


	public final KqValue getValueType(){
		return valueType;
	}


	public final void setValueType(KqValue type){
		// Accepts only the five KqValue subclasses. A plain KqValue or null fails every instanceof
		// test and is ignored.
		if(type instanceof KqValueInt || type instanceof KqValueList ||
			type instanceof KqValueNone || type instanceof KqValueReal ||
			type instanceof KqValueStr){
			valueType = type;
		}
	}


	public final String getFfFormat(){
		return ffFormat;
	}


	public final void setFfFormat(String fmt){
		ffFormat = fmt;
	}


	public final String getDefinition(){
		return definition;
	}


	public final void setDefinition(String def){
		definition = def;
	}

} // tsunami.util.KqNoteContainer
