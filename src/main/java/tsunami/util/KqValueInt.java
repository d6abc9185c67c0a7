/*
 * KqValue of type "Integer" that holds an allowed integer range, parsed from "min:max" text. It
 * carries the range through externalization after the base class's type field. Missing range parts
 * set the inherited status flag false instead of throwing.
 */
package tsunami.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * （１）KqValueのサブクラス<br>
 * （２）修飾子が単一の数値を持つ場合向きのクラス<br>
 *
 */
public class KqValueInt extends KqValue implements Externalizable {

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = 7104698755317587749L;


	
//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 値の範囲の下限を表すフィールド<br>
	 */
	private int min;


	/**
	 * 値の範囲の上限を表すフィールド <br>
	 */
	private int max;


//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * エクスタナライズ用のデフォルトコンストラクタ<br>
	 */
	public KqValueInt() {
		// Public no-argument constructor, needed for Externalizable. min and max stay 0 until
		// readExternal fills them.
		super(VALUE_INT);
	}

	/**
	 * 整数値として、与えられた文字列からインスタンスを生成します<br>
	 *
	 * @param kind String "#:#"の形式
	 */
	public KqValueInt(String kind) {

		super(VALUE_INT);

		// The tokenizer skips leading colons, so ":1:10" from KqNoteResource and "1:10" both give
		// min 1 and max 10. Any tokens after the second are ignored.
		StringTokenizer gt = new StringTokenizer(kind, ":");

		if(gt.hasMoreTokens() && status){
			// A token that is not an integer makes the Integer constructor throw
			// NumberFormatException, which is not caught here.
			this.min = (new Integer(gt.nextToken())).intValue();
		}else{
			this.status = false;
		}

		// "5" alone sets min to 5, then sets status false and leaves max at 0.
		if(gt.hasMoreTokens() && status){
			this.max = (new Integer(gt.nextToken())).intValue();
		}else{
			this.status = false;
		}
	}



//	-------------------------------------
//	アクセサ / ミューテータ
//	-------------------------------------

	/**
	 * 値の範囲の下限を取得するメソッド<br>
	 *
	 * @return 値の範囲の下限
	 */
	public int getMin(){ return this.min; }


	/**
	 * 値の範囲の上限を取得するメソッド<br>
	 *
	 * @return 値の範囲の上限
	 */
	public int getMax(){ return this.max; }



	//	-------------------------------------
	/**
	 * オブジェクト状態の書き込み
	 *
	 **/
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		// Writes max before min, after the base class's type; readExternal must read them back in
		// that same order.
		super.writeExternal( output );
		output.writeInt( this.max );
		output.writeInt( this.min );
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態を読み出し、元の状態に戻す
	 *
	 **/
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		super.readExternal( input );
		this.max = input.readInt();
		this.min = input.readInt();
	}

} // tsunami.util.KqValueInt
