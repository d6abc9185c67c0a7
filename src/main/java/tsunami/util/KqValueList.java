/*
 * KqValue of type "List" that keeps a qualifier name and a table of allowed choices. The table is
 * created lazily by getChoices, and nothing here adds entries, so they come only through the table
 * that method returns. Externalization writes the choices and then the name, after the base type.
 */
package tsunami.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 *
 * KqValueのサブクラス<br>
 * 予め選択可能な文字列リストを有する場合向きのクラス<br>
 *
 */
public class KqValueList extends KqValue implements Externalizable {


//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * エクスタナライズ用のUID
	 */
	static final long serialVersionUID = 2779550131003864018L;

	
//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 選択可能な値すべてを、key、値として保持するフィールド<br>
	 *
	 */
	Hashtable choices;




	/**
	 * {@link #choices }に登録されたデータの修飾子名
	 */
	String kqName;



//	-------------------------------------
//	コンストラクタ
//	-------------------------------------


	/**<p>
	 * 外部化からの復元用のコンストラクタ
	 */
	public KqValueList() {
		// Used when restoring; both fields stay null until readExternal sets them.
		super(VALUE_LIST);
	}



	/**<p>
	 * 修飾子名を指定して、選択式の値のタイプを生成します
	 *
	 * @param selection String 使用しない
	 * @param aKqName String 修飾子名
	 */	
	public KqValueList(String selection, String aKqName) {

		super(VALUE_LIST);

		this.kqName = aKqName;

   }



//	-------------------------------------
//	アクセサ / ミューテータ 
//	-------------------------------------

	
	/**<p>
	 * 選択可能な値を保持するHashtableを返す<br>
	 * 未生成の場合は空のHashtableを生成する
	 *
	 * @return 選択可能な値
	 */
	public Hashtable getChoices(){
		// Creating the table here means callers always get a table they can add to. Later calls
		// return that same table.
		if(choices == null){
			choices = new Hashtable();
		}

		return choices;

	}



	//	-------------------------------------
	/**
	 * オブジェクト状態の書き込み
	 *
	 **/
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		super.writeExternal( output );
		// choices is still null if getChoices was never called, and in that case it is written and
		// restored as null.
		output.writeObject(choices);
		output.writeObject(kqName);
	}


	//	-------------------------------------
	/**
	 * オブジェクト状態を読み出し、元の状態に戻す
	 *
	 **/
    @SuppressWarnings("unchecked")
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		super.readExternal( input );
		this.choices = (Hashtable) input.readObject();
		this.kqName = (String)     input.readObject();
	}

} // tsunami.util.KqValueList
