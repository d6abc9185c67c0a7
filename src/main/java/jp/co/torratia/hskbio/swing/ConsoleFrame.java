/*
 * Shows a frame with two monospaced text areas, System.out on top and System.err below. For each
 * area it builds a chain: a PrintStream over a BufferedOutputStream over a CensoredOutputStream
 * over a TeeOutputStream. The Tee's first branch writes into the text area and its second branch
 * is a NullOutputStream until replaced. The two print streams are handed to
 * RedirectConsoleStreams, which the enable accessors query and switch. Pop-ups come from listeners
 * that initTriggers attaches to the censor streams: popupMode picks the listener kind, triggerMode
 * picks which stream gets one, and both setters re-run initTriggers so a change applies at once.
 */
package jp.co.torratia.hskbio.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jp.co.torratia.hskbio.io.CensoredOutputStream;
import jp.co.torratia.hskbio.io.NullOutputStream;
import jp.co.torratia.hskbio.io.RedirectConsoleStreams;
import jp.co.torratia.hskbio.io.SlimmingJTextAreaOutputStream;
import jp.co.torratia.hskbio.io.TeeOutputStream;

/**
 * ビルトイン・コンソール画面. ビルトイン・コンソールをサポートする
 * アプリのためのGUIです。 標準出力と標準エラー出力を本画面に出力できます。
 */
public class ConsoleFrame extends JFrame {

	/**
	 * ストリームに書き込まれるたびにConsoleFrameをポップアップさせます。
	 */
	public static final int POPUP_EVERYTIME = 1;

	/**
	 * ストリームに書き込まれた時、ConsoleFrameが非表示であればポップアップさせます。
	 */
	public static final int POPUP_FIRSTTIME = 2;

	/**
	 * ConsoleFrameをポップアップさせません。 ConsoleFrameへの出力のみです。
	 */
	public static final int POPUP_NEVER = 3;

	/**
	 * System.outとSystem.errの両方の出力でトリガします。
	 */
	public static final int TRIGGER_BOTH = 7;

	/**
	 * System.out出力時のみトリガします。
	 */
	public static final int TRIGGER_OUT = 8;

	/**
	 * System.err出力時のみトリガします。
	 */
	public static final int TRIGGER_ERR = 9;


	/**
	 * Assigning popupMode or triggerMode directly does not re-attach listeners; the setters do
	 * that by calling initTriggers. With these defaults only the err censor gets a listener, a
	 * FirsttimePopper.
	 */
	protected int popupMode = POPUP_FIRSTTIME;
	protected int triggerMode = TRIGGER_ERR;

	/**
	 * Each slimming stream is the first branch of its splitter and is kept here so the max-lines
	 * accessors can reach it.
	 */
	protected SlimmingJTextAreaOutputStream outStream;
	protected SlimmingJTextAreaOutputStream errStream;

	/**
	 * The splitters' second branches are what setExtraSystemOutStream and setExtraSystemErrStream
	 * replace; they start as a NullOutputStream.
	 */
	protected TeeOutputStream outSpliter;
	protected TeeOutputStream errSpliter;

	/**
	 * The censor streams sit just below the buffers in each chain and hold the pop-up listener
	 * that initTriggers sets.
	 */
	protected CensoredOutputStream outCensor;
	protected CensoredOutputStream errCensor;

	/**
	 * The isConsoleEnabled, setConsoleEnabled and getOriginal accessors all delegate to this
	 * object.
	 */
	protected RedirectConsoleStreams streams;

	protected JSplitPane jSplitPane1 = new JSplitPane();

	protected JPanel jPanel1 = new JPanel();
	protected JPanel jPanel2 = new JPanel();

	protected TitledBorder titledBorder3;
	protected TitledBorder titledBorder4;

	protected BorderLayout borderLayout1 = new BorderLayout();
	protected BorderLayout borderLayout2 = new BorderLayout();
	protected JScrollPane scrollOut = new JScrollPane();
	protected JScrollPane scrollErr = new JScrollPane();
	protected JTextArea textOut = new JTextArea();
	protected JTextArea textErr = new JTextArea();


	/**
	 * コンソールの本体を構築します。 同時にシステムの標準出力と標準エラー出力を本コンソールにリダイレクトします。
	 */
	public ConsoleFrame() {
		// Order matters: initTriggers attaches listeners to the censors created in initStreams,
		// and pack sizes the frame from the preferred sizes set in jbInit. If a step throws, the
		// trace is printed and the remaining steps are skipped.
		try {
			jbInit();
			initStreams();
			initTriggers();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * GUIを作成します。
	 * 
	 * @throws Exception
	 *             パネルの作成に失敗した場合。
	 */
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(134, 134, 134)), "System.out");
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(134, 134, 134)), "System.err");
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jPanel1.setBorder(titledBorder3);
		jPanel1.setLayout(borderLayout2);
		// Both panels prefer 500 by 200, so pack stacks two 200-pixel-high panels in a frame about
		// 500 wide.
		jPanel1.setPreferredSize(new Dimension(500, 200));
		jPanel2.setBorder(titledBorder4);
		jPanel2.setLayout(borderLayout1);
		jPanel2.setPreferredSize(new Dimension(500, 200));
		setTitle("Console");
		textOut.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textErr.setFont(new Font("Monospaced", Font.PLAIN, 12));
		getContentPane().add(jSplitPane1, BorderLayout.CENTER);
		// With a vertical split, LEFT places a component on top and RIGHT below it, so System.out
		// sits above System.err.
		jSplitPane1.add(jPanel1, JSplitPane.LEFT);
		jPanel1.add(scrollOut, BorderLayout.CENTER);
		scrollOut.getViewport().add(textOut, null);
		jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
		jPanel2.add(scrollErr, BorderLayout.CENTER);
		scrollErr.getViewport().add(textErr, null);
	}


	protected void initStreams() {

		// ストリームの処理を準備する
		outStream = new SlimmingJTextAreaOutputStream(textOut, 500, 500);
		outSpliter = new TeeOutputStream(outStream, new NullOutputStream());
		outCensor = new CensoredOutputStream(outSpliter);

		// Autoflush makes the PrintStream flush the buffer after println, byte-array writes and
		// newlines, so text reaches the censor and the text area without waiting for the buffer to
		// fill.
		PrintStream outPrint = new PrintStream(new BufferedOutputStream(
				outCensor), true);


		errStream = new SlimmingJTextAreaOutputStream(textErr, 500, 500);
		errSpliter = new TeeOutputStream(errStream, new NullOutputStream());
		errCensor = new CensoredOutputStream(errSpliter);

		PrintStream errPrint = new PrintStream(new BufferedOutputStream(
				errCensor), true);


		streams = new RedirectConsoleStreams(null, outPrint, errPrint);

	}


	protected CensoredOutputStream.Listener createStreamListener() {
		// Each call returns a new listener, so out and err never share one. POPUP_NEVER yields
		// null, which initTriggers passes on just as it does for a stream that is not a trigger.
		// setPopupMode stores its argument before this runs, so an unknown value throws here and
		// the field keeps that value.
		switch (popupMode) {
		case POPUP_EVERYTIME:
			return new EverytimePopper();
		case POPUP_FIRSTTIME:
			return new FirsttimePopper();
		case POPUP_NEVER:
			return null;

		default:
			throw new RuntimeException("Unknown popup mode: " + popupMode);
		}
	}


	protected void initTriggers() {
		// t8 and t9 are the out and err listeners. A triggerMode other than the three constants
		// leaves both null, so nothing pops up and no error is raised. Both censors are always
		// reassigned, replacing listeners from an earlier call; e.g. switching from TRIGGER_BOTH
		// to TRIGGER_OUT sets the err listener to null.
		CensoredOutputStream.Listener t8 = null, t9 = null;

		// set listener if needed
		if (triggerMode == TRIGGER_OUT || triggerMode == TRIGGER_BOTH) {
			t8 = createStreamListener();
		}
		if (triggerMode == TRIGGER_ERR || triggerMode == TRIGGER_BOTH) {
			t9 = createStreamListener();
		}

		outCensor.setListener(t8);
		errCensor.setListener(t9);
	}


	public boolean isConsoleEnabled() {
		return streams.isEnabled();
	}


	/**
	 * An IOException from switching is printed and swallowed, so the caller gets no sign of
	 * failure; isConsoleEnabled shows the resulting state.
	 */
	public void setConsoleEnabled(boolean value) {
		try {
			streams.setEnabled(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * コンソール画面に表示されるSystem.out情報を文字列で取得します。 System.outの内容をプログラムで取得したりコピーしたりする場合に使用します。
	 * 
	 * @return コンソール画面のSystem.out表示内容
	 */
	public String getSystemOutText() {
		return textOut.getText();
	}


	/**
	 * コンソール画面に表示されるSystem.err情報を文字列で取得します。 System.errの内容をプログラムで取得したりコピーしたりする場合に使用します。
	 * 
	 * @return コンソール画面のSystem.err表示内容
	 */
	public String getSystemErrText() {
		return textErr.getText();
	}


	/**
	 * コンソール画面のSystem.out表示内容を置き換えます。 System.outの内容をプログラムでセットする場合に使用します。
	 */
	public void setSystemOutText(String text) {
		textOut.setText(text);
	}


	/**
	 * コンソール画面のSystem.err表示内容を置き換えます。 System.errの内容をプログラムでセットする場合に使用します。
	 */
	public void setSystemErrText(String text) {
		textErr.setText(text);
	}


	/**
	 * ConsoleFrameがポップアップする条件を表すモードを返します。
	 */
	public int getPopupMode() {
		return popupMode;
	}


	/**
	 * ConsoleFrameがポップアップする条件を変更します。 既定値は {@link #POPUP_FIRSTTIME} です。
	 * 
	 * @param popupMode_
	 * @see #POPUP_FIRSTTIME
	 */
	public void setPopupMode(int popupMode_) {
		this.popupMode = popupMode_;
		initTriggers();
	}


	/**
	 * ConsoleFrameをポップアップさせる動作のトリガー事象を取得します。
	 * 
	 * @return {@link #TRIGGER_ERR}または{@link #TRIGGER_OUT}または
	 *         {@link #TRIGGER_BOTH}。
	 */
	public int getTriggerMode() {
		return triggerMode;
	}


	/**
	 * ConsoleFrameをポップアップさせる動作のトリガー事象を変更します。<br>
	 * 既定値は{@link #TRIGGER_ERR}です。
	 * 
	 * @param mode
	 *            {@link #TRIGGER_ERR}または{@link #TRIGGER_OUT}または
	 *            {@link #TRIGGER_BOTH}
	 */
	public void setTriggerMode(int mode) {
		this.triggerMode = mode;
		initTriggers();
	}


	/**
	 * System.outの最大保持行数を設定します。
	 * 
	 * @param maxLines
	 *            保持する行数を指定します。
	 */
	public void setSystemOutMaxLines(int maxLines) {
		// Both range arguments receive the same value, as the constructor does with 500 and 500.
		outStream.setRange(maxLines, maxLines);
	}


	/**
	 * System.outの最大保持行数を返します。
	 * 
	 * @return 保持する行数
	 */
	public int getSystemOutMaxLines() {
		return outStream.getMaxLines();
	}


	/**
	 * Same as the System.out pair but on errStream.
	 */
	public void setSystemErrMaxLines(int maxLines) {
		errStream.setRange(maxLines, maxLines);
	}


	public int getSystemErrMaxLines() {
		return errStream.getMaxLines();
	}


	/**
	 * System.outへの出力情報を、コンソール画面に加えてほかのストリームに出力させます。<br>
	 * 目的のOutputStreamがない場合は、nullを指定して下さい。NullOutputStreamに切り替わります。<br>
	 * このメソッドを繰り返し呼んだ場合、最後の実行だけが有効です。
	 * 
	 * @param extra
	 *            ほかに出力させるOutputStream。
	 */
	public void setExtraSystemOutStream(OutputStream extra) {
		// Null is replaced with a new NullOutputStream, so the splitter's second branch is never
		// given null.
		if (extra != null) {
			outSpliter.setOutputStream2(extra);
		} else {
			outSpliter.setOutputStream2(new NullOutputStream());
		}
	}


	/**
	 * System.errへの出力情報を、コンソール画面に加えてほかのストリームに出力させます。<br>
	 * 目的のOutputStreamがない場合は、nullを指定して下さい。NullOutputStreamに切り替わります。<br>
	 * このメソッドを繰り返し呼んだ場合、最後の実行だけが有効です。
	 * 
	 * @param extra
	 *            ほかに出力させるOutputStream。
	 */
	public void setExtraSystemErrStream(OutputStream extra) {
		if (extra != null) {
			errSpliter.setOutputStream2(extra);
		} else {
			errSpliter.setOutputStream2(new NullOutputStream());
		}
	}



	/**
	 * コンソールが退避しているオリジナルのSystem.outストリームを返します。
	 * @return System.out(PrintStream)。
	 */
	public PrintStream getOriginalSystemOut() {
		return streams.getOriginalStdout();
	}


	/**
	 * コンソールが退避しているオリジナルのSystem.errストリームを返します。
	 * @return System.err(PrintStream)。
	 */
	public PrintStream getOriginalSystemErr() {
		return streams.getOriginalStderr();
	}


	/**
	 * ストリームに書き込まれるたびにコンソールを可視化します。
	 */
	protected class EverytimePopper extends CensoredOutputStream.AbstractListener {

		/**
		 * The write arguments are ignored; each write, from whatever thread, queues another
		 * setVisible(true) on the event dispatch thread, even when the frame is already shown.
		 */
		@Override
		public void written(byte[] b, int off, int len) {
			SwingUtilities.invokeLater(() -> setVisible(true));
		}


		@Override
		public void written(int i) {
			SwingUtilities.invokeLater(() -> setVisible(true));
		}


	}


	/**
	 * コンソールが非表示の時にストリームに書き込まれたら可視化します。
	 */
	protected class FirsttimePopper extends CensoredOutputStream.AbstractListener {

		/**
		 * isVisible is checked on the writing thread before the queued call runs, so several
		 * writes made while the frame is still hidden can each queue a setVisible(true); once the
		 * frame is shown, further writes queue nothing.
		 */
		@Override
		public void written(byte[] b, int off, int len) {
			if (!ConsoleFrame.this.isVisible()) {
				SwingUtilities.invokeLater(() -> ConsoleFrame.this.setVisible(true));
			}
		}


		@Override
		public void written(int i) {
			if (!ConsoleFrame.this.isVisible()) {
				SwingUtilities.invokeLater(() -> ConsoleFrame.this.setVisible(true));
			}
		}

	}

}
