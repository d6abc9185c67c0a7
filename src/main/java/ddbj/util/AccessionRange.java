/*
 * Models a run of accession numbers that share one prefix, held as a head and a tail
 * AccessionPoint. Text of the form "HEAD-TAIL", or a single accession, is parsed by set, and
 * toString writes a range back in the same form, so results can be parsed again. exfoliate expands
 * a range into its points by calling next() repeatedly. consolidate sorts a list of range strings
 * and folds them together with organize. main runs set, exfoliate and consolidate on fixed samples
 * and prints the results.
 */
package ddbj.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  General Class for Accession Range
 */

public class AccessionRange
{
  /**
   * Set only in the constructor, as is tailacc; the constructor dereferences both, so a
   * constructed range has no null end.
   */
  private AccessionPoint headacc;			// the lower end
  private AccessionPoint tailacc;			// the higher end


  /**
   * Constructor
   */
  private AccessionRange(AccessionPoint headacc, AccessionPoint tailacc)
    throws Exception
  {
    // Both ends must share a prefix, and compareTo of head against tail must be at most 0;
    // otherwise an IllegalArgumentException reading "HEAD > TAIL" is thrown. The constructor is
    // private, so set, union and organize build every range, and each of them turns this exception
    // into a null result.
    if (headacc.isSamePrefix(tailacc) &&
        headacc.compareTo(tailacc) <= 0)
    {
      this.headacc = headacc;
      this.tailacc = tailacc;
    }
    else
      throw new IllegalArgumentException(headacc.toString() + " > " +
                                         tailacc.toString());
  }


  /**
   * Get a point(head if isHead, otherwise tail)
   */
  public AccessionPoint get(boolean isHead)
  {
    if (isHead)
      return headacc;
    else
      return tailacc;
  }
  /**
   * Get a point(head)
   */
  public AccessionPoint getHead()
  {
    return headacc;
  }
  /**
   * Get a point(tail)
   */
  public AccessionPoint getTail()
  {
    return tailacc;
  }
  /**
   * Get length of this accession range
   */
  public int length()
  {
    int length = 0;

    // The count includes both ends: if getTail() gives 2678 for the head and 2680 for the tail,
    // the length is 2680 - 2678 + 1 = 3. A range with one point has length 1.
    if (headacc != null && tailacc != null)
      length = tailacc.getTail() - headacc.getTail() + 1;
    return length;
  }


  /**
   * exfoliate accession points from this range.
   */
  public AccessionPoint [] exfoliate()
  {
    AccessionPoint  [] accessions = null;

    // Element i is the head advanced i times by next(). If length() is 0, or next() throws, the
    // exception is rethrown as an IllegalArgumentException with the same message.
    accessions = new AccessionPoint[length()];
    try {
      accessions[0] = headacc;
      for (int i = 1; i < length(); i++) {
	accessions[i] = accessions[i - 1].next();
      }
    }
    catch (Exception e) {
      accessions = null;
      throw new IllegalArgumentException(e.getMessage());
    }

    return accessions;
  }


  /**
   * Is Include in this range?
   */
  public boolean isInclude(AccessionPoint accpoint)
  {
    try {
      // A point is inside when its compare against the head is non-negative and its compare
      // against the tail is non-positive. Any exception from either call gives false instead of
      // being thrown.
      return headacc.compare(accpoint) >= 0 &&
             tailacc.compare(accpoint) <= 0;
    }
    catch (Exception e) {
      return false;
    }
  }
  /**
   * Is Include in this range?
   */
  public boolean isInclude(String accnumber)
  {
    return isInclude(AccessionPoint.set(accnumber));
  }


  /**
   * union
   */
  public AccessionRange union(AccessionRange accrange)
  {
    AccessionRange unionaccrange = null;

    try {
      // Only ranges with the same prefix are joined. The other range may start inside this one and
      // end outside it (result runs from this head to its tail), lie wholly inside (result equals
      // this range), or end inside and start outside (result runs from its head to this tail). Any
      // other layout, or any exception (for example from a null argument), gives null.
      if (headacc.isSamePrefix(accrange.getHead())) {
	if (isInclude(accrange.getHead()) &&       // [At the head:] range
            !isInclude(accrange.getTail())) {      // ---------------
          unionaccrange =                          //	accrange
                   new AccessionRange(headacc, accrange.getTail());
        }
        else if (isInclude(accrange.getHead()) &&  // [At the middle] range
		 isInclude(accrange.getTail())) {  // ---------------------
          unionaccrange =			   //	accrange
		    new AccessionRange(headacc, tailacc);
        }
	else if (!isInclude(accrange.getHead()) && // [At the tail:] range
		 isInclude(accrange.getTail())) {  // ---------------
          unionaccrange =			   //		accrange
		    new AccessionRange(accrange.getHead(), tailacc);
        }
      }
    }
    catch (Exception e) {
      unionaccrange = null;
    }

    return unionaccrange;
  }


  /**
   * Organize
   */
  public AccessionRange organize(AccessionRange accrange)
  {
    AccessionRange olgaccrange = null;

    // Branches are tested in order and the first match wins. The first three mirror union,
    // checking where this range's ends fall inside the argument. The last two use isLast of this
    // head against the argument's tail, and isNext of this tail against the argument's head. A
    // null argument, a different prefix, no matching branch, or a failed construction gives null.
    if (accrange != null &&
        headacc.isSamePrefix(accrange.getHead())) {
      try {
	if (accrange.isInclude(headacc) &&    // [At the head:]
	    !accrange.isInclude(tailacc)) {   // ---------------
	  olgaccrange =
		  new AccessionRange(accrange.getHead(), tailacc);
	}
        else if (accrange.isInclude(headacc) &&    // [At the middle] accrange
	         accrange.isInclude(tailacc)) {    // -----------------
	  olgaccrange = new AccessionRange(accrange.getHead(),	   // this
					   accrange.getTail());
	}
	else if (!accrange.isInclude(headacc) &&   // [At the tail:] accrange
                 accrange.isInclude(tailacc)) {    // -------------
	  olgaccrange =
		  new AccessionRange(headacc, accrange.getTail());
	}
        else if (headacc.isLast(accrange.getTail())) {// [At the tail:] accrange
	  olgaccrange =                             // ------------
		  new AccessionRange(accrange.getHead(), tailacc);
        }
        else if (tailacc.isNext(accrange.getHead())) { // [At the head:] accrange
	  olgaccrange =                                // -------------
		  new AccessionRange(headacc, accrange.getTail());
	}
      }
      catch (Exception e) {
	olgaccrange = null;
      }
    }

    // return the organized accessionrange.
    return olgaccrange;
  }


  /**
   * Return the AccessionRange Object associated to the input string.
   * This function does not allow the space.
   * (valid input format; "XXXX-XXXX" or "XXXX")
   */
  public static AccessionRange set(String accrangetext)
  {
    AccessionRange accessionexpress = null;
    // Delimiters come back as tokens, so "AP002678-AP009345" yields head, "-", tail, and a bare
    // accession yields one token. Any other count, such as two for "-AB998181", leaves the result
    // null. Only "-" splits the text, so spaces stay inside a token and AccessionPoint.set decides
    // whether to accept them.
    StringTokenizer tokenexp = new StringTokenizer(accrangetext, "-", true);
    AccessionPoint headaccession = null;
    AccessionPoint tailaccession = null;
    String          token       = null;           // referred as HEAD..."-"..."TAIL"

    if (tokenexp.countTokens() == 3) {
      headaccession = AccessionPoint.set(tokenexp.nextToken());
      token         = tokenexp.nextToken();
      tailaccession = AccessionPoint.set(tokenexp.nextToken());
      try {
        // Both ends must also share a prefix and have the same getLength(), and compare of head
        // against tail must be at least 0. The constructor then applies its own compareTo check,
        // and any failure returns null.
        if (headaccession != null && tailaccession != null &&
            token.equals("-") && headaccession.isSamePrefix(tailaccession) &&
            headaccession.compare(tailaccession) >= 0 &&
            headaccession.getLength() == tailaccession.getLength())
           accessionexpress = new AccessionRange(headaccession, tailaccession);
      }
      catch (Exception e) {
        accessionexpress = null;
      }
    }

    // one accession number expression.
    else if (tokenexp.countTokens() == 1) {
      headaccession = AccessionPoint.set(tokenexp.nextToken());
      try {
	if (headaccession != null) {
          accessionexpress = new AccessionRange(headaccession, headaccession);
	}
      }
      catch (Exception e) {
        accessionexpress = null;
      }
    }

    return accessionexpress;
  }


  /**
   * The lexical ordering of the accessionrange are organized.
   */
  public static Vector consolidate(Vector accessionset)
  {
    Vector qsort = null;
    Vector olgaccessionset = new Vector();
    AccessionRange  accessionexp = null;
    AccessionRange  olgexp = null;

    // Sort the accessions in lexical order.
    qsort = QuickSort.sortForVector(accessionset);

    // Sorted entries are taken one at a time from the front. A parsed entry is passed to organize
    // against each collected entry, parsed again from its string. The first merge replaces that
    // entry at the same index; if none merges, the entry is appended. Entries that set cannot
    // parse are appended as they are. Such entries then parse to null, so organize never merges
    // with them.
    while (qsort.size() > 0) {
      accessionexp = AccessionRange.set((String)qsort.elementAt(0));
      if (accessionexp != null) {
        olgexp = null;
        for (int i = 0; i < olgaccessionset.size(); i++) {
          if ((olgexp = accessionexp.organize(AccessionRange.set((String)olgaccessionset.elementAt(i)))) != null) {
            olgaccessionset.removeElementAt(i);
            olgaccessionset.insertElementAt(olgexp.toString(), i);
            break;
          }
        }
        // olgexp is reset before the search, so null here means no collected entry took in this
        // one.
        if (olgexp == null)
          olgaccessionset.addElement(accessionexp.toString());
      }
      else {
        olgaccessionset.addElement((String)qsort.elementAt(0));
      }
      qsort.removeElementAt(0);
    }

    return olgaccessionset;
  }


  /**
   * exfoliate from accession number expression
   */
  public static AccessionPoint [] exfoliate(String accrangetext)
  {
    AccessionRange accessionrange = set(accrangetext);
    if (accessionrange != null)
      return accessionrange.exfoliate();
    else
      return null;
  }


  /**
   * String representation of AccessionRange
   */
  public String toString()
  {
    // A one-point range prints as the bare accession, which set accepts again; longer ranges print
    // as HEAD-TAIL.
    if (length() > 1)
      return headacc.toString() + "-" + tailacc.toString();
    else
      return headacc.toString();
  }


  /**
   * Print each element of the vector enclosed in "&gt;" and "&lt;".
   */
  private static void printVector(Vector accvec)
  {
    for (int i = 0; i < accvec.size(); i++)
      System.out.println(">" + accvec.elementAt(i) + "<");
  }


  /**
   * test for method of this class.
   */
  public static void main(String [] argv) throws Exception
  {
    // Samples include differing prefixes, a leading "-", spaces and a newline. Each is reported
    // Legal or Illegal by whether set or exfoliate returns null.
    String [] acctestexp = {"AB123456",
			    "AP002678-AP009345",
			    "D00918",
			    "AP002678-AX009345",
			    "AB009123.1",
			    "AP00091*",
			    "-AB998181",
                            "BA00000111",
			    "AB000123 AB000125",
			    "AB000123    AB000125",
			    "AB000123\nAB000125"};
    Vector inacc = null;
    Vector olgacc = null;


    // check the set(String) Method.
    System.out.println("set(String) test >>");
    for (int i = 0; i < acctestexp.length; i++) {
      if (set(acctestexp[i]) != null) {
        System.out.println("Legal expression >" + acctestexp[i] + "<");
      }
      else {
        System.out.println("Illegal expression >" + acctestexp[i] + "<");
      }
    }
    System.out.println("<<");

    // check the exfoliate(String) Method.
    System.out.println("exfoliate(String) test >>");
    for (int i = 0; i < acctestexp.length; i++) {
      AccessionPoint accs[] = exfoliate(acctestexp[i]);
      if (accs != null) {
        System.out.println("Legal expression >" + acctestexp[i] + "< consist of " + accs.length + " entries");
      }
      else {
        System.out.println("Illegal expression >" + acctestexp[i] + "<");
      }
    }
    System.out.println("<<");

    // check the consolidate(Vector) Method.
    System.out.println("consoildate(Vector) test >>");
    System.out.println("(1)");
    inacc = new Vector();
    inacc.addElement("AB123456");
    olgacc = consolidate(inacc);
    System.out.println("[IN]");
    printVector(inacc);
    System.out.println("[OUT]");
    printVector(olgacc);

    System.out.println("(2)");
    inacc = new Vector();
    inacc.addElement("AP000001");
    inacc.addElement("AP000002");
    inacc.addElement("AP000004");
    inacc.addElement("AP000003");
    inacc.addElement("AP000005");
    olgacc = consolidate(inacc);
    System.out.println("[IN]");
    printVector(inacc);
    System.out.println("[OUT]");
    printVector(olgacc);

    System.out.println("(3)");
    inacc = new Vector();
    inacc.addElement("D00010- D00012");
    inacc.addElement("AB111111");
    inacc.addElement("AB111110");
    inacc.addElement("AB111112");
    olgacc = consolidate(inacc);
    System.out.println("[IN]");
    printVector(inacc);
    System.out.println("[OUT]");
    printVector(olgacc);

    System.out.println("(4)");
    inacc = new Vector();
    inacc.addElement("AP000001");
    inacc.addElement("AP000002");
    inacc.addElement("AP000004");
    inacc.addElement("AP000003");
    inacc.addElement("D*");
    olgacc = consolidate(inacc);
    System.out.println("[IN]");
    printVector(inacc);
    System.out.println("[OUT]");
    printVector(olgacc);

    System.out.println("(5)");
    inacc = new Vector();
    inacc.addElement("M22345-M22350");
    inacc.addElement("AB0091*");
    inacc.addElement("M22344");
    inacc.addElement("-AB000912");
    inacc.addElement("M22340");
    olgacc = consolidate(inacc);
    System.out.println("[IN]");
    printVector(inacc);
    System.out.println("[OUT]");
    printVector(olgacc);
  }

}
