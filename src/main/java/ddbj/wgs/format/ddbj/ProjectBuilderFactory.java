/*
 * Builds the DBLINK block from the first DBLINK feature only. The project, biosample, trace
 * assembly archive and sequence read archive qualifiers are sorted into four lists by their
 * display label, and any other qualifier name is reported as invalid. Each list that is not empty
 * is sorted, joined with ", " after its label and formatted as one line, with the lines in the
 * fixed label order. The first line keeps the DBLINK header set in the constructor, and later
 * lines get a blank header. An entry without any DBLINK feature gives an empty string.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Make DBLINK/Project Contents.
 */
public class ProjectBuilderFactory extends DDBJContentsBuilderFactory {

    private final String headerStr = "DBLINK      ";
    private final String headerSpaceStr = "            ";
    /**
     * Maps exact, lowercase qualifier names to labels; the labels must match the strings in prname
     * inside build, because values are dispatched by comparing labels.
     */
    private HashMap prnameMap = new HashMap();

    public ProjectBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
        super(entry, errHandler, formatter);
        // The map is filled here, before build can run.
        initMap();
        formatter.setheader(headerStr);
    }

    private void initMap() {

        prnameMap.put("project", "BioProject:");
        prnameMap.put("biosample", "BioSample:");
        prnameMap.put("trace assembly archive", "Trace Assembly Archive:");
        prnameMap.put("sequence read archive", "Sequence Read Archive:");
    }

    /**
     * @see ddbj.wgs.format.ddbj.DDBJContentsBuilderFactory#build()
     */
    @Override
    public String build() {
        StringBuffer dbBuff = new StringBuffer();
        List dblinkF = entry.featureAt("DBLINK");
        if (dblinkF.size() == 0) {
            // DBLINK feature is optional.
            return "";

        } else {

            /**
             * 1 BioProject:(key:project) 2 BioSample:(key:biosample) 3 Trace
             * Assembly Archive:(key:trace assembly archive) 4 Sequence Read
             * Archive:(key:sequence read archive)
             */
            ArrayList project = new ArrayList();
            ArrayList biosample = new ArrayList();
            ArrayList tassem = new ArrayList();
            ArrayList sread = new ArrayList();

            // dataList and prname are parallel by index: the accessions in dataList[i] are printed
            // after the label prname[i].
            ArrayList[] dataList = new ArrayList[] { project, biosample, tassem, sread };
            String[] prname = new String[] { "BioProject:", "BioSample:", "Trace Assembly Archive:",
                                            "Sequence Read Archive:" };

            // divide qualifiers by type (only the first DBLINK feature is read)
            {
                List qualifiers = ((ExcelFeature)dblinkF.get(0)).qualifiers();
                for (int j = 0; j < qualifiers.size(); j++) {
                    // qualifier's value is the accession numver.
                    ExcelQualifier q = (ExcelQualifier)qualifiers.get(j);
                    String qualName = q.identity();
                    // The lookup is case-sensitive, so a name such as "Project" falls to the
                    // invalid-qualifier branch.
                    String pName = (String)prnameMap.get(qualName);
                    if (pName != null) {
                        if (q.value() != null) {
                            // A blank value is reported but is still added to its list, so it
                            // appears as an empty item in the joined line.
                            String value = q.getValue().trim();
                            if (value.equals("")) {
                                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + q.lineNum() + ") "
                                                                              + qualName + " Qualifier"
                                                                              + " value is not found.");
                            }
                            // add db to a rignt arraylist.
                            if (pName.equals(prname[0])) project.add(value);
                            else if (pName.equals(prname[1])) biosample.add(value);
                            else if (pName.equals(prname[2])) tassem.add(value);
                            else if (pName.equals(prname[3])) sread.add(value);

                        } else {
                            errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + q.lineNum() + ") "
                                                                          + qualName + " Qualifier" + " value is not found.");
                        }

                    } else {
                        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + q.lineNum() + ") " + qualName
                                                                      + " Qualifier is invalid.");
                    }
                }

            }

            // sort.
            for (int i = 0; i < dataList.length; i++) {
                ArrayList list = dataList[i];
                // Accessions are sorted as strings, so "PRJDB10" comes before "PRJDB9".
                Collections.sort(list);
                String headStr = prname[i];
                StringBuffer sb = new StringBuffer();
                sb.append(headStr);

                // A label with no accessions is left out entirely rather than printed empty.
                if (list.size() != 0) {
                    // connect accessions by using ','.
                    for (int j = 0; j < list.size(); j++) {
                        // For example, ["PRJDB1", "PRJDB2"] becomes "BioProject:PRJDB1, PRJDB2",
                        // with no space after the colon.
                        if (j == 0) sb.append((String)list.get(j));
                        else sb.append(", ").append((String)list.get(j));
                    }
                    // exchange the first head string.
                    if (dbBuff.length() > 0) {
                        dbBuff.append(LINEFEED);
                        formatter.setheader(headerSpaceStr);
                    }
                    dbBuff.append(formatter.format(sb.toString()));
                }
            }
        }

        return dbBuff.toString();
    }
}
