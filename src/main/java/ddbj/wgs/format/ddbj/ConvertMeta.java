/*
 * Expands @@[name]@@ placeholders in text. The name "entry" becomes the entry name given to the
 * constructor. Any other name becomes the value of the feature's qualifier of that name, but only
 * when there is exactly one such qualifier. For names listed in Metaqual, @@[entry]@@ inside that
 * value is expanded as well.
 */
package ddbj.wgs.format.ddbj;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;


public class ConvertMeta {
  private String entryname = null;
  private String METAENTRY = "entry";

  public String[] Metaqual = {"clone","note","ff_definition","submitter_seqid"};
  public ConvertMeta( String ename ) {
    entryname = ename;
  }

  public String convqual( String str,ExcelFeature fea){
    // Group 1 captures the name between the brackets, which cannot contain '@'.
    Pattern pat = Pattern.compile("@@\\[([^@]*)\\]@@");
    Matcher mat = pat.matcher(str);
    // The matcher scans the original string, so replacements made below do not change which
    // placeholders are found.
    while(mat.find()){
      String qualname = mat.group(1);
      String qualval = null;
	if (qualname.equals(METAENTRY)){
	    qualval = entryname;
        }else{
	  List lqual = fea.qualifierAt(qualname);
	  // A missing or repeated qualifier leaves its placeholder unchanged in the text.
	  if (lqual!=null && lqual.size()==1){
	    ExcelQualifier i_qual = (ExcelQualifier)lqual.get(0);
	    qualval = i_qual.value().toString();
	    for (int i=0;i<Metaqual.length;i++){
	      if (Metaqual[i].equals(qualname)){
		qualval=convent(qualval);
	      }
	    }
	  }
	}
	if (qualval != null){
	  // Every occurrence of the placeholder is replaced. quoteReplacement keeps any $ or \ in the
	  // value literal, while qualname goes into the pattern unquoted.
	  str = str.replaceAll("@@\\["+qualname +"\\]"+"@@",Matcher.quoteReplacement(qualval));
	}
    }
    return str;
  }
  /**
   * Replaces only @@[entry]@@ with the entry name and leaves other placeholders as they are.
   */
  public String convent( String str ) {
    if (str.indexOf("@@["+METAENTRY+"]"+"@@")!= -1){
      str=str.replaceAll("@@\\["+METAENTRY +"\\]"+"@@",Matcher.quoteReplacement(entryname));
    }
    return str;
  }
}
