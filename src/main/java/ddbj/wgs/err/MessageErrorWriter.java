/*
 * Splits messages between two writers by severity and counts each kind. throwMessage wraps the
 * payload in a severity message, formats it with SimpleMessageFormatter2, and sends it either to
 * the message writer (standard output by default) or to the error writer (standard error by
 * default). The border set by setErrorBorder decides which writer a status goes to, and either
 * writer can be replaced through its setter.
 */
package ddbj.wgs.err;

import ddbj.wgs.Writable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class MessageErrorWriter implements CountingMessageHandler {

	private int fatals = 0;
	private int errors = 0;
	private int warnings = 0;
	private int notes = 0;
	private IOException ioexcepion = null;
	private MessageFormatter formatter = null;

	private Writer messageWriter;
	private Writer errorWriter;

	/**
	 * The default border is 1 (ERROR_STATUS): fatal 0 and error 1 go to the error writer, while
	 * warning 2 and note 3 go to the message writer.
	 */
	private int errorBorder = MessageHandler.ERROR_STATUS;

	public MessageErrorWriter() {
		super();
		this.messageWriter = new BufferedWriter(new OutputStreamWriter(
		        System.out));
		this.errorWriter = new BufferedWriter(new OutputStreamWriter(System.err));
		this.formatter = new SimpleMessageFormatter2();
	}

	public void setMessageWriter(Writer messageWriter) {
		this.messageWriter = messageWriter;
	}

	public void setErrorWriter(Writer errorWriter) {
		this.errorWriter = errorWriter;
	}

	/**
	 * エラーハンドルライターの出力境界値を指定する. メッセージ指定がこのステータスを超えたら Messageに出力される.
	 * それ以外の場合は Errorへ出力される.
	 * 
	 * @param errorBorder
	 */
	public void setErrorBorder(int errorBorder) {
		this.errorBorder = errorBorder;
	}

	/**
	 * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
	 */
	public void throwMessage(byte status, Object message) {
		Message err = null;
		switch (status) {
			case MessageHandler.FATAL_STATUS:
				err = new FatalMessage(message);
				++fatals;
				break;
			case MessageHandler.ERROR_STATUS:
				err = new ErrorMessage(message);
				++errors;
				break;
			case MessageHandler.WARNING_STATUS:
				err = new WarningMessage(message);
				++warnings;
				break;
			case MessageHandler.NOTE_STATUS:
				err = new NoteMessage(message);
				++notes;
				break;
			default:
				// An unrecognized status is reported as an error and counted in errors.
				err = new ErrorMessage(
				        "[ErrorHandler]Input parameter is unknown status." +
				                Byte.toString(status));
				++errors;
				break;
		}

		// Routing compares the raw status, not the status of the wrapped message: an unknown
		// status 5 is greater than 1 and goes to the message writer, while -1 goes to the error
		// writer.
		if (status > errorBorder) {
			writeMessage(err);
		} else {
			writeError(err);
		}
	}

	/**
	 * Formats the message, writes a line separator and flushes per message, so lines appear in
	 * call order; an IOException is stored in a field instead of being thrown.
	 */
	protected void writeError(Message error) {
		try {
			String str = this.formatter.format(error);
			this.errorWriter.write(str);
			this.errorWriter.write(Writable.LINEFEED);
			this.errorWriter.flush();
		} catch (IOException e) {
			this.ioexcepion = e;
		}
	}

	protected void writeMessage(Message error) {
		try {
			String str = this.formatter.format(error);
			this.messageWriter.write(str);
			this.messageWriter.write(Writable.LINEFEED);
			this.messageWriter.flush();
		} catch (IOException e) {
			this.ioexcepion = e;
		}
	}

	/**
	 * 本オブジェクトに入力されてきたメッセージ内、引数で指定されたタイプの メッセージの数を返す.
	 * 
	 * @param status
	 *            数えたいメッセージの種類.
	 * @return 引数で指定されたステータスタイプのメッセージ数.
	 */
	public int count(byte status) {
		switch (status) {
			case MessageHandler.FATAL_STATUS:
				return fatals;
			case MessageHandler.ERROR_STATUS:
				return errors;
			case MessageHandler.WARNING_STATUS:
				return warnings;
			case MessageHandler.NOTE_STATUS:
				return notes;
			default:
				// Only the four defined statuses have tallies; unknown statuses were already
				// counted as errors in throwMessage.
				throw new IllegalArgumentException("Illegal status: " + status);
		}
	}

	/**
	 * 本オブジェクトに入力されてきたメッセージ数の総計を返す.
	 * 
	 * @return 本オブジェクトに入力されてきたメッセージ数の総計.
	 */
	public int count() {
		return fatals + errors + warnings + notes;
	}
}
