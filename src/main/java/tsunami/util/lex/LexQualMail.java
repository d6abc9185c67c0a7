/*
 * Checks an e-mail address of at most 64 characters. The part before the first '@' and each
 * dot-separated label after it must be non-empty and made only of characters accepted by
 * subcheck(char). check answers yes or no, while checkDetail first reports a length error and then
 * character errors with their positions. Only when no character is refused does checkDetail test
 * the '@' and dot layout, and it splits the address with the same label loop as check.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * 最初の'@'の登場でメール前後の条件が変わる
 * 
 * @todo: ドメイン判定も現在は<br>
 *        ・ドメイン名の文字数は制限なし <br>
 * 
 *        ・ユーザー名とドメイン名を分割される可能性: 「aaa.@bbb.cc」 okchars + "."を入れた結果
 */

public class LexQualMail extends LexQualStr {

    private final String LENGTH_CONDITION = "1-64";
    private final String CHAR_CONDITION = "A-Z a-z 0-9 @-_.";
    private final String VALUE_CONDITION = "e-mail format";

    protected boolean subcheck( char asciicode ) throws Exception {

        // Allows the inherited characters plus "-_.", but never a space; checkDetail adds '@' to
        // this set when scanning characters.
        return (super.check( asciicode ) || okchars.indexOf( asciicode ) != -1) && (asciicode != ' ');
    }

    protected boolean subcheck( String value ) throws Exception {

        // An empty part fails, which rejects values like "@host" or a domain with an empty label.
        if (value.length() > 0) {
            int i = 0;
            while (i < value.length() && subcheck( value.charAt( i ) )) {
                i++;
            }

            return !(i < value.length());
        }

        return false;
    }

    public boolean check( String value ) throws Exception {

        // An empty value is not caught here; having no '@', it falls through to false.
        if (value == null || value.length() > 64) {
            return false;
        }

        int atIndex = value.indexOf( '@' );
        if (atIndex != -1) {
            // @の前後に分割
            String regChar = value.substring( 0, atIndex ); // @より前
            String domainChar = value.substring( atIndex + 1 ); // @より後

            if (!subcheck( regChar )) { // ドメイン名以外がokchars以外
                return false;
            }

            // ドッドでドメイン名を分解
            int dotIndex = domainChar.indexOf( '.' );
            while (dotIndex != -1 && subcheck( domainChar.substring( 0, dotIndex ) )) {
                domainChar = domainChar.substring( dotIndex + 1 );
                dotIndex = domainChar.indexOf( '.' );
            }

            // 空のドメイン要素（連続したドット等）は不可
            return dotIndex != 0 && subcheck( domainChar );
        }

        // A value without any '@' is never accepted.
        return false;
    }

    public ValueError[] checkDetail( String value ) throws Exception {

        ValueErrorVec errors = new ValueErrorVec();

        if (value == null || value.length() == 0) {
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );
            return errors.asArray();
        }

        if (value.length() > 64)
            // 半角英数記号、スペース64文字以内
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );

        InvalidCharError tempErrors = null;
        // Only the first 64 characters get positions; '@' is allowed here even though subcheck
        // does not list it.
        for ( int i = 0; (i < value.length()) && (i < 64); i++ ) {
            if (!subcheck( value.charAt( i ) ) && "@".indexOf( value.charAt( i ) ) == -1) { // 指定文字に該当しない場合
                if (tempErrors == null)
                    tempErrors = new InvalidCharError( value, getCharCondition(), messageList );
                // エラーフラグをONにして、エラーメッセージに追加
                tempErrors.addErrorPos( i + 1 );
            }
        }

        // Character errors return early, so the layout check below only runs on values made of
        // allowed characters.
        if (tempErrors != null) {
            errors.addElement( tempErrors );
            return errors.asArray();
        }

        int atIndex = value.indexOf( '@' );
        if (atIndex != -1) {

            String regChar = value.substring( 0, atIndex ); // @より前
            String domainChar = value.substring( atIndex + 1 ); // @より後
            InvalidArrangedValueError tempValueErrors = null;

            if (!subcheck( regChar )) { // ドメイン名以外がokchars以外
                tempValueErrors = new InvalidArrangedValueError( value, getValueCondition(), messageList );
            } else {
                // ドッドでドメイン名を分解
                int dotIndex = domainChar.indexOf( '.' );
                // Same label walk as in check; dotIndex 0 after it means an empty label between
                // two dots.
                while (dotIndex != -1 && subcheck( domainChar.substring( 0, dotIndex ) )) {
                    domainChar = domainChar.substring( dotIndex + 1 );
                    dotIndex = domainChar.indexOf( '.' );
                }

                if (dotIndex == 0 || !subcheck( domainChar )) {
                    tempValueErrors = new InvalidArrangedValueError( value, getValueCondition(), messageList );
                }
            }
            if (tempValueErrors != null) {
                errors.addElement( tempValueErrors );
            }
        } else {
            // A value with no '@' at all gets a format error.
            errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
        }

        return errors.asArray();
    }

    public String getCharCondition() {

        return CHAR_CONDITION;
    }

    public String getLengthCondition() {

        return LENGTH_CONDITION;
    }

    public String getValueCondition() {

        return VALUE_CONDITION;
    }

    /**
     * Added to the inherited character set by subcheck(char).
     */
    public static final String okchars = "-_.";

}
