/*
 * Asks for confirmation, then normalizes the accession list and sets up UpdateReferenceEngine to
 * move reference links. The old link is picked either by t_order or by rf_id, and the new target
 * is a given rf_id. If the engine returns 0, CheckReferenceEngine summarizes the references of the
 * same accessions into the UI table. Status and publication-type dictionaries for that summary
 * come from CheckReferenceParamDefSet's static getters. All output goes to the UI text area
 * through identical anonymous loggers that drop timed messages.
 */
package dalbelio.function.updreference;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.chkreference.CheckReferenceParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckReferenceEngine;
import dalbelio.util.reference.UpdateReferenceEngine;

/**
 * 参考文献の紐付け付け替えのFunctionです。
 */
public class UpdateReferenceFunction extends Function {
	
	public static final String SIGNITURE = "UpdateReferenceFunction";
	
	public UpdateReferenceFunction( UIFacade ui ) {
		
		super( ui );
	}
	
	/**
	 * 付け替えを行ないます。
	 */
	protected void act() throws Exception {

		int ans = JOptionPane.showConfirmDialog(
				null,
				"Really execute this " + SIGNITURE + " ?",
				"Confirm Dialog",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE
		);

		// NoやCancelはすべてNo
		if( ans != JOptionPane.YES_OPTION ) {

			return;
		}

		// パラメタ取得
		final UIFacade ui = getUI();
		SqlProcessor proc = ui.getProcessor();
		Connection conn = proc.getConnection();
		proc.getConnectedUser();
		String schema = proc.getConnectedSchema();
		ParamSet params = this.getParams();

		// コマンドプロセッサ準備
		UpdateReferenceEngine eng = new UpdateReferenceEngine();
		eng.setSchema( schema );
		eng.setLogger( new EngineBase.Logger(){
			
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
		
		// 付け替え条件の設定
		List acclist = Arrays.asList(
				AccTools.normalize(
						params.getParamValue(
								UpdateReferenceParamDefSet.ACCESSIONS ) ) );
		// One key field serves both modes: it is parsed as a short t_order in mode 1 or as a long
		// rf_id in mode 2.
		String byby = params.getParamValue( UpdateReferenceParamDefSet.KEY );
		String newrfid = params.getParamValue( UpdateReferenceParamDefSet.NEWRFID );
		boolean delref = false;
		// Only the presence of a value matters here, so any non-null value enables deletion of the
		// reference span.
		if( params.getParamValue( UpdateReferenceParamDefSet.DELRFSPN ) != null ) {
			
			delref = true;
		}
		eng.setDelRefSpan( delref );
		// Only BYTORDER is checked; whenever it has no value, the rf_id path runs, whatever BYRFID
		// holds.
		if( params.getParamValue( UpdateReferenceParamDefSet.BYTORDER ) != null ) {	// t_orderで付け替え
			
			eng.setMode( 1 );
			try {
				
				// A key too large for a short, such as 40000, fails here, and the method reports
				// error code 12 and returns before any database work.
				eng.setTorder( Short.parseShort( byby ) );
			}
			catch( NumberFormatException nfe ) {
				ui.addTextContents( "ERROR(code " + 12 + "): Invalid t_order value\n" );
				return;
			}
			eng.SetNewRfId( Long.parseLong( newrfid ) );
			
		} else {	// rf_idで付け替え
			
			eng.setMode( 2 );
			eng.setTargetRfId( Long.parseLong( byby ) );
			eng.SetNewRfId( Long.parseLong( newrfid ) );
		}

		// 付け替え実行
		int ret = eng.exec( conn, acclist );
		// A non-zero engine result skips the summary, since the engine has already reported
		// through the logger.
		if( ret != 0 ) {
		
			return;
		}

		// 集計、表示
		Object[][] result = null;
		CheckReferenceEngine check_ref = new CheckReferenceEngine();
		check_ref.setSchema( schema );
		check_ref.setLogger( new EngineBase.Logger(){
			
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
		check_ref.setReferenceStatusDictionary(
				CheckReferenceParamDefSet.getReferenceStatusDictionary() );
		check_ref.setDictPubTypeDictionary(
				CheckReferenceParamDefSet.getDictPubTypeDictionary() );

		// IDを含めるかどうかを決めて集計を実行
		boolean with_id = true;
		// Any value under the "without ids" key drops the ID columns from the summary.
		if( params.getParamValue( "without ids" ) != null ) {

			with_id = false;
		}
		// Column names and row contents are built from the same flag so that the header matches
		// the row width.
		String[] column_names = check_ref.getColumnNames( with_id );
		check_ref.setWithId( with_id );
		
		// 集計結果を表示
		result = check_ref.exec( conn, acclist );
		// The entry-count column is added to both the rows and the names so that they stay
		// aligned.
		result = check_ref.insertEntryCountColumnValue( result );
		String[] count_col_name = check_ref.insertEntryCountColumnName( column_names );
		ui.setTableContents( result, count_col_name );
	}
	
	public Object getSigniture() {
		
		return SIGNITURE;
	}
}
