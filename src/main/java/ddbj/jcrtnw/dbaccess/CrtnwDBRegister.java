/*
 * Registers one batch of entries through a BatchExecutor. execute first advances the ddbj_acc and
 * ddbj_id counters: by the entry count for accessions, ac_id and df_id, and by one for gp_id and
 * sb_id. It reads the new upper values back, derives the first id of each range, and commits that
 * reservation. It then queues one groups row and one submission row. For each entry it queues
 * link_ac_gp, link_ac_sb, entry, manager, accession, optional set_id and dataflow rows, flushing
 * and committing whenever the executor reports its limit. Generated accessions are collected in
 * the caller's list and, when the config allows writing, passed to AddWorkingFlag before the
 * executor disconnects.
 */
package ddbj.jcrtnw.dbaccess;

import ddbj.jcrtnw.data.CrtnwConfig;
import ddbj.jcrtnw.data.CrtnwData;
import ddbj.jcrtnw.data.CrtnwEntryData;
import ddbj.jcrtnw.util.AccessionList;
import ddbj.jcrtnw.util.AlnumGenerator;
import ddbj.jcrtnw.util.OverflowException;
import ddbj.jcrtnw.util.UnderflowException;
import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.dbaccess.BatchExecutor;
import ddbj.jfexcel.dbaccess.DBConnect;
import ddbj.jfexcel.dbaccess.DdbjIdResultHandler;
import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.ResourceManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dalbelio.util.workingflag.AddWorkingFlag;

public class CrtnwDBRegister {

    /**
     * common
     */
    private FxLog logger = FxLog.getInstance();
    /**
     * Supplies connection settings to BatchExecutor and DBConnect, plus the write switch, schema
     * and user used by the working-flag step.
     */
    private CrtnwConfig conf = null;
    /**
     * Status lookup from ResourceManager that turns a kind number and name into the status ids
     * bound into manager and dataflow rows.
     */
    private Status status = null;

    /**
     * ddbj_id key
     */
    private static final String AC_ID = "ac_id";
    /**
     * Together with AC_ID these are the id_name keys of the ddbj_id counters. SELECT_DDBJ_ID
     * builds them into its in-list, and updateId and execute use them as keys, so the three must
     * stay in step.
     */
    private static final String DF_ID = "df_id";
    private static final String GP_ID = "gp_id";
    private static final String SB_ID = "sb_id";

    /**
     * dummy variables
     */
    private static final Integer DUMMY_INT_0 = new Integer(0);
    /**
     * Fixed t_order of every accession row; DUMMY_INT_0 fills placeholder numeric columns of the
     * entry and manager rows.
     */
    private static final Integer DUMMY_INT_1 = new Integer(1);
    private static final Integer DUMMY_INT_2 = new Integer(2);


    /**
     * sql
     */

    private static final String UPDATE_DDBJ_ACC =
    "update %AUTH_ID_META.ddbj_acc set last_id=last_id+? where initial=?";

    /**
     * Raises a counter in place. execute reads it back afterwards, so the value read is the top of
     * the range just reserved.
     */
    private static final String UPDATE_DDBJ_ID =
    "update %AUTH_ID_META.ddbj_id set last_id=last_id+? where id_name=?";

    private static final String SELECT_DDBJ_ACC =
    "select initial,last_id from %AUTH_ID_META.ddbj_acc where initial=?";

    /**
     * Fetches all four counters in one query without parameters; the handler is then asked for
     * each one by its id_name.
     */
    private static final String SELECT_DDBJ_ID =
    "select id_name,last_id from %AUTH_ID_META.ddbj_id where id_name in ('"
    +AC_ID+"','"+DF_ID+"','"+GP_ID+"','"+SB_ID+"')";

    private static final String INSERT_GROUPS =
    "insert into %AUTH_ID_META.groups (gp_id, gp_name, worker, status, gp_date, gp_note) values (?,?,?,?,?,?)";

    private static final String INSERT_LINK_AC_GP = 
    "insert into %AUTH_ID_META.link_ac_gp (ac_id, gp_id, t_order) values (?,?,?)";

    private static final String INSERT_SUBMISSION =
    "insert into %AUTH_ID_META.submission (sb_id,ow_id,sb_medium,sb_text,sb_comment) values (?,?,?,?,?)";

    private static final String INSERT_LINK_AC_SB = 
    "insert into %AUTH_ID_META.link_ac_sb (ac_id, sb_id, t_order) values (?,?,?)";

    private static final String INSERT_ENTRY = 
    "insert into %AUTH_ID_META.entry (ac_id,accession,locus,molecule_type,segment_number,segment_total,topology,nucleotides,origin,last_update,seq_version) values (?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Eighteen placeholders, filled by insertManager in exactly this column order.
     */
    private static final String INSERT_MANAGER = 
    "insert into %AUTH_ID_META.manager (ac_id,ow_id,hold_date,accept_date,open_date,dist_date,ff_date,status,sakura_id,hup_request,attachment,add_comment,check_date,div_status,caution_note,hup_ff,datatype,mass_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String INSERT_ACCESSION = 
    "insert into %AUTH_ID_META.accession (ac_id,t_order,accession) values (?,?,?)";

    private static final String INSERT_DATAFLOW = 
    "insert into %AUTH_ID_META.dataflow (ac_id,df_id,status,worker,m_date,dt_id) values (?,?,?,?,?,?)";

    private static final String INSERT_SET_ID = 
    "insert into %AUTH_ID_META.set_id (ac_id, set_id) values (?,?)";

    /**
     * constructor
     */
    public CrtnwDBRegister( CrtnwConfig conf ){
        this.conf = conf;
        // The status table is fetched once per register object and reused by every execute call.
        this.status = ResourceManager.getInstance().getStatus();
    }

    /**
     * execute method
     */
    public void execute( CrtnwData crtnwData, AccessionList l_acc )
                                          throws ExecuteException{

        /**
         * Common variables
         */
        int entry_count = crtnwData.getEntryCount();
        String prefix   = crtnwData.getAccessionPrefix();
        int accdigit   = crtnwData.getAccdigit();
        // A new executor for each call; it connects inside the try and is always disconnected in
        // finally.
        BatchExecutor bexe = new BatchExecutor( conf );
        int entryNo = 0;


        try{

            bexe.connect();


            /**
             * static status
             */
            Integer status_private    = status.getStId( 2, "private" );
            Integer status_hup_reject = status.getStId( 0, "Non-HUP" );
            Integer status_normal     = status.getStId( 1, "normal" );
            Integer status_received = status.getStId( 5, "Submission received" );

            /**
             * [ddbj_id] last_id => (last_id + entry件数)
             * [ddbj_acc]last_id => (last_id + entry件数)
             */
            updateId( bexe, prefix, new Integer( entry_count ) );

            /**
            * get accession_id
            */
            AlnumGenerator alnumGenerator = new AlnumGenerator( prefix ,accdigit );
            // Must run after updateId, because ddbj_acc already holds last_id plus entry_count and
            // selectDdbjAcc returns the low end of the range. Example: last_id 500 before and 3
            // entries leave 503 in the table, accId becomes 501, and the loop builds accessions
            // from 501, 502 and 503.
            long accId = selectDdbjAcc( bexe, prefix, entry_count, alnumGenerator );

            /**
            * get ac_id, df_id, gp_id, sb_id
            */
            DdbjIdResultHandler didrh = new DdbjIdResultHandler();
            selectDdbjId( bexe, didrh );
            // Same range arithmetic as for accessions. An ac_id of 1000 before and 4 entries leave
            // 1004, so the entries use 1001 through 1004; df_id follows the same rule.
            long ac_id = didrh.getLastId( AC_ID ) - entry_count + 1;
            long df_id = didrh.getLastId( DF_ID ) - entry_count + 1;
            // gp_id and sb_id were raised by one, so the value read is the single new id that
            // every entry's link rows share.
            Long gp_id = new Long( didrh.getLastId( GP_ID ) );  //just one
            Long sb_id = new Long( didrh.getLastId( SB_ID ) );  //just one

            logger.writeMessage((short) 0,this, "get ac_id : "+ac_id+" - "+didrh.getLastId( AC_ID ) );
            logger.writeMessage((short) 0,this, "get df_id : "+df_id+" - "+didrh.getLastId( DF_ID ) );
            logger.writeMessage((short) 0,this, "get gp_id : "+gp_id );
            logger.writeMessage((short) 0,this, "get sb_id : "+sb_id );

            // Commits the counter updates before any data row is queued. The reserved numbers
            // therefore stay consumed even if later inserts are rolled back.
            bexe.commit();
            logger.writeDebug(this, "commited to ddbj_id and ddbj_acc.");


            /**
             * [groups]
             */
            insertGroup( bexe, crtnwData, gp_id );

            /**
             * [submission]
             */
            insertSubmission( bexe, crtnwData, sb_id );

            /**
             * loop : for entry
             */
            ArrayList entries = crtnwData.getEntries();  //CrtnwEntryDataList
	    CrtnwEntryData crtnwEntryData = null;

            int count = 0;
            String accession = null;
            Long c_acid = null;
            Integer c_count = null;

            // Index i ties four sequences together: accession number accId+i, ac_id+i, df_id+i and
            // the entry at position i. c_count, i+1, is the 1-based t_order in both link tables.
            for (int i = 0; i < entry_count; i++) {

                entryNo++;

                /**
                 * 固有のAccession を取得
                 */
                accession = makeAccession( alnumGenerator, (accId+i) );
                // Each accession goes into the caller's list as soon as it is made, before its
                // rows are queued, so the list can hold accessions whose rows were later rolled
                // back.
                l_acc.add(accession);

                /**
                 * 固有のacid と entry_countをset
                 */
                c_acid = new Long( ac_id+i );
                c_count = new Integer( i+1 );

                /**
                 * loopでentry 毎の情報をset
                 */
                crtnwEntryData = (CrtnwEntryData)entries.get( i );


                /**
                 * [link_ac_gp] !!!entry数だけループ!!!
                 */
                List p_link_ac_gp = new ArrayList();
                p_link_ac_gp.add( c_acid );
                p_link_ac_gp.add( gp_id );   // Long
                p_link_ac_gp.add( c_count ); //Integer
                bexe.addUpdateSql( INSERT_LINK_AC_GP, p_link_ac_gp );


                /**
                 * [insert link_ac_sb]
                 */
                List p_link_ac_sb = new ArrayList();
                p_link_ac_sb.add( c_acid );
                p_link_ac_sb.add( sb_id );   // Long
                p_link_ac_sb.add( c_count ); //Integer
                bexe.addUpdateSql( INSERT_LINK_AC_SB, p_link_ac_sb );


                /**
                 * entry
                 * !!!entry数だけループ!!!
                 */
                insertEntry( bexe, crtnwData, c_acid, accession );


                /**
                 * [manager]
                 */
                insertManager( bexe, crtnwEntryData, c_acid,
                               status_private, status_hup_reject, status_normal);


                /**
                 * [Accession]
                 */
                List p_accession = new ArrayList();
                p_accession.add( c_acid );
                p_accession.add( DUMMY_INT_1 );
                p_accession.add( accession );
                bexe.addUpdateSql( INSERT_ACCESSION, p_accession );


                /**
                 *  set_id (excel上はoptionなので、入力された時のみinsert
                 */
                String set_id = crtnwData.getSet_id();
                // set_id is one value for the whole batch, so when it is present every entry gets
                // its own set_id row carrying that value; null skips the insert for all entries.
                if ( set_id != null ){
                    List p_set = new ArrayList();
                    p_set.add( c_acid );
                    p_set.add( set_id );
                    bexe.addUpdateSql( INSERT_SET_ID, p_set );
                }

                /**
                 * [Dataflow] 
                 */
                insertDataflow( bexe, crtnwData, c_acid, new Long(df_id+i), status_received );

                // When the executor's queue reaches its limit, the pending statements run and are
                // committed mid-loop. A later failure then rolls back only the work after the last
                // such commit.
                if( bexe.isLimit() ){
                    logger.writeDebug(this, "commited upto entryNo="+entryNo);
                    bexe.execBatch();
                    bexe.commit();
                }

            } //end of loop entry

              //finally
              bexe.execBatch();
              bexe.commit();
              logger.writeDebug(this, "commited entryNo="+entryNo);

	      // add_workingflag
	      // bexe.disconnect() より前に実行

              if ( conf.getIsWrite() && l_acc != null ) {
                  count = addWorkingflag( l_acc.getaccList() );

                  if ( count >0 ) logger.writeDebug(this, "commited workingflag countNo="+count);
              }

        }catch(InterruptedException ie){
            /**
             * 割込が入った時
             */
            logger.writeMessage((short) 2,this,"interrupted in entryNo="+entryNo);
            // Interrupted and SQL failures are wrapped as ExecuteException without a rollback call
            // here; only the ExecuteException and Throwable branches below call rollback.
            throw new ExecuteException( 2, ie );
        }catch(SQLException se){
            logger.writeMessage((short) 2,this,"error occurred in entryNo="+entryNo);
            throw new ExecuteException( 2, se );
        }catch( ExecuteException oe){
            // ExecuteException from the helpers (unknown prefix, or accession or group-name
            // overflow) rolls back uncommitted work and is rethrown unchanged; a failed rollback
            // is only logged.
            try{ bexe.rollback(); }catch(SQLException sqlex){
                logger.writeMessage((short) 2,this,"failed to rollback.");
            }
            throw oe;
        }catch( Throwable th ){
            logger.writeException(this,"Unexpected error.",th);
            try{ bexe.rollback(); }catch(SQLException sqlex){
                logger.writeMessage((short) 2,this,"failed to rollback.");
            }
            throw new ExecuteException( 2,th );
        }finally{
            bexe.disconnect();
        }

    } // end of method: execute



    /*
     * ddbj_acc と ddbj_id の last_id を登録件数分だけ進める。
     *
     */
    private void updateId( BatchExecutor bexe,
                           String prefix, Integer entry_count )
    throws SQLException{

        // Queues five counter updates and runs them as one batch without committing; execute
        // commits after reading the new values. ddbj_acc, ac_id and df_id move by entry_count,
        // while gp_id and sb_id move by one, matching one group and one submission per call.
        List params = null;

        /**
         * update ddbj_acc.last_id
         */
        params = new ArrayList();
        params.add( entry_count );
        params.add( prefix );
        bexe.addUpdateSql(UPDATE_DDBJ_ACC, params);

        /**
         * update ddbj_id.ac_id
         */
        params = new ArrayList();
        params.add( entry_count );
        params.add( AC_ID );
        bexe.addUpdateSql(UPDATE_DDBJ_ID, params);

        /**
         * update ddbj_id.df_id
         */
        params = new ArrayList();
        params.add( entry_count );
        params.add( DF_ID );
        bexe.addUpdateSql(UPDATE_DDBJ_ID, params);

        /**
         * update ddbj_id.gp_id
         */
        params = new ArrayList();
        params.add( new Integer(1) );
        params.add( GP_ID );
        bexe.addUpdateSql(UPDATE_DDBJ_ID, params);

        /**
         * update ddbj_id.sb_id
         */
        params = new ArrayList();
        params.add( new Integer(1) );
        params.add( SB_ID );
        bexe.addUpdateSql(UPDATE_DDBJ_ID, params);

        /**
         * execute updating
         */
        bexe.execBatch();

    }

    /**
     * ddbj_idテーブルを読み込む
     */
    private void selectDdbjId( BatchExecutor bexe,
                               DdbjIdResultHandler didrh )
                               throws InterruptedException, SQLException{

        // The parameter list is empty because the id names are written into the query text;
        // execQuery fills didrh with each counter's last_id.
        bexe.addSelectSql( SELECT_DDBJ_ID, new ArrayList(), didrh);
        bexe.execQuery();
    }


    /**
     * ddbj_accテーブルの lastIdを読み込む
     */
    private long selectDdbjAcc( BatchExecutor bexe, 
            		       String prefix,
	                       int entry_count,
                               AlnumGenerator aGenerator ) 
                               throws InterruptedException, SQLException, ExecuteException {


        // Reads the accession counter for this prefix, already raised by updateId, and returns
        // last_id - entry_count + 1, the first number of the reserved range.
        DdbjIdResultHandler didrh = new DdbjIdResultHandler();
        List params = new ArrayList();

        params.add( prefix );
        bexe.addSelectSql( SELECT_DDBJ_ACC, params, didrh);
        bexe.execQuery();

        long accId = 0;

        // A last_id of zero or below is treated as an unknown prefix and stops the run with
        // ExecuteException, which execute rolls back.
        if ( didrh.getLastId( prefix ) > 0 ) {
            accId = didrh.getLastId( prefix ) - entry_count + 1;
            // The highest accession of the range is built only for the log line, which shows the
            // first and last accession.
            String accession = makeAccession( aGenerator, didrh.getLastId( prefix ) );
            logger.writeMessage((short) 0,this, "Accession : "+makeAccession( aGenerator, accId )+" - "+accession );
            logger.writeMessage((short) 0,this, "get accession_id : "+accId+" - "+didrh.getLastId( prefix ) );
        } else {
            logger.writeMessage((short) 2, this, "No such prefix \""+prefix+"\" in database.");
            throw new ExecuteException(2);
        }
        return accId;
    }


    /**
     * groupsに登録する。
     */
    private void insertGroup( BatchExecutor bexe, CrtnwData crtnwData,
                              Long gp_id )throws ExecuteException{


        try{
            /**
             * gp_nameの生成
    	     * 番号部分は最低8ケタとする。
             */
            int c = gp_id.toString().length();
            if( c<=8 ) c = 8;

            AlnumGenerator gpGenerator = new AlnumGenerator( "SUB", c );

            List params = new ArrayList();
            params.add( gp_id );
            String gp_name = gpGenerator.generate( gp_id );
            logger.writeMessage((short) 0,this, "Group name : "+gp_name );
            params.add( gp_name );
            params.add( crtnwData.getGroupsOwner() ); //worker
            // The group status is a fixed literal rather than a status-table lookup; gp_note is
            // bound as an empty string, not null.
            params.add( new Integer(1003) ); //status
            params.add( crtnwData.getGroupsDate() );   //gp_date
            params.add( "" ); //gp_note

            bexe.addUpdateSql( INSERT_GROUPS, params );

        }catch(OverflowException oe){
            logger.writeMessage((short) 2, this, "failed to create gp_name. "+gp_id + " is overflow.");
            throw new ExecuteException(2);
        }catch(UnderflowException ue){
            logger.writeMessage((short) 2, this, "failed to create gp_name. "+gp_id + " is underflow.");
            throw new ExecuteException(2);
        }
    }


    /**
     * submissionに登録する。
     */
    private void insertSubmission( BatchExecutor bexe, CrtnwData crtnwData,
                                   Long sb_id ){

        // Queues one submission row; ow_id is always 0, and the text and comment pass through as
        // stored, null included.
        List params = new ArrayList();
        params.add( sb_id );
        params.add( new Integer(0) ); //dmy: ow_id
        params.add( new Integer( crtnwData.getSubmissionMedium()) );
        params.add( crtnwData.getSubmissionText() ); //sb_text
        params.add( crtnwData.getSubmissionComment() ); //"" or null

        bexe.addUpdateSql( INSERT_SUBMISSION, params );
    }


    /**
     * entryに登録する。
     * entry数だけループ処理する。
     */
    private void insertEntry( BatchExecutor bexe, CrtnwData crtnwData,
                              Long pc_acid, String accession ){

        // Queues one entry row per accession. The accession doubles as the locus, the sequence
        // columns get fixed placeholder values, and only last_update comes from crtnwData.
        List params = new ArrayList();

        /**
         * entry set
         */
        params.add( pc_acid );               //ac_id
        params.add( accession );             //accession
        params.add( accession );             //locus
        params.add( "" );                    //molecule_type
        params.add( DUMMY_INT_0 );           //segment_number dmy
        params.add( DUMMY_INT_0 );           //segment_total  dmy
        params.add( DUMMY_INT_0 );           //topology       dmy
        params.add( "aaaaaaa" );             //nucleotides
        params.add( "" );                    //origin
        params.add( crtnwData.getEntryLastUpdate() );   //last_update
        params.add( DUMMY_INT_0 );           //seq_version dmy

        bexe.addUpdateSql( INSERT_ENTRY, params );
    }


    /**
     * managerに登録する。
     * entry数だけループ処理する。
     */
    private void insertManager( BatchExecutor bexe,
                                CrtnwEntryData entryData,
                                Long pc_acid,
                                Integer status_private,
                                Integer status_hup_reject,
                                Integer status_normal ){

        // Binds the 18 parameters in INSERT_MANAGER column order. hold, open, dist, ff and check
        // dates, caution_note and hup_ff are null; only the accept date, sakura id, comment and
        // mass id come from the entry.
        List params = new ArrayList();

        /**
         * [manager]set
         */
        params.add( pc_acid );                 //ac_id
        params.add( DUMMY_INT_0 );             //  ow_id
        params.add( null );                    //  hold_date
        params.add( entryData.getManagerAcceptDate() );     //  accept date
        params.add( null );                    //  open date
        params.add( null );                    //  dist date
        params.add( null );                    //  ff_date
        params.add( status_private );          //  status
        params.add( entryData.getManagerSakuraId() );
        params.add( status_hup_reject );           //  hup_request
        params.add( DUMMY_INT_0 );             //  attachment
        params.add( entryData.getManagerAddComment() );
        params.add( null );                    //  check_date
        params.add( DUMMY_INT_0 );             //  div_status
        params.add( null );                    //  caution_note
        params.add( null );                    //  hup_ff
        params.add( status_normal );           //  datatype
        params.add( entryData.getManagerMassId() );

        bexe.addUpdateSql( INSERT_MANAGER, params );
    }


    /**
     * DataFlowに登録する
     * entry数だけループ処理する
     */
    private void insertDataflow( BatchExecutor bexe, CrtnwData crtnwData,
                                 Long c_acid, Long c_dfid, Integer status ){

        // Each entry gets its own df_id from the reserved range, while worker and date are shared
        // from crtnwData; dt_id is bound as null.
        List params = new ArrayList();

        /**
         * [dataflow]set
         */
        params.add( c_acid );                  //  ac_id
        params.add( c_dfid );                  //  df_id
        params.add( status );                  //  df status
        params.add( crtnwData.getDataflowOwner() ); //  worker
        params.add( crtnwData.getDataflowDate() );
        params.add( null );                    //  dt_id

        bexe.addUpdateSql( INSERT_DATAFLOW, params );
    }


    /**
     * accession作成時のOverflow例外処理
     */
    private String makeAccession( AlnumGenerator aGenerator,
                                  long accessionId ) throws ExecuteException{


        String accession = null;

        // Wraps AlnumGenerator.generate so that an out-of-range number is logged and turned into
        // ExecuteException, the type execute catches to roll back.
        try{
            return aGenerator.generate( accessionId );

        }catch(OverflowException oe){
            logger.writeMessage((short) 2, this, "failed to create accession. "+accessionId + " is overflow.");
            throw new ExecuteException(2);
        }catch(UnderflowException ue){
            logger.writeMessage((short) 2, this, "failed to create accession. "+accessionId + " is underflow.");
            throw new ExecuteException(2);
        }
    }

    /*
     * add_workingflag
     */
    private int addWorkingflag( List l_acc ) throws Exception  {

    	// Returns 0 without connecting when the list is empty. Otherwise it opens a separate
    	// DBConnect, sets the schema from conf.getDb and the flag data from the configured user
    	// and a date period days ahead, returns doProcess's count, and disconnects in finally.
    	AddWorkingFlag addWF = null;

	DBConnect dbConnect = null;

	int period = 21;

    	if ( l_acc.size() == 0 ) return 0;

        try {
        	dbConnect = new DBConnect( conf );

            	addWF = new AddWorkingFlag();

                addWF.setSchema( conf.getDb() );
                addWF.setFlagData( conf.getUser(), this.getAddDate( period ) );

		return addWF.doProcess( dbConnect.getConnection(), l_acc );

        } finally {
        	dbConnect.disconnect();
        }

   }

    /*
     * return import date
     * <input> integer interval
     * <output> String
     */
    private String getAddDate( int interval ) {

        // Returns today's date as yyyy-MM-dd, moved forward by interval days when interval is
        // positive, else today. Calendar carries over into the next month, so 21 days from the
        // 20th of a 31-day month gives the 10th of the next.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

      	if ( interval > 0 ) calendar.add(Calendar.DAY_OF_MONTH, interval);

        return format1.format( calendar.getTime() );
    }

}
