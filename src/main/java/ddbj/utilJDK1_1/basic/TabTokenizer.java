/*
 * Splits a line at tab characters and returns the fields one by one, removing CSV-style quotes.
 * toparse holds the part not yet consumed and becomes null once the last field has been returned.
 * A string with n tabs therefore yields n+1 fields, and empty fields are kept.
 */
package ddbj.utilJDK1_1.basic;

import java.util.StringTokenizer;

/**
 * tab delimited field tokenizer. cf. StringTokenizer
 */

public class TabTokenizer {
  String toparse;

  public TabTokenizer(String s) { toparse= s; }

  /**
   * Stays true until nextToken has returned the field after the final tab. For "a\t" that means
   * "a" and then "".
   */
  public boolean hasMoreTokens() { return (toparse != null); }

  /**
   * True if some non-empty field has index start or higher, where fields are counted by the tabs
   * before them. For "\t\tx" with start 2 it is true, and with start 3 it is false.
   */
  public boolean hasMoreTokens(int start){
     StringTokenizer t;
     String          token;
     int             count;
     boolean         result = false;
     try{
       t = new StringTokenizer( toparse, "\t", true ) ;
       count = 0;
       while( t.hasMoreTokens()){
         token = t.nextToken();
         if(token.equals("\t"))count++;
         if(count >= start && !token.equals("\t"))result = true;
       }
     }catch(Throwable tr ){ return result;     }
      return(result) ;
   } /* hasMoreTokens */

  /**
   * Counts the remaining tabs, which is one less than the number of remaining fields.
   */
  public int countTokens(){
      int count;
      int index;
      if(toparse == null)return 0;
      count = 0;
      index = toparse.indexOf('\t');
      while(index != -1 ){
        count++;
        index = toparse.indexOf('\t',index+1);
      }
      return(count) ;
   } /* countTokens */


  /**
   * Removes surrounding double quotes and turns each doubled quote into one, so "a""b" wrapped in
   * quotes becomes a"b.
   */
  public static String deQuote(String token){
          if(token.length() >= 2 && token.charAt(0) == '\"' &&
	     token.charAt(token.length()-1)== '\"')
             token = token.substring(1,token.length()-1);
	  int i = token.indexOf("\"\"");
	  while(i != -1){
	      token  = token.substring(0,i) + "\"" + token.substring(i+2);
	      // The search restarts at i+1, past the quote just produced, so that quote cannot join
	      // the next one into a new pair.
	      i = token.indexOf("\"\"", i+1);
	  }
	  return token;
  } /* deQuote */

  public String nextToken() {
          int i;
          if (toparse == null) return null;
          // If no tab is left, this is the last field. finally sets toparse to null after the
          // return value has been computed.
          i = toparse.indexOf('\t');
          if(i == -1 ) {
	    try {
	      return deQuote(toparse);
	    }
	    finally {
	      toparse = null;
	    }
	  }
	  try {
	    return deQuote(toparse.substring(0,i));
	  }
	  finally {
	    toparse  = toparse.substring(i+1) ;
	  }

  } /* nextToken */

  /**
   * Prints "", "", "", "Qualifier" and "Value" for the three leading tabs.
   */
  public static void main(String [] args){
     String a = "\t\t\tQualifier\tValue";
     TabTokenizer token = new TabTokenizer(a);
     while(token.hasMoreTokens() ){
          System.out.println( token.nextToken());
     }
     System.exit(0);

  } /* main */
}
