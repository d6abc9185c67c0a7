/*
 * An IOException subtype that adds nothing beyond an optional message.
 */
package ddbj.cleaner.app;

import java.io.IOException;

public class TmpFileException extends IOException {
	
	// コンストラクタ
	public TmpFileException(String message) {
		super(message);
	}

	// コンストラクタ２
	public TmpFileException() {	
    }

}
