/*
 * Validates free text of 1 to 500 characters, each accepted by the inherited character test or
 * found in okchars, which includes the space and many ASCII punctuation marks. check answers yes
 * or no; checkDetail returns a length error and an InvalidCharError listing the 1-based positions
 * of refused characters.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualMedia extends LexQualStr {

    /**
     * String型の制限文字数
     */
    private final int MAX_LENGTH = 500;

    private final String LENGTH_CONDITION = "1-500";
    private final String CHAR_CONDITION = "A-Z a-z 0-9 SPACE -()#&@'._/;:+*!\"$%=~|[]{}?<>^,";

    public boolean check( char asciicode ) throws Exception {

        // There is no space exclusion here: a space is in okchars and so always accepted.
        return super.check( asciicode ) || okchars.indexOf( asciicode ) != -1;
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

        // Null, empty and over-limit values fail before any character is read.
        if (value == null || value.length() == 0 || value.length() > MAX_LENGTH) {
            return false;
        }

        // Scanning stops at the first refused character; i equal to the length means all passed.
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

        // An over-long value still has its first MAX_LENGTH characters checked, so both error
        // kinds can be returned together.
        if (value.length() > MAX_LENGTH)
            // 半角英数記号、スペース500文字以内
            errors.addElement( new InvalidLengthError( value, getLengthCondition(), messageList ) );

        InvalidCharError tempErrors = null;
        for ( int i = 0; (i < value.length()) && (i < MAX_LENGTH); i++ ) {
            // Each refused character adds its 1-based position to the single shared
            // InvalidCharError.
            if (!check( value.charAt( i ) )) { // 指定文字に該当しない場合
                if (tempErrors == null)
                    tempErrors = new InvalidCharError( value, getCharCondition(), messageList );

                // エラーフラグをONにして、エラーメッセージに追加
                tempErrors.addErrorPos( i + 1 );
            }
        }

        if (tempErrors != null)
            errors.addElement( tempErrors );

        return errors.asArray();

    }
    
    public String getLengthCondition() {

        return LENGTH_CONDITION;
    }

    public String getCharCondition() {

        return CHAR_CONDITION;
    }

    /**
     * Exposes the 500-character limit used by both checks.
     */
    public int getMAX_LENGTH() {

        return MAX_LENGTH;
    }

    public static final String okchars = " -()#&@'._/;:+*!\"$%=~|[]{}?<>^,";

}
