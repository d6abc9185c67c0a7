/*
 * Validates a code of 1 to 8 characters, each accepted by the inherited character test or listed
 * in okchars, and never a space. It also tells an all-digit value apart from one holding other
 * allowed characters. check(String) and checkDetail both apply check(char) to each character, and
 * checkNum narrows that test to the digits 0-9. checkDetail reports length and character errors,
 * or gives a PageNumFormatWarning when every scanned character is allowed but some are not digits.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.PageNumFormatWarning;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualLetDig extends LexQualStr {

    private final String LENGTH_CONDITION = "1-8";
    private final String CHAR_CONDITION = "A-Z a-z 0-9 -";

    public boolean check( char asciicode ) throws Exception {
        
        // The final clause rejects a space whatever the first two tests say.
        return (super.check( asciicode ) || okchars.indexOf( asciicode ) != -1) && (asciicode != ' ');
    }

    /**
     * <pre>
     * okcharsの文字数と制限文字数を加えたboolean checkを再定義.
     * 
     * okcharsで指定されていない文字が含まれる場合はfalse
     * 空文字、null、または指定文字数以上はfalse。
     * 指定されていない最初の文字までをチェックする。
     * </pre>
     * 
     * @todo:指定文字数をstatic finalにする。柔軟性を考えて、サブクラスから
     *        指定文字数を登録できるようにするか？
     */
    public boolean check( String value ) throws Exception {

        // Null, empty and over-8 values fail before any character is read.
        if (value == null || value.length() == 0 || value.length() > 8) {
            return false;
        }

        // i stops at the first refused character, so i reaching the length means every character
        // passed.
        int i = 0;
        while (i < value.length() && check( value.charAt( i ) ))
            i++;

        return !(i < value.length());
    }

    /**
     * AscIIcodeが数字かを返す。英字の場合はfalseを返す。okcharsの文字数はfalseとなる。
     * 
     * @param asciicode
     * @return boolean
     */
    public boolean checkNum( char asciicode ) throws Exception {

        // Only the digits '0' to '9' (0x30-0x39) that also pass the character test give true; '-'
        // gives false.
        return (super.check( asciicode ) || okchars.indexOf( asciicode ) != -1) && (0x30 <= asciicode && asciicode <= 0x39);
    }

    public ValueError[] checkDetail( String value ) throws Exception {

        ValueErrorVec errors = new ValueErrorVec();

        if (value == null || value.length() == 0) {
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );
            return errors.asArray();
        }

        // An over-length value still gets its first 8 characters scanned, so a length error can
        // come back together with a character error.
        if (value.length() > 8)
            // 半角英数記号8文字以内
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );

        InvalidCharError tempCharErrors = null;
        PageNumFormatWarning tempPageNumFormatWarning = null;
        // Positions are 1-based: for "1 2" the space adds position 2 to one shared
        // InvalidCharError.
        for ( int i = 0; (i < value.length()) && (i < 8); i++ ) {
            if (!check( value.charAt( i ) )) { // 指定文字に該当しない場合
                if (tempCharErrors == null)
                    tempCharErrors = new InvalidCharError( value, getCharCondition(), messageList );

                // エラーフラグをONにして、エラーメッセージに追加
                tempCharErrors.addErrorPos( i + 1 );
            } else if (!checkNum( value.charAt( i ) )) { // 数字以外の場合
                // Any allowed non-digit, such as '-' in "12-4", sets the warning; it is recreated
                // on each hit, but only its presence matters below.
                tempPageNumFormatWarning = new PageNumFormatWarning( value, getCharCondition(), messageList );
            }
        }

        // A character error outranks the warning, so at most one of the two is added.
        if (tempCharErrors != null)
            errors.addElement( tempCharErrors );
        else if (tempPageNumFormatWarning != null)
            errors.addElement( tempPageNumFormatWarning );

        return errors.asArray();
    }

    public String getCharCondition() {

        return CHAR_CONDITION;
    }

    public String getLengthCondition() {

        return LENGTH_CONDITION;
    }

    /**
     * Characters accepted in addition to the inherited test.
     */
    public static final String okchars = "-";
}
