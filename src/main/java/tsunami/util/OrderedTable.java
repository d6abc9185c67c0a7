/*
 * Dictionary that remembers the order in which keys were added. Values live in a Hashtable, and
 * the keys are also kept in a Vector, so keys() and elements() can walk them in that order. put
 * and remove keep the two in step, with each key appearing once in the Vector for as long as it is
 * in the table. The fields are protected, so subclasses that touch them directly must keep this
 * rule.
 */
package tsunami.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  OrderedTable
 *  <p>
 *  登録した順序を保持するDictionary
 *
 **/
public class OrderedTable extends Dictionary {

    /**
     * Keys in insertion order; a key that is put again moves to the end.
     */
    protected Vector keys;
    protected Hashtable table;


    //	-------------------------------------
    /**
     * デフォルトのコンストラクタ<BR>
     * 空のHashTableとVectorを生成する。
     **/
    public OrderedTable(){
      table = new Hashtable();
      keys = new Vector();
    }


    //	-------------------------------------
    /**
     * コンストラクタ<BR>
     * 容量指定付き
     **/
    public OrderedTable( int capacity ){
	table = new Hashtable( capacity );
	keys = new Vector( capacity );
    }


    //	-------------------------------------
    /**
     * コンストラクタ<BR>
     * 容量指定付き
     **/
    public OrderedTable( int capacity, float loadFactor ){
	table = new Hashtable( capacity, loadFactor );
	keys = new Vector( capacity );
    }


    //	-------------------------------------
    /**
     *  登録された順にキーを返す
     *
     **/
    @Override
    public synchronized Enumeration keys(){
		// Enumerates the live Vector rather than a copy.
		return keys.elements();
    }


    //	-------------------------------------
    /**
     *  指定されたキーを持つオブジェクトを返す
     *
     **/
    @Override
    public synchronized Object get( Object key ){
		return table.get( key );
    }


    //	-------------------------------------
    /**
     *  指定されたキーと値を持つオブジェクトを登録
     *
     **/
    @Override
    public synchronized Object put( Object key, Object value ){

		Object obj = table.put( key, value );
		// A non-null old value means the key was already listed, so its old position is removed
		// before the append. For example, put a, put b, put a gives the order b, a. Hashtable
		// rejects null keys and null values with NullPointerException.
		if( obj!=null ){
	  		keys.removeElement( key );
		} // if
		keys.addElement( key );
		return obj;
    }
	
	
    //	-------------------------------------
    /**
     *  オブジェクトの数が０かどうかチェック
     *
     **/
    @Override
	public synchronized boolean isEmpty(){
		return table.isEmpty();
    }


    //	-------------------------------------
    /**
     *  （Dictionaryクラスの）抽象メソッドを、OrderdTableクラスのものに実装！
     *  ここでの順序は、「HashTableにputした順」
     *
     **/
    @Override
	public synchronized Enumeration elements(){
		// The enumeration reads keys and table live, by index, so a put or remove during a walk
		// changes what it returns.
		return new ValuesEnumeration();
    }
	
	
    //	-------------------------------------
    /**
     *  保持しているデータのサイズを返す
     *
     **/
    @Override
	public synchronized int size(){
		return table.size();
    }


    //	-------------------------------------
    /**
     * 指定されたキーを持つオブジェクトを削除する
     *
     **/
    @Override
    public synchronized Object remove( Object key ){

		Object obj = table.remove( key );
		// Only a key that was actually in the table is removed from the order list.
		if( obj!=null ){
	   		keys.removeElement( key );
		} // if
		return obj;
    }


    //	-------------------------------------
    /**
     *  キーの登録順に値を返すEnumeration
     *
     **/
    protected class ValuesEnumeration implements Enumeration {

		private int index = 0;

		public boolean hasMoreElements(){
	  		return index < keys.size();
		} // hasMoreElements


		public Object nextElement(){
	  		// Fetches the value for the key at the current position. Calling past the end throws
	  		// ArrayIndexOutOfBoundsException from Vector.elementAt.
	  		return table.get( keys.elementAt( index++ ) );
		} // nextElement

    }

} // class OrderedTable
