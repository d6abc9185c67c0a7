package tsunami.util.excel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.util.base.AppBase2;

public class ConsoleApplication
{
  protected AppBase2 ERROR = new AppBase2();

  protected ConsoleApplication()
  {
    ERROR.setDateFormat("");
  }

  /**
   * A null name and a file that cannot be opened both give null, so callers test the result
   * instead of catching an exception.
   */
  protected BufferedReader openReader(String filename)
  {
    if (filename == null) return null;

    try
    {
      return new BufferedReader(new FileReader(filename));
    }
    catch (FileNotFoundException e)
    {
    }
    return null;
  }

  /**
   * On IOException, four fatal messages go to ERROR and the method returns null, so callers must
   * check for null.
   */
  protected PrintWriter openWriter(String filename)
  {
    try
    {
      return new PrintWriter(new BufferedWriter(new FileWriter(filename)));
    }
    catch (IOException e)
    {
      ERROR.throwFatal("Internal error occured.");
      ERROR.throwFatal("File <" + filename + "> I/O error for writing.");

      ERROR.throwFatal("### ConsoleApplication.openWriter(String filename) ###");
      ERROR.throwFatal("### " + e.toString() + " ###");
    }
    return null;
  }

  /**
   * Example: with {"-fopts.txt", "-x"} and opts.txt holding "-xa.tsv<tab>-sb.fa", the result is
   * {"-xa.tsv", "-sb.fa", "-x"}; a bare "-f" or an unreadable "-f" file stays as a literal
   * argument.
   */
  protected String[] fileParameters(String[] args) throws IOException
  {
    Vector v = new Vector();
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].length() > 2 && args[i].substring(0, 2).equals("-f"))
      {
        BufferedReader reader = openReader(args[i].substring(2));
        if (reader != null)
        {
          // Each line is split on spaces and tabs, and tokens keep their file order across lines.
          for (String line = reader.readLine(); line != null; line = reader.readLine())
          {
            StringTokenizer tokenizer = new StringTokenizer(line, " \t");
            while (tokenizer.hasMoreTokens()) v.addElement(tokenizer.nextToken());
          }
          reader.close();
        }
        else v.addElement(args[i]);
      }
      else v.addElement(args[i]);
    }
    String[] para = new String[v.size()];
    for (int i = 0; i < para.length; i++) para[i] = (String)v.elementAt(i);
    return para;
  }

}
