/*
 * Checks a caution note by its length in EUC-JP bytes rather than in characters. The static
 * validate throws InvalidDataException for a null note, an unsupported encoding, or more than 3000
 * bytes. The facet method turns that exception into the returned message, or returns null.
 */
package dalbelio.function.common;

import java.io.UnsupportedEncodingException;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamFacet;

import dalbelio.util.err.InvalidDataException;

public class CautionNoteFacet implements ParamFacet {
	public static final String HiRDB_ENCODING = "EUC-JP";
	public static final int MAX_CAUTION_NOTE_BYTE_LENGTH = 3000;
	public String validate(Param p) {
		String name = p.getName();
		String value = p.getValue();

		try {
			validate(value);
		} catch(InvalidDataException e) {
			return e.getMessage();
		}
		return null;
	}

	public static void validate(String note) throws InvalidDataException {
		if(note == null) {
			throw new InvalidDataException("Caution Note must not be empty.");
		}
		byte[] bytes = null;
		try {
			bytes = note.getBytes(HiRDB_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new InvalidDataException("Caution Note contains unsupported encoding character(s).");
		}
		// Two-byte characters count double: 1500 hiragana make 3000 bytes and pass, while 1501
		// make 3002 bytes and fail.
		if(bytes.length > MAX_CAUTION_NOTE_BYTE_LENGTH) {
			throw new InvalidDataException("Caution Note exceeded "+MAX_CAUTION_NOTE_BYTE_LENGTH+" bytes. ("+bytes.length+" bytes detected.)");
		}
	}
}
