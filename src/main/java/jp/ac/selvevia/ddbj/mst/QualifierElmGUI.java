/*
 * Wraps a QualifierElmFrame for a QualifierElmManager. show builds the frame, and the other
 * accessors forward to it, so show must run first. getDialog builds the dialog named by its string
 * key. For the qualifier list it first loads, from the resource file, the qualifier names listed
 * for the manager's current feature.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Frame;
import java.awt.TextComponent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class QualifierElmGUI extends MSTGUI implements MSTGUIConfig, 
													   DialogConfig, MSTMessage {
	private QualifierElmManager manager = null;
	private QualifierElmFrame qualElmFrame = null;
	private Vector resource = null;

	public QualifierElmGUI(QualifierElmManager manager) {
		this.manager = manager;
	}

	public void show(String qualifier, String value) {
		// An exception while building the frame is caught with no action, so the forwarding
		// methods depend on qualElmFrame having been set here.
		try {
			qualElmFrame = new QualifierElmFrame(manager);
			qualElmFrame.setText(qualifier, value);
			qualElmFrame.setVisible(true);
		} catch (Exception e) {
		}
	}

	public void repaint() { this.qualElmFrame.repaint(); }
	public Frame getFrame() { return this.qualElmFrame; }
	public void dispose() { this.qualElmFrame.dispose(); }
	public TextComponent getSelectedTextComponent() {
		return this.qualElmFrame.getSelectedTextComponent();
	}

	public String getQualifier() { return this.qualElmFrame.getQualifier(); }
	public String getQualValue() { return this.qualElmFrame.getQualValue(); }

	public void setQualifier(String qualifier) {
		this.qualElmFrame.setQualifier(qualifier); 
	}
	public void setQualValue(String qualValue) {
		this.qualElmFrame.setQualValue(qualValue);
	}
	public boolean isModified() { return this.qualElmFrame.isModified(); }
	public void setModified(boolean flag) {
		this.qualElmFrame.setModified(flag); 
	}

	/**
	 * An unknown key returns null, and obj is cast to the message string in every case.
	 */
	public MSTDialog getDialog(String dialog, Object obj) {
		if (dialog.equals("SubmitDialog")) { // update dialog
			final MessageDialog msgDialog = new MessageDialog(manager, qualElmFrame, "");
			// データの更新を促すメッセージ
			msgDialog.setMessage((String)obj);
			// ボタン表示
			msgDialog.setButton(manager, "Update", "DialogSubmitUpdatingData");
			msgDialog.setButton(manager, "Close", "WindowClose");
			return msgDialog;
		} 
		else if (dialog.equals("ErrorDialog")) { // エラーダイアログ
			final MessageDialog msgDialog = new MessageDialog(manager, qualElmFrame, "Error");
			// エラーメッセージ
			msgDialog.setMessage((String)obj);
			// ボタン表示
			msgDialog.setButton(manager, "OK", "DialogClose");
			return msgDialog;
		} 
		else if (dialog.equals("ListDialog")) { // qualifier一覧ダイアログ
			ListDialog listDialog = new ListDialog(manager, qualElmFrame, "Qualifier[s] List Dialog");
			listDialog.setMessage((String)obj);
			// The resource is reloaded on every list request, and a new vector replaces the
			// previous one before it reaches the dialog.
			readResource(manager.getFeature());
			listDialog.setItem(resource);
			return listDialog;
		}
		return null;
	}

	protected void readResource(String feature) {
		this.resource = new Vector();
		String strBuf;
		try {
			// リソースファイルを読み込む
			final BufferedReader br = new BufferedReader(new FileReader(
				new File(RESOURCE_LOCATION)));
			// 1行読み込み
			strBuf = br.readLine();
			// Each resource line is a feature name followed by tab-separated qualifier names.
			// Lines are read until one names the requested feature or UNKNOWN, so UNKNOWN serves
			// as the catch-all line. A line "CDS\tgene\tproduct" read for feature CDS yields gene
			// and product.
			StringTokenizer token = new StringTokenizer(strBuf, "\t");
			String feat = token.nextToken();
			while( !feat.equals("UNKNOWN") && !feature.equals(feat)) {
				// 該当するフィーチャーがある行を検索しに行く
				strBuf = br.readLine();
				token = new StringTokenizer(strBuf, "\t");
				feat = token.nextToken();
			}
			// The first token, the feature name, has already been consumed, so only the names
			// after it are collected.
			while( token.hasMoreTokens() ) {
				resource.addElement(token.nextToken());
			}
		} catch (Exception ex) {
			// Any failure opens the error dialog and leaves resource empty. This includes reaching
			// the end of the file without a match, where readLine's null makes the tokenizer
			// throw, and an empty line.
			manager.dialogOpen(this, "ErrorDialog", _RES_FILE_READING_ERROR_);
			return;
		}
	}
}
