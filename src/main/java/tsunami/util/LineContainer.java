package tsunami.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 1行分の値を格納するためのコンテナ<br>
 * パッケージ配下からのみ使用可能
 *
 */
class LineContainer {

//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * データを格納するのに使う<br>
	 * インデクス0のデータが最左、いちばん右のデータが一番大きいインデクスである。
	 */
	private Vector gItems;




//	-------------------------------------
//	コンストラクタ
//	-------------------------------------


	/**
	 * インスタンス生成
	 */
	public LineContainer() {
		super();

		gItems = new Vector();
	}


	public LineContainer(int size) {
		super();

		if(size > 0){
			// A non-positive size falls back to the default capacity instead of throwing.
			gItems = new Vector(size);
		}else{
			gItems = new Vector();
		}
	}




//	-------------------------------------
//	パブリックメソッド
//	-------------------------------------


	/**
	 * データを挿入する<br>
	 * データはたんにベクターの最後に追加する形でいれる。
	 *
	 * @param val String データとして加える文字列
	 */
	public final void addElement(String val){
		gItems.addElement(val);
	}



	/**
	 * インデクスの位置のデータを返す
	 *
	 * @param pos int インデクス<br>
	 * 								　行の左端が0
	 *
	 * @return String データ（文字列）。範囲外の場合はnull
	 */
	public final String elementAt(int pos){

		String gel = null;

		// A negative pos is not checked and makes Vector throw an exception.
		if(pos < gItems.size()){
			gel = (String)gItems.elementAt(pos);
		}
		return gel;
	}



	/**
	 * このインスタンスが持つデータすべてを返すメソッド<br>
	 * 最左のセルが最初、一番右のセルが最後の順に並ぶ
	 *
	 * @return Enumeration<br>
	 */
	public final Enumeration elements(){
		return gItems.elements();
	}




	/**
	 * 行データのサイズを返す
	 */
	public final int size(){
		return gItems.size();
	}

} // tsunami.util.LineContainer
