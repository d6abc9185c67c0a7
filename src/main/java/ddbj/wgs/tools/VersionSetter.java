package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.IOException;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

//=======================================================================
/**
 * VERSION/version に、リポジトリで管理されたバージョン付きの ID を設定する。
 * Sets VERSION/version to the versioned id given by the {@link VersionManager}
 * for the entry's sequence.
 */
public class VersionSetter extends AbstractEntryProcessor
{
    public static final String FEATURE_KEY = "VERSION";
    public static final String QUALIFIER_NAME = "version";

    protected VersionManager manager;

    /**
     * The division of the COMMON entry, or null.
     */
    protected String commonDivision;

    public VersionSetter(VersionManager manager, ExcelEntry common)
    {
        this.manager = manager;
        // Read once here; later changes to common are not seen.
        this.commonDivision = getQualifierValue(common, "DIVISION", "division");

        setFeatureKey(FEATURE_KEY);
        setQualifierName(QUALIFIER_NAME);
        setCreateFeature(true);
        setCreateQualifier(true);
        // The COMMON entry is not handled by this processor.
        setHandleCommon(false);
        setHandleNormal(true);
    }

    /**
     * VERSION Feature is only one.
     */
    protected boolean checkCount(Entry entry, int count, MessageHandler errHandler)
    {
        // COMMON is exempt. Any other entry with zero or several VERSION features is an error.
        if (count != 1 && !"COMMON".equals(entry.getEntryName())) {
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), count));
            return false;
        }
        return true;
    }

    /**
     * The version is checked for the qualifier's value, or for the accession when it is
     * empty, against the entry's sequence.
     */
    protected int processQualifier(Entry entry, ExcelFeature feature,
                                   ExcelQualifier qualifier, MessageHandler errHandler)
    {
        // An empty value falls back to the accession, which process has already required to be
        // non-empty for entries other than COMMON.
        String target = qualifier.value().toString();
        if (target.length() == 0) target = getAccession(entry);
        try {
            // The whole sequence, from 0 to its size, is what is compared and stored.
            String sequence = entry.basesBetween(0, entry.sequenceSize());
            // The value becomes the latest stored id when the sequence is unchanged, or the new
            // version's id otherwise.
            qualifier.setValue(new LocSymbol(manager.checkVersion(target, sequence)));
            return 1;
        }
        catch (IOException e) {
            // A repository failure marks this processor's status false and returns 0 instead of 1.
            setStatus(false);
            errHandler.throwMessage(MessageHandler.ERROR_STATUS, "Failed to check version for entry "
                                    + entry.getEntryName() + " : " + e.getMessage());
            return 0;
        }
    }

    /**
     * Entries other than COMMON need an accession number.
     */
    public boolean process(Entry entry, MessageHandler errHandler)
    {
        // The accession is checked before any qualifier is processed, so the fallback in
        // processQualifier never gets an empty one.
        if (!"COMMON".equals(entry.getEntryName())) {
            String acc = getAccession(entry);
            if (acc == null || acc.length() == 0) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " + entry.getEntryName()
                                        + " doesn't have accession number.");
                return false;
            }
        }
        return super.process(entry, errHandler);
    }
}
