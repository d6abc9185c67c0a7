/*
 * Validates an organism name of 1 to 511 characters, each accepted by the inherited character
 * test. check gives a yes or no; checkDetail collects a length error and one InvalidCharError
 * holding the 1-based positions of refused characters.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualOrganism extends LexQualAllUnDoubleQuoted {

    private final int MAX_LENGTH = 511;
    private final String LENGTH_CONDITION = "1-" + MAX_LENGTH;

    public boolean check( String value ) throws Exception {

        // Null, empty and over-511 values fail without reading any character.
        if (value == null || value.length() == 0 || value.length() > MAX_LENGTH) {
            return false;
        }

        // The loop stops at the first refused character, so an i short of the length means
        // failure.
        int i = 0;
        while (i < value.length() && check( value.charAt( i ) ))
            i++;

        return !(i < value.length());
    }

    public ValueError[] checkDetail( String value ) throws Exception {

        ValueErrorVec errors = new ValueErrorVec();

        if (value == null || value.length() == 0) {
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );
            return errors.asArray();
        }

        // An over-long value is still scanned, but only its first 511 characters, so a length
        // error and a character error can both come back.
        if (value.length() > MAX_LENGTH)
            // 511文字以内
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );

        InvalidCharError tempCharErrors = null;
        for ( int i = 0; (i < value.length()) && (i < MAX_LENGTH); i++ ) {
            // Every refused character within the scanned range is recorded, not just the first.
            if (!check( value.charAt( i ) )) { // 指定文字に該当しない場合
                if (tempCharErrors == null)
                    tempCharErrors = new InvalidCharError( value, getCharCondition(), messageList );

                // エラーフラグをONにして、エラーメッセージに追加
                tempCharErrors.addErrorPos( i + 1 );
            }
        }

        if (tempCharErrors != null)
            errors.addElement( tempCharErrors );

        return errors.asArray();
    }

    public String getLengthCondition() {

        return LENGTH_CONDITION;
    }
}
