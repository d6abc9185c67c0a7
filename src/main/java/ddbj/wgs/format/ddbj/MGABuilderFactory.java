/*
 * Builds the MGA block from the entry's MGA features. It visits the acc_range, num_count and
 * header_format qualifiers in that order and, for each, formats the first match found across all
 * MGA features. The first line written keeps the MGA header, and each later value gets a blank
 * header of the same width, switched just before its linefeed. A num_count value gets a count
 * label in front, and a header_format value is preceded by a fixed "Header Format" line. Missing
 * or empty qualifiers are reported and skipped, so the result can be empty.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class MGABuilderFactory extends DDBJContentsBuilderFactory {
    private final String headerStr = "MGA         ";
    private final String headerSpaceStr = "            ";

    private static final String ACC_QUALIFIER = "acc_range";
    private static final String NUM_QUALIFIER = "num_count";
    private static final String HEADER_QUALIFIER = "header_format";

    /**
     * The order of this array is the order of the output lines.
     */
    private static final String[] qualNames = { ACC_QUALIFIER, NUM_QUALIFIER, HEADER_QUALIFIER };

    private static final String KEYW_HEADER_FORMAT = "Header Format";
    private static final String KEYW_NUMCOUNT = "total number of count : ";

    public MGABuilderFactory(Entry entry, MessageHandler handler, TokenTurnBackFormat format) {
        super(entry, handler, format);
    }

    @Override
    public String build() {
        // exchange the header string.
        formatter.setheader(headerStr);

        StringBuffer sb = new StringBuffer();
        List mgaF = entry.featureAt("MGA");
        if (mgaF.size() == 0) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " MGA Feature is not found.");
        } else {
            formatter.setheader(headerStr);
            for (int i = 0; i < qualNames.length; i++) {
                // An empty buffer means nothing has been written yet, so the first value actually
                // written keeps the MGA header even if earlier qualifiers were missing.
                if (sb.length() > 0) {
                    sb.append(LINEFEED);
                    formatter.setheader(headerSpaceStr);
                }
                List qualifiers = new ArrayList();
                String qn = qualNames[i];
                for (int j = 0; j < mgaF.size(); j++) {
                    qualifiers.addAll(((ExcelFeature)mgaF.get(j)).qualifierAt(qn));
                }
                if (qualifiers.size() == 0) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " /" + qn + " Qualifier is not found.");

                } else {
                    if (qualifiers.size() > 1) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /" + qn
                                                                      + " Qualifier exists. Only the first was used."
                                                                      + " The remainder ignored.");
                    }
                    ExcelQualifier q = (ExcelQualifier)qualifiers.get(0);
                    String value = q.value().toString().trim();
                    if (value.equals("")) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + q.lineNum() + ") /" + qn
                                                                      + " Qualifier value is not found.");
                    } else {
                        // For example, a num_count of "120" is written as "total number of count :
                        // 120".
                        if (qn.equals(NUM_QUALIFIER)) value = KEYW_NUMCOUNT + value;
                        else if (qn.equals(HEADER_QUALIFIER)) sb.append(formatter.format(KEYW_HEADER_FORMAT)).append(LINEFEED);
                        // If header_format is the first value written, both the "Header Format"
                        // line and its value carry the MGA header, because the header is only
                        // switched at the top of each pass.
                        sb.append(formatter.format(value));
                    }
                }
            }
        }
        // No trailing linefeed is added, and the result is empty when there is no MGA feature or
        // no usable qualifier.
        return sb.toString();
    }
}
