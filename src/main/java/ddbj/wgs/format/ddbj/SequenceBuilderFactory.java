/*
 * Renders an entry's bases as a sequence block of numbered lines, each holding up to 60 bases
 * split into space-led groups of 10. build walks the sequence in 60-base windows and prefixes each
 * window with the 1-based position of its first base, formatted to HEADER_DIGITS width. Every line
 * but the last ends with LINEFEED.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;
import ddbj.wgs.util.DecimalRightAligningFormat;
import ddbj.wgs.util.OverFlowException;

public class SequenceBuilderFactory
    extends DDBJContentsBuilderFactory {

    private final int SEQUENCE_LINEFEED_SIZE = 60;
    private final int SEQUENCE_SPACESEPARATE_SIZE = 10;
    private final int HEADER_DIGITS = 9;

    public SequenceBuilderFactory(Entry currentEntry
                                  , MessageHandler errHandler
                                  , TokenTurnBackFormat formatter
                                  ) {
        super(currentEntry, errHandler, formatter);
    }

    @Override
    public String build() {

        try {
            StringBuffer sequenceTerm = new StringBuffer();
            DecimalRightAligningFormat format = new DecimalRightAligningFormat(HEADER_DIGITS);
            // Runs ceil(size / 60) times, and an entry with no bases produces an empty string. For
            // 125 bases, the lines start at positions 1, 61 and 121.
            for (int line = 0; line * SEQUENCE_LINEFEED_SIZE < entry.sequenceSize(); line++) {
                sequenceTerm.append(format.format(line * SEQUENCE_LINEFEED_SIZE + 1));
                // True only when more bases follow this window. A sequence of exactly 120 bases
                // therefore sends its second line to the last-line branch, and that line gets no
                // trailing line feed.
                if (line * SEQUENCE_LINEFEED_SIZE + SEQUENCE_LINEFEED_SIZE < entry.sequenceSize()) {
                    StringBuffer baseLine
                        = new StringBuffer(entry.basesBetween(line * SEQUENCE_LINEFEED_SIZE
                                                              , line * SEQUENCE_LINEFEED_SIZE + SEQUENCE_LINEFEED_SIZE
                                                              )
                                           );
                    for (int space = 0; space * SEQUENCE_SPACESEPARATE_SIZE < SEQUENCE_LINEFEED_SIZE; space++) {
                        // Each earlier insert shifts the text by one, so the offset adds space.
                        // The six inserts land at 0, 11, 22, 33, 44 and 55, putting a space before
                        // every group of 10.
                        baseLine.insert(space * SEQUENCE_SPACESEPARATE_SIZE + space, " ");
                    }
                    sequenceTerm.append(baseLine.toString()).append(LINEFEED);
                } else {
                    // last line: no trailing line feed
                    StringBuffer baseLine
                        = new StringBuffer(entry.basesBetween(line * SEQUENCE_LINEFEED_SIZE
                                                              , entry.sequenceSize()
                                                              )
                                           );
                    final int baseSize = baseLine.length();
                    // One space is added per started group of 10. For example, the last 5 bases of
                    // a 125-base sequence get a single leading space.
                    for (int space = 0; space * SEQUENCE_SPACESEPARATE_SIZE < baseSize; space++) {
                        baseLine.insert(space * SEQUENCE_SPACESEPARATE_SIZE + space, " ");
                    }
                    sequenceTerm.append(baseLine.toString());
                }
            }
            return sequenceTerm.toString();
        } catch (OverFlowException ofe) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                    , new StringBuffer(entry.getEntryName())
                                    .append(" Sequence Counter is over flow.").toString());
        }
        return new String();
    }
}
