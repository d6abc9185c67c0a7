/*
 * KqValue of type "String" whose only extra state is a form string; a null form stands for any
 * text. KqNoteResource passes null when the value cell names no form. Externalization writes the
 * form after the base type.
 */
package tsunami.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 *
 * KqValueのサブクラス<br>
 *
 * <br>文字列を値に持つ修飾子で使われるクラス<br>
 * 値に形式が指定されている場合、それがformで保持される<br>
 * formがnullの時は任意の文字列
 *
 */
public class KqValueStr extends KqValue implements Externalizable{

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = -1048356061469530544L;
	
	
	
//	-------------------------------------
//	インスタンス変数
//	-------------------------------------


	private String form;



//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**<p>
	 * 文字列のインスタンスを生成します<br>
	 *
	 * <br>形式が指定されない時は、nullとしてください。<br>
	 *
	 * @param form String 値の形式
	 */
	public KqValueStr(String form) {
	
		super(VALUE_STR);
		this.form = form;

	}

	/**<p>
	 * エクスタナライズ用の引数なしコンストラクタ<br>
	 */
	public KqValueStr() {
		// The no-argument form used for restoring starts with a null form. readExternal then
		// replaces it with the stored form, null included.
		this(null);
	}



//	-------------------------------------
//	アクセサ / ミューテータ
//	-------------------------------------

	/**
	 * 値の形式を保持するフィールドのアクセスメソッド
	 *
	 * @return 値の形式
	 */
	public String getForm(){
		return form;
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態の書き込み
	 *
	 **/
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		super.writeExternal( output );
		output.writeObject(this.form);
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態を読み出し、元の状態に戻す
	 *
	 **/
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		super.readExternal( input );
		this.form = (String) input.readObject();
	}



} // tsunami.util.KqValueStr
