/*
 * Holds one newdata_flow row together with values derived from related tables. invokeFromDB runs
 * the ten queries in QRY_TEMPLATE as one batch, and processResultSet stores each result according
 * to its batch index. enrollToDB first fills gp_id, sb_id and accessions from the group named by
 * sub_name, then inserts a row under a newly issued nf_id and reloads it. updateDB checks the row
 * in or out according to charge_flag, and deleteFromDB removes the row and releases its check-in.
 * Most steps test the shared status field first and do nothing once it is false; adjust trims
 * accessions to the column size and reports the change.
 */
package tsunami.dblib.new_dataflow;

import ddbj.util.AccessionRange;
import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import tsunami.dblib.CheckInElm;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.EntSubElm;
import tsunami.dblib.EntSubSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.GroupEntElm;
import tsunami.dblib.GroupEntSet;
import tsunami.dblib.GroupsElm;
import tsunami.dblib.GroupsSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.BasicRemoteData;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

/**
 * newdata_flowレコードを規定するクラス。
 */
public final class NewDataFlowRec extends AnonymRec implements Serializable{
    static final long serialVersionUID = -5577246097048861508L;

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_SB_ID = "sb_id";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_GP_ID = "gp_id";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_ACCESSIONS = "accessions";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_SUB_NAME = "sub_name";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_CHARGE = "charge";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_START_DATE = "start_date";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_ACCEPT_DATE = "accept_date";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_HOLD_DATE = "hold_date";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_SB_MEDIUM = "sb_medium";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_ENTRY_COUNT = "entry_count";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_HUP_REQUEST = "hup_request";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_EMAIL = "email";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_ACK_EXISTS = "ackExists";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_RES_EXISTS = "resExists";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_ADD_COMMENT_EXISTS = "addCommentExists";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_NO_TAX_EXISTS = "noTaxExists";

    /**
     * フィールド名finalフィールド。<br>
     * フィールド名finalフィールド。<br>
     */
    public static final String KEY_AC_ID = "ac_id";

    /**
     * finalフィールド。
     * ACKの有無の確認に用いられるdataflowのStatusの値を持つ。
     */
    public static final Short ACK_DF_STATUS = new Short((short) 1003);

    /**
     * finalフィールド。
     * RESの有無の確認に用いられるdataflowのStatusの値を持つ。
     */
    public static final Short RES_DF_STATUS = new Short((short) 1012);

    /**
     * charge_flagの値。<br>
     * 担当者によってチェックインされることを表す。<br>
     */
    public static final byte IS_CHARGE = 1;

    /**
     * charge_flagの値。<br>
     * 担当者によるチェックインが解除されることを表す。<br>
     */
    public static final byte IS_FREE = 2;

    /**
     * acessionsフィールドの許容サイズ。<br>
     * finalフィールド。<br>
     */
    public static final int ACCESSIONS_MAX_SIZE = 255;

    /**
     * sub_nameフィールドの許容サイズ。<br>
     * finalフィールド。<br>
     */
    public static final int SUB_NAME_MAX_SIZE = 30;

    /**
     * 削除のための式テンプレートファイル名のフィールド。<br>
     */
    private static final String DEL_TEMPLATE = "newdata_flow.del";

    /**
     * 登録のための式テンプレートファイル名のフィールド。<br>
     */
    private static final String INS_TEMPLATE = "newdata_flow.ins";

    /**
     * SQL発行のための式テンプレート群を表す文字列の配列。<br>
     * <li>配列のインデックスによって{@link #processResultSet(ResultSet, int)}での処理が指定される。</li>
     * [0]：newdata_flowの属性の参照；<br>
     * [1]：check_inからの担当者と開始日時の参照；<br>
     * [2]：先頭エントリのmanager情報の参照；<br>
     * [3]：先頭エントリの先頭referenceに対応するe-mail addressの参照；<br>
     * [4]：submissionのsb_mediumの参照；<br>
     * [5]：所属する登録エントリ数を取得；<br>
     * [6]：status 1003 が設定されたデータの件数を取得；<br>
     * [7]：status 1012 が設定されたデータの件数を取得；<br>
     * [8]：add_commentデータを持つエントリの確認；<br>
     * [9]：ut_idが0のsourceを持つエントリの確認。<br>
     */
    private static final String[] QRY_TEMPLATE = {
    "select nf.nf_id, nf.sb_id, nf.gp_id, nf.sub_name, nf.accessions from %AUTH_ID_META.newdata_flow as nf "
     +" where nf_id = %nf_id", 
    "select chec.worker as charge, chec.m_date as start_date from %AUTH_ID_META.check_in as chec" +
     " where id = %nf_id and id_name = 'nf_id'", 
    "select mana.ac_id, mana.accept_date, mana.hold_date, mana.hup_request from %AUTH_ID_META.newdata_flow as nf, " 
    +" %AUTH_ID_META.link_ac_gp as linkg, %AUTH_ID_META.manager as mana" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         +" and linkg.t_order = 1 and linkg.ac_id = mana.ac_id", 
    "select pers.email from %AUTH_ID_META.newdata_flow as nf, " 
    + " %AUTH_ID_META.link_ac_gp as linkg, " 
    + " %AUTH_ID_META.link_rf_ac as linkr, " 
    + " %AUTH_ID_META.reference as refer, %AUTH_ID_META.person as pers" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         + " and linkg.t_order = 1 and linkg.ac_id = linkr.ac_id " 
         + " and linkr.t_order = 1 and linkr.rf_id = refer.rf_id " 
         + " and refer.ow_id = pers.ow_id", 
    "select subm.sb_medium from %AUTH_ID_META.newdata_flow as nf, %AUTH_ID_META.submission as subm" +
     " where nf.nf_id = %nf_id and nf.sb_id = subm.sb_id", 
    "select COUNT(*) as entry_count from %AUTH_ID_META.newdata_flow as nf join " 
         + " %AUTH_ID_META.link_ac_gp as linkg " 
         + " on " 
         + " nf.gp_id = linkg.gp_id" +
     " where nf.nf_id = %nf_id", 
    "select COUNT(*) as AckCount from %AUTH_ID_META.newdata_flow as nf, %AUTH_ID_META.link_ac_gp as linkg," 
    +" %AUTH_ID_META.dataflow as df" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         +" and linkg.ac_id = df.ac_id " +
     " and df.status = 1003", 
    "select COUNT(*) as ResCount from %AUTH_ID_META.newdata_flow as nf, %AUTH_ID_META.link_ac_gp as linkg," 
    +" %AUTH_ID_META.dataflow as df" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         +" and linkg.ac_id = df.ac_id " + " and df.status = 1012", 
    "select mana.ac_id from %AUTH_ID_META.newdata_flow as nf, %AUTH_ID_META.link_ac_gp as linkg," 
    +" %AUTH_ID_META.manager as mana" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         +" and linkg.ac_id = mana.ac_id " + " and length(mana.add_comment) > 0", 
    "select sour.ac_id, sour.uo_id from %AUTH_ID_META.newdata_flow as nf, %AUTH_ID_META.link_ac_gp as linkg," 
    +" %AUTH_ID_META.source as sour" +
     " where nf.nf_id = %nf_id and nf.gp_id = linkg.gp_id " 
         + " and linkg.ac_id = sour.ac_id and sour.ut_id = 0"};

    /**
     * 経歴を表すフラグフィールド。<br>
     * <li>{@value IS_CHARGE}：担当者によって処理の経歴があることを表す；</li>
     * <li>{@value IS_FREE}：担当者によって処理の経歴がないことを表す；</li>
     */
    protected byte charge_flag = IS_FREE;

    /**
     * 唯一の constructor。<br>
     * @param connector Connector。
     */
    public NewDataFlowRec(IConnector connector){
        super(connector);
    }

    /**
     * 当該レコードが含む属性数を返す。<br>
     * @return 属性数を返す。
     */
    public final int numberOfField(){ return 17;}

    /**
     * データベースの表 newdata_flow などから{@link #QRY_TEMPLATE}で指定されるSQLを発行して、 newdata_flowレコードを構成する。<br>
     * nf_idが設定されていない時、処理を打ち切る。<br>
     * @return true 処理に成功したとき；<br>
     *      false 処理に失敗したとき；<br>
     */
    public final boolean invokeFromDB(){
        ISQLMaker mkr = null;
        IJdbcController controller = null;
        try{
            controller = SybDBRMIManager.getController(this.connector.getName());
            String[] sqls_qry = new String[QRY_TEMPLATE.length];
            Number key = null;
            // nf_id is read as a Number, so an Integer or a Long key both work here.
            key = (Number) this.getValue("nf_id");
            // Only a positive nf_id is accepted; null, zero or a negative key sets status false
            // and no SQL is built or run.
            if(key != null && key.longValue() > 0){
                // Because the loop tests status, a status that is already false on entry builds
                // nothing, and a template the maker fails on stops the loop, leaving later slots
                // unbuilt.
                for(int i = 0 ; status && i < sqls_qry.length ; i++){
                    mkr = controller.getSQLMaker();
                    mkr.setTemplateSQL(QRY_TEMPLATE[i]);
                    // Only %nf_id is supplied here; the same key goes into every one of the ten
                    // templates.
                    mkr.equip("nf_id", key);
                    sqls_qry[i] = mkr.getSQL();
                    // A failed substitution turns status false, which ends the loop and skips the
                    // batch below.
                    status = mkr.getStatus();
                }
            }
            else{
                this.status = false;
            }

            if(status){
                //各SQLの結果はprocessResultSetでインデックス毎に設定される。
                controller.execSQL(new BasicSQLIterater(sqls_qry), this);
                // The connector's status is folded in because errors raised while the batch runs
                // are reported there; the non-short-circuit & evaluates both sides.
                status = status & this.connector.getStatus();
                //processResultSetのresetで消えたnf_idを戻す。
                this.setValue("nf_id", key);
            }
        }catch(Exception ex){
            // Any exception from the controller or the maker goes to catchException, and the
            // method then returns status as catchException leaves it.
            catchException(ex);
        }

        return status;
    }

    /**
     * このメソッドは、利用されない。<br>
     * @return false。
     */
    public final boolean invokeFromFile(){ return false; }

    /**
     * データベースのnewdata_flow表に当該レコードの情報を登録する。
     * @return 処理に失敗した場合はfalse； 成功した場合はtrue。
     */
    public final boolean enrollToDB(){
        ISQLMaker mkr = null;
        IJdbcController controller = null;
        // When sub_name is null or empty, supplementBySubName fills nothing and returns the
        // current status, so the insert still runs with whatever sb_id, gp_id and accessions the
        // fields already hold.
        if(supplementBySubName()){
            try{
                controller = SybDBRMIManager.getController(this.connector.getName());
                mkr = controller.getSQLMaker();
                //登録シーケンス付加
                Number key = issueNewID("nf_id");
                PrimaryKey pkey = new PrimaryKey();
                pkey.put("nf_id", key);
                //登録の式の設定
                if(this.setSQLTemplate(this.ins, INS_TEMPLATE, mkr)){
                    mkr.equip("nf_id", key);
                    mkr.equip(KEY_SB_ID, this.fields.get(KEY_SB_ID));
                    mkr.equip(KEY_GP_ID, this.fields.get(KEY_GP_ID));
                    mkr.equip(KEY_SUB_NAME, this.fields.get(KEY_SUB_NAME));
                    mkr.equip(KEY_ACCESSIONS, this.fields.get(KEY_ACCESSIONS));
                }

                // getSQL is called even when the template could not be set; that result is used
                // only if both status flags hold.
                String sql = mkr.getSQL();

                // The insert runs only when this record and the maker both report success;
                // otherwise status is set false.
                if(this.status && mkr.getStatus()){
                    this.updateBySQL(sql);
                    // invokeFromDB requires a positive nf_id, so the new key is stored first; the
                    // reload then fills the derived fields (charge, email, counts and flags) for
                    // the inserted row, and its outcome becomes this.status.
                    this.setValue("nf_id", key);
                    invokeFromDB();
                }
                else{
                    this.status = false;
                }

            }catch(Exception ex){
                catchException(ex);
            }
        }

        return this.status;
    }

    /**
     * このメソッドは、利用されない。<br>
     * @return false が返る。
     */
    public final boolean enrollToFile(){ return false; }

    /**
     * データベースのnewdata_flow方に当該レコードの情報を更新登録する。
     * @return 処理に失敗した場合はfalse； 成功した場合はtrue。
     */
    public final boolean updateDB(){
        // Nothing is done, and false is returned, when an earlier step already failed.
        if(this.status){

            // To take the row, the check-in record for this nf_id must pass confirm(); checkIn
            // then decides status, and a failed confirm makes the update fail.
            if(charge_flag == IS_CHARGE){
                // Requires nf_id to be set: the Number cast and longValue are applied directly to
                // the stored value, and this method has no catch block.
                CheckInElm elm = new CheckInElm(this.connector, "nf_id", ((Number) this.getValue("nf_id")).longValue());
                if(elm.confirm()){
                    this.status = elm.checkIn();
                }
                else{
                    this.status = false;
                }
            }
            else if(charge_flag == IS_FREE){
                // To release, the check-out happens only when confirm() returns false; when it
                // returns true nothing is changed and status stays true.
                CheckInElm elm = new CheckInElm(this.connector, "nf_id", ((Number) this.getValue("nf_id")).longValue());
                if(!elm.confirm()){
                    //同一アプリケーションによるチェックインだけを解除する。
                    ConnectionProperties property = this.connector.getConnectionProperty();
                    // The check-in is released only when its application equals the APPLICATION
                    // property of this connection; a check-in held by another application makes
                    // the update fail.
                    if(elm.getApplication().equals((String) property.get("APPLICATION"))){
                        this.status = elm.checkOut();
                    }
                    else{
                        this.status = false;
                    }
                }
            }
            else{
                // Any charge_flag other than IS_CHARGE or IS_FREE fails the update.
                this.status = false;
            }

            if(this.status){
                // Reloading refreshes charge and start_date, which query [1] reads from check_in.
                this.invokeFromDB();
            }
        }

        return this.status;
    }

    /**
     * このメソッドは、利用されない。<br>
     * @return false。
     */
    public boolean updateFile(){ return false; }

    /**
     * newdata_flowから当該レコードの情報に相当する契機のレコードを、データベース上の表から削除する。
     * @return 処理の成功/失敗。
     */
    public final boolean deleteFromDB(){
        ISQLMaker mkr = null;
        IJdbcController controller = null;
        try{
            controller = SybDBRMIManager.getController(this.connector.getName());
            mkr = controller.getSQLMaker();
            Number key = null;
            // The key is bound with qualify rather than equip, so it goes into the delete template
            // as a condition on nf_id.
            if(this.setSQLTemplate(this.del, DEL_TEMPLATE, mkr)){
                key = (Number) getValue("nf_id");
                // As in invokeFromDB, only a positive nf_id is accepted.
                if(key != null && key.longValue() > 0){
                    mkr.qualify("nf_id", key);
                }
                else{
                    this.status = false;
                }
            }

            String sql = mkr.getSQL();

            // The delete runs only when both this record and the maker report success.
            if(this.status && mkr.getStatus()){
                this.updateBySQL(sql);
            }
            else{
                this.status = false;
            }

            //チェックインされていればそれを解除する。
            if(this.status){
                CheckInElm elm = new CheckInElm(this.connector, "nf_id", key.longValue());
                // After a successful delete, a check-in still held for the same nf_id is released
                // when confirm() returns false; its outcome becomes status.
                if(!elm.confirm()){
                    this.status = elm.checkOut();
                }
                // nf_id is cleared so the record no longer points at the deleted row; the other
                // fields keep their values.
                this.setValue("nf_id", null);
            }

        }catch(Exception ex){
            catchException(ex);
        }

        return this.status;
    }

    /**
     * このメソッドは、利用されない。<br>
     * @return false。
     */
    public final boolean deleteFromFile(){ return false; }

//UTILITY
    /**
     * sub_nameに対応するグループから、gp_id、sb_id、accessionsを補完する。
     */
    private final boolean supplementBySubName(){
        // sub_name is the only input; gp_id, sb_id and accessions are all derived from it and
        // overwrite any values already in the fields.
        String sub_name = (String) this.fields.get(KEY_SUB_NAME);
        if(this.status && sub_name != null && sub_name.length()  > 0){
            GroupsElm gp = null;
            // The group is searched by sub_name alone; the other three criteria are passed as
            // null.
            GroupsSet gps = new GroupsSet(this.connector, sub_name, null, null, null);
            // The name must match exactly one group: for example, zero matches or two matches both
            // go to the error branch and set status false.
            if(gps.getStatus() && gps.noe() == 1){
                gp = (GroupsElm) gps.removeElementAt(0);
                // A gp_id of zero or less is treated as not found.
                if(gp.getGpId() > 0){
                    this.fields.put(KEY_GP_ID, new Long(gp.getGpId()));
                }
                else{
                    err.throwError("I cannot get gp_id corresponding to " + sub_name + ".");
                    this.status = false;
                }
            }
            else{
                StringBuffer sb = new StringBuffer();
                sb.append("The group named ").append(sub_name);
                sb.append(" does not exist.").append("  or cannot decide to one by it.");
                err.throwError(sb.toString());
                this.status = false;
            }

            if(this.status){
                // The submission id comes from the group's first member entry; 0 means none was
                // found and fails the step.
                long sb_id = supplementSubmissionByGroups(gp);
                if(sb_id != 0){
                    this.fields.put(KEY_SB_ID, new Long(sb_id));
                }
                else{
                    err.throwError("I cannot get sb_id corresponding to " + sub_name + ".");
                    this.status = false;
                }
            }

            if(this.status){
                // A member entry that fails to load sets status false inside the helper, yet a
                // list is still returned and stored, so the method returns false with a partial
                // accessions value in place.
                String accessions = supplementAccessionsByGroup(gp);
                if(accessions != null){
                    this.fields.put(KEY_ACCESSIONS, accessions);
                }
                else{
                    StringBuffer sb = new StringBuffer();
                    sb.append("I cannot get sequential accession-list.");
                    sb.append(err.lineSeparator());
                    sb.append("SUB-name is ").append(sub_name);
                    err.throwError(sb.toString());
                    this.status = false;
                }
            }
        }

        // The same status is what enrollToDB tests before inserting.
        return this.status;
    }

    /**
     * 当該のGroupsElmの先頭の構成員のac_idに対応する最初のsb_idを返す。見つからない時は0を返す。
     */
    private final long supplementSubmissionByGroups(GroupsElm gp){
        long sb_id = 0;
        // Returns 0 when the group's entry set reports failure or has no members.
        GroupEntSet gpents = gp.getGroupEntSet();
        if(gpents.getStatus() && gpents.noe() > 0){
            // Only element 0 of the group's entries is used, so sb_id depends on that single
            // member.
            GroupEntElm gpent = (GroupEntElm) gpents.getElement(0);
            //Query ENTSUB_LINK
            EntSubSet searcher = new EntSubSet(this.connector, new Long(gpent.getAcId()));
            
            if(searcher.getStatus() && searcher.noe() > 0){
                EntSubElm entsub = (EntSubElm) searcher.getElement(0);
                // When an entry is linked to several submissions, only the first returned one is
                // used.
                sb_id = entsub.getSbId();
            }
        }

        return sb_id;
    }

    /**
     * 当該のGroupsElmの構成員のアクセッションをまとめた一覧文字列を返す。<br>
     * 許容サイズを超える部分は切り捨てる。
     */
    private final String supplementAccessionsByGroup(GroupsElm gp){
        String accessions = null;

        // With status already false nothing is read and null is returned.
        if(status){
            GroupEntSet gpents = gp.getGroupEntSet();
            Vector acs = new Vector();
            EntryElm entry = null;
            GroupEntElm gpent = null;
            // Collecting stops at the first member entry that fails to load, so the list may hold
            // only the members before it.
            for(int i = 0 ; status && i < gpents.noe() ; i++){
                gpent = (GroupEntElm) gpents.getElement(i);
                entry = gpent.getEntry();
                if(entry.invoke()){
                    acs.addElement(entry.getAccession());
                }
                else{
                    this.status = false;
                }
            }
            StringBuffer sb = new StringBuffer();
            // The collected accessions go through AccessionRange.consolidate, and the returned
            // items are joined with ", " in the order it returns them.
            acs = AccessionRange.consolidate(acs);
            for(int i = 0 ; i < acs.size() ; i++){
                sb.append((String) acs.elementAt(i));
                if(i + 1 < acs.size()){
                    sb.append(", ");
                }
            }
            accessions = sb.toString();
            // The joined text is cut to ACCESSIONS_MAX_SIZE (255) characters; for example a
            // 300-character list keeps its first 255 characters, which can split an item in the
            // middle.
            if(accessions.length() > this.ACCESSIONS_MAX_SIZE){
                accessions = accessions.substring(0, this.ACCESSIONS_MAX_SIZE);
            }
        }

        return accessions;
    }

//CHECKIN
    /**
     * charge_flagフィールドの値を指定された値で上書きする。<br>
     * @param flg 経歴の状態を表すフラグの値。
     */
    protected final void setChargeFlag(byte flg){
        // updateDB reads this flag to choose between checking the row in and checking it out.
        this.charge_flag = flg;
    }

    /**
     * charge_flagフィールドの値を返す。<br>
     * @return 経歴の状態を表すフラグの値。
     */
    protected final byte getChargeFlag(){
        return this.charge_flag;
    }

//RESULTSET
    /**
     * 引数の{@link ResultSet}に対して、レコードを構成する属性値を設定する。<br>
     * このメソッドは、{@link #invokeFromDB()}メソッドによって利用される。<br>
     */
    public void processResultSet(ResultSet rset, int index) throws SQLException{

        // Warnings attached to the result set are passed to catchSQLWarning before any row is
        // read.
        this.catchSQLWarning(rset.getWarnings());
        ResultSetUtility util = new ResultSetUtility(rset);
        // index is the position of the query within the QRY_TEMPLATE batch built by invokeFromDB.
        switch(index){
            case 0:
            if(util.next()){
                // reset runs only in case 0 and clears every field, nf_id included, so query [0]
                // must come first; otherwise values stored by later queries would be wiped.
                this.reset();
                this.setValue(KEY_SB_ID, util.getIDField(KEY_SB_ID));
                this.setValue(KEY_GP_ID, util.getIDField(KEY_GP_ID));
                this.setValue(KEY_SUB_NAME, util.getStringField(KEY_SUB_NAME));
                this.setValue(KEY_ACCESSIONS, util.getStringField(KEY_ACCESSIONS));
            }
            else{
                // A missing newdata_flow row for this nf_id sets status false.
                this.status = false;
            }
            break;
            case 1:
            // Without a check_in row, charge and start_date keep the values reset left them.
            if(util.next()){
                this.setValue(KEY_CHARGE, util.getStringField(KEY_CHARGE));
                this.setValue(KEY_START_DATE, util.getTimestampField(KEY_START_DATE));
            }
            break;
            case 2:
            // These values describe only the group's first entry (t_order = 1); without a manager
            // row the four fields stay as reset left them.
            if(util.next()){
                this.setValue(KEY_AC_ID, util.getIDField(KEY_AC_ID));
                this.setValue(KEY_ACCEPT_DATE, util.getTimestampField(KEY_ACCEPT_DATE));
                this.setValue(KEY_HOLD_DATE, util.getTimestampField(KEY_HOLD_DATE));
                this.setValue(KEY_HUP_REQUEST, util.getShortField(KEY_HUP_REQUEST));
            }
            break;
            case 3:
            // Only the first e-mail row is used, from the first reference of the first entry.
            if(util.next()){
                this.setValue(KEY_EMAIL, util.getStringField(KEY_EMAIL));
            }
            break;
            case 4:
            if(util.next()){
                this.setValue(KEY_SB_MEDIUM, util.getShortField(KEY_SB_MEDIUM));
            }
            break;
            case 5:
            if(util.next()){
                // COUNT(*) may arrive as an Integer or as a Long, so the Long reading is the
                // fallback and is narrowed to an Integer.
                Integer count = util.getIntegerField(KEY_ENTRY_COUNT);
                if(count == null){
                    this.setValue(KEY_ENTRY_COUNT, new Integer(util.getLongField(KEY_ENTRY_COUNT).intValue()));
                }
                else{
                    this.setValue(KEY_ENTRY_COUNT, count);
                }
            }
            else{
                // A count query with no row records a count of zero.
                this.setValue(KEY_ENTRY_COUNT, new Integer(0));
            }
            break;
            case 6:
            if(util.next()){
                // The flag is TRUE for any positive count: for example, two dataflow rows with
                // status 1003 among the group's entries give 2, so ackExists is TRUE; 1003 is
                // written in the SQL itself rather than taken from ACK_DF_STATUS.
                Long lo = util.getLongField("AckCount");
                if(lo != null && lo > 0){
                    this.setValue(KEY_ACK_EXISTS, Boolean.TRUE);
                }
                else{
                    this.setValue(KEY_ACK_EXISTS, Boolean.FALSE);
                }
            }
            else{
                // A count query that returns no row at all fails the load.
                this.status = false;
            }
            break;
            case 7:
            if(util.next()){
                // Same rule as case 6, counting dataflow rows with status 1012 (the RES_DF_STATUS
                // value).
                Long lo = util.getLongField("ResCount");
                if(lo != null && lo > 0){
                    this.setValue(KEY_RES_EXISTS, Boolean.TRUE);
                }
                else{
                    this.setValue(KEY_RES_EXISTS, Boolean.FALSE);
                }
            }
            else{
                this.status = false;
            }
            break;
            case 8:
                // TRUE when at least one member entry has a non-empty add_comment; only the first
                // row is examined.
                this.setValue(KEY_ADD_COMMENT_EXISTS, (util.next()) ? Boolean.TRUE : Boolean.FALSE);
            break;
            case 9:
                // TRUE when at least one member entry has a source row with ut_id 0.
                this.setValue(KEY_NO_TAX_EXISTS, (util.next()) ? Boolean.TRUE : Boolean.FALSE);
            break;
            default:
            // An unknown index only records a fatal message on the connector; status is not
            // changed.
            connector.saveMessage("[NewDataFlowRec#processResultSet]"
                     + "Illegal SQL order", ILevelInfo.LV_FATAL);

        }
    }

//ADJUST
    public DBErrorMessage[] adjust(PrimaryKey pkey)
     throws UnsupportedEncodingException,  SQLException,  RemoteException{
        // The array always has one slot, which stays null when accessions needed no change, so
        // callers must test element 0.
        DBErrorMessage[] messages = new DBErrorMessage[1];
        IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());
        // The adjuster works from the controller's column definitions, so the size limit comes
        // from the newdata_flow.accessions column rather than from ACCESSIONS_MAX_SIZE.
        DBDataSizeAdjuster adjuster = new DBDataSizeAdjuster(controller.getColumnDefManager());
        
        String old_accessions = (String) getValue(this.KEY_ACCESSIONS);
        // Resizing uses ACTION_RESIZE_FOR_FULLSIZE for this column; the identity comparison that
        // follows relies on the existing comment's rule that a different instance means a cut.
        String new_accessions = adjuster.adjustString(old_accessions,
         "newdata_flow", this.KEY_ACCESSIONS, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
        //切り詰められた時だけ別インスタンスが返る。
        if(old_accessions != new_accessions){
            // The trimmed text replaces the field, so a following write uses the shortened value.
            setValue(this.KEY_ACCESSIONS, new_accessions);
            IRemoteData before = new BasicRemoteData();
            // Before and after each carry the text and its length, for example 300 before and the
            // column size after.
            before.setData(old_accessions,  new Integer(old_accessions.length()),  String.class);
            IRemoteData after = new BasicRemoteData();
            after.setData(new_accessions,  new Integer(new_accessions.length()),  String.class);
            // The change is reported at warning level with the resized action code, keyed by the
            // caller's primary key.
            messages[0] = new DBErrorMessage("newdata_flow", pkey, 
            this.KEY_ACCESSIONS, ILevelInfo.LV_WARNING, DBErrorMessage.ACTION_CODE_RESIZED, 
            null, before,  after);
        }
        return messages;
    }

}
