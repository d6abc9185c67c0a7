package ddbj.jcrtnw.parse;

import ddbj.jcrtnw.data.CrtnwConfig;
import ddbj.jcrtnw.data.CrtnwData;
import ddbj.jcrtnw.data.CrtnwEntryData;
import ddbj.jfexcel.parse.ParseDataException;
import ddbj.jfexcel.util.FxLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Makes the CrtnwData of one jCrtnw2 run from its configuration.
 * With -F, one entry per record of the transaction file: a TAB separated text file whose first
 * line is the header naming the columns, one of them SUBID (the SAKURA submission id, stored as
 * manager.sakura_id); each following non-empty line is one record. With -N, that many entries.
 */
public class CrtnwParser {

    protected FxLog logger = FxLog.getInstance();
    private CrtnwConfig conf = null;

    private static final String DELIM = "\t";
    private static final String SUBID = "SUBID";

    public CrtnwParser(CrtnwConfig conf) {
        this.conf = conf;
    }

    public CrtnwData parse() throws ParseDataException, IOException {

        CrtnwData data = new CrtnwData();
        // These run-wide settings are copied for both the -F and the -N mode.
        data.setAccessionPrefix(conf.getAccprefix());
        data.setAccdigit(conf.getAccdigit());
        data.setSet_id(conf.getSet_id());
        data.setSubmissionMedium(conf.getSubmedium());
        data.setSubmissionText(conf.getSubtext());

        // Without a transaction file, getEntryCount entries are made; 0 or a negative count gives
        // none.
        if (conf.getTrzfile() == null) {
            for (int i = 0; i < conf.getEntryCount(); i++) {
                data.addEntry(newEntry());
            }
            return data;
        }

        BufferedReader br = new BufferedReader(new FileReader(conf.getTrzfile()));
        try {
            String line = br.readLine();
            // The -1 limit keeps trailing empty fields so column positions stay aligned. The
            // header must hold SUBID exactly, with no trimming or case folding; an empty file
            // fails here.
            int subidColumn = (line == null) ? -1 : Arrays.asList(line.split(DELIM, -1)).indexOf(SUBID);
            if (subidColumn < 0) {
                logger.writeMessage((short) 2, this, "header \"" + SUBID + "\" is NOT found in " + conf.getTrzfile());
                throw new ParseDataException("no " + SUBID + " header");
            }
            int lineCount = 1;
            while ((line = br.readLine()) != null) {
                lineCount++;
                if (line.trim().length() == 0) continue;
                String[] fields = line.split(DELIM, -1);
                // A missing or blank SUBID on any record stops the whole parse; no partial data is
                // returned.
                if (fields.length <= subidColumn || fields[subidColumn].trim().length() == 0) {
                    logger.writeMessage((short) 2, this, "line " + lineCount + ": " + SUBID + " is empty in " + conf.getTrzfile());
                    throw new ParseDataException("no " + SUBID);
                }
                CrtnwEntryData entry = newEntry();
                entry.setManagerSakuraId(fields[subidColumn].trim());
                data.addEntry(entry);
            }
        } finally {
            // The reader is closed even when the header or a record is rejected.
            br.close();
        }
        return data;
    }

    private CrtnwEntryData newEntry() {
        CrtnwEntryData entry = new CrtnwEntryData();
        // Every entry gets the same accept date and mass id from the configuration.
        entry.setManagerAcceptDate(conf.getAcceptdate());
        entry.setManagerMassId(conf.getMassId());
        return entry;
    }
}
