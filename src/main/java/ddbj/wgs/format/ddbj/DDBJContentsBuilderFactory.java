/*
 * Base for the section builders. It holds the entry, the message handler and the line formatter
 * that each subclass's build method reads, and every subclass passes them through this
 * constructor.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.ContentsBuilderFactory;
import ddbj.wgs.format.TokenTurnBackFormat;

public abstract class DDBJContentsBuilderFactory implements ContentsBuilderFactory {

  protected Entry entry = null;

  protected MessageHandler errHandler = null;


  protected TokenTurnBackFormat formatter = null;


  public DDBJContentsBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
    this.entry = entry;
    this.errHandler = errHandler;
    this.formatter = formatter;
  }



  public MessageHandler getErrHandler() {
    return errHandler;
  }

  /**
   * Replaces the handler that later build calls report their errors to.
   */
  public void setErrHandler(MessageHandler newVal) {
    errHandler = newVal;
  }



}
