/*
 * Starts ValueCounter with the command-line arguments; start ends the process itself.
 */
package ddbj.valuecounter;

public class ValueCounter_Main {

	public static void main(String[] args) {
		ValueCounter app = new ValueCounter();	
		app.start(args);
	}

}
