/*
 * Turns DBErrorMessage objects from the AP server into what a problem report shows. Each one
 * yields a two-element data row, a message text built from a per-action template, and a short
 * label made of the error level plus a fixed header. Problem-adding work is started on new threads
 * inside one thread group created per converter.
 */
package tsunami.main;

import java.rmi.RemoteException;
import java.text.Format;
import java.text.MessageFormat;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * AP から受け取った {@link DBErrorMessage} を、ProblemReport に
 * 載せるデータに変換するクラス。<br>
 * <br>
 * 問題を追加する処理の起動、問題の行データ、表示メッセージ文字列、
 * および行の表示文字列の作成を行う。
 */
public class DBErrorMessage_ProblemReport_Converter extends AppBase {

    /**
     * ERRORレベルを区別するための文字列。 各レベルに対応するデータを以下のリストで示す。
     * <ol>
     * <li><code>ERROR_LEVEL 0</code> は[Illegal]</li>
     * <li><code>ERROR_LEVEL 1</code> は[Message]</li>
     * <li><code>ERROR_LEVEL 2</code> は[Warning]</li>
     * <li><code>ERROR_LEVEL 3</code> は[Error  ]</li>
     * <li><code>ERROR_LEVEL 4</code> は[Fatal  ]</li>
     * </ol>
     */
    private static final String[] ERR_HEADERS = { "[Illegal]", "[Message]",
        "[Warning]", "[Error  ]", "[Fatal  ]", };

    /**
     * 各アクションコードに対応してメッセージ文字列の
     * <code>MessageFormat</code>を作成するためのテンプレート文字列。
     * <code>{0}</code>はテーブル名、<code>{1}</code>はカラム名に置き換えられる。
     */
    private static final String[] TEMPLATE_MESSSAGES = {
        "Please check the following AP Server message.",
        "AP Server canceled the {0} table update transaction. "
            + "Please check the following AP Server message.",
        "AP Server resized "
            + "automatically {1} column data in {0} table.  because the "
            + "input data is too long.",
    };

    /**
     * エラーヘッダ。
     */
    private String header;

    /**
     * 問題を生成・実行するスレッドのスレッドグループ。
     */
    private ThreadGroup problemMakerGroup;

    /**
     * DBErrorMessage_ProblemReport_Converter のコンストラクタ。
     * @param header
     *            行の表示文字列に付けるヘッダ
     */
    public DBErrorMessage_ProblemReport_Converter(String header) {
        this.header = header;
        // The group is named after this converter's toString, so each converter has its own group.
        problemMakerGroup = MainFrame.makeNewThreadGroup(toString());
    }

    /**
     * 問題を追加する処理を起動する。
     * @param maker
     *            起動するスレッド
     */
    public void startAddProblem(Runnable maker) {
        // Each call starts a separate thread, so several problem makers may run at once.
        new Thread(problemMakerGroup, maker).start();
    }

    /**
     * 問題追加処理を行うための項目データを作成する。
     * <p>
     * 元データと変更後データの取得で RemoteException が発生した場合は、
     * どちらも<code>null</code>となる。
     * </p>
     * @param msg
     *            ProblemReport に登録される問題
     * @return 元データと変更後データ
     */
    public Object[] makeProblematicsRow(DBErrorMessage msg) {
        Object sour = null;
        Object dest = null;
        try {
            // Each side is read only when its data object is present, so a missing side leaves
            // that slot null.
            if (msg.getSourceData() != null) {
                sour = msg.getSourceData().getData();
            }
            if (msg.getChangedData() != null) {
                dest = msg.getChangedData().getData();
            }
        } catch (RemoteException ex) {
            // A remote failure clears both slots, even one already fetched, so the row is either
            // fully read or both null.
            sour = null;
            dest = null;
            addStackTrace(ex, ILevelInfo.LV_FATAL, null);
        }
        return new Object[] { sour, dest, };
    }

    /**
     * {@link DBErrorMessage}を表示する文字列を作成する。
     * @param dberm
     *            サーバーから受け取った {@link DBErrorMessage}
     * @return エラーメッセージを表示する文字列。
     */
    public String makeMessage(DBErrorMessage dberm) {
        // getAction picks the template and must be 0, 1 or 2; {0} takes the table name and {1} the
        // column name.
        Format form = new MessageFormat(TEMPLATE_MESSSAGES[dberm
            .getAction()]);
        StringBuffer sb = new StringBuffer();
        String[] msgs = dberm.getMessages();

        sb.append((form.format(new Object[] { dberm.getTableName(),
            dberm.getColumnName(), })));
        // Actions 0 and 1 always add a line break followed by either the server messages, one per
        // line, or a no-message note. Action 2 adds a break and the messages only when there are
        // some. E.g. action 1, table "T", messages {"m1"} gives the canceled-transaction sentence
        // for T, then "\nm1\n".
        switch (dberm.getAction()) {
        case 0:
        case 1:
            sb.append("\n");
            if (msgs == null || msgs.length == 0) {
                sb.append("No message from AP Server.");
                break;
            }
            for (int idx = 0; idx < msgs.length; idx++) {
                sb.append(msgs[idx]);
                sb.append("\n");
            }
            break;
        case 2:
            if (msgs == null || msgs.length == 0) {
                break;
            }
            sb.append("\n");
            for (int idx = 0; idx < msgs.length; idx++) {
                sb.append(msgs[idx]);
                sb.append("\n");
            }
            break;
        default:
            break;
        }
        return sb.toString();
    }

    /**
     * ProblemReport の行に表示する文字列を作成する。<br>
     * {@link #ERR_HEADERS} のエラーレベルに対応する文字列にヘッダを連結したものとなる。
     * @param dberm
     *            サーバーから受け取る {@link DBErrorMessage}
     * @return ProblemReport に表示する文字列
     */
    public String makeToStringImage(DBErrorMessage dberm) {
        // The error level must be 0 to 4; e.g. level 2 with header "Load" gives "[Warning]Load".
        return ERR_HEADERS[dberm.getErrorLevel()] + this.header;
    }

}
