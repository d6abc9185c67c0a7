/*
 * Builds the single LOCUS line of an entry by appending six fields into one buffer in a fixed
 * order: locus name, sequence length, molecule type, topology, division and date. Single spaces
 * separate the fields, and the length field is replaced by blanks in MGA mode. Fields that are
 * missing, duplicated or too wide are reported through the MessageHandler, and the field is then
 * filled with '#' characters or truncated, so one bad field does not stop the rest of the line.
 * setResource must be called before build. setFullLength and setMainSource are optional: the
 * length defaults to zero, and a missing main source is looked up during build. The finished text
 * is passed to the formatter that the constructor gave the LOCUS header.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.excel.util.MainSourceIdentifier;
import ddbj.wgs.format.INSDDateFormat;
import ddbj.wgs.format.TokenTurnBackFormat;
import ddbj.wgs.util.DecimalRightAligningFormat;
import ddbj.wgs.util.OverFlowException;
import ddbj.wgs.util.TextLeftAligningFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class LocusBuilderFactory extends DDBJContentsBuilderFactory {
    /**
     * Maps trimmed /mol_type values to LOCUS molecule types; if it is still null when build runs,
     * build reports an error and returns null before writing anything.
     */
    private LocusBuilderResource resource = null;
    /**
     * Stays 0 unless setFullLength is called, which makes a non-MGA build print 0 and issue a
     * warning.
     */
    private int fullLength;
    private final String headerStr = "LOCUS       ";
    private ExcelFeature mainSource = null;
    /**
     * When true, build writes blanks instead of the length and "bp" columns.
     */
    protected boolean isMGA = false;

    /**
     * The LOCUS header is set on the formatter passed in here, and build relies on it still being
     * set when it formats the finished line.
     */
    public LocusBuilderFactory(Entry entry, MessageHandler handler, TokenTurnBackFormat format, boolean isMGA) {
        super(entry, handler, format);
        format.setheader(headerStr);
        this.isMGA = isMGA;
    }

    public void setResource(LocusBuilderResource resource) {
        this.resource = resource;
    }

    /**
     * @param len
     *            Sequence Length
     */
    public void setFullLength(int len) {
        this.fullLength = len;
    }

    /**
     * If this is left null, build finds the main source with MainSourceIdentifier and stores it
     * here, so later builds reuse it.
     */
    public void setMainSource(ExcelFeature mainSource) {
        this.mainSource = mainSource;
    }

    /**
     * @see ddbj.wgs.format.ddbj.DDBJContentsBuilderFactory#build()
     */
    @Override
    public String build() {
        if (resource == null) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Resource file(mol_type_locus.txt) is not found.");
            return null;
        }

        // The single 17-wide aligner below is reused for the molecule type, topology and division
        // columns by resetting its width before each one.
        StringBuffer sb = new StringBuffer(67);
        TextLeftAligningFormat texttuner = new TextLeftAligningFormat(17);

        // LOCUS_NAME : ACCESSION
        String acc = entry.getPrimaryAccession();
        // A missing primary accession falls back to the entry name as the locus name.
        if (acc == null) acc = entry.getEntryName();

        try {
            if (acc == null || acc.length() == 0) {
                // ACCESSION is Null or Empty
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "[" + entry.getPrimaryAccession() + "] Locus name is not found.");
                // The '#' placeholder is aligned to 17 characters like a real name, so the columns
                // that follow stay in place.
                sb.append(texttuner.format("#######"));
            } else {
                // A name starting with a digit is reported but still written unchanged.
                if (Character.isDigit(acc.charAt(0)))
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, acc + " The first letter of locus name must be an alphabet.");
                sb.append(texttuner.format(acc));
            }

        } catch (OverFlowException e) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Locus name is too long.(within 17 characters)");
            // A name longer than 17 characters is cut to its first 17; for example, a 20-character
            // accession loses its last 3 characters.
            sb.append(acc.substring(0, 17));
        }
        sb.append(" ");
        if (!isMGA) {
            // Full Length : Sequence length
            try {
                if (fullLength == 0) errHandler.throwMessage(MessageHandler.WARNING_STATUS, entry.getEntryName() + " Sequence length is 0 base pairs.");
                // The length is right-aligned in a 10-character column; a value needing more than
                // 10 digits throws OverFlowException and is replaced by '#' characters.
                sb.append(new DecimalRightAligningFormat(10).format(fullLength));

            } catch (OverFlowException e) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Sequence length is too long.(within 10 digits)");
                sb.append("###########");
            }
            sb.append(" bp    ");
        } else {
            // spaces in place of the sequence length
            sb.append("                  ");
        }
        // Feature : Molecule type
        if (mainSource == null) {
            // The identified source is stored in the field, so it is only looked up once per
            // factory.
            mainSource = new MainSourceIdentifier(entry, errHandler).identify();

            if (mainSource == null) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Main source is not found.");
                sb.append("####  ");
            }

        }
        if (mainSource != null) {
            // Only the main source's /mol_type qualifiers count; when there is none, an error is
            // reported and a '#' placeholder is written.
            List mtList = mainSource.qualifierAt("mol_type");

            if (mtList.size() == 0) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + mainSource.lineNum()
                                                              + ") /mol_type Qualifier is not found.");
                sb.append("####  ");

            } else {
                if (mtList.size() > 1) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + mainSource.lineNum()
                                                                  + ") Two or more /mol_type Qualifier exists."
                                                                  + " Only the first was used. The remainder ignored.");
                }
                // A null value skips the lookup and an unknown value gets null from the resource,
                // so both end in the error branch below.
                String mtName = ((ExcelQualifier)mtList.get(0)).value() == null ? null
                                : resource.getLocusMolType(((ExcelQualifier)mtList.get(0)).value().toString().trim());
                if (mtName == null) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + ((ExcelQualifier)mtList.get(0)).lineNum()
                                                                  + ") /mol_type value: " + String.valueOf(((ExcelQualifier)mtList.get(0)).value())
                                                                  + " doesn't exist on a resource file.");
                    sb.append("####  ");

                } else {
                    // The molecule type column is 7 wide, and longer resource values are cut to 7
                    // characters.
                    texttuner.setResultStringSize(7);
                    try {
                        sb.append(texttuner.format(mtName));

                    } catch (OverFlowException e) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()
                                                                      + " /mol_type value is too long.(within 7 characters)");
                        sb.append(mtName.substring(0, 7));
                    }

                }

            }

        }
        // This separator is appended whether or not the molecule type was found.
        sb.append(" ");
        // Topology : TOPOLOGY Feature's Qualifier Name
        List topoFeature = entry.featureAt("TOPOLOGY");
        // With no TOPOLOGY feature, the topology defaults to "linear" padded to 8 characters.
        if (topoFeature.size() == 0) {
            // Default
            sb.append("linear  ");

        } else {
            if (topoFeature.size() > 1) errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()
                                                                                      + " Two or more TOPOLOGY Feature exists."
                                                                                      + " Only the first was used. The remainder ignored.");
            // The topology comes from the name (identity) of the first qualifier of the first
            // TOPOLOGY feature, not from its value; a qualifier named "circular" gives "circular".
            String qname = ((ExcelFeature)topoFeature.get(0)).qualifierAt(0).identity().trim();
            // The topology column is 8 wide, and longer names are cut to 8 characters.
            texttuner.setResultStringSize(8);
            try {
                sb.append(texttuner.format(qname));

            } catch (OverFlowException e) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()
                                                              + " Qualifier name of TOPOLOGY Feature is too long.(within 8 characters)");
                sb.append(qname.substring(0, 8));
            }
        }
        sb.append(" ");
        // Division : DIVISION Feature's Qualifier(division)'s value
        List divFeatures = entry.featureAt("DIVISION");
        // A missing DIVISION feature is an error and is written as "###".
        if (divFeatures.size() == 0) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " DIVISION Feature is not found.");
            sb.append("###");

        } else {
            if (divFeatures.size() > 1) errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()
                                                                                      + " Two or more DIVISION Feature exists.");
            // /division qualifiers are gathered from every DIVISION feature in order, so the first
            // qualifier of the earliest feature is the one used.
            List divList = new ArrayList();
            for (int i = 0; i < divFeatures.size(); i++) {
                divList.addAll(((ExcelFeature)divFeatures.get(i)).qualifierAt("division"));
            }
            if (divList.size() == 0) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + ((ExcelFeature)divFeatures.get(0)).lineNum()
                                                              + ") /division Qualifier is not found.");
                sb.append("###");

            } else {
                if (divList.size() > 1) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /division Qualifier exists."
                                                                  + " Only the first was used. The remainder ignored.");
                }
                // A null value is treated as empty, so it takes the same error path as a blank
                // value.
                String divValue = ((ExcelQualifier)divList.get(0)).value() == null ? ""
                                : ((ExcelQualifier)divList.get(0)).value().toString().trim();
                if (divValue.equals("")) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + ((ExcelQualifier)divList.get(0)).lineNum()
                                                                  + " /division Qualifier value is not found.");
                    sb.append("###");
                } else {
                    // The division column is 3 wide; for example, a 4-letter value keeps only its
                    // first 3 letters.
                    texttuner.setResultStringSize(3);
                    try {
                        sb.append(texttuner.format(divValue));

                    } catch (OverFlowException e) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " /division Qualifier name: "
                                                                      + divValue + " is too long.(within 3 characters)");
                        sb.append(divValue.substring(0, 3));
                    }

                }

            }
        }

        sb.append(" ");
        // Date : /dist_date(current time)
        List davFeatures = entry.featureAt("DATE");
        // More than one DATE feature is reported, but /dist_date qualifiers are still gathered
        // from all of them.
        if (davFeatures.size() > 1) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more DATE Feature exists.");
        }
        List list = new ArrayList();
        for (int i = 0; i < davFeatures.size(); i++)
            list.addAll(((ExcelFeature)davFeatures.get(i)).qualifierAt("dist_date"));
        String dateStr = null;
        INSDDateFormat idf = new INSDDateFormat();
        // Only the first /dist_date is formatted, and the others are reported as ignored.
        if (list.size() > 0) {
            if (list.size() > 1) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /dist_date Qualifier exists."
                                                              + " Only the first was used. The remainder ignored.");
            }
            ExcelQualifier q = (ExcelQualifier)list.get(0);
            try {
                // ParseException if the value is not a valid date
                dateStr = idf.format(q.value().toString().trim());

            } catch (ParseException e) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + q.lineNum() + ") " + q.identity()
                                                              + "'s value is illegal. >>" + q.value().toString());
                // An unparsable date is replaced by a '#' placeholder shaped like a date, and the
                // problem is reported at error level.
                dateStr = "##-###-####";
            }

        } else {
            // A missing /dist_date is only a note, and the current date formatted by
            // INSDDateFormat is used instead.
            errHandler.throwMessage(MessageHandler.NOTE_STATUS,
                                    entry.getEntryName() + " /dist_date Qualifier not found. Therefore, the present date is used.");
            dateStr = idf.format(new Date());
        }

        sb.append(dateStr);

        // The assembled fields go through the formatter configured with the LOCUS header in the
        // constructor.
        return formatter.format(sb.toString());
    }

}
