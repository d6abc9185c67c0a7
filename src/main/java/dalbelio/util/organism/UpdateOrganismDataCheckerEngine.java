/*
 * Checks a batch of rows, each pairing accession text with an organism given as a taxonomy id or a
 * name, against entry, source, division and taxonomy tables, and builds lists of taxonomy and
 * division updates. exec calls process, which runs four steps in a fixed order. parseData expands
 * each row and registers its accessions and organisms in two per-run manager objects. selectData
 * queries only those values and records every problem in the managers' lists. check reports each
 * row's problems with its line number, and makeUpdateList fills the output lists only when no
 * error was reported. The overridden ThrowError sets hasError, which links error reporting to the
 * final return code.
 */
package dalbelio.util.organism;

import ddbj.util.AccTools;
import ddbj.util.AccessionRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidDataException;

/**
 * Every error report, including those raised inside exec's catch blocks, goes through the
 * ThrowError override below, so a subclass-level flag tracks whether anything failed.
 */
public class UpdateOrganismDataCheckerEngine extends CheckBase {
    
    /**
     * Passed as the third parameter of SELECT_SOURCE_SQL, so only qual_str rows with this kq_id
     * count when a source and its organism qualifier are looked for.
     */
    private final int ORGANISM_KQID = 37;
    /**
     * Bound as the status parameter of SELECT_ENTRY_DIV_SQL, so division rows with any other
     * status are ignored and never count toward the multiple-division check.
     */
    private final int DIVISION_STATUS = 1;
    
    private final String RANK_SPECIES = "species";
    private final String RANK_SUBSPECIES = "subspecies";
    private final String RANK_VARIETAS = "varietas";
    private final String RANK_FORMA = "forma";
    private final String RANK_FORMA_SPECIALIS = "forma specialis";
    private final String RANK_MORPH = "morph";
    private final String RANK_FORM = "form";
    private final String RANK_SUBVARIETY = "subvariety";
    private final String RANK_SEROGROUP = "serogroup";
    private final String RANK_PATHOGROUP = "pathogroup";
    private final String RANK_SEROTYPE = "serotype";
    private final String RANK_BIOTYPE = "biotype";
    private final String RANK_GENOTYPE = "genotype";
    private final String RANK_STRAIN = "strain";
    private final String RANK_ISOLATE = "isolate";
    // 親のランクを辿って判定するランク
    private final String RANK_CLADE = "clade";
    /**
     * Together with RANK_CLADE, these are the only ranks outside VALID_UT_RANK that selectUtrank
     * does not reject outright.
     */
    private final String RANK_NORANK = "no rank";    
    
    // ranks accepted without looking at the parent node
    private final String[] VALID_UT_RANK = {
        RANK_SPECIES, RANK_SUBSPECIES, RANK_VARIETAS, RANK_FORMA,
        RANK_FORMA_SPECIALIS, RANK_MORPH, RANK_FORM, RANK_SUBVARIETY,
        RANK_SEROGROUP, RANK_PATHOGROUP, RANK_SEROTYPE, RANK_BIOTYPE, 
        RANK_GENOTYPE, RANK_STRAIN, RANK_ISOLATE
    };
    /**
     * Embedded as a literal in SELECT_TAX_BYID_SQL, so id lookups return only scientific-name
     * rows. The by-name query has no such filter, and selectTaxDBByName rejects the other name
     * types itself.
     */
    private final String TYPE_SCI_NAME = "scientific name";

    // SQLs
    private final String SELECT_ACID_BETWEEN_SQL =
        "select ac_id, accession " +
        " from %AUTH_ID_META.entry e " + 
        "where accession between ? and ? order by ac_id";
    
    /**
     * Ordering by ac_id and then ft_id puts all rows of one acid, and of one feature within it,
     * next to each other. selectSourceByAcid relies on this when it compares each row only with
     * the previous one.
     */
    private final String SELECT_SOURCE_SQL =
        "select s.ac_id, s.ft_id " +
        " from %AUTH_ID_META.source s, %AUTH_ID_META.qual_str qs " +
        "where s.ft_id = qs.ft_id " +
        "  and s.ac_id between ? and ? " +
        "  and qs.kq_id = ? order by s.ac_id, s.ft_id";
    
    /**
     * Ordered by ac_id, so a second division for the same acid is detected through the set kept in
     * selectDivisionByAcid.
     */
    private final String SELECT_ENTRY_DIV_SQL =
        "select ac_id, division " +
        " from %AUTH_ID_META.division d " +
        "where ac_id between ? and ? " +
        "  and status = ? order by ac_id";

     /**
      * %IN_STR is replaced by replaceInStr with one "?" per id in the chunk. Each returned row
      * carries the node, its parent, name, type, rank and division code in the column order that
      * addResult stores.
      */
     private final String SELECT_TAX_BYID_SQL =
    "select u.ut_id, u.p_ut_id, n.ut_name, n.ut_type, u.ut_rank, d.division_cde " +
    " from %AUTH_ID_META.utax_nodes u, " +
            "%AUTH_ID_META.utax_names n, " +
            "%AUTH_ID_META.utax_div d " +
    "where u.ut_id = n.ut_id " +
    "and u.division_id = d.division_id " +
    "  and u.ut_id in (%IN_STR) " +
    "  and n.ut_type = '" + TYPE_SCI_NAME + "' " +
    "order by u.ut_id";
    
    /**
     * Name rows of every type are returned here. A name that matches more than one row is flagged
     * as a duplicate by selectTaxDBByName, and ut_order decides which row of a node comes first.
     */
    private final String SELECT_TAX_BYNAME_SQL =
    "select u.ut_id, u.p_ut_id, n.ut_name, n.ut_type, u.ut_rank, d.division_cde " +
    " from %AUTH_ID_META.utax_nodes u, " +
            "%AUTH_ID_META.utax_names n, " +
            "%AUTH_ID_META.utax_div d " +
    "where u.ut_id = n.ut_id " +
    "and u.division_id = d.division_id " +
    "  and n.ut_name in (%IN_STR) " +
    "order by u.ut_id, n.ut_order";

    /**
     * Returns one node's parent id and rank. isParentSpecies rebinds the same prepared statement
     * for each step up the tree.
     */
    private final String SELECT_PARENT_UTRANK_SQL =
    "select u.p_ut_id, u.ut_rank " +
    " from %AUTH_ID_META.utax_nodes u " +
            "where u.ut_id = ? order by u.ut_id";
    
    
    /**
     * The largest number of IN-list parameters per query. For example, 600 ids become chunks of
     * 255, 255 and 90, each run as a separate statement.
     */
    private final int MAX_IN_STR=255;
    
    // input data
    private ArrayList non_tax_div_list = new ArrayList();
    
    // output data
    private ArrayList updateTaxList = new ArrayList();
    /**
     * Filled only by makeUpdateList. Each entry pairs one input row's acids whose current division
     * is not in non_tax_div_list with the taxonomy division code.
     */
    private ArrayList updateDivList = new ArrayList();
    /**
     * Entries are per acid, one for each accession that had no division row with DIVISION_STATUS.
     */
    private ArrayList insertDivList = new ArrayList();
    /**
     * Normalized accession strings from all rows, added once per successful run by makeUpdateList.
     */
    private ArrayList accs = new ArrayList();
    
    /**
     * Set by ThrowError and never cleared. Because check keeps going after errors, every row's
     * problems are reported before process decides to skip makeUpdateList.
     */
    private boolean hasError = false;
    
    public UpdateOrganismDataCheckerEngine() {}

    //////////////////////////////////
    // setter
    //////////////////////////////////

    /**
     * set non_tax_div_list
     */
    public void setDivList(ArrayList non_tax_div_list) {
        // Stores the caller's list reference. If it is never set, the list stays empty and every
        // accession with an existing division is put into an update entry.
        this.non_tax_div_list=non_tax_div_list;
    }
    
    //////////////////////////////////
    // getter
    //////////////////////////////////
    
    /**
     * get updateTaxList.
     * Object[] {acids to be updated, taxId, scientific name}.
     *  acids: List of Long
     *  taxId: Long
     *  scientific name: String
     */
    public List getUpdateTaxList(){
        // Returns the live field, which is populated only after exec has finished without errors.
        return updateTaxList;
    }
    
    /**
     * get updateDivList.<br>
     * Object[] {acids to be updated(List of Long), division(String) }.
     */
    public List getUpdateDivList(){
        return updateDivList;
    }

    /**
     * get insertDivList.<br>
     * Object[] { acid(Long), division(String) }.
     */
    public List getInsertDivList(){
        return insertDivList;
    }

    /**
     * get accession list.<br>
     * acc: String
     */
    public List getAccList(){
        return accs;
    }
    
    //////////////////////////////////
    // method to exec batch
    //////////////////////////////////
    
    public int exec(Connection con, List indata){
        // Return codes: 0 when clean, 12 when any row error was reported, 3 for SQL failures, 9
        // for data inconsistency, 12 for invalid input format and 15 for anything else. Every
        // catch block also calls ThrowError, so hasError is set on all failure paths.
        int returnCode = 0;
        try{
            //check
            process(con, indata);
            // Row-level reports carry their own codes (5, 6, 7, 10 or 12), but exec collapses them
            // all to 12.
            if (hasError) {
                returnCode = 12;
            }

        }catch(SQLException e){
            ThrowError(e.getMessage(), 3);
            returnCode = 3;
        }catch(DBdataInconsistencyException e){
            ThrowError(e.getMessage(), 9);
            returnCode = 9;
        }catch(InvalidDataException e){
            ThrowError(e.getMessage(), 12);
            returnCode = 12;
        }catch(Exception e){
            // Also catches runtime failures, such as a ClassCastException when an input row is not
            // a String[], or a NumberFormatException from a digit string too long for a Long.
            ThrowError("Unexpected error was occured.\nPlease call developer", 
                                                 15);
            returnCode = 15;
        }
        return returnCode;
    }
    
    //////////////////////////////////
    // private method to exec batch
    //////////////////////////////////
    
    private void process(Connection con, List indata) throws Exception{
        // The managers are created per call. parseData must fill them first because selectData
        // queries only the values registered there, and check reads only the flags that selectData
        // recorded.
        CheckAccessionManager accm = new CheckAccessionManager();
        CheckOrganismManager org = new CheckOrganismManager();
        // 入力データをCheckTarget形式に変換
        List ctList = parseData(indata, accm, org);
        // 必要なデータのみDBから取ってくる
        selectData(con, accm, org);
        // 入力データ妥当性チェック
        check(ctList, accm, org);
        // 更新リスト編集
        if (!hasError) {
            // A single reported error on any row suppresses output for all rows. The error-free
            // state also means every accession resolved to an acid and every organism to a result
            // row, which makeUpdateList dereferences without checks.
            makeUpdateList(ctList, accm, org);
        }
    }
    
    /**
     * 入力データをCheckTarget形式に変換する。<br>
     * 他に、各Managerにデータを登録する。
     */
    private List parseData(final List indata, final CheckAccessionManager accm, final CheckOrganismManager org)
                                                                 throws Exception{
        String[] colums;
        ArrayList ctList = new ArrayList();
        
        for(int i=0; i<indata.size();i++){
            colums = (String[])indata.get(i);
            // A row without exactly two columns aborts the whole run with InvalidDataException
            // instead of a per-line report, so later rows are never checked.
            if ( colums.length != 2 ) {
                String msg = "Line Format invalid.";
                msg = getErrorMesWithLine(msg, i);
                throw new InvalidDataException(msg);
            }
            
            // Both columns are trimmed, so a column holding only spaces becomes empty and is
            // reported as empty by parseLine or parseAccession.
            String accDataStr = colums[0].trim();
            String organismStr = colums[1].trim();
            // A CheckTarget is added even for rows that reported errors. This keeps ctList
            // positions equal to input row indexes, which check uses for line numbers.
            ctList.add( parseLine(accDataStr, organismStr, accm, org, i) );
        }
        
        return ctList;
    }

    /**
     * 一行分処理<br>
     * 1カラム目はAccession<br>
     * 2カラム目はorganism<br>
     * organismが数字であれば、TaxIDとして扱う。<br>
     */    
    private CheckTarget parseLine(
                String accDataStr, String organismStr,
                final CheckAccessionManager accm,
                final CheckOrganismManager org, int indx){
        List exflcitAccList;
        boolean isId = false;
        // Accession
        exflcitAccList = parseAccession(accDataStr, indx);
        // Duplicates are filtered before this row is registered, so isDuplicateTarget sees only
        // accessions from earlier rows.
        exflcitAccList = checkDuplicateAccession(exflcitAccList, accm, indx);
        accm.addTargetAccList(exflcitAccList);
        
        // organism
        if ( organismStr.equals("") ){
            // The row is still turned into a CheckTarget with an empty name and isId false; check
            // skips it rather than reporting it again.
            ThrowErrorWithLine("organism is empty.", 12, indx);
        }
        else{
            // 数字かチェック
            isId = isDigit(organismStr);
            org.addTarget(organismStr, isId); 
        }
        return new CheckTarget(exflcitAccList, organismStr, isId);
    }
    
    /**
     * accsssion欄の入力データからaccessionを抜き出す
     */    
    private List parseAccession(String accStr, int indx){
        ArrayList returnList = new ArrayList();
        if(accStr.equals("")){
            ThrowErrorWithLine("accession is empty.", 12, indx);
        }
        else{
            ArrayList accList = new ArrayList();
            // Each piece returned by AccTools.chop must pass AccTools.isValidRange. An invalid
            // piece is reported with code 6 while the valid pieces are still used.
            String[] accAr = AccTools.chop(accStr);
            for(int j=0; j<accAr.length;j++){
                if ( AccTools.isValidRange(accAr[j]) ){
                    accList.add(accAr[j]);
                }else{
                    String msg = "accession is invalid: " + accAr[j];
                    ThrowErrorWithLine(msg, 6, indx);
                }
            }
            if ( accList.size()>0 ){
                // ",", "-"を除いたアクセッションリスト
                String[] ac = AccTools.exofoliate(
                                (String[])accList.toArray(new String[accList.size()]));
                // Sorting puts repeated accessions side by side, which lets
                // checkDuplicateAccession find repeats within a row by comparing each one only
                // with the previous accession.
                Arrays.sort(ac);
                // 最終結果リスト(アクセッション展開済み)
                returnList.addAll(Arrays.asList(ac));
            }
        }
        // An empty list comes back when the column is empty or every piece was invalid; the row
        // then contributes no accessions but is still checked for its organism.
        return returnList;
    }

    /**
     * 指定されたaccを検査し、重複ありの場合エラーを出力する。
     * また、重複なしのaccession listを返する。(各行ごと)
     *
     * @param list 行内のacc(ソート済み)
     */
    private List checkDuplicateAccession(final List list, final CheckAccessionManager accm, int indx){
        String lastStr = "";
        
        ArrayList dupList = new ArrayList();
        ArrayList uniqueList = new ArrayList();
        for(int j=0; j<list.size(); j++){
            String acc = (String)list.get(j);
            // Example: sorted [A1, A1, A2], where A2 already appeared on an earlier row. The first
            // A1 is kept, the second matches lastStr, and A2 is found in the manager. Both
            // duplicates are reported with code 10.
            if(acc.equals(lastStr)){
                // 自行内でのみの重複判定(つまり、連続している場合のみ)
                dupList.add(acc);
                continue;
            }
            if(accm.isDuplicateTarget(acc)){
                // 他行との重複
                dupList.add(acc);
            }
            else{
                // 重複なし
                uniqueList.add(acc);
                // lastStr moves only past kept accessions. A repeat of an accession already taken
                // by another row is still caught, because the manager check runs again for it.
                lastStr = acc;
            }
        }
        // Duplicates are reported and dropped, so only the first occurrence of each accession
        // reaches the queries and the update lists.
        outputErrMesByAccList(dupList, "accession is duplicated: ", 10, indx);
        return uniqueList;
    }
    
    /**
     * DBから必要なデータのみ取ってくる
     */    
    private void selectData(Connection con, 
                             CheckAccessionManager accm, 
                             CheckOrganismManager org) 
                                                throws SQLException{    
        // AccMapの中にあるAccession(入力に含まれているAccessionのみ)に対して、
        // Accessionが存在するかを調べるとともに、AccMapにAcidをセットする。
        selectEntryByAcc(con, accm);
        // Must follow selectEntryByAcc, because getAcids returns only the acids that query stored
        // in accMap.
        selectSourceByAcid(con, accm);
        selectDivisionByAcid(con, accm);

        // taxDBから名称が一致するTaxonomy nameを取ってくる
        selectTaxDBByName(con, org);
        // taxDBからtaxIdが一致するTaxonomy Idを取ってくる
        selectTaxDBById(con, org);
        
        // Runs after both taxonomy lookups because it walks every result row they stored.
        selectUtrank(con, org);
    }

    private void selectEntryByAcc(Connection con, 
                                  CheckAccessionManager accm)
                                               throws SQLException{
        // Entries that still contain '-' after AccTools.normalize are queried as ranges; every
        // other entry is queried as a single accession.
        List accs = Arrays.asList(normalizeAccList(accm.getTargetAccList()));
        String acc;
        PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SELECT_ACID_BETWEEN_SQL));
        ResultSet rs;
        AccessionRange acr;
        for(int i=0; i<accs.size(); i++){
            acc = (String)accs.get(i);
            // A single accession is bound as both bounds of the BETWEEN. A range uses the head and
            // tail from AccessionRange.
            if (acc.indexOf('-')<0) {
                 ps.setString(1, acc);
                 ps.setString(2, acc);
            } else {
                 acr = AccessionRange.set(acc);
                 ps.setString(1, acr.getHead().toString());
                 ps.setString(2, acr.getTail().toString());
            }
            rs = ps.executeQuery();
            while(rs.next()){
                // Every returned accession is mapped both ways. An input accession with no
                // matching row stays out of revAccMap, which is exactly what isNotExistInDB
                // reports.
                accm.addAccession(new Long(rs.getLong(1)), rs.getString(2).trim());
            }
            rs.close();
        }
        ps.close();
    }

    /**
     * sourceの存在チェック<br>
     * ついでに「sourceが複数あるか」「source_featに対応する/organismが複数あるか」も調べる
     */
    private void selectSourceByAcid( Connection con, 
                                     CheckAccessionManager accm)
                                                 throws SQLException{
        // Acids come back sorted ascending, the order the grouping of consecutive acids receives.
        long[] acids = accm.getAcids();
        // 連続するacidをまとめる(60,61,62,66 -> 60-62,66)
        List acidGroup = makeConsoliIdList(acids);
        HashSet acidSet = new HashSet();
        List tmpList;
        Long acid, ftid;
        long last_acid, last_ftid;
        
        PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SELECT_SOURCE_SQL));
        ResultSet rs;
        for(int i=0; i<acidGroup.size(); i++){
            tmpList = (List)acidGroup.get(i);
            // The comparison state is reset for each group, because one acid's rows are all
            // returned by the query for the group that contains it.
            last_acid=0;
            last_ftid=0;
            // A one-element group is queried as BETWEEN x AND x, and a two-element group as
            // BETWEEN its first and second values.
            if(tmpList.size()==1){
                acid=(Long)tmpList.get(0);
                ftid=acid;
            }else{
                acid=(Long)tmpList.get(0);
                ftid=(Long)tmpList.get(1);
            }
            ps.setLong(1, acid.longValue());
            ps.setLong(2, ftid.longValue());
            ps.setLong(3, ORGANISM_KQID);
            rs = ps.executeQuery();
            while(rs.next()){
                acid=new Long(rs.getLong(1));
                ftid=new Long(rs.getLong(2));
                // Trace: rows (60,5), (60,5), (60,7), (61,8). 60 enters the set, the repeated
                // (60,5) marks multiple /organism, (60,7) marks multiple sources, and 61 enters
                // the set.
                if(last_acid==acid.longValue()){
                    // 同じacidかつ同じftidであれば、source_qualが複数ある
                    if(last_ftid==ftid.longValue()){
                        accm.addNotSingleOrganism(accm.getAccByAcid(acid));
                    // 同じacidかつ違うftidであれば、source_featが複数ある
                    }else{
                        accm.addMultiSource(accm.getAccByAcid(acid));
                    }
                // 違うacidならセットに登録
                }else{
                    acidSet.add(acid);
                }
                last_acid=acid.longValue();
                last_ftid=ftid.longValue();
            }
            rs.close();
        }
        ps.close();
        
        // Any stored acid that produced no row carrying the organism qualifier is recorded as
        // having no source.
        for(int i=0; i<acids.length; i++){
            acid=new Long(acids[i]);
            if(!acidSet.contains(acid)){
                accm.addNoSource(accm.getAccByAcid(acid));
            }
        }
        
    }

    /**
     * CheckingManagerのaccMapに含まれるacidと引数のacid配列の中身を比較する。<br>
     * accMapの中に含まれるacidのみ、divisionが存在するかを調べる。<br>
     * 存在するacidのみ、CheckingManagerのdivisionMapにdivisionを登録する。
     */
    private void selectDivisionByAcid( Connection con, 
                                       CheckAccessionManager accm) 
                                                        throws SQLException{
        long[] acids = accm.getAcids();
        // 連続するacidをまとめる(60,61,62,66 -> 60-62,66)
        List acidGroup = makeConsoliIdList(acids);
        HashSet acidSet = new HashSet();
        List tmpList;
        Long acid, ftid;
        
        PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SELECT_ENTRY_DIV_SQL));
        ResultSet rs;
        String div;
        for(int i=0; i<acidGroup.size(); i++){
            tmpList = (List)acidGroup.get(i);
            if(tmpList.size()==1){
                acid=(Long)tmpList.get(0);
                ftid=(Long)tmpList.get(0);
            }else{
                acid=(Long)tmpList.get(0);
                ftid=(Long)tmpList.get(1);
            }
            ps.setLong(1, acid.longValue());
            ps.setLong(2, ftid.longValue());
            ps.setInt(3, DIVISION_STATUS);
            rs = ps.executeQuery();
            while(rs.next()){
                acid=new Long(rs.getLong(1));
                div = rs.getString(2).trim();
                // 同じacidにdivisionが複数ある場合、エラー
                if(acidSet.contains(acid)){
                    accm.addMultiDiv(accm.getAccByAcid(acid));
                    continue;
                }
                else{
                    // 重複がない場合1度のみaddDivision
                    acidSet.add(acid);
                    accm.addDivision(acid, div);
                }
            }
            rs.close();
        }
        ps.close();
    }
    
    /**
     * 入力に含まれているtaxIdに対して、
     * taxがDBに存在するかを調べるとともに、結果を登録する。
     */    
    private void selectTaxDBById(Connection con, CheckOrganismManager org) 
                                                         throws SQLException{
        // The list holds no duplicates because addTarget filters them. An empty list yields no
        // chunks, so no query with an empty IN list is ever prepared.
        List taxes = org.getTargetIdList();
        // IN句用に分割
        List taxIdLists = divideParamList(taxes); 
        HashSet valSet = new HashSet();
        Long val;

        Long utid, p_utid;
        String ut_name, ut_type, ut_rank, divcode;
        
        String baseSql = replaceAuthIdMeta(SELECT_TAX_BYID_SQL);
        
        String sql;
        List idlist;
        PreparedStatement ps;
        ResultSet rs;
        for(int i=0; i<taxIdLists.size(); i++){
            idlist = (List)taxIdLists.get(i);
            // A fresh statement is prepared for each chunk because the placeholder count varies;
            // the last chunk is usually shorter.
            sql = replaceInStr(baseSql, idlist.size());
            ps = con.prepareStatement(sql);
            for(int j=0; j<idlist.size(); j++){
                ps.setLong(j+1, ((Long)idlist.get(j)).longValue());
            }
            rs = ps.executeQuery();
            while(rs.next()){
                utid = new Long(rs.getLong(1));
                p_utid = new Long(rs.getLong(2));
                ut_name = rs.getString(3);
                ut_type = rs.getString(4).trim();
                ut_rank = rs.getString(5).trim();
                divcode = rs.getString(6).trim();
                // The query keeps only scientific-name rows, so a repeated utid means the node has
                // more than one of them. The first row stays as the node's result.
                if (valSet.contains(utid)){
                    // taxIdが重複した場合はエラー
                    org.addDuplicateSciNameId(utid);
                }
                else{
                    valSet.add(utid);
                    org.addResult(utid, p_utid, ut_name, ut_type, ut_rank, divcode);
                }
            }
            rs.close();
            ps.close();
        }
        // Ids that matched even one row are in valSet, so a node with several scientific names is
        // reported only as multiple, not as missing.
        for(int i=0; i<taxes.size(); i++){
            val = (Long)taxes.get(i);
            if(!valSet.contains(val)){
                // 存在しないtaxId
                org.addNotExistId(val);
            }
        }
    }
    
    /** 
     * 引数のtaxonomy一覧と、DBのAUTH_ID_META.utax_namesにある名称とを比較する。
     */
    private void selectTaxDBByName(Connection con, CheckOrganismManager org) 
                                                   throws SQLException{
        List taxes = org.getTargetNameList();
        // IN句用に分割
        List taxNameLists = divideParamList(taxes); 

        HashSet valSet = new HashSet();
        String tax;

        Long utid, ut_pid;
        String ut_name, ut_type, ut_rank, divcode;

        String baseSql = replaceAuthIdMeta(SELECT_TAX_BYNAME_SQL);

        String sql;
        List namelist;
        PreparedStatement ps;
        ResultSet rs;
        for(int i=0; i<taxNameLists.size(); i++){
            namelist = (List)taxNameLists.get(i);
            sql = replaceInStr(baseSql, namelist.size());
            ps = con.prepareStatement(sql);
            for(int j=0; j<namelist.size(); j++){
                ps.setString(j+1, (String)namelist.get(j));
            }
            rs = ps.executeQuery();
            while(rs.next()){
                utid = new Long(rs.getLong(1));
                ut_pid = new Long(rs.getLong(2));
                ut_name = rs.getString(3);
                ut_type = rs.getString(4).trim();
                ut_rank = rs.getString(5).trim();
                divcode = rs.getString(6).trim();
                // A name seen again is flagged as a duplicate. The result stored from its first
                // row, if that row was scientific, stays in the maps.
                if(valSet.contains(ut_name)){
                    // 同じ名称が複数ある場合はエラー
                    org.addDuplicateName(ut_name);
                    continue;
                }
                valSet.add(ut_name);
                // A name whose first row is not a scientific name stores no result. Later rank
                // checks and getIdByName therefore never see it.
                if(ut_type.equals(TYPE_SCI_NAME)){
                    //ut_typeが'scientific name'としてDB登録されていること。
                    org.addResult(utid, ut_pid, ut_name, ut_type, ut_rank, divcode);
                }else{
                    // 対象のorganism nameがscientific_nameでない場合はエラー
                    org.addNotSciName(ut_name);
                }
            }
            rs.close();
            ps.close();
        }
        for(int i=0; i<taxes.size(); i++){
            tax = (String)taxes.get(i);
            // Matching uses exact string equality between the trimmed input and ut_name as
            // returned by the query.
            if(!valSet.contains(tax)){
                // 存在しないtaxonomy name
                org.addNotExistName(tax);
            }
        }
    }

    private void selectUtrank(Connection con,
                                    CheckOrganismManager org)throws SQLException{
        PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SELECT_PARENT_UTRANK_SQL));
        List resultList = org.getAllResults();
        Object[] tgt_ar;
        Long utid, ut_pid;
        String ut_rank;
        for(int i=0; i<resultList.size(); i++){
            tgt_ar = (Object[])resultList.get(i);
            utid = (Long)tgt_ar[0];
            ut_pid = (Long)tgt_ar[1];
            ut_rank = (String)tgt_ar[4];
            // Ranks in VALID_UT_RANK pass directly. Clade and no rank pass only when an ancestor
            // is a species, and any other rank, such as genus, is marked not species.
            if(!isValidUtrank(ut_rank)){
                if(ut_rank.equals(RANK_CLADE) || ut_rank.equals(RANK_NORANK)){
                    if(!isParentSpecies(ps, ut_pid)){
                        org.addNotSpeciesId(utid);
                    }
                }else{
                    org.addNotSpeciesId(utid);    
                }
            }
        }
        ps.close();
    }

    /**
     * 親を辿ってspeciesを探索する。utrankがclade/no rankのもので祖先にspeciesがある場合、更新対象となる。
     */
    private boolean isParentSpecies(PreparedStatement ps, Long ut_pid) throws SQLException{
        // 親のut_idが1ならそれ以上辿らない
        if(ut_pid.longValue()==1){
            return false;
        }
        // The shared statement is rebound at each level, and each step issues one query. This
        // level reads its row before recursing, because re-executing the statement closes its
        // earlier ResultSet under JDBC.
        ps.setLong(1, ut_pid.longValue());
        ResultSet rs = ps.executeQuery();
        String rank;
        boolean ret = false;
        // If the parent node has no row, the walk stops and the node counts as not under a
        // species. Example: clade → no rank → species returns true after two queries.
        if(rs.next()){
            Long parent = new Long(rs.getLong(1));
            rank = rs.getString(2).trim();
            if(rank.equals(RANK_SPECIES)){
                ret = true;
            }else{
                ret = isParentSpecies(ps, parent);
            }
        }
        rs.close();
        return ret;
    }
    
    /**
     * 入力データの各行を「accession」「organism」のセットで検査する。
     * 各項目に対してエラー判定を行う。
     */
    private void check(List checkList, 
                       CheckAccessionManager accm,
                       CheckOrganismManager org){
        CheckTarget tgt;
        for(int i=0; i<checkList.size(); i++){
            tgt = (CheckTarget)checkList.get(i);
            checkAccession(tgt.getExflicitAccList(), accm, i);
            // Reads the field directly; it is the same value that isId() returns.
            if ( tgt.isId ){
                // TaxIdが指定されている場合
                checkOrganism(tgt.getId(), org, i);
            }
            else{
                // TaxId含まれていない場合。
                String organism = tgt.getName();
                // Empty organisms were already reported by parseLine, so they are not checked
                // again here.
                if (!organism.equals("")){
                    checkOrganism(organism, org, i);
                }
            }
        }
    }
    
    /**
     * accessionのチェック
     */
    private void checkAccession(List acc,
                                CheckAccessionManager accm,
                                int indx){
        // DBにデータが存在しないacc一覧
        ArrayList notexistList = new ArrayList();
        // ソースがないacc一覧
        ArrayList noSourceList = new ArrayList();
        // ソースtableが複数あるacc一覧
        ArrayList multipleSourceList = new ArrayList();
        // 非単一組織acc一覧
        ArrayList notSingleOrganismList = new ArrayList();
        // 複数のdivisionがあるacc一覧
        ArrayList multipleDivisionList = new ArrayList();
        String c_acc;
        for(int i=0; i<acc.size(); i++){
            c_acc=(String)acc.get(i);
            // A missing accession has no acid, so the source and division queries never flag it.
            // Only the not-found message can appear for it.
            if(accm.isNotExistInDB(c_acc)){
                notexistList.add(c_acc);
            }
            if(accm.isNoSource(c_acc)){
                noSourceList.add(c_acc);
            }
            if(accm.isMultiSource(c_acc)){
                multipleSourceList.add(c_acc);
            }
            if(accm.isNotSingleOrganism(c_acc)){
                notSingleOrganismList.add(c_acc);
            }
            if(accm.isMultiDiv(c_acc)){
                multipleDivisionList.add(c_acc);
            }
        }
        // 該当するacc一覧を出力する
        outputErrMesByAccList(notexistList, "accession is not found in Database: ", 5, indx);
        outputErrMesByAccList(noSourceList, "accession have no source or no /organism of source: ", 7, indx);
        outputErrMesByAccList(multipleSourceList, "accession have multi source: ", 10, indx);
        outputErrMesByAccList(notSingleOrganismList, "accession have multi /organism: ", 10, indx);
        outputErrMesByAccList(multipleDivisionList, "accession have multi division: ", 10, indx);
    }
    
    /**
     * organismのチェック(ID版)
     */    
    private void checkOrganism(Long id,
                                CheckOrganismManager org, int indx){
        // These flags were set by selectTaxDBById and selectUtrank. A row can get several
        // messages, for example missing from the database and not a species are checked
        // independently.
        if(org.isNotExistInDB(id)){
            ThrowErrorWithLine("taxId is not found in TaxonomyDB: " + id.longValue(), 7, indx);
        }
        if(org.isMultiSciName(id)){
            ThrowErrorWithLine("multiple scientific_name is found: " + id.longValue(), 10, indx);
        }
        if ( org.isNotSpecies(id) ){
            // 更新対象の分類レベルが有効でない場合
            ThrowErrorWithLine("invalid taxonomy rank: " + id.longValue(), 12, indx);
        }
    }

    /**
     * organismのチェック
     */        
    private void checkOrganism(String org_str,
                                CheckOrganismManager org, int indx){
        // For a name that stored no result, the rank check looks up a null id, which matches
        // nothing in the list, so no rank error is added on top of the other message.
        if(org.isNotExistInDB(org_str)){
            ThrowErrorWithLine("organism name is not found in TaxonomyDB: " + org_str, 7, indx);
        }
        if(org.isNotSciName(org_str)){
            ThrowErrorWithLine("organism name is not scientific name: " + org_str, 12, indx);
        }
        if(org.isDuplicateInDB(org_str)){
            ThrowErrorWithLine("organism name is found multiple in TaxonomyDB: " + org_str, 10, indx);
        }
        if ( org.isNotSpecies(org_str) ){
            // 更新対象の分類レベルが有効でない場合
            ThrowErrorWithLine("invalid taxonomy rank: " + org_str, 12, indx);
        }
    }
     
    /**
     * 入力データから更新リスト(updateTaxList, updateDivList, insertDivList)
     * をメンバに作成する。
     */
    private void makeUpdateList(final List checkTgtList,
                                final CheckAccessionManager accm,
                                final CheckOrganismManager org){
        // accsの作成
        String[] accAr = normalizeAccList(accm.getTargetAccList());
        // The normalized union of all kept accessions across rows.
        accs.addAll(Arrays.asList(accAr));
        
        List exAcc;
        List acidLi, divupd, divins;
        CheckTarget tgt;
        for(int i=0; i<checkTgtList.size(); i++){
            tgt = (CheckTarget)checkTgtList.get(i);
            exAcc = tgt.getExflicitAccList();
            acidLi=new ArrayList();
            divupd=new ArrayList();
            divins=new ArrayList();
            String origDiv="";
            Long acidL;
            Long tmpId = null;
            // acidに変換
            for(int j=0; j<exAcc.size(); j++){
                // With no errors reported, every accession was found in the database, so the acid
                // is never null here.
                acidL = accm.getAcidByAcc((String)exAcc.get(j));
                acidLi.add(acidL);
                // 元のdivisionを調べ、無い場合の処理と、変更の必要がない場合を除いて
                // 変更対象にいれる
                origDiv=accm.getDivisionByAcid(acidL);
                // Example: with non_tax_div_list holding "A", an acid whose division is "A" gets
                // no division change, one with "B" is updated, and one with no division row is
                // inserted.
                if(origDiv==null){
                    divins.add(acidL);
                }else if(!non_tax_div_list.contains(origDiv)){
                    divupd.add(acidL);
                }    
            }
            if (tgt.isId()){
                // The id comes from the row text for id rows, or from revResultMap for name rows,
                // so both kinds end at the same result row.
                tmpId = tgt.getId();
            } else {
                // nameからIDを逆引きする
                tmpId = org.getIdByName(tgt.getName());
            }
            // TaxDBから取得した分類情報を取ってくる（Idかname入力かにかかわらず）
            Object[] tgt_ar = org.getResult(tmpId);
            // Index 2 of the result row is ut_name, so maxcount_rank carries the scientific name
            // rather than a rank. Index 5 is the division code.
            String maxcount_rank = (String)tgt_ar[2];
            String divcd = (String)tgt_ar[5];
            if(acidLi.size()>0){
                // One entry per input row covers all of that row's acids; inserts below are added
                // one entry per acid.
                Object[] updtax = {acidLi, tmpId, maxcount_rank};
                updateTaxList.add(updtax);
            }
            if(divupd.size()>0){
                Object[] upddiv = {divupd, divcd};
                updateDivList.add(upddiv);
            }
            for(int j=0; j<divins.size(); j++){
                acidL = (Long)divins.get(j);
                Object[] insdiv = {acidL, divcd};
                insertDivList.add(insdiv);
            }
        }
    }
    
    //////////////////////////////////
    // private sub method
    //////////////////////////////////

    private void outputErrMesByAccList(ArrayList acc,
                                        String errMsg, int code, int indx){
        // An empty list produces no messages; otherwise each normalized entry is reported
        // separately with the same line number.
        String[] accs = normalizeAccList(acc);
        for(int i=0; i<accs.length; i++){
            ThrowErrorWithLine(errMsg + accs[i], code, indx);
        }
    }

    /**
     * utrank一覧に有効なランクかを調べる。
     */
    private boolean isValidUtrank(String rank){
        // Linear, case-sensitive exact match. The ranks were trimmed when they were read from the
        // database.
        for(int i=0; i<VALID_UT_RANK.length; i++){
            if(VALID_UT_RANK[i].equals(rank)){
                return true;
            }
        }
        return false;
    }
    
    private String[] normalizeAccList(final List acc){
        // Empty input returns an empty array without calling AccTools.normalize.
        String[] ret = new String[0]; // 空配列
        if(acc.size()>0){
            String[] ar = (String[])acc.toArray(new String[acc.size()]);
            // The accessions are joined with commas first, because AccTools.normalize takes one
            // string.
            ret = AccTools.normalize(listToString(ar));
        }
        return ret;
    }
    
    /**
     * 引数のString型の数字チェックを行う。<br>
     * 数字以外が含まれていればfalseを返し、そうでなければtrueを返す。  
     */
    private boolean isDigit(String org_str){
        // Null or empty input returns false, so such text would be treated as a name rather than
        // an id.
        if(org_str==null || org_str.length()<=0){
            return false;
        }
        for(int i=0; i<org_str.length(); i++){
            // Only leading and trailing spaces were trimmed earlier, so "96 06" fails here and is
            // treated as a name.
            if( !Character.isDigit(org_str.charAt(i)) ){
                // organism欄の文字列が数字でないので、
                // organism名として扱う
                return false;
            }
        }
        return true;
    }

    /**
     * IN句部分のsqlを生成する。<br>
     *  数はin句に指定されている数に依存するが、
     *  ここでmakeInStrPartを使用し、inの数だけパラメータ埋め込みに使う"?"を作成し、
     *  SQLの%IN_STR部分に生成されたin句文字列を埋め込む
     */
    private String replaceInStr(String baseSql, int inSize){
        String in_str = makeInStrPart(inSize);
        // replaceAll treats "%IN_STR" as a regular expression, which is harmless because it has no
        // special characters. Example: a size of 3 yields "in (?,?,?)".
        baseSql = baseSql.replaceAll("%IN_STR", in_str);
        return baseSql;
    }

    /**
     * "select * from heoge where stid in (%IN_STR)"
     * のinの内容を生成する。"?,?,?,?....."
     */    
    private String makeInStrPart(int inSize){
        StringBuffer sb = new StringBuffer();
        // A size of 0 yields an empty string. Callers never pass 0, because divideParamList
        // creates no empty chunks.
        if(inSize>0){
            sb.append("?");
            for(int j=1; j<inSize; j++){
                sb.append(",?");
            }
        }
        return sb.toString();
    }
    
    /**
     * IN句の最大数(MAX_IN_STR)ごとにリストを分割する
     */    
    private List divideParamList(List target){
        List returnList = new ArrayList();
        // Example with 600 items: the chunks are subList views [0,255), [255,510) and [510,600),
        // backed by the manager's list, which is not changed while the queries run.
        for(int cnt=0; cnt<target.size(); cnt+=MAX_IN_STR){
            int bnd = cnt + MAX_IN_STR;
            if(bnd>target.size()){
                bnd = target.size();
            }
            returnList.add(target.subList(cnt, bnd));
        }
        return returnList;
    }
    
    /**
     * 配列を, 区切りの文字列にする。
     */    
    private String listToString(String[] s){
        StringBuffer sb = new StringBuffer();
        // ["A1","A2"] becomes "A1,A2"; an empty array yields an empty string.
        if(s.length>0){
            sb.append(s[0]);
            for(int j = 1; j<s.length; j++){
                sb.append(",");
                sb.append(s[j]);
            }
        }
        return sb.toString();
    }
    
    /**
     * Error発生フラグを立てる
     */        
    @Override
    protected void ThrowError(String msg, int errcode){
        // Delegates first, then sets the flag, so every report, including those from exec's catch
        // blocks, marks the run as failed.
        super.ThrowError(msg, errcode);
        hasError = true;
    }

    /**
     * 行番号を入れて出力
     */    
    private void ThrowErrorWithLine(String msg, int errcode, int indx){
        ThrowError(getErrorMesWithLine(msg, indx), errcode);
    }
    
    private String getErrorMesWithLine(String msg, int indx){
        StringBuffer sb = new StringBuffer();
        sb.append("Line");
        sb.append("[");
        // indx is zero-based, so row 0 is shown as "Line[1]: " followed by the message.
        sb.append(indx+1);
        sb.append("]");
        sb.append(": ");
        sb.append(msg);
        return sb.toString();
    }
    
    //////////////////////////////////
    // inner class
    //////////////////////////////////
    
    /**
     * チェックリストの1行を表すデータクラス。
     * exflicitAccListは陽に表されているアクセッション一覧(展開済み)
     */
    private class CheckTarget{
        /**
         * Holds only the unique accessions kept by checkDuplicateAccession, in sorted order.
         */
        private List exflicitAccList;
        private String organism;
        private boolean isId = false;
        
        public CheckTarget(List acc, String org, boolean isId){
            this.exflicitAccList = acc;
            this.organism = org;
            this.isId = isId; 
        }

        /**
         * 入力されたorganism欄の文字列が純数かを判定する
         */
        public boolean isId(){
            return (isId);  
        }
        
        public List getExflicitAccList(){
            return exflicitAccList;
        }
        
        /**
         * organism欄をTaxIdとして取得する。
         */    
        public Long getId(){
            // Parses the trimmed text on each call; it is meaningful only when isId is true.
            return new Long(organism);
        }

        /**
         * organism欄をorganism名として取得する。
         */    
        public String getName(){
            return organism;
        }
        
    }
    
    /**
     * 有効でない生物種分類について、
     * エラー検出を行う。
     */
    private class CheckOrganismManager{

        /**
         * Both target lists skip duplicates on add, so each id or name is queried once even if
         * several rows use it.
         */
        private List targetIdList = new ArrayList();
        private List targetNameList = new ArrayList();
        /**
         * resultMap maps utid to the six-column row, and revResultMap maps a name back to its
         * utid. Id and name lookups share both maps.
         */
        private HashMap resultMap = new HashMap();
        private HashMap revResultMap = new HashMap();
        private List notExistNameList = new ArrayList();
        private List notSciNameList = new ArrayList();
        private List duplicateNameList = new ArrayList();
        private List notExistIdList = new ArrayList();
        private List duplicateSciNameIdList = new ArrayList();
        private List notSpeciesIdList = new ArrayList();
        
        public void addTarget(String organism, boolean isId){
            if(isId){
                addTarget(new Long(organism));
            }else{
                addTarget(organism);
            }
        }
        
        public void addTarget(Long id){
            if(!targetIdList.contains(id)){
                targetIdList.add(id);
            }
        }
        
        public void addTarget(String name){
            if(!targetNameList.contains(name)){
                targetNameList.add(name);
            }
        }
        
        public List getTargetIdList(){
            return targetIdList;
        }
        
        public List getTargetNameList(){
            return targetNameList;
        }
        
        public void addResult(Long utid, Long ut_pid, String ut_name,
                String ut_type, String ut_rank, String divcode){
            Object[] ar = {utid, ut_pid, ut_name, ut_type, ut_rank, divcode};
            // A repeated utid overwrites the earlier entry. Since id lookups run after name
            // lookups, an id lookup's row replaces a name lookup's row for the same node.
            resultMap.put(utid, ar);
            revResultMap.put(ut_name, utid);
        }

        public List getAllResults(){
            // Returns a copy of the values in HashMap order, not input order, which is why
            // selectUtrank cannot rely on row order.
            return new ArrayList(resultMap.values());
        }
        
        public Object[] getResult(Long utid){
            return (Object[])resultMap.get(utid);
        }
        
        public Object[] getResult(String ut_name){
            Long key = getIdByName(ut_name);
            // When the name has no stored result, the id is null and the lookup returns null.
            return getResult(key);
        }

        public Long getIdByName(String ut_name){
            return (Long)revResultMap.get(ut_name);
        }

        public void addNotExistName(String uname){
            notExistNameList.add(uname);
        }

        public void addNotSciName(String uname){
            notSciNameList.add(uname);
        }

        public void addDuplicateName(String uname){
            duplicateNameList.add(uname);
        }

        public void addNotExistId(Long utid){
            notExistIdList.add(utid);
        }

        public void addDuplicateSciNameId(Long utid){
            duplicateSciNameIdList.add(utid);
        }        

        public void addNotSpeciesId(Long utid){
            notSpeciesIdList.add(utid);
        }
        
        public boolean isNotExistInDB(Long id){
            return notExistIdList.contains(id);
        }
        
        public boolean isMultiSciName(Long id){
            return duplicateSciNameIdList.contains(id);
        }

        public boolean isNotSpecies(Long id){
            return notSpeciesIdList.contains(id);
        }

        public boolean isNotExistInDB(String name){
            return notExistNameList.contains(name);
        }
            
        public boolean isNotSciName(String name){
            return notSciNameList.contains(name);
        }

        public boolean isDuplicateInDB(String name){
            return duplicateNameList.contains(name);
        }
        
        public boolean isNotSpecies(String name){
            // For a name without a stored result the id is null, and the check returns false.
            return isNotSpecies((Long)revResultMap.get(name));
        }
        
    }

    /**
     * 有効でないアクセッションについて検出を行う。<br>
     */
    private class CheckAccessionManager{
        
        /**
         * Holds the accessions kept from every row, in registration order; isDuplicateTarget scans
         * it linearly.
         */
        private List targetAccList = new ArrayList();
        private HashMap accMap = new HashMap();
        private HashMap revAccMap = new HashMap();
        /**
         * Holds only the first division row found for each acid. A missing key means the acid had
         * no division with DIVISION_STATUS.
         */
        private HashMap divisionMap = new HashMap();
        private List noSourceList = new ArrayList();
        private List multiSourceList = new ArrayList();
        private List notSingleOrganismList = new ArrayList();
        private List multiDivisionList = new ArrayList();
        
        public void addTargetAccList(List acc){
            targetAccList.addAll(acc);
        }

        public List getTargetAccList(){
            return targetAccList;
        }
        
        public boolean isDuplicateTarget(String acc){
            return targetAccList.contains(acc);
        }
        
        /**
         * Accession情報をMapに入れる
         */    
        public void addAccession(Long acid, String accession){
            accMap.put(acid, accession);
            revAccMap.put(accession, acid);
        }

        /**
         * Diviison情報をMapに入れる
         */    
        public void addDivision(Long acid, String division){
            divisionMap.put(acid, division);
        }
        
        public void addMultiSource(String acc){
            multiSourceList.add(acc);
        }
        
        public void addNoSource(String acc){
            noSourceList.add(acc);
        }
        
        public void addNotSingleOrganism(String acc){
            notSingleOrganismList.add(acc);
        }
        
        public void addMultiDiv(String acc){
            multiDivisionList.add(acc);
        }
        
        /**
         * 指定したaccessionがDBに存在しない場合にtrue。
         */
        public boolean isNotExistInDB(String acc){
            // Depends on revAccMap, which is empty before selectEntryByAcc runs, so every
            // accession counts as missing until then.
            return !revAccMap.containsKey(acc);
        }
        
        /**
         * 指定したaccessionにsourceが複数あるかを調べる。
         */
        public boolean isMultiSource(String acc){ 
            return (multiSourceList.contains(acc));
        }
        
        /**
         * 指定したaccessionにsourceテーブルのデータがなかったり、
         * source qualがない場合にtrue。
         */
        public boolean isNoSource(String acc){
            return (noSourceList.contains(acc));
        }

        /**
         * 指定したaccessionにsource_qual（/organism)が複数含まれる場合にtrue
         */
        public boolean isNotSingleOrganism(String acc){
            return (notSingleOrganismList.contains(acc));
        }

        /**
         * 指定したaccession下にdivsionが複数ある場合にtrue
         */
        public boolean isMultiDiv(String acc){ 
            return (multiDivisionList.contains(acc));
        }
        
        public long[] getAcids(){
            // Acids are sorted ascending so that consecutive ids sit next to each other when they
            // are grouped into ranges.
            return listToIds(new ArrayList(accMap.keySet()));
        }
        
        private long[] listToIds(List ids){
            long[] ret = new long[ids.size()];
            for(int i=0; i<ret.length; i++){
                ret[i] = ((Long)ids.get(i)).longValue();
            }
            Arrays.sort(ret);
            return ret;
        } 

        public String getAccByAcid(Long acid){
            return (String)accMap.get(acid);
        }
        
        public Long getAcidByAcc(String acc){
            // Returns null for an accession the entry query did not return.
            return (Long)revAccMap.get(acc);
        }

        public String getDivisionByAcid(Long acid){
            return (String)divisionMap.get(acid);
        }
    }
    
}
