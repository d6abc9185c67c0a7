/*
 * Reads lines from a Reader while letting callers push lines back. Pushed lines are kept on a
 * stack and served before the underlying reader, most recently pushed first. A counter rises on
 * each read and falls on each pushback: after reading three lines and pushing one back it shows 2,
 * and 3 again once that line is reread.
 */
package tsunami.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

/**
 * 読み込んだ行を戻すことができる行単位のリーダー<br>
 *
 */
public class PushbackLineReader {

//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 読み込んだ行数を保持する
	 * 初期値は0
	 */
	protected int lineNumber = 0;

	/**
	 * bufferedReaderを保持
	 */
	protected final BufferedReader br;


	protected final Stack pushed = new Stack();


//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * リーダーからpushbackできるリーダーを生成
	 */
	public PushbackLineReader(Reader r)
	{
		// An existing BufferedReader is used as is, so reading here also advances the caller's
		// reader.
		if (r instanceof BufferedReader) {
	  		br = (BufferedReader) r;
		} else {
			br = new BufferedReader(r);
		}

	}



//	-------------------------------------
//	パブリックメソッド
//	-------------------------------------

	/**
	 * リーダーから<b>戻された</b>データをクリアしてベースリーダーを
	 * 閉じる。
	 */
	public void close() throws IOException
	{
		pushed.removeAllElements();
		br.close();
	}



	/**
	 * 1行を読み出す<br>
	 * 戻された行があればそれを優先して返す<br>
	 */
	public String readLine() throws IOException
	{
		String line = pushed.empty() ?
								br.readLine() : (String) pushed.pop();
		// Counted even when the end of input returns null.
		++lineNumber;
		return line;
	}



	/**
	 * 行を戻す<br>
	 */
	public void pushback(String line)
	{
		pushed.push(line);
		--lineNumber;
	}



	/**
	 * 現在の行番号を返す
	 */
	public int getLineNumber()
	{
		return lineNumber;
	}

} // tsunami.util.PushbackLineReader
