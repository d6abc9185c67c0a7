/*
 * KqValue of type "Double" that holds an allowed real-number range, parsed from "min:max" text,
 * and externalizes it after the base type. Missing range parts set the inherited status flag false
 * instead of throwing.
 */
package tsunami.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * （１）KqValueのサブクラス<br>
 * （２）修飾子が１つの実数を持つ場合向けのクラス<br>
 *
 */
public class KqValueReal extends KqValue implements Externalizable {

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = -6036534660368894948L;

	
//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 値の範囲の下限を表すフィールド<br>
	 */
	private double min;


	/**
	 * 値の範囲の上限を表すフィールド <br>
	 */
	private double max;


	
//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * エクスタナライズ用のデフォルトコンストラクタ<br>
	 */
	public KqValueReal() {
		// No-argument constructor used for restoring; min and max stay 0.0 until readExternal
		// runs.
		super(VALUE_REAL);
	}

	/**
	 * 値の範囲を指定して、実数を修飾子の値として持つ
	 * インスタンスを生成します<br>
	 *
	 * @param kind String "#:#"の形式<br>
	 * (#は実数の数字文字列)
	 */
	public KqValueReal(String kind) {

		super(VALUE_REAL);
		
		// ":0.5:2.5" and "0.5:2.5" both give min 0.5 and max 2.5, because the tokenizer skips
		// leading colons.
		StringTokenizer gt = new StringTokenizer(kind, ":");
		
		if(gt.hasMoreTokens() && status){
			// Text that Double cannot parse throws NumberFormatException out of the constructor.
			// Forms such as "1e3" are accepted.
			this.min = (new Double(gt.nextToken())).doubleValue();
		}else{
			this.status = false;
		}

		// With a single token, status turns false and max keeps 0.0.
		if(gt.hasMoreTokens() && status){
			this.max = (new Double(gt.nextToken())).doubleValue();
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
	public double getMin(){ return this.min; }


	/**
	 * 値の範囲の上限を取得するメソッド<br>
	 *
	 * @return 値の範囲の上限
	 */
	public double getMax(){ return this.max; }



	//	-------------------------------------
	/**
	 * オブジェクト状態の書き込み
	 *
	 **/
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		super.writeExternal( output );
		// max is written before min, and readExternal reads them back in that order.
		output.writeDouble( this.max );
		output.writeDouble( this.min );
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態を読み出し、元の状態に戻す
	 *
	 **/
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		super.readExternal( input );
		this.max = input.readDouble();
		this.min = input.readDouble();
	}

} // tsunami.util.KqValueReal
