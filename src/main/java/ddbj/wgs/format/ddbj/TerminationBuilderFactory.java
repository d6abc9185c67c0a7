/*
 * Produces the entry terminator, the fixed string "//", with no trailing line feed. It reads
 * nothing from the entry, the handler or the formatter.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

public class TerminationBuilderFactory
    extends DDBJContentsBuilderFactory {

    public TerminationBuilderFactory(Entry currentEntry
                                     , MessageHandler errHandler
                                     , TokenTurnBackFormat formatter
                                     ) {
        super(currentEntry, errHandler, formatter);
    }
    @Override
    public String build() {
        // The output is identical for every entry.
        final StringBuffer terminationTerm = new StringBuffer();
        terminationTerm.append("//");
        return terminationTerm.toString();
    }
}
