/*
 * Converts strings to and from gzip streams using the EUC_JP encoding in both directions, so text
 * written by compressGzip reads back the same through uncompressGzip.
 */
package ddbj.util.database;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipedDataUtility {

	/** Character encoding used for gzip data */
	private static final String ENCODETYPE_FOR_GZIP = "EUC_JP";

	private GzipedDataUtility() {
		/* nop */
	}

	/**
	 * 引数の文字列を圧縮する
	 * 
	 * @param gzipOutputStream
	 * @param inputData
	 * @throws IOException
	 */
	public static void compressGzip(GZIPOutputStream gzipOutputStream , String inputData) throws IOException {

		// Only writes the bytes; the caller must finish or close the stream to emit the gzip
		// trailer.
		byte[] bt = (inputData).getBytes(ENCODETYPE_FOR_GZIP);
		gzipOutputStream.write(bt , 0 , bt.length);
	}

	
	/**
	 * 圧縮されたバイトデータを非圧縮状態にする
	 * 
	 * @param gzipInputStream
	 * @return 非圧縮状態の文字列
	 * @throws IOException
	 */
	public static String uncompressGzip(GZIPInputStream gzipInputStream) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream boutstream = new BufferedOutputStream(baos);

		int len = 1024;
		byte[] byteBuf = new byte[len];
		int readLen = gzipInputStream.read(byteBuf , 0 , byteBuf.length);

		while (-1 != readLen) {
			boutstream.write(byteBuf , 0 , readLen);
			readLen = gzipInputStream.read(byteBuf , 0 , byteBuf.length);
		}

		// Closing the buffered stream flushes its last bytes into baos before they are decoded;
		// the gzip stream itself is left open for the caller.
		boutstream.close();
		baos.close();

		return baos.toString(ENCODETYPE_FOR_GZIP);

	}

}
