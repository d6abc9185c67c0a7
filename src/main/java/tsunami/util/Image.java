/*
 * Holds image data either as a byte array or as hexadecimal text, and turns the bytes into text on
 * demand. Each constructor fills one of the two fields. toString and toStringBinary both convert
 * the bytes once and store the result in the same text field, so whichever runs first fixes the
 * text that both return from then on.
 */
package tsunami.util;

/**
 * 文字列または、Byte配列で、画像データを扱うためのクラス<br>
 * 文字列としては、0xF4ACAB....といった形式で出力される。
 *
 */
public class Image {

//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 画像データを格納するバイト配列
	 */
	private byte[] byteImage = null;


	/**
	 * 画像データを格納する文字列
	 */
	private String strImage = null;


//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	/**
	 * コンストラクタ
	 */
	public Image() {
	}


	/**
	 * コンストラクタ
	 *
	 * @param imgBytes 画像データを格納したバイト配列
	 */
	public Image(byte[] imgBytes){
		this();
		byteImage = imgBytes;
	}


	/**
	 * コンストラクタ
	 *
	 * @param imgString 画像データを格納した文字列
	 */
	public Image(String imgString){
		this();
		strImage = imgString;
	}


//	-------------------------------------
//	アクセサ / ミューテータ
//	-------------------------------------

	/**
	 * バイト配列型の画像データを取得するメソッド
	 */
	public final byte[] getBytes(){
		// Returns the stored array itself. For an Image built from a string this is null, since
		// nothing here converts text back to bytes.
		return byteImage;
	}


//	-------------------------------------
//	プッブリックメソッド
//	-------------------------------------

	/**
	 * 画像のアドレスを文字列として取得するメソッド<p>
	 * このメソッドを使うと、画像データは0xF4ACAB1F……という形式の文字列に変換される。
	 */
	public final String toString(){

		// Text passed to the constructor, or built by an earlier call, is returned unchanged; the
		// bytes are converted only while no text is stored.
		if(strImage == null){
			if(byteImage != null){
				if(byteImage.length > 0){
					// Two hex digits per byte plus the two characters of "0x", so the buffer never
					// has to grow.
					StringBuffer buf = new StringBuffer(byteImage.length * 2 + 2);
					buf.append("0x");

					for(int i = 0; i < byteImage.length; i++){
						// 1桁になる値は先頭を0で埋める
						if((byteImage[i] & 0xFF) < 0x10){
							buf.append("0");
						}

						// Masking with 0xFF reads the byte as 0 to 255. Together with the zero
						// padding above, bytes {0x0A, (byte)0xFF} give "0x0aff", in lower case.
						buf.append(Integer.toHexString( byteImage[i] & 0xFF ));
					}
					strImage = buf.toString();
				}else{
					// An empty array yields null rather than a bare "0x".
					strImage = null;
				}
			}else{
				strImage = null;
			}
		}

		return strImage;
	}


	/**
	 * 画像のアドレスを文字列として取得するメソッド<p>
	 * 各バイトを符号付きのint値として、ゼロ埋めせずに16進文字列へ変換し、
	 * 先頭に0xを付けた文字列を返す
	 */
	public final String toStringBinary(){

		if(strImage == null){
			if(byteImage != null){
				if(byteImage.length > 0){
					StringBuffer buf = new StringBuffer(byteImage.length * 2 + 2);
					buf.append("0x");

					for(int i = 0; i < byteImage.length; i++){

						// There is no mask and no padding here, so the byte is sign-extended: 0x0A
						// gives "a" and (byte)0xFF gives "ffffffff". The number of digits
						// therefore varies from byte to byte.
						buf.append(Integer.toHexString((new Byte(byteImage[i])).intValue()));
					}
					strImage = buf.toString();
				}else{
					strImage = null;
				}
			}else{
				strImage = null;
			}
		}

		return strImage;
	}

} // tsunami.util.Image
