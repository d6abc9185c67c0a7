/*
 * Drives a line-by-line parse of delimited text. run reads each line and splits it into cells,
 * then passes them to every cell processer cell by cell, then to the line processers, then to the
 * entry processers. It flushes the message handler after each line. A change in the entry-key cell
 * closes the current entry first, and a false return from any processer stops the run. run needs a
 * reader and a message handler.
 */
package ddbj.parser.base;

import java.util.ArrayList;

public class ProcesserExecuterBase extends ProcesserBase implements java.lang.Runnable {
	protected java.util.List entryProcesserList = null;
	protected java.util.List lineProcesserList = null;
	protected java.util.List cellProcesserList = null;
	
	private java.io.BufferedReader reader = null;
	
	private String cellDelimiter = "\t";
	
	private int entryCellPosition = 0;
	
	private String commentHeader = "#";
	
	/**
	 * Cleared by the first processer that returns false and stays false until reset, so a later
	 * run reads nothing.
	 */
	private boolean canExecute = true;
	
	private int linePosition = 0;

	public void run() {
		try {
			// Local, so each run takes a fresh entry key from the first line long enough to have
			// the entry cell.
			Object entryKey = null;
			// The loop stops as soon as any processer returns false or the reader reaches the
			// end of input. Lines already read are not given again.
			String line;
			while (canExecute && null != (line = reader.readLine())) {
				++linePosition;
				// Comment lines are skipped but still counted in linePosition, which keeps
				// counting across runs until reset.
				if (line.startsWith(commentHeader)) { continue; }
				// Delimiters come back as tokens so that empty cells survive: with tabs, "a\t\tb"
				// yields a, "", b, but "a\t" yields only a.
				java.util.StringTokenizer slices = new java.util.StringTokenizer(line, cellDelimiter, true);
				java.util.List procLineRet = new java.util.ArrayList();
				
				// a delimiter token where a cell is expected stands for an empty cell
				while (slices.hasMoreTokens()) {
					String buf = slices.nextToken();
					if (cellDelimiter.equals(buf)) {
						procLineRet.add("");
						continue;
					}
					procLineRet.add(buf);
					if (slices.hasMoreTokens()) { slices.nextToken(); }
				}
				
				// Shorter lines leave the key untouched. An empty entry cell continues the current
				// entry, while a different non-empty key closes it before this line is handled.
				if (procLineRet.size() > entryCellPosition) {
					Object checkEntryKey = procLineRet.get(entryCellPosition);
					if (null == entryKey) { 
						entryKey = checkEntryKey;
				    } else if (!("".equals(checkEntryKey)) && !(entryKey.equals(checkEntryKey))) {
						endOfEntryAndGoNext();
						entryKey = checkEntryKey;
					}
				}
				
				// Each cell passes through all cell processers before the next cell; the handler
				// is set again before every call.
				if (null != cellProcesserList) {
					int cellPosition = -1;
					for (java.util.Iterator pos = procLineRet.iterator(); 
				 			canExecute && pos.hasNext(); ) {
						
						String cells = (String)pos.next();
						++cellPosition;
						
						for (java.util.Iterator m = cellProcesserList.iterator(); 
						 			canExecute && m.hasNext(); ) {	
							ICellProcesser processer = (ICellProcesser) m.next();
							processer.setMessageHandler(messageHandler);
							canExecute = processer.process(cells ,linePosition , cellPosition);
						}
					}
				}
				
				if (null != lineProcesserList) {
					for (java.util.Iterator n = lineProcesserList.iterator(); 
					 			canExecute && n.hasNext(); ) {						
						ILineProcesser processer = (ILineProcesser)n.next();
						processer.setMessageHandler(messageHandler);						
						canExecute = processer.process(procLineRet, linePosition);		
					}
				}
				
				if (null != entryProcesserList) {
					for (java.util.Iterator p = entryProcesserList.iterator(); 
					 			canExecute && p.hasNext(); ) {						
						IEntryProcesser processer = (IEntryProcesser)p.next();
						processer.setMessageHandler(messageHandler);
						canExecute = processer.process(procLineRet, linePosition);
					}				
				}
				this.messageHandler.flush();
			}
			// Runs both at end of input and after a stop, closing the last entry.
			this.endOfEntryAndGoNext();
			this.messageHandler.flush();
		} catch (java.io.IOException ex) {
			// The stack trace is queued but not flushed; with no handler, the resulting
			// NullPointerException falls back to printing.
			try { this.messageHandler.addStackTrace(IMessageHandler.LV_FAT,ex); }
			catch (NullPointerException doNothing) { ex.printStackTrace(); }
		} catch(Exception ex) {
			try { this.messageHandler.addStackTrace(IMessageHandler.LV_FAT,ex); }
			catch (NullPointerException doNothing) { ex.printStackTrace(); }
		}
	}
	
   /**
    * Two passes, so every entry processer finishes its entry before any of them moves on.
    */
   protected void endOfEntryAndGoNext() {
	   if (null != entryProcesserList) {
		   for (java.util.Iterator q = entryProcesserList.iterator(); q.hasNext(); ) {
			   IEntryProcesser processer = (IEntryProcesser)q.next();
			   processer.setMessageHandler(messageHandler);
			   processer.endOfEntry();
		   }
		   for (java.util.Iterator q = entryProcesserList.iterator(); q.hasNext(); ) {
			   IEntryProcesser processer = (IEntryProcesser)q.next();
			   processer.goNextEntry();
		   }
	   }

	}
	
	public void addEntryProcesser(IEntryProcesser processer) {
		if (null == entryProcesserList) { entryProcesserList = new ArrayList(); }
		if (null != messageHandler) {
			processer.setMessageHandler(messageHandler);
		}
		entryProcesserList.add(processer);
	}
	
	public void addLineProcesser(ILineProcesser processer) {
		if (null == lineProcesserList) { lineProcesserList = new ArrayList(); }
		if (null != messageHandler) {
			processer.setMessageHandler(messageHandler);
		}
		lineProcesserList.add(processer);
	}
	
	public void addCellProcesser(ICellProcesser processer) {
		if (null == cellProcesserList)  { cellProcesserList = new ArrayList(); }
		if (null != messageHandler) {
			processer.setMessageHandler(messageHandler);
		}
		cellProcesserList.add(processer);
	}
	
	public void setReader(java.io.BufferedReader input) {
		this.reader = input;
	}
	
	public void setCellDelimiter(String delimiterString) {
		this.cellDelimiter = delimiterString;
	}
	
	public void setEntryCellPosition(int cellPosition) {
		this.entryCellPosition = cellPosition;
	}

	public void setCommentHeader(String header) {
		this.commentHeader = header;
	}
	
	public boolean canExecute() {
		return canExecute;
	}

	/**
	 * Clears only the stop flag and the line count; processers, reader and settings stay.
	 */
	public void reset() {
		canExecute = true;
		linePosition = 0;
	}
	
	public int getLinePosition() {
		return linePosition;
	}

}
