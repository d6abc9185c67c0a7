/*
 * Reads a tab-separated file of two-column rows and checks them against the database with
 * UpdateOrganismDataCheckerEngine. The checker's output lists then drive UpdateOrganismEngine
 * inside one manual transaction. On success it shows a per-entry summary from CheckOrganismEngine
 * and then commits or rolls back according to commitMode. All three engines report to the UI text
 * area through identical anonymous loggers that drop timed messages. The connection's original
 * auto-commit setting is restored whether the update succeeds, fails or throws.
 */
package dalbelio.function.updorganism;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.err.InvalidDataException;
import dalbelio.util.organism.CheckOrganismEngine;
import dalbelio.util.organism.UpdateOrganismDataCheckerEngine;
import dalbelio.util.organism.UpdateOrganismEngine;

/**
 * 登録／登録済アカッセション番号の生物種更新を行なうFunctionです。
 */
public class UpdateOrganismFunction extends Function {

	/**
	 * Shown in the confirmation dialog and returned by getSigniture.
	 */
	public static final String SIGNITURE = "UpdateSciNameFunction";
	
	/**
	 * The value 1 commits after a successful update, and any other value rolls the whole update
	 * back after the summary is shown.
	 */
	private int commitMode = 1;
	
	public UpdateOrganismFunction( UIFacade ui ) {
		
		super( ui );
	}

	/**
	 * コミットモードを設定します
	 */
	public void setCommitMode( int mode ) {
		
		this.commitMode = mode;
	}
	
	/**
	 * 生物種更新を行ない、外部から設定されたcommitModeに従ってcommit/rollbackします。
	 */
	protected void act() throws Exception {

		int ans = JOptionPane.showConfirmDialog(
				null,
				"Really execute this " + SIGNITURE + " ?",
				"Confirm Dialog",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE
		);

		// Closing the dialog or choosing No both end here, before the file is read or the database
		// is touched.
		if( ans != JOptionPane.YES_OPTION ) {

			return;
		}

		// 必要なパラメータを取得
		final UIFacade ui = getUI();
		String filepath = getParams().getParamValue( UpdateOrganismParamDefSet.FILEPATH );

		// 対象Accession取得
		ArrayList acclist = new ArrayList();
		// On a false return the parser has already written the reason to the UI, so this method
		// just stops.
		boolean parse_ok = this.parseInputFile( filepath, ui, acclist );
		if( !parse_ok ) {

			return;
		}

		// 実行の準備
		final SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		String schema = proc.getConnectedSchema();
		// Saved before anything changes so the finally block can put the connection back the way
		// it was.
		boolean orig_ac = proc.isAutoCommit();

		// チェック
		UpdateOrganismDataCheckerEngine checker_eng = new UpdateOrganismDataCheckerEngine();
		checker_eng.setSchema( schema );
		checker_eng.setLogger( new EngineBase.Logger(){
			
			public void throwMessageWithTime( String message ) {
				// nop
			}
			
			public void throwMessage( String message ) {
				ui.addTextContents( message + "\n" );
			}
	
			public void throwError( String message, int errno ) {
				ui.addTextContents( "ERROR(code " + errno + "): " + message + "\n" );
			}
		});
		// The list comes from a static field shared by every UpdateOrganismParamDefSet, so it must
		// have been set through setNonTaxDivList beforehand.
		ArrayList sp_list = UpdateOrganismParamDefSet.getNonTaxDivList();
		checker_eng.setDivList( sp_list );
		// A non-zero result stops here, before auto-commit is turned off, so a failed check never
		// opens a transaction.
		int check = checker_eng.exec( conn, acclist );
		if( check != 0 ) {

			return;
		}

		// チェック結果から実行更新データの作成
		List acclist2 = checker_eng.getAccList();
		List with_org_list = checker_eng.getUpdateTaxList();
		List non_org_list = checker_eng.getUpdateDivList();
		List add_org_list = checker_eng.getInsertDivList();
		
		// 実行
		UpdateOrganismEngine upd_eng = new UpdateOrganismEngine();
		upd_eng.setSchema( schema );
		upd_eng.setLogger( new EngineBase.Logger(){
			
			public void throwMessageWithTime( String message ) {
				// nop
			}
			
			public void throwMessage( String message ) {
				ui.addTextContents( message + "\n" );
			}
	
			public void throwError( String message, int errno ) {
				ui.addTextContents( "ERROR(code " + errno + "): " + message + "\n" );
			}
		});
		upd_eng.setUpdateTaxList( with_org_list );
		upd_eng.setUpdateDivList( non_org_list );
		upd_eng.setInsertDivList( add_org_list );

		// 実行、コミット
		proc.setAutoCommit( false );
		// Everything from the update to the commit or rollback runs with auto-commit off, so the
		// tax and division changes succeed or fail together.
		try {
		int upd = upd_eng.exec( conn, acclist2 );
		if( upd == 0 ) {

			// 集計、表示
			Object[][] result = null;
			CheckOrganismEngine cnt_eng = new CheckOrganismEngine();
			cnt_eng.setSchema( schema );
			cnt_eng.setLogger( new EngineBase.Logger(){
				
				public void throwMessageWithTime( String message ) {
					// nop
				}
				
				public void throwMessage( String message ) {
					ui.addTextContents( message + "\n" );
				}
		
				public void throwError( String message, int errno ) {
					ui.addTextContents( "ERROR(code " + errno + "): " + message + "\n" );
				}
			});
			cnt_eng.setWithUtid( true );
			String[] column_name = cnt_eng.getColumnNames();
			result = cnt_eng.exec( conn, acclist2 );
			result = cnt_eng.insertEntryCountColumnValue( result );
			String[] count_col_name = cnt_eng.insertEntryCountColumnName( column_name );
			ui.setTableContents( result, count_col_name );
			// The summary table is filled before this branch, so a rollback run still shows the
			// outcome the update would have had.
			if( commitMode == 1 ) {
				
				proc.commit();
				ui.addTextContents( "all done.\n" );
			} else {
				proc.rollback();
				ui.addTextContents( "function was rollbacked by rollback mode.\n" );
			}
			
		} else {

			// A non-zero update result discards any partial changes without showing a table.
			proc.rollback();
		}
		} catch( Exception e ) {
			// A failed rollback is ignored so that the original exception, not the rollback error,
			// reaches the caller.
			try {
				proc.rollback();
			} catch( Exception re ) {
				;
			}
			throw e;
		} finally {

		// AutoCommitを元に戻して終了
		proc.setAutoCommit( orig_ac );
		}
	}

	public Object getSigniture() {
		
		return SIGNITURE;
	}
	
	/**
	 * 登録／登録済アカッセション番号を読み込んで引数のListに追加します。
	 * @param updpath 変更ファイルのファイルパス
	 * @param ui 処理結果メッセージを出力するUIFacade
	 * @param acclist ファイルから読み込んだ行（タブ区切りの2項目）を追加するList
	 * @return ファイルから読み込むことができれば true
	 * @throws Exception 想定外のエラーが発生した場合
	 */
	private boolean parseInputFile(
			String updpath,
			UIFacade ui,
			List acclist ) throws Exception {
		
		// Stays false unless at least one valid row was read, so every error path returns false.
		boolean ok = false;
		
		// 読み込み
		BufferedReader br = null;
		try {
			
			br = new BufferedReader( new FileReader( updpath ) );
			String line = "";
			String[] acc_div_set = null;
			while( (line=br.readLine()) != null ) {
				
				// 項目数が異なる場合は入力エラー
				acc_div_set = line.split( "\t" );
				// Any line that does not split into exactly two fields rejects the whole file,
				// including a blank line, which gives one field. The rows read before it stay in
				// acclist, but the caller then stops.
				if( acc_div_set.length != 2 ) {
					
					throw new InvalidDataException( "ERROR: File format is invalid: " + updpath + "\n" );
				}
				
				// The String[] pair itself is stored, so acclist holds two-element arrays rather
				// than strings.
				acclist.add( acc_div_set );
			}
			
			// A file with no lines is reported to the UI here instead of through an exception.
			if( acclist.size() > 0 ) {

				ok = true;
			} else {
				
				ui.addTextContents( "ERROR: Input file is empty: " + updpath + "\n" );
			}
		}
		catch( FileNotFoundException fnfe ) {

			ui.addTextContents( "ERROR: Input file not found: " + updpath + "\n" );
		}
		catch( IOException ioe ) {
			
			ui.addTextContents( "ERROR: Input file access error: " + updpath + "\n" );
		}
		catch( InvalidDataException ide ) {
			
			ui.addTextContents( ide.getMessage() );
		}
		finally {
			
			// The reader is closed on every path, and a failure while closing is ignored so that
			// it cannot hide the result.
			if( br != null ) {
				
				try {
					
					br.close();
				}
				catch( Exception e ) {
					;
				}
			}
		}
		
		return ok;
	}
}
