/*
 * Holds one journal record keyed by an integer id, with its title, abbreviations, print and online
 * ISSN and NLM id stored as trimmed strings. It matches an already escaped name against the title
 * alternatives or against the ISO abbreviation.
 */
package ddbj.wgs.pubmed;

import java.util.StringTokenizer;

public class PubMedJournal {
  private int jrId =0;
  private String jrTitle =null;
  private String medAbbr =null;
  private String issn =null;
  private String essn =null;
  private String isoAbbr =null;
  private String nlmId =null;

  public PubMedJournal(int jid){
    jrId =jid;
  }
  /**
   * check to match this object's Journal Title by given <code>targ</code>.
   * @param targ target name (already escaped).
   * @return true if one of the '=' separated titles matches.
   */
  protected boolean isMatchByJournalTitle(String targ){
    boolean match =false;
    // Requires jrTitle to have been set; the title may hold several alternatives separated by '='
    // (or tab or newline), and each is tried in turn until one matches.
    StringTokenizer st =new StringTokenizer(jrTitle,"=\t\n");
    while(st.hasMoreTokens()){
      String t =st.nextToken().trim();
      // Spaces, dots and colons are dropped before the case-insensitive compare, so "Nature: New
      // Biology" becomes "NatureNewBiology" and matches the target "naturenewbiology".
      StringTokenizer st2 =new StringTokenizer(t," .:");
      StringBuffer sb =new StringBuffer();
      while(st2.hasMoreTokens()){
        sb.append( st2.nextToken() );
      }
      match =targ.equalsIgnoreCase( sb.toString() );
      if(match){
        break;
      }
    }
    return match;
  }
  /**
   * Match ISO Abbriviate
   * @param targ targe name (already escaped).
   * @return true if the ISO abbreviation matches.
   */
  protected boolean isMatchByISOAbbr(String targ){
    // Only spaces, dots, tabs and newlines are stripped here, not colons; isoAbbr must have been
    // set.
    StringTokenizer st =new StringTokenizer(isoAbbr, " .\t\n");
    StringBuffer sb =new StringBuffer();
    while(st.hasMoreTokens()){
      sb.append( st.nextToken() );
    }
    String escaped =sb.toString();
    return targ.equalsIgnoreCase(escaped);
  }


  /**
   * Each setter trims its value, so passing null throws NullPointerException.
   */
  public void setJrTitle(String v){jrTitle = v.trim();}
  public void setMedAbbr(String v){medAbbr = v.trim();}
  public void setIssn(String v){issn = v.trim();}
  public void setEssn(String v){essn = v.trim();}
  public void setIsoAbbr(String v){isoAbbr = v.trim();}
  public void setNlmId(String v){nlmId = v.trim();}
  public int getJrId(){return jrId;}
  public String getJrTitle(){return jrTitle;}
  public String getMedAbbr(){return medAbbr;}
  public String getIssn(){return issn;}
  public String getEssn(){return essn;}
  public String getIsoAbbr(){return isoAbbr;}
  public String getNlmId(){return nlmId;}

  /**
   * Writes each field on its own line in declaration order; fields never set appear as "null".
   */
  public String dump(){
    StringBuffer sb =new StringBuffer(256);
    sb.append(jrId).append("\n");
    sb.append(jrTitle).append("\n");
    sb.append(medAbbr).append("\n");
    sb.append(issn).append("\n");
    sb.append(essn).append("\n");
    sb.append(isoAbbr).append("\n");
    sb.append(nlmId).append("\n");
    return sb.toString();
  }
}
