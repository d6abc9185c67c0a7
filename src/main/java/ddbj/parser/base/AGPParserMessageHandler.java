/*
 * Writes the queued messages one per line as "id:level: message", to the configured writer or,
 * when none is set, to standard output. The message ID is written only when it is non-empty; the
 * inherited flush writes no ID at all. The queue is emptied once every message has been written.
 */
package ddbj.parser.base;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

public class AGPParserMessageHandler  extends ConsoleMessageHandler {
	
	public void flush() {
		try {
			java.io.BufferedWriter bufWriter =
				(null != writer)? writer 
								: new BufferedWriter(new OutputStreamWriter(System.out));
			Iterator iterator = messageList.iterator();
			while (iterator.hasNext()) {
				Object [] buf = (Object []) iterator.next();
				byte lvValue = ((Byte)buf[0]).byteValue();
				String level = HEADERS[16];
				String message = (String)buf[1];
				String id = (String)buf[2];
				try {
					// Level 0x13 indexes HEADERS[19] and prints "ER2"; an index outside 0 to 21
					// falls back to the empty HEADERS[16].
					level = HEADERS[lvValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					level = HEADERS[16];
				}
				// the message ID, when present, is written in front of the level header
				if (null != id && 0 < id.length()) { bufWriter.write(id); bufWriter.write(":"); }
				bufWriter.write(level);
				bufWriter.write(": ");
				bufWriter.write(message);
				bufWriter.newLine();
			}
			messageList.clear();
			bufWriter.flush();
		} catch (IOException e) {
			e.printStackTrace(); 
		}
	}


}
