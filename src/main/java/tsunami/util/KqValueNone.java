/*
 * KqValue of type "NONE" for qualifiers that take no value. It adds no state, so the base class's
 * externalization and the public no-argument constructor cover it.
 */
package tsunami.util;

/**
 * （１）KqValueのサブクラス<br>
 * （２）修飾子の値を持たないタイプを扱うクラス<br>
 *
 */
public class KqValueNone extends KqValue {

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = 7064414968065351783L;



//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * 修飾子が値を持たないNONEタイプの範囲を、
	 * 保持するインスタンスを生成します<br>
	 */
	public KqValueNone() {
		super(VALUE_NONE);
	}

} // tsunami.util.KqValueNone
