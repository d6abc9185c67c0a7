/*
 * Holds the update and lock statements and the note value shared by caution-note updaters. It also
 * turns whatever a subclass's process throws into a numeric status. Callers set the note with
 * setCautionNote and then call exec. exec runs process, reports any exception through ThrowError,
 * and returns the status, where 0 means process finished without throwing.
 */
package dalbelio.util.cautionnote;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import tsunami.dblib.util.ConvertUtilities;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.InvalidDataException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * 注意事項更新制御部品クラス
 * <p>
 * *******************************************************************
 */
public abstract class UpdateCautionNoteBase extends UpdateBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    protected final String SQL =
            "update %AUTH_ID_META.manager set caution_note = ? " +
                    "where ac_id between ? and ? ";

    /**
     * Share mode is requested on manager. The subclass runs this after turning auto-commit off, so
     * the lock lasts for the whole update transaction.
     */
    protected final String LOCKTABLES =
            "lock table %AUTH_ID_META.manager in share mode";


    /**
     * Stays null until setCautionNote is called. The raw value is stored, and conversion happens
     * only when it is read.
     */
    private String cautionNote = null;

    public void setCautionNote(String cautionNote) {
        this.cautionNote = cautionNote;
    }

    public String getCautionNote() {
        // Every read, including the bind in the update loop, passes the stored note through
        // ConvertUtilities.convertErrorUtf8Chars, so the converted text is what reaches the
        // database.
        return ConvertUtilities.convertErrorUtf8Chars(cautionNote);
    }

    /**
     * Result Set テーブル用カラム名
     **/
    public static final int ACCESSION_COLUMN = 0;
    /**
     * Fixed positions 0 and 1 for the accession and caution-note columns of a result table.
     */
    public static final int CAUTION_NOTE_COLUMN = 1;


    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public UpdateCautionNoteBase() {
    }


    /**
     * *******************************************************************
     * <p>
     * 処理戻り値用例外キャッチメソッド
     * <p>
     * *******************************************************************
     */
    public int exec(Connection con, List targets) {
        // Starts at 0 and stays 0 only if process returns normally.
        int status = 0;

        try {
            // The catch clauses below are tried in order, so the final Exception clause handles
            // only types not listed before it, and those give status 15.
            process(con, targets);
        } catch (SQLException se) {
            ThrowError(se.getMessage(), 3);
            // SQL errors from process come back as status 3, with the driver's message.
            status = 3;
        } catch (SetupException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 4);
            status = 4;
        } catch (NoTargetEntryException ne) {
            ThrowError(ne.getMessage(), 5);
            status = 5;
        } catch (InvalidAccessionException ie) {
            ThrowError(ie.getMessage(), 6);
            status = 6;
        } catch (NoTargetRecordException ne) {
            ThrowError(ne.getMessage(), 7);
            // NoTargetRecordException is reported with code 7 but returns status 5, the same
            // status as NoTargetEntryException.
            status = 5;
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
            status = 8;
        } catch (DBdataInconsistencyException de) {
            ThrowError(de.getMessage() + "\nPlease call developer", 9);
            status = 9;
        } catch (InvalidDataException ie) {
            ThrowError(ie.getMessage(), 12);
            // InvalidDataException is reported with code 12 but returns status 9, the status also
            // used for DBdataInconsistencyException.
            status = 9;
        } catch (Exception ex) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
            status = 15;
        }

        return status;
    }

    /**
     * *******************************************************************
     * <p>
     * GUIに登録されている値で登録を行う
     *
     * @param con           DatabaseConnectionオブジェクト
     * @param targets       update対象のaccession/acid list
     * @throws SQLException
     * @throws SystemException
     * @throws NoTargetEntryException
     * @throws InvalidAccessionException
     *          *******************************************************************
     */
    abstract void process(Connection con, List targets) throws Exception;

}
// End of UpdateCautionNoteBase.java
