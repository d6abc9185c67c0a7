/*
 * Contract for handling one cell, given its line and cell position.
 */
package ddbj.parser.base;

public interface ICellProcesser extends IMessageHandledObject {
	
	public boolean process(String cell, int line, int cellPosition);
	
	public int getTargetCellPosition();
}
