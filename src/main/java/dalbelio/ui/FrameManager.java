/*
 * Acts as the WindowListener for the main frames. windowOpened registers each window,
 * windowClosing asks for confirmation, runs discharge and disposes it, and windowClosed
 * unregisters it and exits the JVM once none remain and exit_On_Close is set. shutdown confirms
 * once, sets shuttingdown so the per-window dialog is skipped, then discharges and disposes every
 * registered window. Every registered window is cast to MainFrame.
 */
package dalbelio.ui;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import dalbelio.sql.SqlProcessor;
import dalbelio.util.charge.DisChargeEngine;

/**
 * フレームの開閉の通知を受け，全て閉じられた場合にシステムを終了する．
 *
 */
public class FrameManager implements WindowListener
{
	/**
	 * Filled by windowOpened and emptied by windowClosed; shutdown needs at least one entry
	 * because it parents its dialog on the first.
	 */
	ArrayList windows = new ArrayList();
	/**
	 * Set by shutdown so windowClosing treats each window as already confirmed.
	 */
	boolean shuttingdown = false;
	///ウィンドウ終了でシステム終了するか否か．
	boolean exit_On_Close = true;

	/**
	 * コンストラクタ
	 */
	public FrameManager()
	{
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 * ウィンドウ終了でシステム終了するか否か．
	 * @param onoff ON/OFF
	 */
	public void setExitOnClose(boolean onoff)
	{
		this.exit_On_Close = onoff;
	}

	//#################################################################
	//ユーザーアクション
	//#################################################################

	/**
	 * システムを終了する．全ウィンドウを切断し破棄する．
	 */
	public void shutdown()
	{
		int l = JOptionPane.showConfirmDialog((Window)windows.get(0), "Really exit?", "Confirm", JOptionPane.YES_NO_OPTION);
		// 0 is JOptionPane.YES_OPTION.
		if (l == 0)
		{
			//終了フラグセット
			shuttingdown = true;
			Iterator itr = windows.iterator();
			while(itr.hasNext())
			{
				Window window = (Window)itr.next();
				SqlProcessor processor = ((MainFrame)window).getProcessor();
				//切断処理を行う．
				discharge((MainFrame)window, processor);
				//フレームを破棄する．
				window.dispose();
			}
		}
	}

	/**
	 * 切断処理を行う．
	 */
	public void discharge(MainFrame mf, SqlProcessor processor)
	{
		// Nothing to clean up when the processor has no connection.
		if (processor.getConnection() == null)
		{
			return;
		}
		try
		{
			Connection conn = processor.getConnection();
			//接続が閉じていなければ後始末を行う．
			if (!conn.isClosed())
			{
				// Cleanup through DisChargeEngine runs only on an open connection, for the schema
				// and user recorded at connect; disconnect follows in either case.
				String schema = processor.getConnectedSchema();
				String user = processor.getConnectedUser();
				DisChargeEngine disCharge = new DisChargeEngine();
				disCharge.setSchema(schema);	 //スキーマ
				disCharge.setWorker(user);	 //ワーカー名
				//処理実行
				disCharge.execByWorker(conn);
			}
			//切断
			processor.disconnect();
		}
		catch(SQLException e)
		{
			// Any SQLException here skips the remaining steps and is only shown in a dialog; the
			// caller still disposes the window.
			JOptionPane.showMessageDialog(mf, "Failed to disconnect.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	//#################################################################
	//ウィンドウリスナー
	//#################################################################

	/**
	 * ウィンドウイベントリスナ．開く．
	 */
	public synchronized void windowOpened(WindowEvent we)
	{
		// Registered on open so that shutdown and the exit check in windowClosed see it.
		Window w = we.getWindow();
		//ウィンドウの登録
		windows.add(w);
	}

	/**
	 * ウィンドウイベントリスナ．閉じる．
	 */
	public synchronized void windowClosing(WindowEvent we)
	{
		Window w = we.getWindow();
		int l;
		if (shuttingdown)
		{
			l = 0;
		}
		else
		{
			// When this is the only registered window, closing it ends the program if
			// exit_On_Close is set, hence the exit wording.
			l = JOptionPane.showConfirmDialog(w, (windows.size() == 1) ? "Really exit?" : "Really close?", "Confirm", JOptionPane.YES_NO_OPTION);
		}
		if (l == 0)
		{
			SqlProcessor processor = ((MainFrame)w).getProcessor();
			//切断処理を行う．
			discharge((MainFrame)w, processor);
			//フレームを破棄する．
			w.dispose();
		}
	}

	/**
	 * ウィンドウイベントリスナ．閉じた．
	 */
	public synchronized void windowClosed(WindowEvent we)
	{
		Window w = we.getWindow();
		//ウィンドウの登録解除
		windows.remove(w);
		//ウィンドウが一つもないのならばシステムを終了する．
		if (windows.size() == 0 && exit_On_Close)
		{
			System.exit(0);
		}
	}

	/**
	 * ウィンドウイベントリスナ．アイコン化する．
	 */
	public synchronized void windowIconified(WindowEvent we)
	{
	}

	/**
	 * ウィンドウイベントリスナ．アイコン化解除する．
	 */
	public synchronized void windowDeiconified(WindowEvent we)
	{
	}

	/**
	 * ウィンドウイベントリスナ．
	 */
	public synchronized void windowActivated(WindowEvent we)
	{
	}

	/**
	 * ウィンドウイベントリスナ．
	 */
	public synchronized void windowDeactivated(WindowEvent we)
	{
	}
}
