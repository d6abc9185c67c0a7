package jp.co.torratia.hskbio.swing.table;

import javax.swing.JTable;

/**
 * ソートを可能にするテーブルデータモデルインタフェースです。
 */
public interface SortableTableModel extends MutableTableModel {

	/**
	 * 昇順を表します。
	 */
	public static final int ASCEND = 1;

	/**
	 * 降順を表します。
	 */
	public static final int DESCEND = 2;


	/**
	 * このテーブルデータモデルが保持しているデータについてのソートを実行します。
	 */
	public void sort();


	/**
	 * このテーブルデータモデルが保持しているデータについてのソートを実行します。
	 * 
	 * @param mode
	 *            {@link #ASCEND}あるいは{@link #DESCEND}を指定します。キーにする列は
	 *            {@link #setKeyColumn(int)}で指定します。
	 */
	public void sort(int mode);


	/**
	 * ソートを行う際の比較のキーにする列を列インデックスで指定します。
	 * 
	 * @param column
	 *            列インデックスで指定します。
	 */
	public void setKeyColumn(int column);


	/**
	 * ソートの内容をカスタマイズするためのComparatorをセットします。
	 * 
	 * @param comparator
	 *            java.util.ComparatorをSortableTableModel用に仕立て直したインタフェース。
	 */
	public void setComparator(Comparator comparator);


	/**
	 * このテーブルデータモデルの提供するソート機能を表示テーブルに対してセットアップします。
	 * 
	 * @param table
	 *            このデータモデルが適用される表示テーブルを指定します。
	 */
	public void setupForTable(JTable table);


	/**
	 * このテーブルデータモデルが受け持っている表示テーブルとの対応を破棄します。<br>
	 * データモデルが不必要になった場合に呼び出すようにして下さい。
	 */
	public void leaveFromTable();


	/**
	 * ソートのトリガーが有効となっているかを返します。
	 * 
	 * @return 有効化されていれば<code>true</code>。
	 */
	public boolean isSortingTriggerEnabled();


	/**
	 * ソートのトリガーを有効にするかを設定します。
	 * 
	 * @param enabled
	 *            有効にする場合は<code>true</code>を指定します。
	 */
	public void setSortingTriggerEnabled(boolean enabled);




	/**
	 * テーブルデータモデルが提供するソートに対応する比較アルゴリズムです。<br>
	 * <code>java.util.Comparator</code> に列と順序方向の設定を加えたものです。
	 */
	public static interface Comparator extends java.util.Comparator {

		/**
		 * ソートのキーにする列を列インデックスで指定します。
		 * 
		 * @param column
		 *            列インデックスで指定します。
		 */
		public void setColumn(int column);


		/**
		 * どちらの順序で使用するかを指定します。
		 * 
		 * @param order
		 *            {@link SortableTableModel#ASCEND}あるいは
		 *            {@link SortableTableModel#DESCEND}を指定します。
		 */
		public void setOrder(int order);
	}
}
