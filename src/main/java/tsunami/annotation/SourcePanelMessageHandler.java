/*
 * Collects database error messages about the source and utax_undef tables during one database
 * access and turns them into one problem report for the main frame. startDBAccess clears earlier
 * messages and enables collection. sendMessage then accepts a run of messages that share action,
 * error level, table and column. endDBAccess disables collection and, if anything was gathered,
 * passes that list to the converter inside an AddProblemRunner. Entries given to addEntry let the
 * runner show accession numbers instead of raw keys.
 */
package tsunami.annotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsunami.dblib.EntryElm;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.MessageHandlerAdapter;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;
import tsunami.problem.BasicProblem;
import tsunami.util.ILevelInfo;

/**
 * DataBase操作時のメッセージを処理する。<br>
 * <br>
 *
 */
public class SourcePanelMessageHandler extends MessageHandlerAdapter
						       implements ILevelInfo {
  /**
   * endDBAccess leaves this list in place, so entries keep accumulating across accesses until
   * reset clears them.
   */
  private List currentEntryList = null;
  private List dbErrorMessageList = null;
  /**
   * Latest accepted message and the reference every later message must match; a refused message
   * never replaces it.
   */
  private DBErrorMessage lastDBErrorMessage = null;
  private DBErrorMessage_ProblemReport_Converter converter = null;
  private boolean active = false;

  public SourcePanelMessageHandler() {
    this.converter
      = new DBErrorMessage_ProblemReport_Converter("in Annotation/Taxonomy panel");
  }

  /**
   * source / utax_undef テーブルのメッセージで、直前のメッセージと同種の場合はコレクションし、true を返す。
   * @see tsunami.dblib.message.MessageHandler#sendMessage(tsunami.dblib.message.DBErrorMessage)
   */
  public boolean sendMessage(DBErrorMessage dbErrorMessage) {
    if(this.active) {
      if("source".equals(dbErrorMessage.getTableName()) ||
	 "utax_undef".equals(dbErrorMessage.getTableName())) {
	// Example: after a source message for column A is stored, one for column B returns false and
	// is dropped, while a later one for column A is accepted again because the reference is
	// unchanged.
	if(this.lastDBErrorMessage != null ) {
	   // The stored message's table name is always source or utax_undef here, because only such
	   // messages are ever stored.
	   if(this.lastDBErrorMessage.getAction() != dbErrorMessage.getAction() ||
	      this.lastDBErrorMessage.getErrorLevel() != dbErrorMessage.getErrorLevel() ||
	      !this.lastDBErrorMessage.getTableName().equals(dbErrorMessage.getTableName()) ||
	      !this.lastDBErrorMessage.getColumnName().equals(dbErrorMessage.getColumnName())) {
	    return false;
	  }
	}
	this.lastDBErrorMessage = dbErrorMessage;
	if(this.dbErrorMessageList == null) {
	  this.dbErrorMessageList = new ArrayList();
	}
	synchronized(this.dbErrorMessageList) {
	  this.dbErrorMessageList.add(this.lastDBErrorMessage);
	}
	return true;
      }
    }
    return false;
  }

  /* (非 Javadoc)
   * @see tsunami.dblib.message.MessageHandler#reset()
   */
  public synchronized void reset() {
    this.dbErrorMessageList = null;
    this.currentEntryList = null;
  }

  /* (非 Javadoc)
   * @see tsunami.dblib.message.MessageHandler#startDBAccess()
   */
  public void startDBAccess() {
    // A fresh access forgets the previous reference message, so its first qualifying message is
    // accepted without comparison.
    this.dbErrorMessageList = null;
    this.lastDBErrorMessage = null;
    this.active = true;
  }

  public synchronized void endDBAccess() {
    this.active = false;
    if(this.dbErrorMessageList != null && this.dbErrorMessageList.size() != 0) {
      // The runner receives this very list; nulling the field right after means the handler no
      // longer touches it and the next access starts a new one.
      this.converter.startAddProblem(new AddProblemRunner(this.dbErrorMessageList, this.currentEntryList));
    }
    this.dbErrorMessageList = null;
  }

  public void addEntry(EntryElm entryElm) {
    if(this.currentEntryList == null) {
      this.currentEntryList = new ArrayList();
    }
    this.currentEntryList.add(entryElm);
  }

  private class AddProblemRunner implements Runnable {
    private List dbErrorMessageList;
    private List currentEntryList;
    public AddProblemRunner(List dbErrorMessageList, List currentEntryList) {
      this.dbErrorMessageList = dbErrorMessageList;
      this.currentEntryList = currentEntryList;
    }
    public void run() {
      Object[] problematics = new Object[this.dbErrorMessageList.size()];
      StringBuffer sbuf = new StringBuffer();
      String lastText = "";
      for(int i=0; i<this.dbErrorMessageList.size(); ++i) {
        DBErrorMessage dbErrorMessage = (DBErrorMessage)this.dbErrorMessageList.get(i);
	String message = SourcePanelMessageHandler.this.converter.makeMessage(dbErrorMessage);
	// Only consecutive repeats are dropped: texts A, A, B, A give ABA.
	if(!lastText.equals(message)) {
	  sbuf.append(message);
	  lastText = message;
	}
        Object[] prob = new Object[3];
        // The key's ac_id value must be a Number or absent; without it the row shows the whole key
        // map instead.
        Number ac_id = (Number)dbErrorMessage.getPrimaryKey().get("ac_id");
        if(ac_id != null) {
          prob[0] = getAccession(ac_id);
        } else {
          prob[0] = "key=" + dbErrorMessage.getPrimaryKey();
        }
        // makeProblematicsRow must return at least two elements; they fill columns 1 and 2 after
        // the accession column.
        System.arraycopy(SourcePanelMessageHandler.this.converter.
			 makeProblematicsRow(dbErrorMessage), 0, prob, 1, 2);
        problematics[i] = prob;
      }
      // The header comes from this access's last message, which the next access cannot reset.
      BasicProblem problem = new BasicProblem(sbuf.toString(),
					      Arrays.asList(problematics),
					      SourcePanelMessageHandler.this.converter.
					      makeToStringImage((DBErrorMessage)this.dbErrorMessageList.get(this.dbErrorMessageList.size() - 1)));
      ((MainFrame)MainFrame.getFrame()).addProblem(problem);
    }

    private String getAccession(Number ac_id) {
      String accession = null;
      // With entries registered, an ac_id that matches none of them yields null; with none
      // registered, ac_id 5 yields the text ac_id=5.
      if(this.currentEntryList != null) {
	for(int i=0; accession==null && i<this.currentEntryList.size(); ++i) {
	  EntryElm ent = (EntryElm)this.currentEntryList.get(i);
	  // Number.equals also compares the class, so an Integer 5 does not match a Long 5.
	  if(ac_id.equals(ent.getPrimaryKey().get("ac_id"))) {
	    accession = ent.getAccession();
	  }
	}
      }else {
	accession = "ac_id=" + ac_id +"";
      }
      return accession;
    }
  }
}
