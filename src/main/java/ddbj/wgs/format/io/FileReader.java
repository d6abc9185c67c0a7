package ddbj.wgs.format.io;

import ddbj.wgs.err.MessageHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import tsunami.util.PushbackLineReader;

/**
 * ファイルを読み込むための基底リーダクラス<br>
 */
public class FileReader {
    /**
     * reader for file contents<br>
     */
    protected PushbackLineReader reader = null;

    /**
     * error handler for file contents<br>
     */
    protected MessageHandler errHandler = null;

    /**
     * readerが読み込むファイル
     */
    protected File file         = null;

    /**
     * constructor<br>
     *
     * @param file         : the file to read<br>
     * @param errHandler   : error handler<br>
     *
     */
    public FileReader(File file, MessageHandler errHandler) {
        this.file       = file;
        this.errHandler = errHandler;

        // The file is opened at construction, so subclass constructors can read at once; a failed
        // open leaves reader null after reporting.
        fopen();
    }

    /**
     * constructor<br>
     *
     * @param filename     : the file name to read<br>
     * @param errHandler   : error handler<br>
     *
     */
    public FileReader(String filename, MessageHandler errHandler) {
        this(new File(filename), errHandler);
    }

    //--------------------------------------------------------
    /**
     * file open.<br>
     */
    protected void fopen() {
        try {
            // get reading stream from file
            reader = new PushbackLineReader(new BufferedReader(new java.io.FileReader(file)));
        } catch (IOException ioe) {
            // Can not open file
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, ioe);
        }
    }

    /**
     * ファイルをcloseする.
     */
    public void close() {
        try {
            // Throws NullPointerException when the open failed and reader is still null.
            this.reader.close();
        } catch (IOException ioe) {
            // Can not close file
            this.errHandler.throwMessage(MessageHandler.FATAL_STATUS,
                                         ioe);
        }
    }

    /**
     * ファイルをリワインドさせる.
     */
    public void rewind() {
        // ファイルを閉じる
        close();
        // ファイルを開く
        fopen();
    }

    /**
     * @return error handler
     */
    public MessageHandler getErrorHandler() {
        return errHandler;
    }

    /**
     * @param errHandler    error handler
     */
    public void setErrorHandler(MessageHandler errHandler) {
        this.errHandler = errHandler;
    }

    //=================================================================
}
