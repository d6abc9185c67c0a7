/*
 * Returns successive pieces of a string split at one delimiter character, keeping empty pieces,
 * and consumes toparse as it goes until it becomes null.
 */
package tsunami.util;

public class CharTokenizer
{
  String  toparse;
  char    delim;

  public CharTokenizer ( String toparse, char delim )
  {
    this.toparse = toparse;
    this.delim = delim;
  }
  public boolean hasMoreTokens ()
  {
    return toparse == null ? false : true;
  }
  /**
   * Counts delimiters still in the remaining text, e.g. "a,,b" gives 2 while nextToken yields "a",
   * "", "b".
   */
  public int countTokens ()
  {
    if( toparse == null ) return 0;

    int count = 0;
    int delim_pos = toparse.indexOf( delim );
    while( delim_pos != -1 ) {
      count ++;
      delim_pos = toparse.indexOf( delim, delim_pos+1 );
    }
    return count;
  }
  public String nextToken ()
  {
    if( toparse == null ) return null;

    int delim_pos = toparse.indexOf( delim );
    // With no delimiter left, the rest is the last token and toparse becomes null, ending
    // hasMoreTokens.
    if( delim_pos == -1 ) {
      String token = toparse;
      toparse = null;
      return token;
    }
    String token = toparse.substring( 0, delim_pos );
    toparse = toparse.substring( delim_pos+1 );
    return token;
  }
}
