package tsunami.annotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.MessageHandlerAdapter;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;

/**
 * Collects df_detail database errors between startDBAccess() and endDBAccess(), then reports each
 * one to the main frame as a problem.
 */
public
class
DataflowInsertionMessageHandler extends MessageHandlerAdapter {

   /****************************************************************************
    ****************************************************************************
    ****************************************************************************
    * Member variables.
    ****************************************************************************
    ****************************************************************************
    ****************************************************************************
    */
   
   /**
    * target of the error.
    */
   private
   EntrySet
   entrySet = null;

   /**
    * A header add to ProblemReport.
    */
   private
   String
   header = "in the dataflow insertion process.";

   /**
    * A List which maintains DBErrorMessage.
    */
   private
   List
   dbErrorMessageList = null;

   /**
    * If DBErrorMessage sending is enabled.
    */
   private
   boolean
   active = false;


   /****************************************************************************
    ****************************************************************************
    ****************************************************************************
    * Public methods.
    ****************************************************************************
    ****************************************************************************
    ****************************************************************************
    */
   /****************************************************************************
    * Set a target EntrySet.
    ****************************************************************************
    */
   public
   void
   setTargetEntrySet(EntrySet entrySet){
      this.entrySet = entrySet;      
   }


   /****************************************************************************
    * Set a header.
    ****************************************************************************
    */
   public
   void
   setHeader(String header){
      this.header = header;      
   }


   /****************************************************************************
    * Prepare to use this MessageHandler.<br>
    * Call this and sendMessage(DBErrorMessage), call endDBAccess().
    ****************************************************************************
    */
   public
   void
   startDBAccess() {
      //[0]Remake List that maintains DBErrorMessage object.
      dbErrorMessageList = new ArrayList();
      
      //[1]set to enable DBErrorMessage sending.
      active = true;
   }


   /****************************************************************************
    * Received a DBErrorMessage.<br>
    * return true : the DBErrorMessage was kept.<br>
    * return false: the DBErrorMessage was not kept.
    *
    * @param A DBErrorMessage about an error of DB.
    ****************************************************************************
    */
   public
   boolean
   sendMessage(DBErrorMessage dbErrorMessage) {
      // Messages are kept only while active and only for the df_detail table; everything else
      // returns false so another handler can take it.
      boolean ret = false;
      int len;

      //[0]Insert DBErrorMessage to a List which maintains them.
      if (active && 
         "df_detail".equals(dbErrorMessage.getTableName())) {
         // If this were reached before startDBAccess(), the list would still be null, which the
         // active flag prevents.
         dbErrorMessageList.add(dbErrorMessage);
         ret = true;         
      }

      //[1]Return information if DBErrorMessage was able to be received.
      return ret;
   }


   /****************************************************************************
    * Finish from using this MessageHandler.<br>
    * call startDBAccess(), call sendMessage(DBErrorMessage), call this.
    * then add the problems to the main frame.
    ****************************************************************************
    */
   public
   void
   endDBAccess() {
      final DBErrorMessage_ProblemReport_Converter converter;
      
      //[0]hide to disable DBErrorMessage sending.
      active = false;

      //[1]treat the maintaining DBErrorMessage.
      converter = 
         new DBErrorMessage_ProblemReport_Converter(header);

      DBErrorMessage dbErrorMessage;
      // Calling endDBAccess() without a prior startDBAccess() would hit a null list here.
      for(int i = 0; i < dbErrorMessageList.size(); i++) {
         dbErrorMessage = (DBErrorMessage) dbErrorMessageList.get(i);
         if ("df_detail".equals(
               dbErrorMessage.getTableName())) {
   
            //[0]make Object[] to store column values.
            Object[] valueArray = null;
            // Every problem lists all accessions in the target set, because a message is not tied
            // to one entry.
            if (this.entrySet != null && this.entrySet.noe() > 0) {
               valueArray = new Object[this.entrySet.noe()];
               for (int j = 0; j < valueArray.length; j++) {
                  valueArray[j] = 
                     ((EntryElm) this.entrySet.getElement(j)).getAccession();
               }
            }
            else {
               valueArray = new String[] {"Target entry is unknown."};
            }
   
            //[1]make List that store columns.
            final List aList = Arrays.asList(valueArray);
            
            //[2]add 1 problem.
            final DBErrorMessage dbErrMsgFinal = dbErrorMessage;
            converter.startAddProblem(new Runnable() {
                  public void run(){
                     DetailInsertionMessageProblem problem =
                        new DetailInsertionMessageProblem(
                              converter.makeMessage(dbErrMsgFinal),
                              aList,
                              converter.makeToStringImage(dbErrMsgFinal),
                              dbErrMsgFinal.getSourceData());
         
                     ((MainFrame)MainFrame.getFrame()).addProblem(problem);
                  }
               });
         }
      }

      // Dropping the list means a second endDBAccess() without a new start would fail on the null
      // list.
      dbErrorMessageList = null;
   }
}
