/*
 * Fetches a page from a URL into one string, or builds an HTML error page holding an empty text
 * area when the fetch fails, then adds a BASE tag after <HEAD> so relative links point at the
 * request's host. insert puts a sequence into the first text area, and exec saves the string to a
 * file and opens it in a browser.
 */
package tsunami.util.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class WebContent
{
	protected String content;

	/**
	 * Any exception discards the partial text and yields the error page, which links back to
	 * requestUrl.
	 */
	public WebContent(String requestUrl)
	{
		StringBuffer webContent = new StringBuffer();
		try
		{
			URL url = new URL(requestUrl);
			URLConnection connection = url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line = reader.readLine();
			while(line != null)
			{
				webContent.append(line).append('\n');
				line = reader.readLine();
			}
		}
		catch(Exception ex)
		{
			webContent = new StringBuffer();
			webContent.append("<HTML>\n").append("<TITLE>Error log.</TITLE>\n").append("<BODY>\n");
			webContent.append("<B><BIG>Error to access request URL:</BIG></B><BR>\n");
			webContent.append("<A HREF=\"" + requestUrl + "\">" + requestUrl + "</A>\n");
			webContent.append("<BR><BR>\n");
			webContent.append("<FORM>\n");
			webContent.append("<TEXTAREA NAME=Query_Sequence COLS=70 ROWS=20></TEXTAREA>\n");
			webContent.append("</FORM>\n");
			webContent.append("</BODY>\n");
			webContent.append("</HTML>\n");
		}

		this.content = webContent.toString();

		int base_tag_point = content.toUpperCase().indexOf("<HEAD>");
		if(base_tag_point != -1)
		{
			base_tag_point += "<HEAD>".length();
			content = content.substring(0, base_tag_point) + "<BASE HREF=\"" + requestUrl.substring(0, requestUrl.indexOf('/', requestUrl.indexOf(':') + 3) + 1) + "\">" + content.substring(base_tag_point);
		}
	}

	public WebContent(String htmlContent, String seq)
	{
		this(htmlContent);
		insert(seq);
	}

	public WebContent()
	{
		content = null;
	}

	/**
	 * Text before the first </TEXTAREA> (any case) is trimmed, and seq follows in 60-character
	 * lines: 130 characters give lines of 60, 60 and 10. Without the tag it returns false and
	 * content is untouched. content must not be null.
	 */
	public boolean insert(String seq)
	{
		int TAG = content.toUpperCase().indexOf("</TEXTAREA>");
		if(TAG != -1)
		{
			StringBuffer result = new StringBuffer();
			result.append(this.content.substring(0, TAG).trim()).append('\n');
			int i = 0;
			while(i + 60 < seq.length())
			{
				result.append(seq.substring(i, i + 60)).append('\n');
				i += 60;
			}
			result.append(seq.substring(i)).append('\n');

			result.append(this.content.substring(TAG));
			this.content = result.toString();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The file is <user.dir>/<user.name>.<ID>.html, or .txt for a Netscape browser on Mac.
	 * Splitting on \n and \r drops blank lines. The browser gets the file name as its only
	 * argument and is not waited for, and errors go to standard error.
	 */
	public void exec(String ID, String browser)
	{
		String currentDir = System.getProperty("user.dir");
		String user = System.getProperty("user.name");
		String FS = System.getProperty("file.separator");
		String filename = currentDir + FS + user + "." + ID + ".html";

		if((System.getProperty("os.name")).startsWith("Mac ") && (browser.indexOf("Netscape") != -1))
		{
			filename = currentDir + FS + user + "." + ID + ".txt";
		}
		try
		{
			PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename)));
			StringTokenizer lines = new StringTokenizer(this.content, "\n\r");
			while(lines.hasMoreTokens())
			{
				out.println(lines.nextToken());
			}
			out.close();

			String[] command = new String[2];
			command[0] = browser;
			command[1] = filename;
			Runtime.getRuntime().exec(command);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(e);
		}
	}

	/**
	 * On a system other than SunOS or Windows with no browser property set, nothing is written or
	 * launched.
	 */
	public void exec(String ID)
	{
		String browser = System.getProperty("browser");
		if(browser == null)
		{
			String osname = System.getProperty("os.name");
			if(osname.equals("SunOS"))
			{
				browser = "/usr/dt/bin/netscape";
			}
			else if(osname.indexOf("Win") == 0)
			{
				browser = "\"C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE\"";
			}
		}
		if(browser != null)
		{
			exec(ID, browser);
		}
	}

	@Override
	public String toString()
	{
		return this.content;
	}

	public void setContent(String content)
	{
		if(content != null)
		{
			this.content = content;
		}
		else
		{
			throw new NullPointerException("content is null.");
		}
	}
}
