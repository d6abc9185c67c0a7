/*
 * Exports queued mail. In one transaction it selects every dj_mail row whose status is created,
 * with row locks. As it reads each row it sets that row's status to sending, then commits. If any
 * rows were read, it writes them to the output file in the tagged layout that MakeMail splits. An
 * SQL, update-count or driver error rolls the transaction back and returns 8.
 */
package ddbj.djmail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RetrieveCreatedMail extends DjMailApp {

	// SQL文定数
	protected final String SQL_GET ="select ml_id, ml_status, ml_result, ml_create, ml_send, ml_address, ml_subject, ml_message, ml_cc "
			+ "  from "
			+ AUTH_ID_META + ".dj_mail "
			+ " where ml_status = ? "
			+ " order by ml_id "
			+ "for update";

	protected final String SQL_UPD ="update "
			+ AUTH_ID_META + ".dj_mail "
			+ "set ml_status = ? "
			+ "where ml_id = ?";


	//コンストラクタ
	public RetrieveCreatedMail(String f, String u, String pw, int p, String n, String h) {
		super(f, u, pw, p, n, h);
	}

	//　dj_mailテーブルからステータスがcreatedのレコードを取得しステータスをsendingにする。
	@Override
	public int exec() {
		Connection con = null;
		List list = null;
		int retValue = RC_OK;

		try {
			con = getConnection();
			if (con != null) {
				// With autocommit off, the row locks and all status changes commit together. After
				// a rollback, every row keeps its created status.
				con.setAutoCommit(false);
				list = getListByStatus(con, RETRIEVE_STATUS);
				con.commit();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			retValue = RC_NG;
		} catch (InvalidUpdateCountException ex) {
			System.err.println(ex.getMessage());
			retValue = RC_NG;
		} catch (ClassNotFoundException ex) {
			System.err.println(ex.getMessage());
			retValue = RC_NG;
		} finally {
			if (con != null) {
				try {
					// Rollback runs only on failure, because commit has already run on success.
					if (retValue == RC_NG) {
						con.rollback();
					}
					con.close();
				} catch (SQLException ex) {
				}
			}
		}

		// The file is written only after the connection closes and only when rows were found. With
		// no created rows, no file is created or truncated.
		if (list != null && list.size() > 0) {
			PrintWriter pw = null;
			try {
				// PrintWriter(File) truncates an existing file and encodes with the platform
				// default charset.
				pw = new PrintWriter(new File(file));
			writeDjMail(pw, list);
		} catch (UnsupportedEncodingException ex) {
			System.err.println(ex.getMessage());
			retValue = RC_NG;
		} catch (FileNotFoundException ex) {
			System.err.println(ex.getMessage());
			retValue = RC_NG;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		}

		return retValue;
	}

	/**
	 * dj_mailテーブルから指定されたステータスのレコード情報を取得する。
	 *
	 * @param con Connection
	 * @param status ステータス
	 * @return　DjMailBeanのList
	 */
	private List<DjMailBean> getListByStatus(Connection con, String status)
			throws SQLException, InvalidUpdateCountException {
		PreparedStatement ps = null;
		PreparedStatement psCor = null;
		ResultSet rs = null;

		List<DjMailBean> list = new ArrayList<DjMailBean>();

		try {
			ps = con.prepareStatement(replaceAuthIdMeta(this.SQL_GET));
			// The update is prepared once and then run for each row on the same connection while
			// the result set is still open.
			psCor = con.prepareStatement(replaceAuthIdMeta(this.SQL_UPD));

			ps.setString(1, status);
			rs = ps.executeQuery();
			while (rs.next()) {
				// JAVAのBEAN
				DjMailBean djmail = new DjMailBean();

				// Only these five columns are copied into the bean, even though the query selects
				// nine.
				djmail.setMl_id(rs.getLong("ml_id"));
				djmail.setMl_address(rs.getString("ml_address"));
				djmail.setMl_subject(rs.getString("ml_subject"));
				djmail.setMl_message(rs.getBytes("ml_message"));
				djmail.setMl_cc(rs.getString("ml_cc"));

				list.add(djmail);

				psCor.setString(1, this.SENDING_STATUS);
				psCor.setLong(2, rs.getLong("ml_id"));

				// Any count other than one aborts the whole retrieval, and the exception reaches
				// exec, which rolls everything back.
				if (psCor.executeUpdate() != 1) {
					throw new InvalidUpdateCountException("ml_id : " + rs.getLong("ml_id") + " is not found in dj_mail table");
				}
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}

		return list;
	}

	private void writeDjMail(PrintWriter pw, List<DjMailBean> list) throws UnsupportedEncodingException{
		Iterator<DjMailBean> it = list.iterator();
		while (it.hasNext()) {
			DjMailBean bean = it.next();
			// ID
			pw.println(this.TAG_ID + " " + bean.getMl_id());
			// ADDR
			pw.println(this.TAG_ADDR + " " + bean.getMl_address());
			// SUBJ
			pw.println(this.TAG_SUBJ + " " + bean.getMl_subject());
			// CCPY
			if( bean.getMl_cc() != null && !bean.getMl_cc().equals("")){
				// The cc line is written only when cc is non-null and non-empty, so MakeMail's
				// header file has it only for those mails.
				pw.println(this.TAG_CCPY + " " + bean.getMl_cc());
			}
			// BODY
			pw.println(this.TAG_BODY);

			// MESSAGE
			pw.println(new String(bean.getMl_message(), "EUC-JP"));

			// TERMINATOR
			pw.println(this.TAG_TERM);

		}
	}
}
