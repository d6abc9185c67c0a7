/*
 * Stores one named sequence with its header comment and builds it up in fixed 60-character lines.
 * The lines Vector always holds at least one element, and the last one may be partial or empty.
 * Because of this, size follows from the line count and the last line's length, and basesBetween
 * can find any position by division.
 */
package tsunami.util.excel.data;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Managing Sequence 
 *
 */
public class ExcelSequence
{
    private String entname;
    private String comment;
    private String fullname;
    private int blockSize;
    private Vector lines;
    private int headerline;

    public ExcelSequence(String identity, String comment)
    {
        init("",identity, comment, 0);
    }

    public ExcelSequence(String fullname, String identity, String comment)
    {
        init(fullname, identity, comment, 0);
    }

    public ExcelSequence(String fullname, String identity, String comment, int line)
    {
        init(fullname, identity, comment, line);
    }
    /* protected */
    protected void init(String fullname, String identity, String comment, int line)
    {
        this.fullname = fullname;
        this.entname = identity;
        this.comment = comment;
        this.headerline = line;
        this.blockSize = 60;
        lines = new Vector();
        lines.addElement("");
    }


    public String fullname(){return fullname;}
    public String identity(){return entname;}
    public String comment(){return comment;}
    public int getline(){return headerline;}
    public int size()
    {
        // After 130 bases the lines hold 60, 60 and 10 characters, giving 60*2 + 10 = 130.
        return blockSize * (lines.size() - 1)
        + ((String) lines.elementAt(lines.size() - 1)).length();
    }

    /**
     * A full last line is kept, and the new text starts a fresh line; a partial last line is
     * removed and joined with the new bases. The loop cuts only while more than 60 characters
     * remain, so the last piece can be a full 60, which the next call checks for. For example,
     * adding 10 bases after 60, 60, 10 rejoins them as 20.
     */
    public synchronized void addBases(String bases)
    {
        String line = (String) lines.elementAt(lines.size() - 1);
        if (line.length() == blockSize)
        {
            line = "";
        }
        else
        {
            lines.removeElementAt(lines.size() - 1);
        }

        line += bases;
        int index;
        for (index = 0; index + blockSize < line.length(); index += blockSize)
        {
            lines.addElement(line.substring(index, index + blockSize));
        }
        lines.addElement(line.substring(index));
    }

    public synchronized String basesBetween(int j, int k)
    {
        int l = j / blockSize;
        int i1 = j % blockSize;
        int j1 = k % blockSize;
        StringBuffer sb = new StringBuffer(k - j);
        while (l < k / blockSize) {
            sb.append(((String) lines.elementAt(l)).substring(i1));
            l++;
            i1 = 0;
        }

        if (i1 < j1) {
            sb.append(((String) lines.elementAt(l)).substring(i1, j1));
        }

        return sb.toString();
    }



    public void print(PrintWriter out)
    {
        // Prints the name joined directly to the comment after ">", then each stored line, then
        // "//". An empty sequence prints one empty line.
        out.println(">"+entname+comment);
        for (int i=0;i<lines.size();i++)
        {
            out.println(lines.elementAt(i));
        }
        out.println("//");
    }

    /* for debug */
    public static void main(String[] args)
    {
        // Debug run that prints sizes and slices to standard error using labelled 10-character
        // blocks.
        ExcelSequence sequence = new ExcelSequence("test", "no comment");
        sequence.addBases("        10        20        30        40        50        60");
        System.err.println("size = " + sequence.size());
        sequence.addBases("        70        80        90       100       110       120");
        System.err.println("size = " + sequence.size());
        sequence.addBases("       130");
        sequence.addBases("       140");
        System.err.println("size = " + sequence.size());

        System.err.println("0, 60 =    [" + sequence.basesBetween(0, 60) + "]");
        System.err.println("60, 120 =  [" + sequence.basesBetween(60, 120) + "]");
        System.err.println("120, 140 = [" + sequence.basesBetween(120, 140) + "]");
        System.err.println("40, 90 =   [" + sequence.basesBetween(40, 90) + "]");
        System.err.println("40, 100 =  [" + sequence.basesBetween(40, 100) + "]");
        System.err.println("40, 110 =  [" + sequence.basesBetween(40, 110) + "]");
        System.err.println("100, 140 = [" + sequence.basesBetween(100, 140) + "]");
        System.err.println("100, 140 = [" + sequence.basesBetween(100, 140) + "]");
    }
}
