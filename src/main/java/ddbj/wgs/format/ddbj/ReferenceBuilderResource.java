package ddbj.wgs.format.ddbj;

import ddbj.wgs.pubmed.PubMedJournal;
import ddbj.wgs.pubmed.PubMedJournalDB;
import ddbj.wgs.util.MultiValuesException;

import java.io.IOException;
import java.util.List;

/**
 * Looks up journal ISO abbreviations in the PubMed journal dump, read from the resource/ncbi/ directory.
 */
public class ReferenceBuilderResource extends DDBJContentsBuilderResource {

    // PubMed journal list dump
    private static final String PUBMED_DUMP_FILE = "J_Entrez.txt";

    private PubMedJournalDB pubmedDB = null;

    private static final String NCBI_DIR_PATH = "resource/ncbi/";

    public ReferenceBuilderResource() throws IOException {
        // The directory must be set before setResource so the file is opened from resource/ncbi/.
        setDirPath(NCBI_DIR_PATH);
        pubmedDB = (PubMedJournalDB)setResource(PUBMED_DUMP_FILE);
    }

    /**
     * Looks up the ISO abbreviation; null if none is found.
     * Throws MultiValuesException when different abbreviations match.
     */
    public String getAbbrev(String isoAbbr) throws MultiValuesException {
        String result = null;
        if (isoAbbr != null) {
            List list = pubmedDB.searchByISOAbbr(isoAbbr);
            for (int i = 0; i < list.size(); i++) {
                PubMedJournal pj = (PubMedJournal)list.get(i);
                // Entries whose abbreviation is "---" or empty are skipped, so they never cause a
                // conflict or a result.
                if (!pj.getIsoAbbr().equals("---") && !pj.getIsoAbbr().equals("")) {
                    if (result == null) {
                        result = pj.getIsoAbbr();
                    } else if (!result.equals(pj.getIsoAbbr())) {
                        // Repeated matches with the same abbreviation are allowed; only differing
                        // ones throw.
                        throw new MultiValuesException(isoAbbr+" : "+result+" != "+pj.getIsoAbbr());
                    }
                }
            }
        }

        return result;
    }

    public Object setResource(String fileName) throws IOException {

        PubMedJournalDB result = new PubMedJournalDB();
        result.load(getInputStream(fileName));

        return result;
    }

}
