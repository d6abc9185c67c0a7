/*
 * Validates a location name against geo_loc_name.list and also flags names found in
 * old_geo_loc_name.list. Both lists are loaded when the class is initialized. Matching uses the
 * text before the first colon, except for values that start with "missing:".
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.HistoricalCountryWarning;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualGeoLocName extends LexQualHeader {
    private final String VALUE_CONDITION = "please confirm at DDBJ web site";
    private final String MISSING_PREFIX = "missing:";
    private static final String qualFile = "geo_loc_name.list";
    private static final String oldQualFile = "old_geo_loc_name.list";
    static MonoBag
	list = loadlist(qualFile),
	oldlist = loadlist(oldQualFile);

    public MonoBag getlist() throws FileReadException {
        if (list != null) return list;
        else throw new FileReadException(qualFile);
    }
    public String getValueCondition() {
	return VALUE_CONDITION;
    }

    public ValueError[] checkDetail(String line) throws Exception {
	ValueError[] valerr;
	ValueErrorVec errvec = new ValueErrorVec();

	// A "missing:" value is looked up whole in the list, because its header would only be
	// "missing". Any other value is looked up by its header alone.
	if (line.startsWith(MISSING_PREFIX))
	    valerr = super.checkDetailAll(line);
	else
	    valerr = super.checkDetail(line);

	errvec.addArray(valerr);

	// The historical lookup always uses the header. For example, "X:region" looks up "X", and a
	// match adds HistoricalCountryWarning alongside any other errors. A null oldlist throws
	// FileReadException.
	if (oldlist != null) {
	    if (oldlist.get(header(line))) {
		errvec.addElement(new HistoricalCountryWarning(line, getValueCondition(), messageList));
	    }
	} else throw new FileReadException(oldQualFile);
	return errvec.asArray();
    }
}
