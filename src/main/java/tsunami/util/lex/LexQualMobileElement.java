/*
 * Validates a mobile element value by the parent class's rules and adds a 255-character limit. The
 * element types are read lazily from mobile_element.list, and getlist caches them in a static
 * field shared by all instances.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualMobileElement extends LexQualHeader {

    private final String VALUE_CONDITION = "<mobile_element_type>[:<mobile_element_name>]";
    private static final String qualFile = "mobile_element.list";
    private final int MAX_LENGTH = 255;
    private final String LENGTH_CONDITION = "1-" + MAX_LENGTH;

    private static MonoBag list = null;

    public MonoBag getlist() throws FileReadException {

        // The file is read on first use; while it stays unreadable, every call retries the read
        // and throws FileReadException.
        if (list == null) {
            list = loadlist( qualFile );
            if (list == null)
                throw new FileReadException( qualFile );
        }

        return list;
    }

    public boolean check( String key ) throws Exception {

        // Null is refused here before the parent check sees it.
        return key != null && super.check( key );
    }

    public ValueError[] checkDetail( String value ) throws Exception {

        ValueErrorVec errors = new ValueErrorVec();
        // The parent's findings come first and the checks below only add to them, so an empty
        // value gets a format error on top of whatever the parent reported.
        errors.addArray( super.checkDetail( value ) );

        if (value == null || value.length() == 0) {
            errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );

            return errors.asArray();
        }

        // Beyond 255 characters a length error is appended.
        if (value.length() > MAX_LENGTH)
            // 半角英数記号、スペース255文字以内
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );

        return errors.asArray();
    }

    public String getValueCondition() {

        return VALUE_CONDITION;
    }

    public String getLengthCondition() {

        return LENGTH_CONDITION;
    }

}
