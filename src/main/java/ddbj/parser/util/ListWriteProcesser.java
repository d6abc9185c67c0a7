package ddbj.parser.util;

import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.ProcesserBase;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * Writes each list as one record: elements joined by the separator, followed by the line feed,
 * flushed per record.
 */
public class ListWriteProcesser extends ProcesserBase implements ILineProcesser {

	//インスタンス変数
	private String separator;			//フィールド区切り
	private String linefeed;			//改行コード
	private Writer writer;

	public ListWriteProcesser(String separator, String linefeed, Writer writer){
		this.separator = separator;
		this.linefeed = linefeed;
		this.writer = writer;
	}

	public ListWriteProcesser(){
		// Defaults to tab separation and the platform line separator; the writer stays null, so
		// process writes nothing until setWriter is called.
		this("\t", System.getProperty("line.separator", "\n"), null);
	}

	public boolean process(List line, int lineno){

		boolean result = true;

		//文字列列を書き出し
		try {
			// A null writer or null list is not an error: nothing is written and true is returned.
			if(null != writer && null != line){

				//フィールドの出力
				for(Iterator itor = line.iterator(); itor.hasNext();){
					//文字列列の要素
					Object col = itor.next();
					//フィールドの出力
					writer.write(col.toString() );
					//セパレータの出力
					if(itor.hasNext()){
						// The separator goes only between fields, so a list of 3 elements yields 2
						// separators and an empty list yields just the line feed.
						writer.write(separator);
					}
				}

				//改行の出力
				writer.write(linefeed);

				//フラッシュ
				writer.flush();
			}
		} catch (IOException e) {
			//スタックトレースをセット
			addStackTrace(e);
			// An IOException partway through may leave a partial record already written.
			result = false;
		}

		return result;
	}


	/**
	 * separator を設定します。
	 * @param separator 設定する separator。
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	/**
	 * separator を取得します。
	 * @return separator
	 */
	public String getSeparator() {
		return separator;
	}

	/**
	 * linefeed を設定します。
	 * @param linefeed 設定する linefeed。
	 */
	public void setLinefeed(String linefeed) {
		this.linefeed = linefeed;
	}
	/**
	 * linefeed を取得します。
	 * @return linefeed
	 */
	public String getLinefeed() {
		return linefeed;
	}

	/**
	 * writer を設定します。
	 * @param writer 設定する writer。
	 */
	public void setWriter(Writer writer) {
		this.writer = writer;
	}
	/**
	 * writer を取得します。
	 * @return writer
	 */
	public Writer getWriter() {
		return writer;
	}

}
