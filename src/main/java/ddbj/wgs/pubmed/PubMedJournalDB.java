/*
 * Keeps an in-memory table of PubMed journal records read from a line-based text format, writes
 * that table back out in the same format, and finds journals by full title or by ISO abbreviation.
 * load parses header-prefixed lines into PubMedJournal objects and stores them under their id. The
 * two search methods strip separators from the query, scan every stored journal through its match
 * method, and remember each result list per stripped query in a separate cache. dump iterates the
 * same table, so records come out in ascending id order.
 */
package ddbj.wgs.pubmed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Database(this Class is a Master) for PubMed Journals.
 */
public class PubMedJournalDB {
  
  /**
   * JournalID Header string.
   */
  public static final String JOURNAL_ID_HEADER ="JrId:";
  /**
   * JournalTitle Header String.
   */
  public static final String JOURNAL_TITLE_HEADER ="JournalTitle:";
  /**
   * MedLine Abbreviate Header String.
   */
  public static final String MEDLINE_ABBR_HEADER ="MedAbbr:";
  /**
   * ISSN Header String.
   */
  public static final String ISSN_HEADER ="ISSN (Print):";
  /**
   * ESSN Header String.
   */
  public static final String ESSN_HEADER ="ISSN (Online):";
  /**
   * ISO Abbreviate Header String.
   */
  public static final String ISO_ABBR_HEADER ="IsoAbbr:";
  /**
   * MedLine NLM ID Header String.
   */
  public static final String NLM_ID_HEADER ="NlmId:";
  /**
   * Partition String.
   */
  public static final String STALL_LINE ="--------------------------------------------------------";

  /**
   * Non Value, may not present in string.
   */
  public static final String NON_VALUE ="---";

  /**
   * Equal Value strings.
   */
  public static final String EQUAL_VALUES ="=";

  /**
   * JOURNAL DB.
   */
  private Map journalList =null;

  /**
   * Maps a stripped title query to the list built by searchByJournalTitle; a later call with the
   * same stripped query returns that list without rescanning.
   */
  private Map searchCache =null;

  /**
   * Plays the same role as searchCache, for searchByISOAbbr.
   */
  private Map searchCache2 =null;

  /**
   * default constructor.
   */
  public PubMedJournalDB(){
    // A TreeMap keyed by Integer id, so searches and dump visit journals in ascending id order,
    // and a repeated id keeps only the last record stored.
    journalList =new TreeMap();
    searchCache =new HashMap();
    searchCache2 =new HashMap();
  }

  /**
   * search by Journal Title Name.
   * @param name Journal Title to retrieve.
   * @return list of mached journal objects.
   */
  public List searchByJournalTitle(String name){
    StringBuffer sb =new StringBuffer();
    // Removes spaces, colons, dots, tabs and newlines, so "Journal of    ::.        Bacteriology"
    // becomes "JournalofBacteriology", matching how PubMedJournal strips stored titles.
    StringTokenizer st =new StringTokenizer(name, " :.\t\n");
    while(st.hasMoreTokens()){
      sb.append( st.nextToken() );
    }
    String escaped =sb.toString();

    Object cache =null;
    cache =searchCache.get(escaped);
    List rv =null;
    // An empty result list is cached too, so a query with no matches is not rescanned either.
    if( cache != null ){
      rv =(List) cache;
    }else{
      rv =new ArrayList();
      Iterator it =journalList.values().iterator();
      while(it.hasNext()){
        PubMedJournal jr =(PubMedJournal)it.next();
        if(jr.isMatchByJournalTitle(escaped)){
          rv.add(jr); 
        }
      }
      searchCache.put(escaped,rv);
    }
    return rv;
  }

  /**
   * search by ISO Abbr Name.
   * @param name ISOAbbr Title to retrieve.
   * @return list of matched journal objects.
   */
  public List searchByISOAbbr(String name){
    StringBuffer sb =new StringBuffer();
    // Uses the same separators as the title search, so colons are removed from the query here even
    // though the stored abbreviation keeps them.
    StringTokenizer st =new StringTokenizer(name, " :.\t\n");
    while(st.hasMoreTokens()){
      sb.append( st.nextToken() );
    }
    String escaped =sb.toString();

    Object cache =null;
    cache =searchCache2.get(escaped);
    List rv =null;
    if( cache != null ){
      rv =(List) cache;
    }else{
      rv =new ArrayList();
      Iterator it =journalList.values().iterator();
      while(it.hasNext()){
        PubMedJournal jr =(PubMedJournal)it.next();
        if(jr.isMatchByISOAbbr(escaped)){
          rv.add(jr); 
        }
      }
      searchCache2.put(escaped,rv);
    }
    return rv;
  }

  /**
   * load DB from file.
   * @param file file to load.
   */
  public synchronized void load(File file) throws IOException{
    FileInputStream fis =new FileInputStream(file);
    // The stream is closed by load(InputStream) once parsing ends.
    this.load( fis );
  }

  /**
   * load DB from InputStream(External Use).
   * @param is stream to read entries from.
   * @throws IOException
   */
  public synchronized void load(InputStream is) throws IOException{
    BufferedReader br =new BufferedReader(new InputStreamReader(is));    
    int seqCnt =0;
    PubMedJournal jr =null;
    String line =br.readLine();
    while(line != null ){
      // A record must begin with a JrId line: a field line arriving while no record is open throws
      // NullPointerException, and a non-numeric id throws NumberFormatException.
      if(line.startsWith(JOURNAL_ID_HEADER)){
        int id =Integer.parseInt( line.substring(JOURNAL_ID_HEADER.length()).trim() );
        seqCnt++;
        // If a record is already open, the new JrId line leaves that record and its id unchanged.
        if( jr ==null ){
          jr =new PubMedJournal(id);
        }
      }else if(line.startsWith(JOURNAL_TITLE_HEADER)){
        jr.setJrTitle(line.substring(JOURNAL_TITLE_HEADER.length()).trim());
      }else if(line.startsWith(MEDLINE_ABBR_HEADER)){
        jr.setMedAbbr(line.substring(MEDLINE_ABBR_HEADER.length()).trim());
      }else if(line.startsWith(ISSN_HEADER)){
        jr.setIssn(line.substring(ISSN_HEADER.length()).trim() );
      }else if(line.startsWith(ESSN_HEADER)){
        jr.setEssn(line.substring(ESSN_HEADER.length()).trim() );
      }else if(line.startsWith(ISO_ABBR_HEADER)){
         jr.setIsoAbbr(line.substring(ISO_ABBR_HEADER.length()).trim() );
      }else if(line.startsWith(NLM_ID_HEADER)){
        jr.setNlmId(line.substring(NLM_ID_HEADER.length()).trim() );
      }else if(line.startsWith(STALL_LINE)){
          if( jr != null){
           this.journalList.put( new Integer(jr.getJrId()) , jr );
           jr =null;
          }
      }else{
        // Unrecognised lines, including blank ones, are reported on standard error and skipped.
        System.err.println("Read Error Line >>"+line);
      }
      line =br.readLine();
    }
    // Stores a final record that was not followed by a separator line.
    if( jr!=null){
      this.journalList.put( new Integer(jr.getJrId()) , jr );
    }
    
    br.close();
    return;
  }

  /**
   * dump DB to File.
   * @param f file to write.
   * @throws IOException
   */
  public synchronized void dump(File f) throws IOException{
    PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter( f ) ) );
    Iterator it =journalList.values().iterator();
    while( it.hasNext() ){
      PubMedJournal jr =(PubMedJournal)it.next();
      // Header text equals the constants plus a space; load trims values, so a dumped file reads
      // back the same, except that unset fields are written and reread as the string "null".
      pw.println("JrId: "+jr.getJrId());
      pw.println("JournalTitle: "+jr.getJrTitle());
      pw.println("MedAbbr: "+jr.getMedAbbr());
      pw.println("ISSN (Print): "+jr.getIssn());
      pw.println("ISSN (Online): "+jr.getEssn());
      pw.println("IsoAbbr: "+jr.getIsoAbbr());
      pw.println("NlmId: "+jr.getNlmId());
      pw.println(STALL_LINE);
    }    
    pw.close();
    return;
  }

  /**
   * @param args journal files to load.
   */
  public static void main(String[] args) throws Exception{
    PubMedJournalDB db =new PubMedJournalDB();
    for (int i = 0, n = args.length; i < n ; i++) {
      db.load( new File(args[i]) );
    }
    db.dump(new File("dumped.txt"));

    // The repeated "nature" search at the end is answered from searchCache without rescanning.
    db.searchByJournalTitle("nature");
    db.searchByJournalTitle("nature: new biology");
    db.searchByJournalTitle("Journal OF molecular biology");
    db.searchByJournalTitle("Journal of    ::.        Bacteriology");
    db.searchByJournalTitle("nature");
  }
}
