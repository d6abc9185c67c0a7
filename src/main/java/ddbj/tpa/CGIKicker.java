/*
 * Fetches the output of a web CGI through java.net.URLConnection, using GET or POST, and returns
 * it as a string or copies it to a stream. Subclasses supply only the default URL; the method (GET
 * unless setMethod is called) and the URL can be changed later. Every kick overload goes through
 * doKick, which picks openByGet or openByPost and copies the response. Arguments come from a
 * CGIArguments object, normally the GeneralArguments from createArguments, which renders its
 * key/value pairs as a URL-encoded query string.
 */
package ddbj.tpa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 特定のCGIをgetかpostしてその結果を取得するクラスです。
 */
public abstract class CGIKicker
{
	public static final int GET_METHOD = 1;
	public static final int POST_METHOD = 2;

	protected int method;
	protected String cgi;
	
	
	public CGIKicker()
	{
		method = GET_METHOD;
		// getDefaultCGI runs inside this superclass constructor, before any subclass field
		// initializers, so it can rely only on constants.
		cgi = getDefaultCGI();
	}


	/**
	 * CGIのデフォルトURLを返すabstractメソッド。
	 */
	protected abstract String getDefaultCGI();
	

	/**
	 * 現在のCGIアドレスを返します。
	 */
	protected String getCGI()
	{
		return cgi;
	}


	/**
	 * CGIのURLを設定します。
	 *
	 * @param url 新しく使用したいCGIのURL
	 */
	protected void setCGI(String url)
	{
		cgi = url;
	}

	/**
	 * CGIの引数を作成します。
	 *
	 * @return 作成されたCGIArguments
	 */
	public CGIArguments createArguments()
	{
		return new GeneralArguments();
	}

	/**
	 * CGIのメソッドを指定できます。
	 * 特に指定しない場合はGET_METHOD。
	 *
	 * @param newMethod GET_METHODまたはPOST_METHOD
	 */
	public void setMethod(int newMethod)
	{
		method = newMethod;
	}

	/**
	 * CGIのメソッドを確認できます。
	 *
	 * @return GET_METHOD or POST_METHOD
	 */
	public int getMethod()
	{
		return method;
	}

	/**
	 * CGIを実行します。
	 *
	 * @param args CGI実行に渡す引数
	 * @return CGI実行結果
	 * @exception MalformedURLException CGIのURLが正しくない可能性
	 * @exception IOException CGI実行中などにI/Oエラーが発生した可能性
	 */
	public String kick(CGIArguments args)
		throws MalformedURLException, IOException
	{
		ByteArrayOutputStream dest = new ByteArrayOutputStream();

		doKick(args, dest);

		// The bytes are decoded with the platform default charset.
		return dest.toString();
	}

	/**
	 * CGIを実行します。エンコードを指定します。
	 *
	 * @param args CGI実行に渡す引数
	 * @param charset CGI結果を解析すべきエンコード（例："ISO-8859-1"）
	 * @return CGI実行結果
	 * @exception MalformedURLException CGIのURLが正しくない可能性
	 * @exception IOException CGI実行中などにI/Oエラーが発生した可能性
	 */
	public String kick(CGIArguments args, String charset)
		throws MalformedURLException, IOException
	{
		ByteArrayOutputStream dest = new ByteArrayOutputStream();

		doKick(args, dest);

		try
		{
			return dest.toString(charset);
		}
		catch(UnsupportedEncodingException e)
		{
			// An unknown charset name falls back to the default charset instead of failing.
			return dest.toString();	// キャラセット変換失敗時は、普通に。
		}
	}

	/**
	 * CGIを実行します。
	 *
	 * @param args CGI実行に渡す引数
	 * @param dest CGI実行結果を出力
	 * @exception MalformedURLException CGIのURLが正しくない可能性
	 * @exception IOException CGI実行中などにI/Oエラーが発生した可能性
	 */
	public void kick(CGIArguments args, OutputStream dest)
		throws MalformedURLException, IOException
	{
		// doKick closes dest after copying, so the caller's stream is already closed when this
		// returns.
		doKick(args, dest);
	}

	/**
	 * GETメソッドでCGIを呼び出して、InputStreamをopenします。
	 */
	protected InputStream openByGet(CGIArguments args)
		throws MalformedURLException, IOException
	{
		String cgiURL = getCGI();

		if(null != args)
		{
			// The encoded string starts with "?" and is appended as it is, so the URL from getCGI
			// has to end where the query string begins.
			cgiURL += args.getEncodedArguments();
		}

		URL url = new URL(cgiURL);
		URLConnection conn = url.openConnection();
		conn.setUseCaches(false);

		return conn.getInputStream();
	}

	/**
	 * POSTメソッドでCGIを呼び出して、InputStreamをopenします。
	 */
	protected InputStream openByPost(CGIArguments args)
		throws MalformedURLException, IOException
	{
		String cgiURL = getCGI();
		URL url = new URL(cgiURL);
		URLConnection conn = url.openConnection();
		conn.setUseCaches(false);

		// With null args no body is written.
		if(null != args)
		{
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream out = conn.getOutputStream();

			String encodedArgs = args.getEncodedArguments();
			// GeneralArguments output starts with "?", which does not belong in a POST body and is
			// removed; URL encoding keeps the text within ASCII.
			if(encodedArgs.startsWith("?"))
			{
				encodedArgs = encodedArgs.substring(1);
			}
			out.write(encodedArgs.getBytes("ASCII"));
			out.close();
		}

		return conn.getInputStream();
	}

	/**
	 * 実際のCGI呼び出し、結果出力処理を行います。
	 * kick(CGIArguments)などは、ByteArrayOutputStreamなどを渡して、
	 * ここを呼び出すのみ。
	 */
	protected void doKick(CGIArguments args, OutputStream dest)
		throws MalformedURLException, IOException
	{
		InputStream in = null;

		// Any method value other than GET_METHOD is treated as POST.
		if(GET_METHOD == method)
		{
			in = openByGet(args);
		}
		else
		{
			in = openByPost(args);
		}

		byte[] buf = new byte[1024];
		int readBytes = 0;
		// The response is copied in 1024-byte chunks until read returns -1.
		while((readBytes = in.read(buf, 0, buf.length)) != -1)
		{
			dest.write(buf, 0, readBytes);
		}
		in.close();
		dest.close();
	}

	/**
	 * 引数をカプセル化するためのインターフェース。getを使うかとpostにするかとかかわらず、
	 * CGIに引数を渡すのに必要。
	 */
	public static interface CGIArguments
	{
		/**
		 * エンコード済みの引数文字列を返します。
		 */
		public String getEncodedArguments();
	}

	/**
	 * いたって普通の引数コンテナ。
	 */
	public static class GeneralArguments implements CGIArguments
	{
		// キーと値のペアを保持。
		private Hashtable args = new Hashtable();

		/**
		 * 引数のキーと値のペアをセットします。
		 * キーに対する複数の値セットはできません。
		 *
		 * @param key キー
		 * @param value 値
		 */
		public void set(String key, String value)
		{
			// Hashtable rejects null keys and values, so set throws on null; a second set with the
			// same key replaces the earlier value.
			args.put(key, value);
		}

		/**
		 * GETとPOSTというか、とりあえずCGIの引数形式に整形して返します。
		 * こんなのがくっついて返ってきます。
		 * ?category=nucleotide&dopt=genbank&report=fasta
		 */
		@Override
		public String getEncodedArguments()
		{
			StringBuffer ret = new StringBuffer();
			String term = "?";

			// Hashtable enumeration order is unspecified, so the order of the parameters can vary;
			// with no pairs the result is an empty string.
			for(Enumeration e = args.keys(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				String value = (String)args.get(key);

				ret.append(term);
				// URLEncoder.encode(String) uses the platform default charset and turns a space
				// into '+', e.g. ("q", "a b") gives "q=a+b".
				ret.append(URLEncoder.encode(key));
				ret.append("=");
				ret.append(URLEncoder.encode(value));

				term = "&";
			}

			return ret.toString();
		}
	}
}
