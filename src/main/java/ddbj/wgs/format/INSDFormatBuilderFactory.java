/*
 * Base for builders that render one Entry into flat-file text; holds the entry and a replaceable
 * message handler for subclasses, which supply build.
 */
package ddbj.wgs.format;

import ddbj.wgs.Writable;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

public abstract class INSDFormatBuilderFactory implements Writable {

	protected Entry entry = null;
	protected MessageHandler errHandler = null;

	public INSDFormatBuilderFactory(Entry aEntry,MessageHandler aHandler) {
		this.entry = aEntry;
		this.errHandler = aHandler;
	}

	public abstract StringBuffer build();


	/**
	 * @return the error handler
	 */
	public MessageHandler getErrHandler() {
		return errHandler;
	}


	/**
	 * @param aHandler the error handler to set
	 */
	public void setErrHandler(MessageHandler aHandler) {
		this.errHandler = aHandler;
	}

}
