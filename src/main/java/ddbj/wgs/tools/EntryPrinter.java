/*
 * Writes each entry's annotation and its sequence to two optional writers, skipping the output
 * whose writer is null. process flushes after each write, and close closes whichever writers
 * exist. Callers should consult checkError, because PrintWriter reports write failures only
 * through its error flag, not through exceptions.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.IOException;
import java.io.PrintWriter;

//=======================================================================
/**
 * エントリーのアノテーションと配列を出力する
 */
public class EntryPrinter implements EntryProcessor
{
    private PrintWriter annotWriter;
    private PrintWriter fastaWriter;


    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public EntryPrinter(PrintWriter annotWriter, PrintWriter fastaWriter)
    {
        this.annotWriter = annotWriter;
        this.fastaWriter = fastaWriter;
    }

    public void close() throws IOException
    {
        if (this.annotWriter != null) {
            this.annotWriter.close();
        }
        if (this.fastaWriter != null) {
            this.fastaWriter.close();
        }
    }

    public boolean checkError()
    {
        // The null tests keep a missing writer from being asked. The result is true if either
        // existing writer has recorded an error, and PrintWriter.checkError also flushes.
        return (this.annotWriter != null && this.annotWriter.checkError())
                || (this.fastaWriter != null && this.fastaWriter.checkError());
    }

    //ーーーーーーーーーーーーーーーー public メソッド ーーーーーーーーーーーーーーーーーーーーー

    public boolean process(Entry entry, MessageHandler handler)
    {
        if (entry != null) {
            if (this.annotWriter != null) {
                entry.printEntry(this.annotWriter);
                // Flushing after every entry sends the output out per entry instead of leaving it
                // buffered until close.
                this.annotWriter.flush();
            }
            if (this.fastaWriter != null) {
                entry.printSequence(this.fastaWriter);
                this.fastaWriter.flush();
            }
        }
        // Returns true even for a null entry or a failed write; such failures show up only through
        // checkError.
        return true;
    }

}
