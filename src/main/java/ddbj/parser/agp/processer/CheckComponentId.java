/*
 * Validates component_id on non-gap lines. The id is split at its first '.' into accession and
 * version. In the default name mode, an accession without a version draws a warning, and an id not
 * recognized as an accession is checked as an entry name. In accession mode, a missing version or
 * a non-accession is an ER1 error. Any version given must be a positive number of plain digits,
 * and setMode picks the mode before lines are processed.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.agp.Utility;
import ddbj.parser.base.ILineProcesser;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserBase;
import ddbj.util.AccessionPoint;

import java.util.List;

import tsunami.util.lex.LexQualEntry;
import tsunami.util.lex.Lexical;

public class CheckComponentId extends ProcesserBase implements ILineProcesser, IAGPParserInformation {
    /**
     * Mode allowing either an accession or an entry name.
     */
    private final int ACC_NAME_MODE = 1;
    /**
     * Mode allowing only accessions.
     */
    private final int ACC_MODE = 2;
    /**
     * A split limit of 2 keeps everything after the first '.' as the version, so "AB1.2.3" gives
     * the version "2.3", which then fails the digit check.
     */
    private final int VERSION_TOKEN_NUM = 2;

    /**
     * Starts in ACC_NAME_MODE. setMode accepts any int, and a value other than the two constants
     * skips all id checks.
     */
    private int mode = 1;

	public boolean process(List aLineData, int lineCount) {
		boolean retVal = true;
		if (!Utility.isGap(aLineData)) {
            String componentId = (String) aLineData.get(5);
            // A null or empty id skips the accession logic and is reported as an illegal value.
            if ((null != componentId) && (0 != componentId.length())) {
                String[] tokens = componentId.split("\\.", VERSION_TOKEN_NUM);
                String accession = tokens[0];
                String version = null;
                // "AB123." also yields two tokens, with an empty version, so it fails the version
                // check later instead of counting as missing.
                if (2 == tokens.length) version = tokens[1];
                if (ACC_NAME_MODE == mode) {
                    // accession or entry_name
                    if (isAccession(accession)) {
                        // accession
                        if (null == version) {
                            throwWAR(
                                "ACC_VERSION_NOT_EXIST_WAR"
                                , new Object[]{Integer.toString(lineCount), componentId, "component_id"}
                            );
                        } else {
                            chkVersionFormat(componentId, version, lineCount);
                        }
                    } else {
                        // entry_name
                        return chkEntryNameFormat(componentId, lineCount);
                    }
                } else if (ACC_MODE == mode) {
                    // accession format only
                    if (isAccession(accession)) {
                        // accession
                        if (null == version) {
                            throwER1(
                                "ACC_VERSION_NOT_EXIST_ER1"
                                , new Object[]{Integer.toString(lineCount), componentId, "component_id"}
                            );
                        } else {
                            chkVersionFormat(componentId, version, lineCount);
                        }
                    } else {
                        throwER1IllegalValue(componentId, lineCount);
                    }
                }
            } else {
                throwER1IllegalValue(componentId, lineCount);
            }
        }
		return retVal;
	}

    public void setMode(int aMode) {
        mode = aMode;
    }

    private boolean chkVersionFormat(String aComponentId, String version, int lineCount) {
        boolean retVal = false;
        try {
            // Integer.parseInt alone would accept "+1", and the regex rejects any non-digit. The
            // first test rejects "0" and "-1", and a value too large for int throws and is
            // reported the same way.
            if ((1 > Integer.parseInt(version)) || version.matches(".*[^\\d].*")) throw new NumberFormatException();
            retVal = true;
        } catch (NumberFormatException details) {
            throwER1(
                "INVALID_ACC_VERSION_FORMAT"
                , new Object[]{Integer.toString(lineCount), aComponentId, "component_id"}
            );
        }
        return retVal;
    }

    private boolean chkEntryNameFormat(String componentId, int lineCount) {
        Lexical qualEntryLexical = new LexQualEntry();
            boolean retVal = true;
        try {
            // A non-empty result array from LexQualEntry.checkDetail marks the id as an illegal
            // value.
            if (0 < qualEntryLexical.checkDetail(componentId).length) {
                throwER1IllegalValue(componentId, lineCount);
            }
        } catch (Exception details) {
            retVal = false;
            messageHandler.addStackTrace(
                IMessageHandler.LV_FAT
                , details
            );
        }
        return retVal;
    }

    private void throwER1IllegalValue(String componentId, int lineCount) {
        throwER1(
            "INVALID_AGP_LINE_ILLEGAL_VALUE"
            , new Object[]{Integer.toString(lineCount), componentId, "component_id"}
        );
    }

    /**
     * An id counts as an accession whenever AccessionPoint.set returns non-null for it.
     */
    private boolean isAccession(String s) {
        return (null == AccessionPoint.set(s)) ? false : true; 
    }
}
