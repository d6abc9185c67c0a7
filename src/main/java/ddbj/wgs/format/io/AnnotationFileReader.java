/*
 * Reads a tab-separated annotation table with the columns entry, feature, location, qualifier and
 * value, and turns each group of rows into one ExcelEntry. The constructor runs prepare. In
 * LOGICAL_ENTRY mode prepare first finds the row whose first column is COMMON, reads that group
 * into commonEntry and rewinds the file; in either mode it then skips a header row if there is
 * one. Each nextEntry call reads one group through readEntry, which relies on the
 * PushbackLineReader to hand the first row of the following group back for the next call. In
 * LOGICAL_ENTRY mode each group is then merged with commonEntry through a temporary
 * ExcelAnnotation. Inside a group, features attach to the entry and qualifiers attach to the
 * entry's current feature, so row order matters.
 */
package ddbj.wgs.format.io;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;
import ddbj.utilJDK1_1.loc.LocPair;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * ExcelAnnotationファイルを読み込むためのリーダ
 */
public class AnnotationFileReader extends FileReader {
    /** COMMON entryをannotationとみなすモード */
    public static final int LOGICAL_ENTRY = 1;
    /** COMMON entryをannotationとみなさないモード */
    public static final int PHYSICAL_ENTRY = 2;

    // 読み込むモード
    private final int mode;

    /** annotationファイルのヘッダ行 */
    protected static final String ANNOTATION_HEADER
            = "entry\tfeature\tlocation\tqualifier\tvalue";
    /** annotation列数 */
    protected static final int ANNOTAION_COLUMNS = 5;

    /** 先頭にあるCOMMON entry */
    protected ExcelEntry commonEntry = null;

    /**
     * The super constructor opens the file, so prepare can read at once. mode must be assigned
     * before prepare because prepare branches on it. Any mode value other than LOGICAL_ENTRY
     * behaves like PHYSICAL_ENTRY, since only equality with LOGICAL_ENTRY is ever tested.
     */
    public AnnotationFileReader(File file, MessageHandler errHandler, int mode) {
        super(file, errHandler);
        this.mode = mode;
        prepare();
    }

    public AnnotationFileReader(String filename, MessageHandler errHandler, int mode) {
        super(filename, errHandler);
        this.mode = mode;
        prepare();
    }

    /**
     * Defaults to LOGICAL_ENTRY, so the COMMON group is merged into every entry.
     */
    public AnnotationFileReader(File file, MessageHandler errHandler) {
        this(file, errHandler, LOGICAL_ENTRY);
    }

    public AnnotationFileReader(String filename, MessageHandler errHandler) {
        this(filename, errHandler, LOGICAL_ENTRY);
    }

    //--------------------------------------------

    /**
     * annotationファイルの処理に必要なフィールドの初期化を行う.
     */
    protected void prepare() {
        // common entryの読み込み
        if (mode==LOGICAL_ENTRY) {
            // readCommonEntry leaves the reader just past the COMMON group. The rewind closes and
            // reopens the file so that header skipping and entry reading start again from the
            // first line.
            commonEntry = readCommonEntry();
            super.rewind();
        }
        try {
            String line = reader.readLine();
            // The line is lowercased and matched with startsWith, so
            // "Entry\tFeature\tLocation\tQualifier\tValue" is treated as the header, even with
            // extra columns after it.
            if (line!=null && line.toLowerCase().startsWith(ANNOTATION_HEADER)) {
                // ヘッダの読み捨て
                line = reader.readLine();
            }
            // Returns the first data line to the reader so that the first readEntry call starts
            // with it.
            reader.pushback(line);
        } catch (IOException ioe) {
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, ioe);
        }
    }

    /**
     * 先頭にあるCOMMON entryを読み込む.<br>
     */
    protected ExcelEntry readCommonEntry() {
        ExcelEntry entry = null;
        try {
            String line = reader.readLine();
            // index is the position of the first tab; it is -1 when there is no tab, and such a
            // row is never taken as the COMMON row.
            int index = (line!=null) ? line.indexOf("\t") : -1;
            // Skips rows until the trimmed first column equals "COMMON" exactly (the comparison is
            // case-sensitive). If no row matches, line is null when the loop ends.
            while (line!=null &&(index==-1 || !line.substring(0, index).trim().equals("COMMON"))) {
                line = reader.readLine();
                index = (line!=null) ? line.indexOf("\t") : -1;
            }
            // The COMMON row is pushed back so that readEntry sees it as the first row of its
            // group.
            reader.pushback(line);

            // entryの読み込み
            entry = readEntry();
        } catch (IOException e) {
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, e);
        }

        return entry;
    }

    /**
     * Annotationを1entry読み込む
     */
    protected ExcelEntry readEntry() {
        ExcelEntry entry = null;
        try {
            // entryの読み込み
            String  line = reader.readLine();
            // active becomes false once a row with a new entry name shows up. The rest of the loop
            // body is then skipped for that row.
            boolean active = true;
            while (line!=null && active) {
                StringTabSlicer slicer = new StringTabSlicer(line);

                // unit:entry
                String entryName = slicer.columnAt(0).trim();
                // A non-empty first column starts a group. Rows before the first named row leave
                // entry null, so their features and qualifiers are warned about and dropped.
                if (entryName.length()>0) {
                    if (entry==null) {
                        // 新しくExcelEntryを作成する
                        entry = new ExcelEntry(entryName, reader.getLineNumber());
                        // featureが無いとエラーとする
                        if (slicer.columnAt(1).trim().length()==0) {
                            // Only an error is reported here: the entry is still created, and
                            // later rows can still add features to it.
                            errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                                    , "A value is not in 'feature' column at line:"
                                                    + reader.getLineNumber() + ".");
                        }
                    } else {
                        // entryが別エントリになっているのでループを抜ける
                        active = false;
                        // This row belongs to the next entry. It is pushed back so that the next
                        // call starts from it.
                        reader.pushback(line);
                    }
                }

                if (active) {
                    // unit:feature
                    String featureName = slicer.columnAt(1).trim();
                    // Feature_nameが空白かチェックする
                    if (featureName.length()>0) {
                        // The location column is trimmed and parsed by
                        // LocDescription.parseDescriptionAll before the feature is added. In a
                        // single row the feature is added before the qualifier, so a qualifier on
                        // the same row attaches to that new feature.
                        if (entry!=null) {
                            // featureをentryに追加する
                            entry.addFeature(new ExcelFeature(featureName
                                                              , LocDescription.parseDescriptionAll(slicer.columnAt(2).trim())
                                                              , reader.getLineNumber()));
                        } else {
                            // entryが無いので追加しない
                            errHandler.throwMessage(MessageHandler.WARNING_STATUS
                                                    , "Although there is no value in 'Entry'"
                                                    + " column, there is a value in 'Feature' column at line:"
                                                    + reader.getLineNumber()
                                                    + ". However, this value is disregarded.");
                        }
                    } else if (featureName.length()==0 && slicer.columnAt(2).trim().length()>0) {
                        // location列にのみ値が存在する場合はwarning
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                                    , "The value of 'Location' column is no value of"
                                                    + " 'feature' column to be at line:"
                                                    + reader.getLineNumber()
                                                    + ". However, this value is disregarded.");
                    }
                    // unit:qualifier
                    String  qualifierName = slicer.columnAt(3).trim();
                    // Qualifer_keyが空白かチェックする
                    if (qualifierName.length()>0) {
                        // Qualifiers attach to whatever entry.feature() returns. A qualifier row
                        // needs an earlier feature in the same entry, otherwise it is only warned
                        // about. The value column is passed untrimmed, unlike the location column.
                        if (entry!=null && entry.feature()!=null) {
                            // featureに追加する
                            entry.feature().addQualifier(new ExcelQualifier(qualifierName
                                                                            , getQualifierValue(slicer.columnAt(4))
                                                                            , reader.getLineNumber()));
                        } else {
                            // featureが無いので追加しない
                            errHandler.throwMessage(MessageHandler.WARNING_STATUS, "Although there is no value "
                                                    + "in 'Entry' or 'Feature' column, there is a value "
                                                    + "in 'Qualifier' column at line:"
                                                    + reader.getLineNumber()
                                                    + ". However, this value is disregarded.");
                        }
                    } else if (qualifierName.length()==0 && slicer.columnAt(4).trim().length()>0) {
                        // value列にのみ値が存在する場合はワーニングを出す
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                                , "The value of 'Value' column is no value of"
                                                + " 'Qualifier' column to be at line:"
                                                + reader.getLineNumber()
                                                + ". However, this value is disregarded.");
                    }

                    // value列以降に値があるとワーニングを出し, ignoreする
                    if (slicer.size()>ANNOTAION_COLUMNS) {
                        // sliceLine always adds a final column, so a row of five values ending
                        // with one more tab ("a\tb\tc\td\te\t") gives six columns and still
                        // triggers this warning.
                        errHandler.throwMessage(MessageHandler.WARNING_STATUS,
                                                "There is a value also after 'value' column at line:"
                                                + reader.getLineNumber()
                                                + ". These ignore.");
                    }
                }

                // After the pushback at the new-entry row, this read gets that same row back, and
                // the loop then ends because active is false.
                line = reader.readLine();
            }
            // Returns the last line read (the next group's first row, or null at end of file) so
            // it is not lost before the next call.
            reader.pushback(line);

        } catch (IOException ioe) {
            errHandler.throwMessage(MessageHandler.FATAL_STATUS, ioe);
        }
        return entry;
    }

    /**
     * qualifierの値をdescription, pair, except, symbolの順に解析する
     */
    private final LocRelative getQualifierValue(String value) {
        // The parsers are tried in order: description, pair, except. The first non-null result
        // wins; text that none of them accepts is kept as a LocSymbol of the raw value.
        LocRelative res = LocDescription.parseDescriptionAll(value);
        if (res==null) {
            res = LocPair.parsePairAll(value);
            if (res==null) {
                res = LocExcept.parseExceptAll(value);
                if (res==null) {
                    res = new LocSymbol(value);
                }
            }
        }
        return res;
    }

    /**
     * ExcelAnnotationを読み込む.
     */
    protected ExcelAnnotation readAll() {
        // Collects entries until nextEntry returns null. In LOGICAL_ENTRY mode every collected
        // entry is already merged with the COMMON entry.
        ExcelAnnotation annotation = new ExcelAnnotation();
        ExcelEntry entry = nextEntry();
        while (entry!=null) {
            annotation.addEntry(entry);
            entry = nextEntry();
        }
        return annotation;
    }

    /**
     * 次のentryを読み込む
     */
    public ExcelEntry nextEntry() {
        ExcelEntry entry = readEntry();

        // After the rewind in prepare, the COMMON group comes up again as an ordinary entry. It is
        // recognised by equal identity and equal starting line number and then skipped; the check
        // expects the same row to report the same line number in both passes.
        if (mode==LOGICAL_ENTRY) {
            // commonのentityが重複していないかか確認
            if (entry!=null && commonEntry!=null && entry.identity().equals(commonEntry.identity()) && entry.lineNum()==commonEntry.lineNum()) {
                // COMMON entityが重複しているので, 次のentityを読み込む.<br>
                entry = readEntry();
            }

            // The merge runs only when both exist, so when there is no COMMON row, entries are
            // returned unchanged.
            if (entry!=null &&commonEntry!=null) {
                // ExcelAnnotationを作ってentryとcommonentryの型を自動処理する
                ExcelAnnotation tmp = new ExcelAnnotation();
                // commonEntry is added before the current entry, and the merged result is read
                // back from index 0 below.
                tmp.addEntry(commonEntry);
                tmp.addEntry(entry);

                entry = tmp.logicalEntryAt(0);
                // A null merge result is reported as fatal. The message attributes it to more than
                // one COMMON entry. If the handler returns, null is returned, which also ends
                // readAll's loop.
                if (entry==null) {
                    // 生成されたentryがnullということで, エラーを表示する
                    errHandler.throwMessage(MessageHandler.FATAL_STATUS,
                                            "Illeagl ExcelEntry object is null, so that will be because two or more COMMON entry exists.");
                }
            }
        }

        return entry;
    }

    /**
     * COMMON entryを返す. 存在しなければnullをかえす.
     */
    public ExcelEntry getCommonEntry() {
        return commonEntry;
    }

    //==============================================================

    /**
     * ExcelSAnnotationの1rowを表す文字列をtsv形式に従ってカラム単位に分解するクラス
     */
    protected static class StringTabSlicer {
        /**
         * Holds the columns of one row in order, with room for the five annotation columns to
         * start with.
         */
        protected List lineSlice
                = new ArrayList(ANNOTAION_COLUMNS);
        protected static final String DELIMITER = "\t";

        /**コンストラクタ
         */
        public StringTabSlicer(String line) {
            sliceLine(line);
        }

        //-------------------------------------------

        /**
         * 1行をタブ区切りでカラムに分解する
         */
        protected void sliceLine(String line) {
            // Tabs are returned as tokens so that empty columns can be seen. For example, "a\t\tb"
            // gives the tokens a, tab, tab, b, which become the columns ["a", "", "b"].
            StringTokenizer tokens = new StringTokenizer(line, DELIMITER, true);
            String column = null;
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if (token.equals(DELIMITER)) {
                    // A tab with no pending text means two tabs in a row, or a leading tab, so an
                    // empty column is recorded.
                    if (column!=null) {
                        lineSlice.add(column);
                        column = null;
                    } else {
                        lineSlice.add("");
                    }
                } else {
                    column = deQuote(token);
                }
            }
            // The last column is always added. n tabs therefore give n+1 columns, and an empty
            // line gives one empty column.
            if (column!=null) {
                // 最終列表記
                lineSlice.add(column);
                column = null;
            } else {
                // 最終列が空の場合
                lineSlice.add("");
            }
            column = null;
        }

        /**
         * 文字列中のダブルクォートを処理する
         * 先頭と末尾が""の場合, ""を削除する.<br>
         * 文字列中に""があれば"に変換する.<br>
         * 文字列の削除は先頭と末尾のダブルクォート以外は行わない
         */
        protected String deQuote(String literal) {
            // 先頭と末尾の無駄なwhite spaceを削除する,
            // ただし, literalは前処理しない.
            String normal = literal.trim();
            // Counts the spaces at the start of the raw text, before trimming, so they can be put
            // back after unquoting.
            int i = 0;
            for (; i<literal.length() && literal.charAt(i)==' '; i++);

            // 文字列の先頭と末尾が""の場合"を削除する
            if (normal.length() >= 2 && normal.charAt(0) == '"' && normal.charAt(normal.length()-1) == '"') {
                // Removes one pair of enclosing quotes. A lone quote character (length 1) is left
                // as it is.
                normal = normal.substring(1, normal.length()-1);
            }

            // 文字列中の""を"に変換する
            int index = normal.indexOf("\"\"");
            // Doubled quotes become single quotes. The search resumes just after the inserted
            // quote so it is not paired again. For example, say ""hi"" becomes say "hi", and four
            // quotes in a row become two.
            while (index!=-1) {
                normal = normal.substring(0, index)
                         + "\"" + normal.substring(index + 2);
                index = normal.indexOf("\"\"", index + 1);
            }

            // 先頭のwhite spaceをnormalに加える
            StringBuffer temp = new StringBuffer(normal.length()+i);
            temp.append(normal);
            // Puts back the counted leading spaces; trailing whitespace is not restored. For
            // example, '  "x"' becomes '  x'. readEntry trims every column except the qualifier
            // value, so only that column keeps these spaces.
            for (int j=0; j<i; j++) {
                temp.insert(0, ' ');
            }

            return temp.toString();
        }

        /**
         * 指定カラムの値を返す. 存在しなければ空文字を返す.
         */
        public String columnAt(int column) {
            // Any index outside the row, including a negative one, yields "". Short rows therefore
            // read as having empty trailing columns.
            try {
                return (String) lineSlice.get(column);
            } catch (IndexOutOfBoundsException ioobe) {
                return "";
            }
        }

        /**
         * カラム数を返す.
         */
        public int size() {
            return lineSlice.size();
        }

    }

    //=================================================================
}
