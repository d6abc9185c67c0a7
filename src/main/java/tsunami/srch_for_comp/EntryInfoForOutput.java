/*
 * Builds, for one chosen output column, a table that maps each entry's accession to a Vector of
 * display values taken from that entry's related records. The constructor stores the column key
 * and then runs jbInit once. jbInit picks one branch of a long if-else chain by exact string match
 * on the key, and that branch walks the given EntrySet and puts one accession-to-Vector pair for
 * every entry. Coded fields such as statuses, permissions and types are turned into text through a
 * DBStatus table, fetched once per branch from the application's status resource. After
 * construction, callers read the key, the filled table and its size through the getters; the
 * placeholder key "Search Key" leaves the table empty.
 */
package tsunami.srch_for_comp;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.dblib.DataflowElm;
import tsunami.dblib.DataflowSet;
import tsunami.dblib.DivisionElm;
import tsunami.dblib.EntCommentElm;
import tsunami.dblib.EntCommentSet;
import tsunami.dblib.EntGroupElm;
import tsunami.dblib.EntGroupSet;
import tsunami.dblib.EntKeywordElm;
import tsunami.dblib.EntKeywordSet;
import tsunami.dblib.EntProjectElm;
import tsunami.dblib.EntProjectSet;
import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntReferSet;
import tsunami.dblib.EntSubElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class EntryInfoForOutput
{
  /**
   * Column label chosen by the caller. It is compared with exact, case-sensitive equals in both
   * jbInit and isSelected, so the lowercase keys "medium" and "mass_id" only match in that
   * spelling. A null key makes those equals calls throw NullPointerException.
   */
  private String key = null;
  /**
   * Raw Hashtable from whatever getAccession returns to a Vector of values for the current key.
   * Each branch calls put once per entry, so when two entries share an accession, the later
   * entry's Vector replaces the earlier one.
   */
  private Hashtable table = new Hashtable();

  /**
   * Any exception from jbInit is caught here, so construction itself never fails. The exception is
   * logged at LV_FATAL under this constructor's signature, and the buffered messages are then
   * dumped and cleared. The object survives with whatever jbInit had already put. For example, if
   * the third entry throws, the table keeps the first two accessions and nothing after them.
   */
  public EntryInfoForOutput( String key, EntrySet entryset )
  {
    // Must be set before jbInit, because every branch choice there reads this field rather than a
    // parameter.
    this.key = key;
    try
    {
      jbInit( entryset );
    }
    catch( Exception exception )
    {
      AppBase.addStackTrace( exception, ILevelInfo.LV_FATAL, "EntryInfoForOutput(String key, EntrySet set)" );
      try
      {
        // dumpMessage runs before clear so that the stack trace just added is written out before
        // the buffer is emptied. An IOException from either call is only printed to standard
        // error.
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch( IOException ioexception )
      {
        ioexception.printStackTrace();
      }
    }
  }
  
  /**
   * Fills the table for the key already stored in the field, visiting entries in index order from
   * 0 to noe()-1. Every branch follows the same pattern: a fresh Vector per entry, a null check at
   * each step of the getter chain, trimmed strings where the source is text, and a put even when
   * nothing was found. An exception thrown partway, for example from a getter or from nextToken,
   * stops the whole loop and goes to the constructor's catch.
   */
  private void jbInit( EntrySet entryset )
      throws Exception
  {
    // "Search Key" is the unselected placeholder. No branch runs, and the table stays empty with
    // size 0.
    if ( !key.equals( "Search Key" ) )
    {
      // Only the "medium" branch assigns this; it holds the status text looked up for the first
      // submission.
      Object obj = null;
      // One value per entity-group link whose group and group name are both present, trimmed and
      // kept in set order. Duplicate names are not removed.
      if ( key.equals( "Group Name" ) )
      {
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntGroupSet entgroupset = entryelm.getEntGroups();
          // The null test is part of the loop condition, so a null group set simply ends the loop
          // and leaves an empty Vector.
          for ( int j = 0; entgroupset != null && j < entgroupset.noe(); j++ )
          {
            EntGroupElm entgroupelm = (EntGroupElm)entgroupset.getElement( j );
            if ( entgroupelm != null && entgroupelm.getGroupsElm() != null && entgroupelm.getGroupsElm().getGpName() != null )
            {
              vector.addElement( entgroupelm.getGroupsElm().getGpName().trim() );
            }
          }
          // Put even when the Vector is empty, so every accession in the set appears in the table
          // and a missing value shows as an empty list, not an absent key.
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "SAKURA ID" ) )
      {
        // At most one value per entry: the trimmed SAKURA id of the manager record, or an empty
        // Vector when there is no manager or no id.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm manageelm = entryelm.getManager();
          if ( manageelm != null && manageelm.getSakuraId() != null )
          {
            vector.addElement( manageelm.getSakuraId().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Locus" ) )
      {
        // Locus comes straight from the entry itself, with no related record in between, and gives
        // zero or one value.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          if ( entryelm.getLocus() != null )
          {
            vector.addElement( entryelm.getLocus().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Hold Date" ) )
      {
        // Keeps only the first token split on space, tab or newline, so a value "x y" becomes "x".
        // A hold date made only of those characters yields no token, and nextToken then throws
        // NoSuchElementException, which ends jbInit for all later entries.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm managerelm = entryelm.getManager();
          if ( managerelm != null && managerelm.getHoldDate() != null )
          {
            StringTokenizer stringtokenizer = new StringTokenizer( managerelm.getHoldDate(), " \t\n" );
            vector.addElement( stringtokenizer.nextToken().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Accept Date" ) )
      {
        // Same first-token rule as the hold date, applied to the accept date of the manager
        // record.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm manageelm = entryelm.getManager();
          if ( manageelm != null && manageelm.getAcceptDate() != null )
          {
            StringTokenizer stringtokenizer = new StringTokenizer( manageelm.getAcceptDate(), " \t\n" );
            vector.addElement( stringtokenizer.nextToken().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Open Date" ) )
      {
        // Same first-token rule again, applied to the open date.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm managerelm = entryelm.getManager();
          if ( managerelm != null && managerelm.getOpenDate() != null )
          {
            StringTokenizer stringtokenizer = new StringTokenizer( managerelm.getOpenDate(), " \t\n" );
            vector.addElement( stringtokenizer.nextToken().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Manager Status" ) )
      {
        // The manager-status lookup table is fetched once, before the loop, and reused for every
        // entry. An entry status code with no text in that table is left out, giving an empty
        // Vector.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "manager", "status" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm managerelm = entryelm.getManager();
          // getStatus is called twice, once here to test for null and once to add, so both calls
          // must return the same text for a given code.
          if ( managerelm != null && dbstatus.getStatus( managerelm.getEntryStatus() ) != null )
          {
            vector.addElement( dbstatus.getStatus( managerelm.getEntryStatus() ) );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Dataflow Status" ) )
      {
        // One value per dataflow record, in set order, formatted as the status text, a tab, then
        // the date. A record is skipped when its status code has no text or its date is null.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "dataflow", "status" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          DataflowSet dataflowset = entryelm.getDataflows();
          for ( int j = 0; dataflowset != null && j < dataflowset.noe(); j++ )
          {
            DataflowElm dataflowelm = (DataflowElm)dataflowset.getElement( j );
            if ( dataflowelm != null && dbstatus.getStatus( dataflowelm.getDfStatus() ) != null && dataflowelm.getDate() != null )
            {
              // The date is joined by string concatenation without trimming. A status "S" and date
              // "D" give the single value "S\tD", which a caller must split on the tab.
              vector.addElement( dbstatus.getStatus( dataflowelm.getDfStatus() ) + "\t" + dataflowelm.getDate() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Last Dataflow Status" ) )
      {
        // Looks only at the element with index noe()-1. If that last record has an unmapped status
        // or a null date, the Vector stays empty even when earlier records would qualify.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "dataflow", "status" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          DataflowSet dataflowset = entryelm.getDataflows();
          // Checking noe() > 0 keeps the index noe()-1 from becoming -1 on an empty dataflow set.
          if ( dataflowset != null && dataflowset.noe() > 0 )
          {
            DataflowElm dataflowelm = (DataflowElm)dataflowset.getElement( dataflowset.noe() - 1 );
            if ( dataflowelm != null && dbstatus.getStatus( dataflowelm.getDfStatus() ) != null && dataflowelm.getDate() != null )
            {
              vector.addElement( dbstatus.getStatus( dataflowelm.getDfStatus() ) + "\t" + dataflowelm.getDate() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Division" ) )
      {
        // Division name from the entry's division record, trimmed; zero or one value.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          DivisionElm divisionelm = entryelm.getDivision();
          if ( divisionelm != null && divisionelm.getDivision() != null )
          {
            vector.addElement( divisionelm.getDivision().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Keyword" ) )
      {
        // One trimmed keyword per keyword link. The link, its keyword record and the keyword text
        // must all be non-null.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntKeywordSet entkeywordset = entryelm.getKeywords();
          for ( int j = 0; entkeywordset != null && j < entkeywordset.noe(); j++ )
          {
            EntKeywordElm entkeywordelm = (EntKeywordElm)entkeywordset.getElement( j );
            if ( entkeywordelm != null && entkeywordelm.getKeyword() != null && entkeywordelm.getKeyword().getKeyword() != null )
            {
              vector.addElement( entkeywordelm.getKeyword().getKeyword().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Comment" ) )
      {
        // One trimmed comment text per comment link, in set order; links with a null comment
        // record or a null text are skipped.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntCommentSet entcommentset = entryelm.getComments();
          for ( int j = 0; entcommentset != null && j < entcommentset.noe(); j++ )
          {
            EntCommentElm entcommentelm = (EntCommentElm)entcommentset.getElement( j );
            if ( entcommentelm != null && entcommentelm.getComment() != null && entcommentelm.getComment().getComment() != null )
            {
              vector.addElement( entcommentelm.getComment().getComment().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Comment Permission" ) )
      {
        // One permission text per comment whose permission code maps in the comment-permission
        // table. Comments without a mapping are dropped, so position i here need not match
        // position i in the "Comment" column.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "comment", "permission" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntCommentSet entcommentset = entryelm.getComments();
          for ( int j = 0; entcommentset != null && j < entcommentset.noe(); j++ )
          {
            EntCommentElm entcommentelm = (EntCommentElm)entcommentset.getElement( j );
            if ( entcommentelm != null && entcommentelm.getComment() != null && dbstatus.getStatus( entcommentelm.getComment().getPermission() ) != null )
            {
              vector.addElement( dbstatus.getStatus( entcommentelm.getComment().getPermission() ) );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Reference Status" ) )
      {
        // Reference status codes mapped through the reference-status table, one value per
        // reference link that maps.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "reference", "status" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && dbstatus.getStatus( entreferelm.getReference().getRfStatus() ) != null )
            {
              vector.addElement( dbstatus.getStatus( entreferelm.getReference().getRfStatus() ) );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Reference Title" ) )
      {
        // One trimmed title per reference that has one.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && entreferelm.getReference().getTitle() != null )
            {
              vector.addElement( entreferelm.getReference().getTitle().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Reference Author" ) )
      {
        // Authors of every reference whose rf_status is not 1007, 1009, 1010 or 1011, in reference
        // order and then author order. "Submitter Author" takes exactly the references with those
        // four codes. Together the two branches cover the same authors as the "Author" branch,
        // though the order can differ.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            // The status is re-read for each comparison; all four must be unequal for the
            // reference to be included.
            if ( entreferelm != null && entreferelm.getReference() != null && entreferelm.getReference().getRfStatus() != 1007 && entreferelm.getReference().getRfStatus() != 1009 && entreferelm.getReference().getRfStatus() != 1010 && entreferelm.getReference().getRfStatus() != 1011 )
            {
              ReferAuthorSet referauthorset = entreferelm.getReference().getAuthors();
              // The inner null test ends the loop on a reference with no author set, and the outer
              // loop then moves on to the next reference.
              for ( int k = 0; referauthorset != null && k < referauthorset.noe(); k++ )
              {
                ReferAuthorElm referauthorelm = (ReferAuthorElm)referauthorset.getElement( k );
                if ( referauthorelm != null && referauthorelm.getAuthor() != null && referauthorelm.getAuthor().getAuthor() != null )
                {
                  vector.addElement( referauthorelm.getAuthor().getAuthor().trim() );
                }
              }
              
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Journal Abbrev" ) )
      {
        // Abbreviated publication name per reference; the reference and its publication must both
        // be present.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && entreferelm.getReference().getPublication() != null && entreferelm.getReference().getPublication().getPbAbbrev() != null )
            {
              vector.addElement( entreferelm.getReference().getPublication().getPbAbbrev().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Journal Full" ) )
      {
        // Full publication name per reference, with the same null guards as the abbreviated form.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && entreferelm.getReference().getPublication() != null && entreferelm.getReference().getPublication().getPbName() != null )
            {
              vector.addElement( entreferelm.getReference().getPublication().getPbName().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Submitter Author" ) )
      {
        // Mirror of "Reference Author": only references whose rf_status equals one of 1007, 1009,
        // 1010 or 1011 contribute their authors.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009 || entreferelm.getReference().getRfStatus() == 1010 || entreferelm.getReference().getRfStatus() == 1011) )
            {
              ReferAuthorSet referauthorset = entreferelm.getReference().getAuthors();
              for ( int k = 0; referauthorset != null && k < referauthorset.noe(); k++ )
              {
                ReferAuthorElm referauthorelm = (ReferAuthorElm)referauthorset.getElement( k );
                if ( referauthorelm != null && referauthorelm.getAuthor() != null && referauthorelm.getAuthor().getAuthor() != null )
                {
                  vector.addElement( referauthorelm.getAuthor().getAuthor().trim() );
                }
              }
              
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Submitter Status" ) )
      {
        // Reads the same rf_status code as "Reference Status" but maps it through the
        // submitter-status table. References whose code has no text there are dropped, so this
        // column and that one can differ in length.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "submitter", "status" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && dbstatus.getStatus( entreferelm.getReference().getRfStatus() ) != null )
            {
              vector.addElement( dbstatus.getStatus( entreferelm.getReference().getRfStatus() ) );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Pb_type" ) )
      {
        // Publication type codes mapped through the publication-type table, one per reference with
        // a publication whose type maps.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "dict_publication", "pb_type" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && entreferelm.getReference().getPublication() != null && dbstatus.getStatus( entreferelm.getReference().getPublication().getPbType() ) != null )
            {
              vector.addElement( dbstatus.getStatus( entreferelm.getReference().getPublication().getPbType() ) );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Author" ) )
      {
        // All authors of all references, with no status filter, so its length is the sum of author
        // counts over the references that are present.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null )
            {
              ReferAuthorSet referauthorset = entreferelm.getReference().getAuthors();
              for ( int k = 0; referauthorset != null && k < referauthorset.noe(); k++ )
              {
                ReferAuthorElm referauthorelm = (ReferAuthorElm)referauthorset.getElement( k );
                if ( referauthorelm != null && referauthorelm.getAuthor() != null && referauthorelm.getAuthor().getAuthor() != null )
                {
                  vector.addElement( referauthorelm.getAuthor().getAuthor().trim() );
                }
              }
              
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "First Name" ) )
      {
        // Owner first name, taken only from references whose rf_status is 1007 or 1009 (not 1010
        // or 1011), whose owner id is not 0 and whose owner record is loaded. The same three-part
        // condition gates every owner-based branch from here through "URL".
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            // The owner-id test comes before getOwner, so a reference with id 0 is rejected
            // without reading the owner record at all.
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getPnFname() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getPnFname().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Middle Name" ) )
      {
        // Middle name from the owner record under the same status and owner-id gate; a null middle
        // name adds nothing.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getPnMname() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getPnMname().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Last Name" ) )
      {
        // Last name from the owner record, with the same gate.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getPnLname() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getPnLname().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Country" ) )
      {
        // Country comes from the owner's address record, so the address must also be non-null.
        // Owner, address and field are each checked before the field is trimmed.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdCountry() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdCountry().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "State" ) )
      {
        // Owner address state, gated like "Country".
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdState() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdState().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "City" ) )
      {
        // Owner address city, gated like "Country".
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdCity() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdCity().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Address" ) )
      {
        // Free-text address line from the owner's address record, with the same gating.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdAddress() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdAddress().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Institute" ) )
      {
        // The value comes from the address record's name field, trimmed.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdName() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdName().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Department" ) )
      {
        // Department from the owner's address record.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getAddress() != null && entreferelm.getReference().getOwner().getAddress().getAdDept() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getAddress().getAdDept().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "E-mail" ) )
      {
        // E-mail is read from the owner record directly, with no address record in between.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getEmail() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getEmail().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Fax" ) )
      {
        // Fax from the owner record, with the same gate as e-mail.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getFax() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getFax().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Phone" ) )
      {
        // Phone from the owner record.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getPhone() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getPhone().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "Phext" ) )
      {
        // Phext from the owner record; kept as its own column, separate from phone.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getPhext() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getPhext().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "URL" ) )
      {
        // URL string from the owner record, trimmed.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntReferSet entreferset = entryelm.getReferences();
          for ( int j = 0; entreferset != null && j < entreferset.noe(); j++ )
          {
            EntReferElm entreferelm = (EntReferElm)entreferset.getElement( j );
            if ( entreferelm != null && entreferelm.getReference() != null && (entreferelm.getReference().getRfStatus() == 1007 || entreferelm.getReference().getRfStatus() == 1009) && entreferelm.getReference().getOwId() != 0L && entreferelm.getReference().getOwner() != null && entreferelm.getReference().getOwner().getURL() != null )
            {
              vector.addElement( entreferelm.getReference().getOwner().getURL().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "medium" ) )
      {
        // Uses only the submission linked at index 0 of the entry's submission links; any later
        // links are ignored. That gives at most one value: the medium code mapped through the
        // submission-medium table.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "submission", "sb_medium" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          if ( entryelm.getEntSubs() != null && entryelm.getEntSubs().noe() > 0 && entryelm.getEntSubs().getElement( 0 ) != null && ( (EntSubElm)entryelm.getEntSubs().getElement( 0 ) ).getSubmissionElm() != null )
          {
            // The medium value is converted to int and then narrowed to short before the lookup,
            // so a value outside the short range wraps; for example 32768 becomes -32768.
            obj = dbstatus.getStatus( (short)(int)( (EntSubElm)entryelm.getEntSubs().getElement( 0 ) ).getSubmissionElm().getSbMedium() );
            if ( obj != null )
            {
              vector.addElement( obj );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "DBLink ID" ) )
      {
        // One trimmed project id per project link whose project and id are present.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntProjectSet entprojectset = entryelm.getProjects();
          for ( int j = 0; entprojectset != null && j < entprojectset.noe(); j++ )
          {
            EntProjectElm entprojectelm = (EntProjectElm)entprojectset.getElement( j );
            if ( entprojectelm != null && entprojectelm.getProject() != null && entprojectelm.getProject().getProjectId() != null )
            {
              vector.addElement( entprojectelm.getProject().getProjectId().trim() );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "DBLink DB" ) )
      {
        // Project type codes mapped through the project-type table, one per project link whose
        // type maps.
        DBStatus dbstatus = TSUNAMIApplication.getDBStatusResource().get( "project", "project_type" );
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          EntProjectSet entprojectset = entryelm.getProjects();
          for ( int j = 0; entprojectset != null && j < entprojectset.noe(); j++ )
          {
            EntProjectElm entprojectelm = (EntProjectElm)entprojectset.getElement( j );
            if ( entprojectelm != null && entprojectelm.getProject() != null && dbstatus.getStatus( entprojectelm.getProject().getProjectType() ) != null )
            {
              vector.addElement( dbstatus.getStatus( entprojectelm.getProject().getProjectType() ) );
            }
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else if ( key.equals( "mass_id" ) )
      {
        // Mass id from the manager record, trimmed; zero or one value, like the SAKURA id.
        for ( int i = 0; i < entryset.noe(); i++ )
        {
          EntryElm entryelm = (EntryElm)entryset.getElement( i );
          Vector vector = new Vector();
          ManagerElm manageelm = entryelm.getManager();
          if ( manageelm != null && manageelm.getMassId() != null )
          {
            vector.addElement( manageelm.getMassId().trim() );
          }
          table.put( entryelm.getAccession(), vector );
        }
        
      }
      else
      {
        // An unrecognised key only prints a message. The table stays empty, while isSelected still
        // returns true, so callers see a selected column of size 0.
        System.err.println( "Illegal Key : " + key );
      }
    }
  }
  
  /**
   * True for every key other than the placeholder, including keys that matched no branch.
   */
  public final boolean isSelected()
  {
    return !key.equals( "Search Key" );
  }
  
  public final String getKey()
  {
    return key;
  }
  
  /**
   * Returns the field itself, so changes the caller makes through this reference are also seen by
   * size.
   */
  public final Hashtable getList()
  {
    return table;
  }
  
  /**
   * Counts distinct accessions, not values. Three entries with two authors each give 3.
   */
  public final int size()
  {
    return table.size();
  }
  
}
