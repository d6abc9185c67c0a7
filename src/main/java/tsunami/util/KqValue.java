package tsunami.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.util.base.AppBase;

/**
 * 修飾子の値のタイプを扱うクラス<br>
 *
 * スーパークラス<br>
 * サブクラスの種類によって、取りうる値の範囲や制約が変わる<br>
 * - KqValueNone   値が持てないもの<br>
 * - KqValueInt    整数<br>
 * - KqValueReal   実数<br>
 * - KqValueStr    限られた文字列形式<br>
 * - KqValueList   選択式<br>
 *
 */
public class KqValue extends AppBase implements Externalizable{

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = 1675539514787548644L;


	public static final String VALUE_NONE   = "NONE";
	public static final String VALUE_INT    = "Integer";
	public static final String VALUE_REAL   = "Double";
	public static final String VALUE_STR    = "String";
	public static final String VALUE_LIST   = "List";
	public static final String VALUE_NUM    = "Number of Element";




//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * Typeを表すフィールド<br>
	 * "NONE", "Integer", "Double", "String", "List", "Number of Element"
	 */
	private String type ;


//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * 与えられた型の値を保持するKqValueを生成します<br>
	 *
	 * @param kind String
	 * kindには、"NONE", "Integer", "Double", "String", "List", "Number of Element"の
	 * いずれか文字列を指定。これ以外のものが指定されるとstatusがfalseになります<br>
	 */
	public KqValue(String kind) {

		// A null kind throws NullPointerException; an unknown kind leaves type null and clears
		// status.
		if(kind.equals(KqValue.VALUE_NONE) ||
			kind.equals(KqValue.VALUE_INT) ||
			kind.equals(KqValue.VALUE_REAL) ||
			kind.equals(KqValue.VALUE_STR) ||
			kind.equals(KqValue.VALUE_LIST) ||
			kind.equals(KqValue.VALUE_NUM)){

			this.type = kind;

		} else{
			this.status = false;
		}
	}



//	-------------------------------------
//	アクセサ / ミューテータ
//	-------------------------------------

	/**
	 * 値のタイプを返すメソッド<br>
	 * 
	 * @return 値のタイプを表す文字列。
	 */
	public final String getType(){
		return type;
	}


//	-------------------------------------
	/**
	 * オブジェクト状態の書き込み
	 *
	 **/
    @Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		super.writeExternal( output );
		// Subclasses append their own fields after this one, so the read order in readExternal
		// must mirror the write order exactly.
		output.writeObject( this.type );
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態を読み出し、元の状態に戻す
	 *
	 **/
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		super.readExternal( input );
		this.type = (String) input.readObject();
	}


} // tsunami.util.KqValue
