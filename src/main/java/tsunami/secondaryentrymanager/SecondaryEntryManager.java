/*
 * Turns pending sec_entry_manager requests into secondary status for each listed secondary
 * accession, then mails a summary of the results. The caller opens one PostgreSQL connection with
 * auto-commit off through connect. It then fetches pending rows, either all of them or those for
 * primary accessions read from the TARGET file. Each row's secondary range is expanded and checked
 * by getSecondaryTargets and applied by toSecondary. For each DDBJ secondary accession, the
 * manager row is rewritten, a dataflow record is written through PelvafenEngine, and last_update
 * is touched; a formerly public entry also gets a suppresskill_list row. Many steps check or clear
 * the inherited status flag, and disconnect commits only while it is still true, otherwise rolling
 * back the whole run. The results are kept in three lists by previous status, plus error text, and
 * sendExpatiationReport turns them into the mail.
 */
package tsunami.secondaryentrymanager;

import pelvafen.PelvafenEngine;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.suppresskill_list.SuppressKillListElm;
import tsunami.secondaryentrymanager.dao.Entry;
import tsunami.secondaryentrymanager.dao.Manager;
import tsunami.secondaryentrymanager.dao.SecEntryManager;
import tsunami.util.ConfigManager;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.simplemailer.SimpleMailer;

/**
 * SecondaryEntryManagerクラス<br>
 * sec_entry_manager に登録された secondary-entry(PRIVATE|PUBLIC) を SECONDARYステータスに変更し、<br>
 * その結果をメールで報告する<br>
 * 
 */
public final class SecondaryEntryManager
	extends AppBase
	implements ISybDBConnectionInfo,
		ISecondaryEntryManagerInfo
{
	/**
	 * dataflow の "Entry secondarized" ステータス<br>
	 * dataflowテーブルに登録する時に用いる<br>
	 * statusはShort型のデータ<br>
	 */
	private static short Entry_Secondary__DF_STATUS = 0;
	/**
	 * manager.status の "private"<br>
	 * statusはShort型のデータ<br>
	 */
	private static short PRIVATE__ENTRY_STATUS = 0;
	/**
	 * manager.status の "secondary"<br>
	 * statusはShort型のデータ<br>
	 */
	private static short SECONDARY__ENTRY_STATUS = 0;
	/**
	 * manager.status の "public"<br>
	 * statusはShort型のデータ<br>
	 */
	private static short PUBLIC__ENTRY_STATUS = 0;
	/**
	 * manager.hup_request の "Non-HUP"<br>
	 * statusはShort型のデータ<br>
	 */
	private static short NonHUP__HUP_REQUEST = 0;
	
	static{
		// Resolves the numeric codes once, when the class loads, for the manager statuses, the
		// Non-HUP hup_request value and the dataflow status; all status comparisons below depend
		// on them. If a lookup throws, the values not yet assigned stay 0 and the failure is
		// recorded as fatal.
		try{
			DBStatusResource dr = new DBStatusResource();
			//entry-status
			DBStatus dbs = dr.get( "manager", "status" );
			PRIVATE__ENTRY_STATUS = dbs.getKeyId( "private" );
			PUBLIC__ENTRY_STATUS = dbs.getKeyId( "public" );
			SECONDARY__ENTRY_STATUS = dbs.getKeyId( "secondary");
			//pelvafen status(user defined)
			Entry_Secondary__DF_STATUS = (dr.get( "dataflow", "status" )).getKeyId( "Entry secondarized" );
			//hup-request
			NonHUP__HUP_REQUEST = (dr.get( "manager", "hup_request" )).getKeyId( "Non-HUP" );
		}
		catch( Exception e ){
			addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#initializer]" + lineSeparator() );
		}
	}
	
	/** dataflow 登録時に用いるDBスキーマ名 */
	private static final String DEFAULT_DB_NAME = "PUBLIC";
	
	/**
	 * Read for every option: the SMTP host, the DEBUG switch, connection settings, USER as the
	 * dataflow worker, the TARGET file, and the REPORT and ADMIN mail addresses.
	 */
	private ConfigManager config;
	/**
	 * Opened by connect with auto-commit off. Every query and update in this class goes through
	 * it, so all writes of a run form one transaction that disconnect settles.
	 */
	private Connection connection = null;
	
	/** メール送信に用いる日付情報など */
	private Date startDate = new Date();
	
	/** public から secondary 化された "primary-entry=secondary-entry" 構造のリスト */
	private Vector<ReportAccessionsContainer> withdrawnEntryList;
	/** private から secondary 化された "primary-entry=secondary-entry" 構造のリスト */
	private Vector<ReportAccessionsContainer> deletedEntryList;
	/** status が変更されなかった "primary-entry=secondary-entry" 構造のリスト */
	private Vector<ReportAccessionsContainer> didNothingEntryList;
	
	/** レポートに出力するエラーメッセージの保管用 */
	private Vector<String> errReportBuf = new Vector<String>();
	
	
	/**
	 * コンストラクタ
	 * @param config	ConfigManagerオブジェクト
	 */
	public SecondaryEntryManager( ConfigManager config ){
		// Created up front so that toSecondary can append to them and the report can read them
		// even when nothing was processed.
		withdrawnEntryList = new Vector<ReportAccessionsContainer>();
		deletedEntryList = new Vector<ReportAccessionsContainer>();
		didNothingEntryList = new Vector<ReportAccessionsContainer>();
		
		try{
			this.config = config;
			
			String mailServer = this.config.getProperty( "MAIL_SMTP" );
			// SMTP properties are handed to SimpleMailer only when MAIL_SMTP is present and
			// differs from ConfigManager.EMPTY_VALUE.
			if( mailServer != null && !mailServer.equals( ConfigManager.EMPTY_VALUE ) ){
				//メールサーバが設定ファイルに存在していかつ文字列が空ではない場合(SimpleMailer使用時)
				Properties props = new Properties();
				props.setProperty( "mail.smtp.host" , mailServer );
				props.setProperty( "mail.transport.protocol" , "smtp" );
				new SimpleMailer( props );
			}
		}
		catch( NullPointerException e ){
			// With a null config, the getProperty call throws and the object is marked failed, so
			// connect and the other status-guarded steps do nothing.
			throwFatal( "NULL configure object specified." );
			this.status = false;
		}
		
		this.debugMessage( "Entry_Secondary__DF_STATUS : " + this.Entry_Secondary__DF_STATUS );
		this.debugMessage( "PRIVATE__ENTRY_STATUS : " + this.PRIVATE__ENTRY_STATUS );
		this.debugMessage( "PUBLIC__ENTRY_STATUS : " + this.PUBLIC__ENTRY_STATUS );
		this.debugMessage( "SECONDARY__ENTRY_STATUS : " + this.SECONDARY__ENTRY_STATUS );
	}
	
	
	/**
	 * DEBUG IT
	 */
	private final void debugMessage( String message ){
		// Debug output appears only when the DEBUG key exists in the configuration, whatever its
		// value.
		if( this.config.containsKey( "DEBUG" ) ){
			throwMessage( message );
		}
	}
	
	// =========================================================================
	
	/**
	 * dataflowへstatus登録
	 * @return 成功の場合true
	 */
	private final boolean setDataflow( Entry entry, short dfStatus ){
		boolean b = true;
		
		// PelvafenEngine works on a list of ac_id strings; here the list holds only the one entry
		// being secondarized.
		ArrayList<String> acidList = new ArrayList<String>();
		acidList.add( String.valueOf( entry.getAcId() ) );
		
		PelvafenEngine pelvafen = new PelvafenEngine();
		String worker = this.config.getProperty( "USER" );
		String detail = null;
		
		// The dataflow record goes to the PUBLIC schema. It is attributed to the configured USER
		// and carries the given status code with no detail text.
		pelvafen.setSchema( DEFAULT_DB_NAME );
		pelvafen.setWorker( worker );
		pelvafen.setStatus( String.valueOf( dfStatus ) );
		pelvafen.setDetail( detail );
		// Bridges the engine's logging to AppBase: timestamped messages are dropped, plain
		// messages pass through, and engine errors become fatal messages tagged with their code.
		pelvafen.setLogger( new PelvafenEngine.Logger(){
			public void throwMessageWithTime( String message ){}
			public void throwMessage( String message ){ AppBase.throwMessage( message ); }
			public void throwError( String message, int level ){ AppBase.throwFatal( "ERROR(code " + level + "): " + message + "\n" ); }
		});
		
		try{
			// Runs on the shared connection, so connect must have succeeded first. An exception is
			// logged as fatal and returned as false; unlike the SQL helpers, this method does not
			// clear status itself.
			pelvafen.execByAcid( this.connection, acidList );
			throwMessage( "dataflow (status=" + dfStatus + ") records has been inserted." );
		}
		catch( Exception e ){
			addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#setDataflow]" + lineSeparator() );
			b = false;
		}
		
		return b;
	}
	
	
	/**
	 * secondary-entry status を SECONDARY に変更
	 * 前ステータスがPUBLIC|PRIVATE|SECONDARYであることが条件<br>
	 * なお、前ステータスがPRIVATEの場合、hold_dateをクリアする<br>
	 * @param accession		対象のaccession
	 * @return 変更前のステータス、失敗の場合 -1
	 */
	private final short setSecondaryStatus( String accession ){
		// Works on a copy of the status flag, so a run that has already failed returns -1 at once
		// without touching the database.
		boolean b = this.status;
		short ps = -1;
		
		try{
			if( !b ){ return ps; }
			
			Entry entry = this.getEntry( accession );
			
			Manager manager = null;
			
			// A missing entry fails the whole run, not just this accession, because status is
			// cleared here.
			if( entry == null ){
				this.errReportBuf.add( new StringBuffer().append( "This entry doesn't exist." ).append( lineSeparator() ).append( accession ).toString() );
				this.status = b = false;
			}
			else{
				StringBuffer error = new StringBuffer();
				manager = this.getManager( entry.getAcId() );
				// If no manager row exists, getManager returns null and this call throws; the
				// NullPointerException handler below turns that into -1.
				short status = manager.getStatus();
				// The previous status becomes the return value. For example, a manager row with
				// the private code gives ps equal to PRIVATE__ENTRY_STATUS, and its hold_date is
				// cleared and hup_request set to Non-HUP before saving. Public and already
				// secondary entries keep those two fields and only change status.
				if( status == this.PUBLIC__ENTRY_STATUS ){
					//status public -> secondary
					ps = this.PUBLIC__ENTRY_STATUS;
				}
				else if( status == this.PRIVATE__ENTRY_STATUS ){
					//status private -> secondary
					ps = this.PRIVATE__ENTRY_STATUS;
					//private -> secondary変更時は、hold_dateを強制的に削除する
					manager.setHoldDate( null );
					//hup_request の変更
					manager.setHupRequest( this.NonHUP__HUP_REQUEST );
				}
				else if( status == this.SECONDARY__ENTRY_STATUS ){
					//status secondary
					ps = this.SECONDARY__ENTRY_STATUS;
				}
				else{
					// An unknown status fails only this accession: it is logged and reported,
					// nothing is written, status is left as is, and ps stays -1.
					error.append( "This entry has illegal entry status." );
					error.append( lineSeparator() );
					error.append( accession );
					error.append( ", entry status is " );
					error.append( status );
					
					this.throwFatal( error.toString() );
					this.errReportBuf.add( error.toString() );
					b = false;
				}
			}
			
			//dataflow set
			if( b ){
				// Order matters: the dataflow record is written first, and only after it succeeds
				// are the manager row and then last_update updated. A failure in either of the
				// first two writes sets ps to -1 and skips the later steps.
				b = this.setDataflow( entry, this.Entry_Secondary__DF_STATUS );
				// The new status is set on the in-memory Manager so that updateManager writes it
				// together with hold_date and hup_request.
				manager.setStatus( this.SECONDARY__ENTRY_STATUS );
				if( !b ){
					ps = -1;
				}
			}
			
			//manager update
			if( b ){
				b = this.updateManager( manager );
				if( !b ){
					ps = -1;
				}
			}
			
			//last_update set
			if( b ){
				// An entry that was already secondary also goes through all three writes, so it
				// gets a new dataflow record and a new last_update too.
				b = this.updateLastUpdate( entry.getAcId() );
				
				if( b ){
					this.throwMessage(
						new StringBuffer()
							.append( "Secondary-status setting process for " ).append( accession ).append( " succeed." ).append( lineSeparator() )
							.append( "Added dataflow-status is " ).append( this.Entry_Secondary__DF_STATUS )
							.toString()
					);
				}
				else{
					this.throwFatal(
						new StringBuffer()
							.append( "[SecondaryEntryManager#setSecondaryStatus]" )
							.append( accession )
							.append( " update process failed." )
							.toString()
					);
				}
			}
		}
		catch( NullPointerException e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#setSecondaryStatus]" + lineSeparator() );
			ps = -1;
		}
		
		// Once getMaxLevel reports 4 or more, whether from this call or any earlier one, the run
		// is marked failed and -1 is returned.
		if( this.getMaxLevel() >= 4 ){
			this.status = false;
			ps = -1;
		}
		
		return ps;
	}
	
	// =========================================================================
	
	
	/**
	 * suppresskill_listへsecondary-accessionを登録する
	 * @param secondaryAc
	 * @param status
	 * @return 　	true 成功
	 *          - 	false 失敗
	 */
	private final boolean insertSuppKillList( String secondaryAc, short status ){
		boolean b = true;
		PreparedStatement stmt = null;
		
		try{
			// current_timestamp(4) stamps m_date with the database server's clock, to four
			// fractional-second digits.
			String sql = "insert into suppresskill_list "
							+ "( accession, m_date, status ) "
							+ "values( ?, current_timestamp(4), ? )";
			stmt = this.connection.prepareStatement( sql );
			//パラメータセット
			stmt.setString( 1, secondaryAc );
			stmt.setShort( 2, status );
			
			int cnt = stmt.executeUpdate();
			// Success means exactly one inserted row. An exception also clears the shared status,
			// so the run is rolled back at disconnect.
			b = (cnt==1) ? true : false;
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#insertSuppKillList]" + lineSeparator() );
			b = false;
			this.status = false;
		}
		finally{
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return b;
	}
	
	
	/**
	 * セカンダリエントリ作成処理済みにする<br>
	 * processed_date = current_timestamp(4)
	 * @param seId	sec_entry_manager のID
	 * @return	処理結果
	 */
	private final boolean updateSecEntryManager( long seId ){
		boolean b = true;
		
		PreparedStatement stmt = null;
		
		try{
			// Stamping processed_date marks the request as done; getSecEntryInformations selects
			// only rows where processed_date is NULL, so this row is not picked again.
			String sql = "update sec_entry_manager set processed_date = current_timestamp(4) "
							+ "WHERE se_id = ?";
			stmt = this.connection.prepareStatement( sql );
			stmt.setLong( 1, seId );
			int cnt = stmt.executeUpdate();
			// Exactly one updated row counts as success. Zero rows, such as an unknown se_id,
			// gives false without clearing status, while an exception clears it.
			b = (cnt==1) ? true : false;
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#updateSecEntryManager]" + lineSeparator() );
			b = false;
			this.status = false;
		}
		finally{
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return b;
	}
	
	// =========================================================================
	
	
	/**
	 * INPUT受け取ったEntryオブジェクトのSecondaryEntryが range に含まれるか簡易チェック<br>
	 * [注]primary entry に対応する accession が 0 件の場合はエラーを記録して null を返す<br>
	 * @param entry		primary-Entryオブジェクト
	 * @param accRange	secondary-entry のaccession-range文字列
	 * @return	
	 * - 許容可能のaccessionのConcat配列
	 *         - 失敗の場合、null
	 */
	private final String[] checkSecondaryEntry( Entry entry, String accRange ){
		// Starts from the run status. If it is already false and both lists are non-empty, the
		// loop below never runs and the method still returns null.
		boolean b = this.status;
		String[] acc = null;
		
		try{
			// The accessions registered under the primary entry's ac_id are the only secondary
			// accessions this method accepts.
			List<String> acNumList = this.getAccessions( entry.getAcId() );
			
			// An empty list is reported as an error and null is returned, but status is left
			// unchanged.
			if( acNumList.size() == 0 ){
				StringBuffer buffer = new StringBuffer();
				buffer.append( "The accession-list that related " );
				buffer.append( entry.getAccession() );
				buffer.append( "(primary entry) is invalid." );
				
				this.throwError( buffer.toString() );
				this.errReportBuf.add( buffer.toString() );
			}
			else{
				// Each element of the expanded range is compared against the registered list
				// through its toString form.
				AccessionPoint[] acpArray = AccessionRange.exfoliate( accRange );
				
				if( acpArray != null && acpArray.length > 0 ){
					acc = new String[ acpArray.length ];
				}
				else{
					String error = accRange + " cannot analyze.";
					this.throwError( error );
					this.errReportBuf.add( error );
					b = false;
				}
				
				// The b guard also keeps a null acpArray from being dereferenced, since b was just
				// set false in that case. For example, with a range of three points whose second
				// is not registered, acc[0] is filled, the loop stops at i = 1, and the result
				// becomes null.
				for( int i=0; b && i<acpArray.length; i++ ){
					acc[ i ] = acpArray[ i ].toString();
					
					if( acNumList.contains( acc[ i ] ) ){
						StringBuffer buffer = new StringBuffer();
						buffer.append( acc[ i ] );
						buffer.append( " is " );
						buffer.append( entry.getAccession() );
						buffer.append( "'s secondary-entry." );
						
						this.debugMessage( buffer.toString() );
					}
					else{
						StringBuffer buffer = new StringBuffer();
						buffer.append( "The combination of entries below is not right." );
						buffer.append( lineSeparator() );
						buffer.append( acc[ i ] ).append( "=" );
						buffer.append( entry.getAccession() );
						
						this.throwError( buffer.toString() );
						this.errReportBuf.add( buffer.toString() );
						b = false;
					}
				}
				
				// All or nothing: one unmatched accession discards the whole array, so toSecondary
				// never receives a partial range.
				if( !b ){
					acc = null;
				}
			}
		}
		catch( NullPointerException e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#checkSecondaryEntry]" + lineSeparator() );
			acc = null;
		}
		
		return acc;
	}
	
	// =========================================================================
	
	
	/**
	 * entryテーブルからaccessionを元にエントリ情報を取得する
	 * @param accession	accession番号
	 * @return	エントリ情報(Entryオブジェクト)
	 * 					- null の場合、accessionに対応するエントリが存在しない、もしくはエラーが発生している
	 */
	private final Entry getEntry( String accession ){
		Entry entry = null;
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			// A null or empty accession is logged as fatal and null is returned; status is not
			// cleared here.
			if( accession != null && accession.length() > 0 ){
				String sql = "select "
					+ "ac_id,accession,locus,molecule_type,segment_number,"
					+ "segment_total,topology,origin,last_update,seq_version "
					+ "from entry as entr "
					+ "WHERE accession = ? "
					+ "ORDER BY accession, locus";
				
				stmt = this.connection.prepareStatement( sql );
				stmt.setString( 1, accession );
				
				result = stmt.executeQuery();
				
				int cnt = 0;
				// Each row overwrites entry, and cnt counts the rows so that zero matches and
				// several matches can be told apart. A NULL in a trimmed column throws into the
				// catch, which clears status.
				while( result.next() ){
					entry = new Entry();
					
					entry.setAcId( result.getLong( 1 ) );
					entry.setAccession( result.getString( 2 ).trim() );
					entry.setLocus( result.getString( 3 ).trim() );
					entry.setMoleculeType( result.getString( 4 ).trim() );
					entry.setSegmentNumber( result.getShort( 5 ) );
					entry.setSegmentTotal( result.getShort( 6 ) );
					entry.setTopology( result.getShort( 7 ) );
					entry.setOrigin( result.getString( 8 ).trim() );
					entry.setLastUpdate( result.getTimestamp( 9 ) );
					entry.setSeqVersion( result.getInt( 10 ) );
					
					cnt++;
				}
				
				if( cnt == 0 ){
					this.throwError( accession + " doesn't exist in datasource." );
				}
				else if( cnt > 1 ){
					this.throwError( "I cannot specify  an entry by " + accession );
				}
			}
			else{
				this.throwFatal( "NULL accession was specified." );
			}
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#getEntry]" + lineSeparator() );
			this.status = false;
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return entry;
	}
	
	
	/**
	 * accessionテーブルを参照<br>
	 * @param acId	対象となるID
	 * @return
	 *     - 成功の場合、対応するaccession-numberの一覧リスト
	 *     - 失敗の場合、取得できた分までのリスト
	 */
	private final List<String> getAccessions( long acId ){
		List<String> aclist = new ArrayList<String>();
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			// Rows come back in t_order; only the trimmed accession strings are kept.
			String sql = "select accession "
							+ "from accession "
							+ "WHERE ac_id = ? "
							+ "ORDER BY t_order";
			
			stmt = this.connection.prepareStatement( sql );
			stmt.setLong( 1, acId );
			
			result = stmt.executeQuery();
			
			while( result.next() ){
				aclist.add( result.getString( 1 ).trim() );
			}
		}
		catch( Exception e ){
			// On failure, the rows read so far are still returned while status is cleared.
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#getAccessions]" + lineSeparator() );
			this.status = false;
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return aclist;
	}
	
	
	/**
	 * manager テーブルから entry にかかわる submission データを取得する<br>
	 * @param acId	entryテーブルのIDキー
	 * @return
	 *     - 成功の場合、Managerオブジェクト
	 *     - 該当なし、または失敗の場合、null
	 */
	private final Manager getManager( long acId ){
		Manager manager = null;
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			String sql = "select ac_id,ow_id,hold_date,accept_date,open_date,dist_date,ff_date,"
							+ "status,hup_request "
							+ "from manager "
							+ "WHERE ac_id = ?";
			stmt = this.connection.prepareStatement( sql );
			stmt.setLong( 1, acId );
			
			result = stmt.executeQuery();
			
			// Each row overwrites manager, so the last matching row is kept; with no rows, null is
			// returned.
			while( result.next() ){
				manager = new Manager();
				manager.setAcId( result.getLong( 1 ) );
				manager.setOwId( result.getLong( 2 ) );
				manager.setHoldDate( result.getTimestamp( 3 ) );
				manager.setAcceptDate( result.getTimestamp( 4 ) );
				manager.setOpenDate( result.getTimestamp( 5 ) );
				manager.setDistDate( result.getTimestamp( 6 ) );
				manager.setFfDate( result.getTimestamp( 7 ) );
				manager.setStatus( result.getShort( 8 ) );
				manager.setHupRequest( result.getShort( 9 ) );
			}
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#getEntryStatus]" + lineSeparator() );
			this.status = false;
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return manager;
	}
	
	
	/**
	 * INPUTのaccessionがDDBJ-entryかを判別する<br>
	 * @param accession	判定するaccession文字列
	 * @return				DDBJ-entryの場合true
	 */
	private final boolean isDDBJAccession( String accession ){
		boolean b = false;
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			AccessionPoint ap = AccessionPoint.set( accession );
			
			// Membership is decided by the accession's prefix: the ddbj_acc row whose initial
			// equals that prefix must have family DDBJ.
			String sql = "select family, digit, last_id from ddbj_acc WHERE initial = ?";
			
			stmt = this.connection.prepareStatement( sql );
			stmt.setString( 1, ap.getPrefix() );
			
			result = stmt.executeQuery();
			String family = null;
			// With several matching rows, the last one's family decides. With no rows, family
			// stays null and the result is false.
			while( result.next() ){
				family = result.getString( 1 ).trim();
			}
			
			if( family != null && family.equals( "DDBJ" ) ){
				this.debugMessage( accession + " is DDBJ entry." );
				b = true;
			}
			else{
				this.debugMessage( accession + " isn't DDBJ entry." );
			}
		}
		catch( Exception e ){
			// A parse or query failure returns false and clears status, so disconnect later treats
			// the whole run as failed.
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#isDDBJAccession]" + lineSeparator() );
			this.status = b = false;
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return b;
	}
	
	// =========================================================================
	
	
	/**
	 * secondary-entry の last_updateを更新する
	 * @param acId		対象となるID
	 * @return				更新成功の場合true
	 */
	private final boolean updateLastUpdate( long acId ){
		boolean b = true;
		
		PreparedStatement stmt = null;
		
		try{
			// Sets last_update from the database server's clock, to four fractional-second digits.
			String sql = "UPDATE entry SET last_update = current_timestamp(4) WHERE ac_id = ?";
			stmt = this.connection.prepareStatement( sql );
			stmt.setLong( 1, acId );
			
			int cnt = stmt.executeUpdate();
			b = (cnt==1) ? true : false;
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#updateLastUpdate]" + lineSeparator() );
			b = false;
			this.status = false;
		}
		finally{
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return b;
	}
	
	
	/**
	 * マネージャーテーブルを更新する<br>
	 * @param m	マネージャオブジェクト
	 * @return	成功の場合 true
	 */
	private final boolean updateManager( Manager m ){
		boolean b = true;
		
		PreparedStatement stmt = null;
		
		try{
			// Writes only the three fields this class changes, keyed by ac_id; the other values
			// read into m are not written back.
			String sql = "update manager set hold_date = ? , status = ?, hup_request = ? WHERE ac_id = ?";
			stmt = this.connection.prepareStatement( sql );
			stmt.setTimestamp( 1, m.getHoldDate() );
			stmt.setShort( 2, m.getStatus() );
			stmt.setShort( 3, m.getHupRequest() );
			stmt.setLong( 4, m.getAcId() );
			
			int cnt = stmt.executeUpdate();
			// As in the other update helpers, exactly one affected row means success, and an
			// exception also clears status.
			b = (cnt==1) ? true : false;
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#updateLastUpdate]" + lineSeparator() );
			b = false;
			this.status = false;
		}
		finally{
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return b;
	}
	
	// =========================================================================
	
	
	/**
	 * メール送信時に用いる文字列を生成する
	 * @param acs	レポートに出力するACCESSIONリスト群
	 * @return		出力に用いる文字列
	 */
	private final String makeAccessionsListForReport( Vector<ReportAccessionsContainer> acs ){
		String str = null;
		
		try{
			StringBuffer buffer = new StringBuffer();
			int entriesCnt = 0;
			
			// Each container adds one line from its toString and adds its size to the count. For
			// example, containers holding 2 and 1 secondary accessions give two lines followed by
			// "(3 entry.)".
			for( int i=0; i<acs.size(); i++ ){
				ReportAccessionsContainer rac = acs.get( i );
				buffer.append( rac.toString() ).append( lineSeparator() );
				entriesCnt += rac.size();
			}
			buffer.append( "(" ).append( entriesCnt ).append( " entry.)" ).append( lineSeparator() );
			
			str = buffer.toString();
		}
		catch( NullPointerException e ){
			// A null list, or a null element in it, replaces the whole section with the text
			// ERROR.
			str = "ERROR";
		}
		
		return str;
	}
	
	/**
	 * acsに含まれるsecondary-entryの総数を数える<br>
	 * @param acs	検索対象列
	 * @return	acsに含まれるsecondary-entryのcount数
	 */
	private final int getTotalEntryNumber( Vector<ReportAccessionsContainer> acs ){
		int cnt = 0; 
		
		// A null list counts as zero, so the mail subject always gets a number for each list.
		if( acs != null ){
			for( int i=0; i<acs.size(); i++ ){
				cnt += acs.get( i ).size();
			}
		}
		return cnt;
	}
	
	// =========================================================================
	
	
	/**
	 * DBサーバへ接続する<br>
	 * @return
	 *          - true: 成功<br>
	 *          - false: 失敗<br>
	 */
	public final boolean connect(){
		boolean b = this.status;
		
		// Connecting is skipped when the object has already failed, and then connection stays
		// null.
		if( b ){
			//PostgreSQL
			try{
				PostgreSQLHandler psHandler = new PostgreSQLHandler();
				psHandler.setHost( this.config.getProperty( "SERVER" ) );
				psHandler.setPort( Integer.parseInt( this.config.getProperty( "PORT" ) ) );
				psHandler.setDatabase( this.config.getProperty( "DBNAME" ) );
				String url = psHandler.getURL();
				
				Properties properties = psHandler.getProperties( new Properties(), this.config.getProperty( "USER" ), this.config.getProperty( "PASSWORD" ) );
				
				//DriverManager システムとの接続の確立。セットしたDriverクラスのURL属性を渡して接続する。
				this.connection = DriverManager.getConnection( url , properties );
				// With auto-commit off, nothing written during the run is committed until
				// disconnect.
				this.connection.setAutoCommit( false );
				
				b = true;
			}
			catch( SQLException se ){
				this.addStackTrace( se, ILevelInfo.LV_FATAL, 
						new StringBuffer().append( "[SecondaryEntryManager#connect]System error." ).append( lineSeparator() ).toString() );
				// On failure, the configuration properties are written to the log at fatal level
				// to help diagnose settings.
				this.addPropertyList( this.config, ILevelInfo.LV_FATAL, "application properties" + lineSeparator() );
				this.status = b = false;
			}
		}
		
		this.debugMessage( b ? "Connection success" : "Connection failure." );
		return b;
	}
	
	/**
	 * DB接続の後片付け(status に応じて commit または rollback する)
	 * @return
	 *          - true: 成功<br>
	 *          - false: 失敗<br>
	 */
	public final boolean disconnect(){
		try{
			if( this.connection != null ){
				// The shared status settles the whole transaction: a step that cleared it rolls
				// back every change of the run, including changes for requests that had succeeded.
				if( this.status ){
					this.connection.commit();
				}else{
					this.connection.rollback();
				}
				connection.close();
			}
		}
		catch( SQLException e ){
			// A failure in commit, rollback or close is only printed, and the method returns
			// false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * sec_entry_manager から処理情報を取得する<br>
	 * jobのエントリポイントにする為<br>
	 * @return <br>
	 *  - 実行に必要なときは取得した(処理受付した)SecEntryManagerオブジェクトのリスト<br>
	 *  - 実行の必要がなければ要素サイズ0の空リスト<br>
	 *  - 失敗の場合は空リスト<br>
	 */
	public final List<SecEntryManager> getSecEntryInformations(){
		List<SecEntryManager> list = new ArrayList<SecEntryManager>();
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			// Selects requests not yet processed whose process_form is 2, sorted by primary and
			// then secondary accession.
			String sql = "select se_id,p_accession,s_accession,create_date,processed_date,worker,process_form "
							+ "from sec_entry_manager "
							+ "WHERE processed_date is NULL "
							+ "AND process_form = 2"
							+ " ORDER BY p_accession, s_accession";
			
			stmt = this.connection.prepareStatement( sql );
			result = stmt.executeQuery();
			
			while( result.next() ){
				SecEntryManager item = new SecEntryManager();
				item.setSeId( result.getLong( 1 ) );
				item.setpAccession( result.getString( 2 ).trim() );
				item.setsAccession( result.getString( 3 ).trim() );
				item.setCreateDate( result.getTimestamp( 4 ) );
				item.setProcessedDate( result.getTimestamp( 5 ) );
				item.setWorker( result.getString( 6 ).trim() );
				item.setProcessForm( result.getInt( 7 ) );
				
				list.add( item );
			}
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "SecondaryEntryManager#getSecEntryInformations]" + lineSeparator() );
			// Any failure discards the rows already read, so an empty list can mean either no work
			// or an error; only the logged stack trace tells them apart.
			list = new ArrayList<SecEntryManager>();
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return list;
	}
	
	
	/**
	 * sec_entry_manager から処理情報を取得する<br>
	 * jobのエントリポイントにする為<br>
	 * @param accessions	accession群
	 * @return <br>
	 *  - 実行に必要なときは取得した(処理受付した)SecEntryManagerオブジェクトのリスト<br>
	 *  - 実行の必要がなければ要素サイズ0の空リスト<br>
	 *  - 失敗の場合は空リスト<br>
	 */
	public final List<SecEntryManager> getSecEntryInformations( String[] accessions ){
		List<SecEntryManager> list = new ArrayList<SecEntryManager>();
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			// Unlike the no-argument form, this query does not filter on process_form; only a NULL
			// processed_date and the given primary accession restrict it.
			String sql = "SELECT se_id,p_accession,s_accession,create_date,processed_date,worker,process_form "
							+ "FROM sec_entry_manager "
							+ "WHERE processed_date is NULL "
							+ "AND p_accession = ? "
						+ "ORDER BY p_accession, s_accession";
			
			stmt = this.connection.prepareStatement( sql );
			
			// One prepared statement is reused with a new parameter for each accession, so results
			// are grouped in input order and sorted within each group.
			for( int i=0; i<accessions.length; i++ ){
				stmt.setString( 1, accessions[i] );
				result = stmt.executeQuery();
				
				while( result.next() ){
					SecEntryManager item = new SecEntryManager();
					item.setSeId( result.getLong( 1 ) );
					item.setpAccession( result.getString( 2 ).trim() );
					item.setsAccession( result.getString( 3 ).trim() );
					item.setCreateDate( result.getTimestamp( 4 ) );
					item.setProcessedDate( result.getTimestamp( 5 ) );
					item.setWorker( result.getString( 6 ).trim() );
					item.setProcessForm( result.getInt( 7 ) );
					
					list.add( item );
				}
			}
		}
		catch( Exception e ){
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "SecondaryEntryManager#getSecEntryInformations]" + lineSeparator() );
			list = new ArrayList<SecEntryManager>();
		}
		finally{
			if( result != null ){ try{ result.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
			if( stmt != null ){ try{ stmt.close(); }catch( SQLException e1 ){ e1.printStackTrace(); } }
		}
		
		return list;
	}
	
	
	/**
	 * 指定されたテキストファイルを読み込んで、Stringの配列をreturnする<br>
	 * 対象ファイルは、config-file の target 項目<br>
	 * jobのエントリポイントにする為<br>
	 * @return	対象ファイルの読み込み結果<br>
	 */
	public final String[] readTargetAccessions(){
		String[] acs = null;
		// A failed run or an unreadable TARGET file yields an empty array instead of null, so
		// callers can loop over the result directly.
		if( this.status ){
			try{
				acs = this.readTextFile( this.config.getProperty( "TARGET" ) );
			}
			catch( FileNotFoundException e ){
				this.throwError( new StringBuffer().append( this.config.getProperty( "TARGET" ) ).append( " is not found." ).toString() );
				this.addStackTrace( e, ILevelInfo.LV_ERROR, new StringBuffer().append( "[SecondaryEntryManager#readTargetAccessions]" ).append( lineSeparator() ).toString() );
				acs = new String[ 0 ];
			}
			catch( IOException e ){
				this.addStackTrace( e, ILevelInfo.LV_ERROR, new StringBuffer().append( "[SecondaryEntryManager#readTargetAccessions]" ).append( lineSeparator() ).toString() );
				acs = new String[ 0 ];
			}
		}
		else{
			acs = new String[ 0 ];
		}
		
		// Under DEBUG, every accession read is echoed, one per line.
		if( this.config.containsKey( "DEBUG" ) ){
			StringBuffer buffer = new StringBuffer( "accession below was read." );
			buffer.append( lineSeparator() );
			for( int i=0; i<acs.length; i++ ){
				buffer.append( acs[ i ] ).append( lineSeparator() );
			}
			this.throwMessage( buffer.toString() );
		}
		
		return acs;
	}
	
	// =========================================================================
	
	
	/**
	 * 操作対象となるsecondary-entry群をaccession型をcheckした上で返却する<br>
	 * 対象はsec_entry_managerオブジェクトで "primary-entry=secondary-entry-range" の構造になっている<br>
	 * primary-entry が DDBJ-accession の場合は、secondary-entry-range との対応をチェックする<br>
	 * @param manager	SecEntryManagerオブジェクト
	 * @return
	 * - successの場合 操作対象と判断されたsecondary_entry群
	 * - failureの場合 null
	 */
	public final String[] getSecondaryTargets( SecEntryManager manager ){
		String[] acs = null;
		
		try{
			String primaryAc = manager.getpAccession();
			
			// Only DDBJ primaries are checked against their registered accessions; for any other
			// primary, the secondary range is expanded as given.
			if( this.status && this.isDDBJAccession( primaryAc ) ){
				Entry entry = this.getEntry( primaryAc );
				
				// A DDBJ primary that is not in the entry table fails the whole run, and null is
				// returned.
				if( entry == null ){
					this.status = false;
					this.errReportBuf.add( new StringBuffer().append( "This entry doesn't exist." ).append( lineSeparator() ).append( primaryAc ).toString() );
				}
				else{
					acs = this.checkSecondaryEntry( entry, manager.getsAccession() );
				}
			}
			else{
				// If exfoliate returns null, the length access throws and the handler below
				// returns null.
				AccessionPoint[] acpArray = AccessionRange.exfoliate( manager.getsAccession() );
				acs = new String[ acpArray.length ];
				for( int i=0; i<acpArray.length; i++ ){
					acs[ i ] = acpArray[ i ].toString();
				}
			}
		}
		catch( NullPointerException e ){ 
			this.addStackTrace( e, ILevelInfo.LV_FATAL, "[SecondaryEntryManager#getSecondaryTargets]" + lineSeparator() );
			acs = null;
		}
	
		return acs;
	}
	
	// =========================================================================
	
	
	/**
	 * secondary-entry を secondary_ステータスにセットする<br>
	 * [注1]public-status のsecondary-entry の場合<br>
	 *   -suppresskill_list に登録する<br>
	 * @param manager	SecEntryManagerオブジェクト
	 * @param acs	secondary-entry のaccession群
	 * @return	処理結果
	 */
	public final boolean toSecondary( SecEntryManager manager, String[] acs ){
		// Each call handles one sec_entry_manager request. Results go into containers keyed by the
		// primary accession, so the report pairs each secondary with its primary.
		boolean b = this.status;
		
		//処理後、status別に list-container に結果を入れて行く
		String primaryAc = manager.getpAccession();
		ReportAccessionsContainer withdrawList = new ReportAccessionsContainer( primaryAc );
		ReportAccessionsContainer deleteList = new ReportAccessionsContainer( primaryAc );
		ReportAccessionsContainer subtList = new ReportAccessionsContainer( primaryAc );
		
		// The loop stops at the first accession whose status change returns -1; accessions before
		// it have already been written and recorded.
		for( int accCnt=0; b && accCnt < acs.length; accCnt++ ){
			// Non-DDBJ secondaries are skipped with a report message and do not stop the loop or
			// fail the request.
			if( this.isDDBJAccession( acs[ accCnt ] ) ){
				//処理
				short status = this.setSecondaryStatus( acs[ accCnt ] );
				//ステータスに対する振り分け
				if( status == this.PUBLIC__ENTRY_STATUS ){
					withdrawList.addSecondary( acs[ accCnt ] );
					
					//suppresskill_listにsecondary-accessionを追加する
					if( this.insertSuppKillList( acs[ accCnt ], SuppressKillListElm.TYPE_SECONDARY ) ){
						this.throwMessage(
							new StringBuffer()
								.append( "SuppressKill List append process for " ).append( acs[ accCnt ] ).append( " succeed." )
								.toString()
						);
					}
					else{
						this.throwFatal(
							new StringBuffer()
								.append( "[SecondaryEntryManager#toSecondary]" )
								.append( acs[ accCnt ] )
								.append( " append SuppressKill List process failed." )
								.toString()
						);
					}
				}
				else if( status == this.PRIVATE__ENTRY_STATUS ){
					deleteList.addSecondary( acs[ accCnt ] );
				}
				else if( status == this.SECONDARY__ENTRY_STATUS ){
					subtList.addSecondary( acs[ accCnt ] );
				}
				else if( status == -1 ){
					b = false;
				}
			}else{ //for accession-check
				StringBuffer buffer = new StringBuffer();
				String dbName = this.config.getProperty( "DBNAME" );
				buffer.append( "This entry isn't " + dbName + " entry. Process skipped." );
				buffer.append( lineSeparator() ).append( acs[ accCnt ] );
				this.throwMessage( buffer.toString() );
				this.errReportBuf.add( buffer.toString() );
			}
		}
		
		// Non-empty containers are kept even when the loop stopped early, so the report also lists
		// what was done before the failure.
		if( withdrawList.size() > 0 ){
			this.withdrawnEntryList.add( withdrawList );
		}
		if( deleteList.size() > 0 ){
			this.deletedEntryList.add( deleteList );
		}
		if( subtList.size() > 0 ){
			this.didNothingEntryList.add( subtList );
		}
		
		
		//sec_entry_manager のprocessed_date = current_timestamp4
		if( b ){
			StringBuffer buffer = new StringBuffer();
			buffer.append( lineSeparator() ).append( primaryAc ).append( "=" );
			buffer.append( manager.getsAccession() );
			
			// processed_date is stamped only when every accession went through; a failed stamp
			// makes the result false.
			if( this.updateSecEntryManager( manager.getSeId() ) ){
				this.debugMessage( "Sec_entry_manager update succeed." + buffer.toString() );
			}
			else{
				this.throwFatal( "Sec_entry_manager update fail." + buffer.toString() );
				b = false;
			}
		}
		
		return b;
	}
	
	// =========================================================================
	
	
	/**
	 * メール送信
	 * @return	送信結果
	 *         	- 配信成功の場合、true
	 */
	public final boolean sendExpatiationReport(){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( "                   == Secondary Entry Management System ==" );
		buffer.append( lineSeparator() );
		
		// The start time is startDate, set when the object was built; the end time is taken now.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
		buffer.append( "Processed Date : " );
		buffer.append( sdf.format( this.startDate ) ).append( " start" ).append( lineSeparator() );
		buffer.append( "                 " );
		buffer.append( sdf.format( new Date() ) ).append( " end" ).append( lineSeparator() );
		
		String server = this.config.getProperty( "SERVER" );
		String database = null;
		try{
			database = this.config.getProperty( "DBNAME" );
		}
		catch( NullPointerException e ){
			database = "Unknown";
		}
		buffer.append( "Server/Database: " );
		buffer.append( server ).append( "/" ).append( database );
		buffer.append( lineSeparator() ).append( lineSeparator() );
		
		buffer.append( "The following public entry is secondarized.::" );
		buffer.append( lineSeparator() );
		buffer.append( "(secondary = primary)" );
		buffer.append( lineSeparator() );
		buffer.append( this.makeAccessionsListForReport( this.withdrawnEntryList ) );
		buffer.append( lineSeparator() ).append( lineSeparator() );
		
		buffer.append( "The following private entry is secondarized.::" );
		buffer.append( lineSeparator() );
		buffer.append( "(secondary = primary)" );
		buffer.append( lineSeparator() );
		buffer.append( this.makeAccessionsListForReport( this.deletedEntryList ) );
		buffer.append( lineSeparator() ).append( lineSeparator() );
		
		buffer.append( "The following secondary entry is already secondarized.::" );
		buffer.append( lineSeparator() );
		buffer.append( "(secondary = primary)" );
		buffer.append( lineSeparator() );
		buffer.append( this.makeAccessionsListForReport( this.didNothingEntryList ) );
		buffer.append( lineSeparator() ).append( lineSeparator() );
		
		// Messages collected in errReportBuf across all requests are listed in the order they were
		// added.
		if( this.errReportBuf.size() > 0 ){
			buffer.append( "Error messages::" ).append( lineSeparator() );
			for( int i=0; i<this.errReportBuf.size(); i++ ){
				buffer.append( this.errReportBuf.get( i ) );
				buffer.append( lineSeparator() );
			}
		}else{
			buffer.append( "No error." ).append( lineSeparator() );
		}
		
		buffer.append( "                   == Secondary Entry Management System ==" );
		buffer.append( lineSeparator() );
		
		SimpleMailer mailer = new SimpleMailer();
		String to = this.config.getProperty( "REPORT" );
		String from = this.config.getProperty( "ADMIN" );

		int targetServerOption = server.indexOf( '.' );
		int pos = (targetServerOption == -1) ? server.length() : targetServerOption;
		
		String subject = null;
		String format = "yyyy-MM-dd";
		sdf = new SimpleDateFormat( format );
		// The subject counts secondary accessions in each list. For example, 2 public, 1 private
		// and 0 already secondary give "SecondaryMan pub:2 pri:1 sec:0", followed by the database
		// name and today's date in brackets.
		subject = "SecondaryMan pub:" + this.getTotalEntryNumber( this.withdrawnEntryList )
		            + " pri:" + this.getTotalEntryNumber( this.deletedEntryList )
		            + " sec:" + this.getTotalEntryNumber( this.didNothingEntryList )
				+ "(" + database + ":" + sdf.format( new Date() ) + ")";
		
		// The report goes from the ADMIN address to the REPORT address, and the result of sendMail
		// is returned unchanged.
		boolean b = mailer.sendMail( subject, from, to, null, null, buffer.toString() );
		
		return b;
	}
}
