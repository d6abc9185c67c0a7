package tsunami.dblib;

import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.IMessageHandler;
import tsunami.dblib.util.entryutility.IEntryUtility;

/**
 * tsunamiライブラリでは、レコード・セット・エントリユーティリティ・DAOといったライブラリ部分と、クライアントとの単一のインタフェースとして、
 * IConnectionManagerを提供する。
 */

public interface IConnectionManager{

	/**
	 * 接続プロパティを解析し、接続を行う。
	 * @param props ConnectやEntryUtilityfactoryに利用するための接続プロパティ
	 * @return
	 * @throws MultiPlexLoginException
	 */
	boolean connect(final ConnectionProperties props) throws MultiPlexLoginException;
	
	/**
	 * Returns the connectors matching a database name and a category.
	 */
	IConnector[] getConnector(final String dbName, final String cat); 
	IConnector[] getConnector(final String arg); 
	/**
	 * Ends the connection set up by connect.
	 */
	boolean disconnect(); 

	/**
	 * DAO用エントリユーティリティと、要求されたコネクタを紐づける。
	 * @param connect
	 * @return
	 */
	IEntryUtility createEntryUtility(final IConnector connect) throws IllegalConnectorTypeException; 

	/**
	 * メッセージフックを追加する
	 * @param handler message hook
	 */
	public void addMessageHandler(final IMessageHandler handler);
	/**
	 * メッセージフックを削除する
	 * @param handler message hook
	 */
	public IMessageHandler removeMessageHandler(final IMessageHandler handler);
	
}
