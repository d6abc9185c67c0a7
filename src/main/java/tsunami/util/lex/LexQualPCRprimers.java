/*
 * Validates a PCR primer description made of two to four parts separated by ", ", each labelled
 * fwd_name, fwd_seq, rev_name or rev_seq. checkDetail splits the value, picks the allowed pattern
 * by the number of separators, and checks each part with the label helpers. Sequences go through
 * checkSeq, which accepts code letters from VALID_SEQ and bracketed <...> names found in a
 * lower-cased list read from modbase.list once at class initialisation. check is true only when
 * checkDetail returns nothing.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;

import tsunami.util.excel.ResourceLoader;
import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualPCRprimers extends LexQualTxtUnDoubleQuoted {

    private static final String VALUE_CONDITION = "please confirm at DDBJ web site";
    private static final String qualFile = "modbase.list";
    /**
     * Loaded with lower-cased entries so that the lower-cased keys looked up in checkSeq match
     * regardless of case in the file.
     */
    static MonoBag list = loadLowerList( qualFile );

    public MonoBag getlist() throws FileReadException {

        // A failed load only surfaces here, as FileReadException, which reaches checkDetail's
        // caller through checkSeq because no helper catches it.
        if (list != null)
            return list;

        throw new FileReadException( qualFile );
    }

    /** すべて小文字でlistをredaing */
    public static MonoBag loadLowerList( String qualFile ) {

        // Reads like LexQualLister.loadlist but lower-cases each line, so "ABC" is stored as
        // "abc"; a missing resource or read error gives null.
        ResourceLoader loader = new ResourceLoader();
        try {
            BufferedReader br = loader.openReader( qualFile );
            if (br == null) {
                return null;
            }

            MonoBag list = new MonoBag();
            for ( String line = br.readLine(); line != null; line = br.readLine() ) {
                list.put( line.toLowerCase() );
            }

            br.close();

            return list;

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    public ValueError[] checkDetail( String value ) throws Exception {

        ValueErrorVec errors = new ValueErrorVec();
        // The parent's findings come first; the pattern checks below add to them.
        errors.addArray( super.checkDetail( value ) );

        try {
            // An empty value skips the pattern check; a null value throws here and is caught below
            // without adding an error.
            if (value.length() > 0) {

                // Room for four parts; a fifth part, meaning four or more separators, writes past
                // the end and lands in the ArrayIndexOutOfBoundsException handler as a format
                // error.
                String[] arr = new String[4];
                int i = 0;

                int first = 0;
                // i counts separators, so there are i + 1 parts; for "fwd_seq: acgt, rev_seq:
                // tgca" the one ", " fills arr[0] and arr[1] and leaves i at 1.
                int second = value.indexOf( ", ", first );
                while (second != -1) {
                    arr[i] = value.substring( first, second );
                    first = second + ", ".length();
                    second = value.indexOf( ", ", first );

                    i++;
                }

                // The text after the last separator, or the whole value if there is none, fills
                // the last slot.
                arr[i] = value.substring( first );

                // 許可するパターン
                // fwd_seq, rev_seq
                // fwd_seq, rev_name, rev_seq
                // fwd_name, fwd_seq, rev_seq
                // fwd_name, fwd_seq, rev_name, rev_seq
                switch (i) {
                // Two parts must be a forward sequence followed by a reverse sequence.
                case 1:
                    if (!(checkFwdSeq( arr[0] ) && checkRevSeq( arr[1] )))
                        // valueが不当である
                        errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                    break;
                case 2:
                    // Three parts are told apart by the first label: a fwd_seq start expects
                    // rev_name then rev_seq, and a fwd_name start expects fwd_seq then rev_seq.
                    if (checkFwdSeq( arr[0] )) {
                        if (!(checkRevName( arr[1] ) && checkRevSeq( arr[2] ))) {
                            // valueが不当である
                            errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                        }
                    } else if (checkFwdName( arr[0] )) {
                        if (!(checkFwdSeq( arr[1] ) && checkRevSeq( arr[2] ))) {
                            // valueが不当である
                            errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                        }
                    } else {
                        // valueが不当である
                        errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                    }
                    break;
                case 3:
                    // Four parts must follow the full order: forward name, forward sequence,
                    // reverse name, reverse sequence.
                    if (!(checkFwdName( arr[0] ) && checkFwdSeq( arr[1] ) && checkRevName( arr[2] ) && checkRevSeq( arr[3] ))) {
                        // valueが不当である
                        errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                    }
                    break;
                // i of 0, a single part with no separator, is never valid.
                default:
                    // valueが不当である
                    errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
                }
            }
        } catch (NullPointerException e) {
            // valueがnullの場合は追加しない
        } catch (ArrayIndexOutOfBoundsException e) {
            errors.addElement( new InvalidArrangedValueError( value, getValueCondition(), messageList ) );
        }
        return errors.asArray();
    }

    public boolean check( String value ) throws Exception {

        ValueError[] errors = checkDetail( value );
        // Any entry from checkDetail, including those from the parent, makes the value fail.
        return errors.length <= 0;
    }

    public String getValueCondition() {

        return VALUE_CONDITION;
    }

    /** "fwd_seq: "のチェック */
    private boolean checkFwdSeq( String value ) throws Exception {

        try {
            // The label must match exactly, trailing space included; what follows it is the
            // sequence, and an IndexOutOfBoundsException thrown while checking it becomes false
            // instead of escaping.
            return value.startsWith( "fwd_seq: " ) ? checkSeq( value.substring( "fwd_seq: ".length() ) ) : false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** "rev_seq: "のチェック */
    private boolean checkRevSeq( String value ) throws Exception {

        try {
            return value.startsWith( "rev_seq: " ) ? checkSeq( value.substring( "rev_seq: ".length() ) ) : false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** "fwd_name: "のチェック */
    private boolean checkFwdName( String value ) throws Exception {

        try {
            // Names go through checkName, which only requires them to be non-empty and free of
            // commas.
            return value.startsWith( "fwd_name: " ) ? checkName( value.substring( "fwd_name: ".length() ) ) : false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** "rev_name: "のチェック */
    private boolean checkRevName( String value ) throws Exception {

        try {
            return value.startsWith( "rev_name: " ) ? checkName( value.substring( "rev_name: ".length() ) ) : false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private boolean checkName( String name ) {

        // Non-empty and comma-free is the whole rule for a name.
        if (name.length() > 0 && name.indexOf( ',' ) == -1) {
            return true;
        }
        return false;
    }

    /** sequenceの文字がlistに含まれるか */
    private boolean checkSeq( String value ) throws FileReadException {

        // An empty sequence fails.
        if (value.length() > 0) {
            for ( int i = 0; i < value.length(); i++ ) {
                int lastIndex = 0, j = 0;
                // A '<' opens a bracketed name: the text up to the next '>' is looked up
                // lower-cased in getlist, and i jumps to the '>' so that scanning resumes after
                // it. For "ac<ABC>g" the key "abc" must be in the list.
                if (value.charAt( i ) == '<') {
                    // '>'までの文字を取得
                    lastIndex = i + value.substring( i ).indexOf( ">" );
                    if (-1 == lastIndex) {
                        // '>'が後方にない
                        return false;
                    }
                    // "< >"の内側を取得
                    String key = value.substring( i + 1, lastIndex );
                    i = lastIndex;
                    if (!getlist().get( key.toLowerCase() )) {
                        // listに含まれない
                        return false;
                    }
                } else {
                    // 不当な文字があるか
                    while (value.charAt( i ) != VALID_SEQ[j] && j < VALID_SEQ.length) {
                        // j walks VALID_SEQ, which holds upper- and lower-case codes, until the
                        // character matches one of its entries.
                        j++;
                    }
                    if (j >= VALID_SEQ.length) {
                        // treat as invlid
                        return false;
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /** 有効な文字表 大小文字変換を考慮しない場合は大文字除外 */
    private static final char[] VALID_SEQ = { 'a', 'A', 'c', 'C', 'g', 'G', 't', 'T', 'm', 'M', 'r', 'R', 'w', 'W', 's', 'S', 'y', 'Y', 'k', 'K', 'v', 'V', 'h', 'H', 'd', 'D', 'b', 'B', 'n', 'N', };
}
