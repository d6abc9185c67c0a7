/*
 * Finds runs of the letter n, in either case, in a sequence read as characters and returns them as
 * 1-based SimpleLocation ranges. getNList counts only letters as sequence positions, so
 * whitespace, digits and punctuation are skipped without shifting coordinates. A run is kept when
 * it is at least the requested length. Optional exception strings are parsed by
 * makeSimpleLocations, and refineNList then cuts those ranges out of the found runs by trimming,
 * splitting or dropping them.
 */
package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.compatible.util.sort.Arrays;
import ddbj.utilJDK1_1.compatible.util.sort.SortDirection;
import ddbj.utilJDK1_1.data.SimpleLocation;
import ddbj.utilJDK1_1.data.sort.LocComparator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public class GetNList{
    /**
     * Uses a minimum run length of 1 and no exceptions, so every n run is reported.
     */
    public static Vector getNList(Reader target_seq) throws IOException, IllegalArgumentException{
        return getNList(target_seq, 1, (Vector)null);
    }
    public static Vector getNList(Reader target_seq, int length) throws IOException, IllegalArgumentException{
        return getNList(target_seq, length, (Vector)null);
    }
    public static Vector getNList(Reader target_seq, Vector exception) throws IOException, IllegalArgumentException{
        return getNList(target_seq, 1, exception);
    }
    /**
     * The exception list is parsed before the arguments are checked, so a malformed exception
     * string throws even when target_seq is null or length is invalid.
     */
    public static Vector getNList(Reader target_seq, int length, Vector exception) throws IOException, IllegalArgumentException{
        Vector ex_locs = null;

        if(exception != null && exception.size() > 0)
            ex_locs = makeSimpleLocations(exception);

        //引数チェック
        if(target_seq == null)
            throw new IllegalArgumentException("target sequence is null.");
        if(length <= 0)
            throw new IllegalArgumentException("n length cannot specify under 0. : " + length);

        //変数定義
        Vector result_locs = new Vector();
        int read_c = 0;
        int read_c_n = 0;
        int read_c_e = -1;
        // line_num is the 0-based index of the current letter, and only letters advance it.
        int line_num = 0;
        // read_n_s and read_n_e hold the 0-based first and last index of the open n run, or -1
        // when no run is open.
        int read_n_s = -1;
        int read_n_e = -1;
        int from, to;

        //読み込み
        BufferedReader br = new BufferedReader(target_seq);
        while ((read_c = br.read()) != -1) {
            char ch = Character.toLowerCase((char)read_c);
            if(Character.isWhitespace(ch) || Character.isDigit(ch)) {
                read_c_n ++;
                continue;
            }
            else if(!Character.isLetter(ch)) {
            //アルファベット以外
                read_c_n ++;
                continue;
            }
            // An n either opens a run at the current index or extends the open one, and any other
            // letter closes the open run.
            if(ch == 'n')
            //nとnであるべき時
                if(read_n_s == -1){
                //nが見つかって記憶してなかった
                    read_n_s = line_num;
                    read_n_e = line_num;
                }
                else
                //nが見つかったのに記憶している
                    read_n_e += 1;
            else if(read_n_s != -1) {
            //nでヌクレオチドでないのに保持している
                if(read_n_e - read_n_s >= length - 1) {
                //確定
                    from = read_n_s + 1;
                    to = read_n_e + 1;
                    result_locs.addElement(new SimpleLocation(from, to));
                }
                read_n_s = -1;
                read_n_e = -1;
            }
            read_c_n ++;
            line_num ++;
        }
        // A run that reaches the end of input is never closed by a non-n letter, so it is tested
        // here with the same length rule.
        if(read_n_s != -1) {
        //末尾までnを保持している
            if(read_n_e - read_n_s >= length - 1) {
            //確定
                from = read_n_s + 1;
                to = read_n_e + 1;
                result_locs.addElement(new SimpleLocation(from, to));
            }
        }

        result_locs = refineNList(result_locs, ex_locs);

        return result_locs;
    }

    /**
     * Each element must be a String holding a location, and a parse failure propagates as
     * IllegalArgumentException and aborts the whole call.
     */
    private static Vector makeSimpleLocations(Vector exception_vecs)
                    throws IllegalArgumentException{
        Vector result = new Vector(exception_vecs.size());
        for(int i = 0 ; i < exception_vecs.size() ; i ++) {
            String loc_str = (String)exception_vecs.elementAt(i);
            try{
                SimpleLocation sl = SimpleLocation.getSimpleLocation(loc_str);
                result.addElement(sl);
            }
            catch(IllegalArgumentException ex) {
                throw ex;
            }
        }
        return result;
    }
    /**
     * Subtracts each exception range from the n ranges in place and returns the same vector, or
     * returns nlist unchanged when exception is null. The early break relies on nlist being in
     * ascending order, which getNList produces.
     */
    private static Vector refineNList(Vector nlist, Vector exception) {
        if(exception == null)
            return nlist;
        // Sorting the exceptions ascending lets each one be applied against ranges already trimmed
        // by the earlier ones.
        Arrays.sort(exception,
                    new LocComparator(),
                    SortDirection.ASCEND);
        for(int i = 0 ; i < exception.size() ; i ++){
            SimpleLocation exec = (SimpleLocation)exception.elementAt(i);
            int ex = exec.getStart();
            int ey = exec.getEnd();
            for(int j = 0 ; j < nlist.size() ; j ++){
                SimpleLocation nsl = (SimpleLocation)nlist.elementAt(j);
                int nx = nsl.getStart();
                int ny = nsl.getEnd();

                // Ranges ending before the exception starts are skipped, and once a range starts
                // after the exception ends, no later range can overlap it.
                if(ex > ny)
                    continue;
                if(ey < nx)
                    break;
                // Example: the n range 10..20 with exception 13..15 becomes 10..12 and 16..20, and
                // j is advanced so the loop moves past both pieces.
                if(ex > nx && ey < ny){
                    //区間内部に含まれている
                    //区間を分割して挿入
                    nlist.removeElementAt(j);
                    nlist.insertElementAt(new SimpleLocation(nx, ex - 1), j);
                    j ++;
                    nlist.insertElementAt(new SimpleLocation(ey + 1, ny), j);
                }
                else if(ex <= nx && ey >= ny){
                    //区間を削除する
                    nlist.removeElementAt(j);
                    // Stepping j back keeps the element shifted into slot j from being skipped.
                    j--;
                }
                else if(ex <= nx && ey < ny){
                    //区間の前部が消える
                    nlist.removeElementAt(j);
                    // Example: the n range 10..20 with exception 5..12 leaves 13..20.
                    nlist.insertElementAt(new SimpleLocation(ey + 1, ny), j);
                }
                else if(ex > nx && ey >= ny){
                    //区間後部が消える
                    nlist.removeElementAt(j);
                    // Example: the n range 10..20 with exception 18..25 leaves 10..17.
                    nlist.insertElementAt(new SimpleLocation(nx, ex - 1), j);
                }
                else
                    throw new IllegalStateException(
                            "[DEBUG] "
                            +"n:"+nx+".."+ny
                            +", ex:"+ex+".."+ey);
            }
        }
        return nlist;
    }
}
