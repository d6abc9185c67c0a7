/*
 * A lazily loaded row of the edit-search view, identified by an ac_id in its primary key. The
 * constructor rejects keys without a positive ac_id. Record values come from a
 * SearchForEditViewRec created by makeRecordContainer, and getters call invoke before reading a
 * column. Missing numeric columns read as 0 and string columns as null. The entry, manager and
 * dataflow accessors build related elements from the same key or from the stored df_id.
 */
package tsunami.dblib.srch4edit;

import ddbj.util.comparator.IAccessionNumberComparable;

import tsunami.dblib.DataflowElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymViewElm;

public final
class SearchForEditViewElm extends    AnonymViewElm
                           implements IAccessionNumberComparable
{
  public static final String    KEY_AC_ID    = "ac_id";
  public static final String  EMPTY_OWNER    = "-----";
  private static final long serialVersionUID = -8611579712690033764L;

  ///////////////////////////////////////////////////////////////////
  public
  SearchForEditViewElm()
  {
  }

  public
  SearchForEditViewElm(IConnector connector, PrimaryKey key)
  {
    super(connector, key);

    if(this.status){
      // The key is checked only if the superclass constructor left status true. A null key, a
      // missing ac_id or an ac_id of 0 or less marks the element invalid.
      if(key == null ||
         key.containsKey(KEY_AC_ID) == false || (Long)key.get(KEY_AC_ID) <= 0){
        this.status = false;
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  protected final
  void makeRecordContainer()
  {
    this.rec = new SearchForEditViewRec(this.connector);
  }


  ///////////////////////////////////////////////////////////////////
  public final
  long getAcId()
  {
    // The value comes straight from the key, with no database access; the key must hold a Long
    // under ac_id.
    return(((Long)keys.get(KEY_AC_ID)).longValue());
  }

  public final
  String getAccession()
  {
    String   acc = null;

    // Returns null when invoke fails.
    if(this.invoke()){
      acc = (String)this.rec.getValue("accession");
    }

    return(acc);
  }

  public final
  short getEntryStatus()
  {
    short   entrySt = 0;

    if(this.invoke()){
      try{
        // A null entrystatus column fails on unboxing and is caught, so the caller gets 0.
        entrySt = ((Short)this.rec.getValue("entrystatus")).
                    shortValue();
      }
      catch(java.lang.NullPointerException npx){
        entrySt = 0;
      }
    }

    return(entrySt);
  }

  public final
  long getLastDfId  ()
  {
    long    dfId = 0;

    if(this.invoke()){
      try{
        // Read through Number so any numeric column type works. A null df_id becomes 0.
        dfId = ((Number)this.rec.getValue("df_id")).
                    longValue();
      }
      catch(java.lang.NullPointerException npx){
        dfId = 0;
      }
    }

    return(dfId);
  }

  public final
  short getLastDfStatus()
  {
    short   dfStatus = 0;

    if(this.invoke()){
      try{
        dfStatus = ((Short)this.rec.getValue("dfstatus")).
                    shortValue();
      }
      catch(java.lang.NullPointerException npx){
        dfStatus = 0;
      }
    }

    return(dfStatus);
  }

  public final
  String getOwner()
  {
    String   owner = null;

    if(this.invoke()){
      // Returns the worker column; the value is null when invoke fails or the column is empty.
      owner = (String)this.rec.getValue("worker");
    }

    return(owner);
  }


  ///////////////////////////////////////////////////////////////////
  public final
  EntryElm getEntry()
  {
    // Built from the key's ac_id without invoking this row.
    EntryElm    entrylm = new EntryElm(this.connector, (Long)this.keys.get(KEY_AC_ID));

    return(entrylm);
  }

  public final
  ManagerElm getManager()
  {
    PrimaryKey  key = new PrimaryKey();
                // The manager key is a new PrimaryKey that holds only this row's ac_id.
                key.put(KEY_AC_ID, this.keys.get(KEY_AC_ID));

    ManagerElm  mgrlm = new ManagerElm(this.connector, key);

    return(mgrlm);
  }

  public final
  DataflowElm getDataflowOfLast()
  {
    Long        dfId  = null;

    if(this.invoke()){
      // Unlike getLastDfId, this cast requires the df_id column to hold a Long. If invoke fails,
      // the DataflowElm is given a null id.
      dfId = (Long)this.rec.getValue("df_id");
    }

    DataflowElm dfElm = new DataflowElm(this.connector, dfId);

    return(dfElm);
  }


  ///////////////////////////////////////////////////////////////////
  public final
  String toString()
  {
    StringBuffer msg = new StringBuffer();

    msg.append("[").append(super.toString()).append("]");
    msg.append(", ").append(keys);

    // invoke is called for its side effect. The record fields are printed only when rec exists,
    // and four null placeholders are printed otherwise.
    this.invoke();
    if(this.rec != null){
      msg.append(", ").
          append((String)this.rec.getValue("accession"));
      msg.append(", ").
          append(this.rec.getValue("entrystatus"));
      msg.append(", ").
          append(this.rec.getValue("df_id"));
      msg.append(", ").
          append(this.rec.getValue("dfstatus"));
      msg.append(", ").
          append(this.rec.getValue("worker"));
    }
    else{
      msg.append(", null, null, null, null");
    }

    return(msg.toString());
  }


  ////////////////////////////////////////////////////////////////
  //@Overrides
  public
  String getAccessionNumber()
  {
    // Comparisons by accession number use the loaded accession, which is null when the record
    // cannot be loaded.
    return(this.getAccession());
  }
}
