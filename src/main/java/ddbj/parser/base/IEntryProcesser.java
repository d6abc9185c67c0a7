/*
 * Line processer that is also told when an entry ends and the next begins.
 */
package ddbj.parser.base;

public interface IEntryProcesser extends ILineProcesser {
	public void endOfEntry();
	
	public void goNextEntry();
}
