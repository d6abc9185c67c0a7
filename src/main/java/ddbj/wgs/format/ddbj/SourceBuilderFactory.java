/*
 * Builds the SOURCE and ORGANISM lines of an entry. The SOURCE line comes from the main source
 * feature's /organelle and /organism values plus an optional GenBank common name, and the
 * scientific name and lineage lines come from the entry's ORGANISM features. Each missing,
 * duplicated or blank value is reported through errHandler and replaced by '#' placeholders, so
 * the output keeps its shape. The formatter's header is switched before each line, so the order
 * SOURCE, ORGANISM, blank header must be kept. The main source comes from setMainSource, or is
 * looked up on the first build and then kept in the field.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.excel.util.MainSourceIdentifier;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class SourceBuilderFactory
    extends DDBJContentsBuilderFactory {

    /**
     * All three headers are 12 characters wide, so the text passed to the formatter starts in the
     * same column on every line.
     */
    private final String  sourceHeaderStr = "SOURCE      "
                                            , orgnismHeaderStr = "  ORGANISM  "
                                            , headerSpaceStr = "            ";
    /**
     * Qualifier name looked up on the first ORGANISM feature to add a common name in parentheses
     * after the organism.
     */
    private final String genbankCommonName = "genbank_common_name";
    /**
     * Null until set by setMainSource or until build identifies one. Once found, it is reused by
     * later build calls on this object.
     */
    private ExcelFeature mainSource = null;

    public SourceBuilderFactory(Entry currentEntry
                                , MessageHandler errHandler
                                , TokenTurnBackFormat formatter
                                ) {
        super(currentEntry, errHandler, formatter);
    }

    /**
     * Must be called before build to take effect. A non-null value skips the MainSourceIdentifier
     * lookup.
     */
    public void setMainSource(ExcelFeature mainSource) {
        this.mainSource = mainSource;
    }

    @Override
    public String build() {
        StringBuffer sourceTerm = new StringBuffer();

        // organllName stays null when the main source has no /organelle qualifier, and that null
        // selects the organism-only SOURCE line below.
        String organismName = null, organllName = null;
        if (mainSource == null) {
            mainSource
                = (new MainSourceIdentifier(entry, errHandler)).identify();
            // When no main source can be identified, both names become placeholders, so the SOURCE
            // line reads as two placeholder runs separated by a space.
            if (mainSource == null) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                        , new StringBuffer(entry.getEntryName())
                                        .append(" Main source is not found.").toString());
                organismName = new String("############");
                organllName = new String("############");
            }
        }
        if (mainSource != null) {
            /* ############################################ */
            /* Qualifier ORGANISM = organism should be unique */
            /* ############################################ */
            List organismList = mainSource.qualifierAt("organism");
            // Only the first /organism qualifier is used. Any extras are reported but otherwise
            // ignored.
            if (0 < organismList.size()) {
                if (1 < organismList.size()) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append(" Two or more /")
                                            .append("organism")
                                            .append(" Qualifier exists. Only the first was used. The remainder ignored.")
                                            .toString()
                                            );
                }
                ExcelQualifier organismQ = (ExcelQualifier)organismList.get(0);
                Object organismValue = organismQ.value();
                // A null value is treated as empty, so both null and whitespace-only values take
                // the placeholder path below.
                organismName = (organismValue == null) ? "" : organismValue.toString().trim();
                if (organismName.equals("")) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append("(line:")
                                            .append(organismQ.lineNum())
                                            .append(") /")
                                            .append("organism")
                                            .append(" Qualifier value is not found.")
                                            .toString()
                                            );
                    organismName = new String("############");
                }

            } else {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                        , new StringBuffer(entry.getEntryName())
                                        .append(" /")
                                        .append("organism")
                                        .append(" Qualifier is not found.")
                                        .toString()
                                        );
                organismName = new String("############");
            }

            /* ############################################ */
            /* Qualifier organelle: only the part after a colon is kept */
            /* ############################################ */
            List organllList = mainSource.qualifierAt("organelle");

            // /organelle is optional. With no such qualifier, no error is raised and organllName
            // stays null.
            if (0 < organllList.size()) {

                if (1 < organllList.size()) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append(" Two or more /")
                                            .append("organelle")
                                            .append(" Qualifier exists, Only the first was used. The remainder ignored.")
                                            .toString()
                                            );
                }
                ExcelQualifier organllQ = (ExcelQualifier)organllList.get(0);
                Object organelleValue = organllQ.value();
                organllName = (organelleValue == null) ? "" : organelleValue.toString().trim();
                if ("".equals(organllName)) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append("(line:")
                                            .append(organllQ.lineNum())
                                            .append(") /")
                                            .append("organelle")
                                            .append(" Qualifier value is not found.")
                                            .toString()
                                            );
                    // A blank organelle still counts as present, so the SOURCE line gets this
                    // placeholder followed by a space and the organism.
                    organllName = new String("############");
                } else {
                    // Only the text after the first colon is kept, so "plastid:chloroplast"
                    // becomes "chloroplast". A value with no colon is used whole.
                    if (organllName.indexOf(":") != -1) {
                        organllName = organllName.substring(organllName.indexOf(":") + 1);
                    }
                }
            }
        }
        // The header must be set before the SOURCE line is formatted, because the same formatter
        // is reused below with other headers.
        formatter.setheader(sourceHeaderStr);


        // Fetched once and used both for the common name on the SOURCE line and for the scientific
        // name and lineage below.
        List<ExcelFeature> organismFs = entry.featureAt("ORGANISM");

        if (organllName == null) {
            // For example, organism "Homo sapiens" with common name "human" gives "Homo sapiens
            // (human)". Without a common name, only the organism appears.
            sourceTerm.append(formatter.format(new StringBuffer(organismName)
                                               .append(getGenBankName(organismFs))
                                               .toString())
                              )
                      .append(LINEFEED);
        } else {
            // The organelle comes first, separated from the organism by one space, as in
            // "chloroplast Zea mays".
            sourceTerm.append(formatter.format(new StringBuffer(organllName)
                                               .append(" ").append(organismName)
                                               .append(getGenBankName(organismFs))
                                               .toString())
                              )
                      .append(LINEFEED);
        }

        // The scientific name line is formatted under the ORGANISM header.
        formatter.setheader(orgnismHeaderStr);
        /* ############################################ */
        /* Qualifiers scientific_name must be unique  */
        /* ############################################ */

        if (0 < organismFs.size()) {
            // Extra ORGANISM features are reported, but their qualifiers are still all gathered
            // below.
            if (1 < organismFs.size()) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                        , new StringBuffer(entry.getEntryName())
                                        .append(" Two or more ")
                                        .append("ORGANISM")
                                        .append(" Feature exists.")
                                        .toString()
                                        );
            }

            List scientificNameList = new ArrayList();
            List lineageList = new ArrayList();
            // Gathers /scientific_name and /lineage qualifiers from every ORGANISM feature in
            // order, so the one used is the first found in the earliest feature. Other qualifiers
            // are skipped.
            for (int iFeature = 0; iFeature < organismFs.size(); iFeature++) {
                ExcelFeature currentFeature = organismFs.get(iFeature);
                for (int qualifierNum = 0; qualifierNum < currentFeature.size(); qualifierNum++) {
                    String qualifierName
                        = currentFeature.qualifierAt(qualifierNum).identity();
                    if (qualifierName.equals("scientific_name")) {

                        scientificNameList.add(currentFeature.qualifierAt(qualifierNum));
                    } else if (qualifierName.equals("lineage")) {
                        lineageList.add(currentFeature.qualifierAt(qualifierNum));
                    }
                }
            }

            /* ############################################ */
            /* Qualifier scientific_name has one or more value  */
            /* ############################################ */
            if (0 < scientificNameList.size()) {
                if (1 < scientificNameList.size()) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append(" Two or more /")
                                            .append("scientific_name")
                                            .append(" Qualifier exists. Only the first was used. The remainder ignored.")
                                            .toString()
                                            );
                }

                ExcelQualifier sciNameQ = (ExcelQualifier)scientificNameList.get(0);
                // Null and blank values are reported with different messages, but both write the
                // same placeholder line.
                if (sciNameQ.value() != null) {
                    String scientificName = sciNameQ.value().toString().trim();
                    if (scientificName.equals("")) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                                , new StringBuffer(entry.getEntryName())
                                                .append("(line:")
                                                .append(sciNameQ.lineNum())
                                                .append(") /")
                                                .append("scientific_name")
                                                .append(" Qualifier value is not found.")
                                                .toString()
                                                );
                        sourceTerm.append(formatter.format("############"))
                                  .append(LINEFEED);
                    } else {
                        sourceTerm.append(formatter.format(scientificName))
                                  .append(LINEFEED);
                    }
                } else {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append("(line:")
                                            .append(sciNameQ.lineNum())
                                            .append(") /")
                                            .append("scientific_name")
                                            .append(" Qualifier value is null.")
                                            .toString()
                                            );
                    sourceTerm.append(formatter.format("############"))
                              .append(LINEFEED);
                }

            } else {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                        , new StringBuffer(entry.getEntryName())
                                        .append(" /")
                                        .append("scientific_name")
                                        .append(" Qualifier is not found.")
                                        .toString()
                                        );
                sourceTerm.append(formatter.format("############"))
                          .append(LINEFEED);
            }

            /* ############################################ */
            /* Qualifier lineage must be unique  */
            /* ############################################ */
            formatter.setheader(headerSpaceStr);
            // The header is now 12 spaces, so the lineage text lines up under the scientific name.
            if (0 < lineageList.size()) {
                if (1 < lineageList.size()) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append(" Two or more /")
                                            .append("lineage")
                                            .append(" Qualifier exists. Only the first was used. The remainder ignored.")
                                            .toString()
                                            );
                }
                // Only the first gathered /lineage qualifier is used.
                ExcelQualifier lineageQ = (ExcelQualifier)lineageList.get(0);
                if (lineageQ.value() != null) {
                    String lineage = null;
                    lineage = lineageQ.value().toString().trim();
                    if (lineage.equals("")) {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                                , new StringBuffer(entry.getEntryName())
                                                .append("(line:")
                                                .append(lineageQ.lineNum())
                                                .append(") /")
                                                .append("lineage")
                                                .append(" Qualifier value is not found.")
                                                .toString()
                                                );
                        // The placeholder has two ranks separated by "; " and ends with a period,
                        // matching the shape of a real lineage.
                        lineage = new String("############; ############.");
                        sourceTerm.append(formatter.format(lineage));
                    } else {
                        // A period is added if missing, so "Eukaryota; Metazoa" becomes
                        // "Eukaryota; Metazoa.".
                        if (!lineage.endsWith(".")) {
                            lineage = new StringBuffer(lineage).append(".").toString();
                        }
                        // The lineage is appended without LINEFEED, so the built text ends without
                        // a trailing line feed on every path.
                        sourceTerm.append(formatter.format(lineage));
                    }
                } else {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                            , new StringBuffer(entry.getEntryName())
                                            .append("(line:")
                                            .append(lineageQ.lineNum())
                                            .append(") /")
                                            .append("lineage")
                                            .append(" Qualifier value is null.")
                                            .toString()
                                            );
                    sourceTerm.append(formatter.format("############; ############."));
                }
            } else {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                        , new StringBuffer(entry.getEntryName())
                                        .append(" /")
                                        .append("lineage")
                                        .append(" Qualifier is not found.")
                                        .toString()
                                        );
                sourceTerm.append(formatter.format("############; ############."));
            }

        } else {
            // With no ORGANISM feature, both lines are still written as placeholders under their
            // usual headers. The block keeps the same number of lines as on the normal path.
            errHandler.throwMessage(MessageHandler.ERROR_STATUS
                                    , new StringBuffer(entry.getEntryName())
                                    .append(" ")
                                    .append("ORGANISM")
                                    .append(" Feature is not found.")
                                    .toString()
                                    );
            sourceTerm.append(formatter.format("############"))
                      .append(LINEFEED);
            // The header must switch before the lineage placeholder, as it does on the normal
            // path.
            formatter.setheader(headerSpaceStr);
            sourceTerm.append(formatter.format("############; ############."));

        }
        return sourceTerm.toString();
    }


    /**
     * Returns " (name)" from the first genbank_common_name qualifier of the first ORGANISM
     * feature. It returns an empty string when the list is null or empty, the first feature is
     * null, or that feature has no such qualifier. The leading space lets the result be appended
     * directly after the organism name, and common names on later ORGANISM features are ignored.
     */
    private String getGenBankName(List<ExcelFeature> organismFeature) {
        final String commonName;

        if (organismFeature == null ||
                organismFeature.size() < 1) {
            commonName = new String("");
        } else {

            ExcelFeature feature = organismFeature.get(0);

            if (feature == null) {
                return new String("");
            }

            Vector genbankCommonName
                = feature.qualifierAt(this.genbankCommonName);
            if (genbankCommonName != null &&
                    0 < genbankCommonName.size()) {

                ExcelQualifier dbQualifier
                    = (ExcelQualifier)genbankCommonName.get(0);
                if (dbQualifier != null) {
                    commonName
                        = new StringBuffer().append(" (")
                        .append(dbQualifier.getValue())
                        .append(")").toString();
                } else {
                    commonName = new String("");
                }
            } else {
                commonName = new String("");
            }
        }

        return commonName;
    }
}
