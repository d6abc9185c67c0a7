/*
 * Builds the PRIMARY block: a column-title line, then one row for each PRIMARY_CONTIG feature in
 * entry order. The title starts with TPA_SPAN when the first /type of the first DATATYPE feature
 * is TPA, TPA-TSA or TPA-TLS, and with TSA_SPAN otherwise. Each row combines the feature's
 * location with its entry, primary_bases and complement qualifiers, padded into fixed-width
 * columns. The title keeps the PRIMARY header set in the constructor, and every row is formatted
 * with a blank header.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Make Primary Contents.
 */
public class PrimaryBuilderFactory extends DDBJContentsBuilderFactory {
    private final String headerStr = "PRIMARY     ";
    private final String headerSpaceStr = "            ";
    
    // #0           #1                 #2              #3
    // TSA_SPAN      PRIMARY_IDENTIFIER PRIMARY_SPAN    COMP
    private final String tpa_firstLine = "TPA_SPAN            PRIMARY_IDENTIFIER PRIMARY_SPAN        COMP";
    private final String tsa_firstLine = "TSA_SPAN            PRIMARY_IDENTIFIER PRIMARY_SPAN        COMP";
    
    public PrimaryBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
        super(entry, errHandler, formatter);
        formatter.setheader(headerStr);
    }

    @Override
    public String build() {
        StringBuffer dbBuff = new StringBuffer();
        // DATA TYPE （TPA or TPA-TSA or TPA-TLS)
        if (isTPA()||isTPATSA()||isTPATLS()) dbBuff.append(formatter.format(tpa_firstLine));
        else dbBuff.append(formatter.format(tsa_firstLine));
        
        // With no PRIMARY_CONTIG features, only the title line is returned.
        List contigFeatures = entry.featureAt("PRIMARY_CONTIG");
        for (int i=0; i<contigFeatures.size(); i++) {
            // The header stays blank from the first row on, so only the title line carries
            // PRIMARY.
            formatter.setheader(headerSpaceStr);
            StringBuffer sb = new StringBuffer();
            ExcelFeature feature = (ExcelFeature)contigFeatures.get(i);
            // #0 TSA_SPAN (location)
            String tsa_span = feature.getLocation();
            if (tsa_span == null) {
                tsa_span = "";
            } else {
                // For example, a location "1..500" becomes "1-500".
                tsa_span = locToSpan(tsa_span);
            }
            String primary_identifier = "";
            String primary_span = "";
            String complement = "";
            // Every qualifier is scanned, so a repeated entry or primary_bases keeps the last one
            // seen; complement only has to be present to write "c", whatever its value.
            for (int j=0; j<feature.size(); j++) {
                ExcelQualifier q = feature.qualifierAt(j);
                String rep = q.identity();
                if (rep.equals("entry")) {
                    primary_identifier = q.getValue();
                } else if(rep.equals("primary_bases")) {
                    primary_span = locToSpan(q.getValue());
                } else if(rep.equals("complement")) {
                    complement = "c";
                }
            }
            // fill TSA_SPAN 0-19
            sb.append(tuningLength(tsa_span, 20));
            // fill PRIMARY_IDENTIDIER
            sb.append(tuningLength(primary_identifier, 19));
            //fill PRIMARY_SPAN
            sb.append(tuningLength(primary_span, 20));
            // fill COMP
            sb.append(complement);
            // Each row is preceded by a linefeed, so the block has no trailing linefeed.
            dbBuff.append(LINEFEED).append(formatter.format(sb.toString()));
        }

        return dbBuff.toString();
    }
    
    /**
     * This and the two checks below read only the first /type of the first DATATYPE feature and
     * need an exact, case-sensitive match.
     */
    private boolean isTPA() {
        boolean result = false;
        List dt = entry.featureAt("DATATYPE");
        if (dt.size() > 0) {
            ExcelFeature f = (ExcelFeature)dt.get(0);
            List tpaType = f.qualifierAt("type");
            if(tpaType.size() > 0) {
                if(((ExcelQualifier)tpaType.get(0)).getValue().equals("TPA")) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    private boolean isTPATSA() {
        boolean result = false;
        List dt = entry.featureAt("DATATYPE");
        if (dt.size() > 0) {
            ExcelFeature f = (ExcelFeature)dt.get(0);
            List tpaType = f.qualifierAt("type");
            if(tpaType.size() > 0) {
                if(((ExcelQualifier)tpaType.get(0)).getValue().equals("TPA-TSA")) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    private boolean isTPATLS() {
        boolean result = false;
        List dt = entry.featureAt("DATATYPE");
        if (dt.size() > 0) {
            ExcelFeature f = (ExcelFeature)dt.get(0);
            List tpaType = f.qualifierAt("type");
            if(tpaType.size() > 0) {
                if(((ExcelQualifier)tpaType.get(0)).getValue().equals("TPA-TLS")) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * The string is cut to length-1 characters and then padded with spaces to length, so every
     * column ends with at least one space. For example, with length 20, "1-500" gets 15 spaces,
     * and a 25-character span keeps 19 characters plus one space.
     */
    private String tuningLength(String tuneString, int length) {
        StringBuffer sb = new StringBuffer(tuneString);
        if(sb.length() > length - 1) sb.delete(length - 1, sb.length());
        while (sb.length() < length) sb.append(" ");
        
        return sb.toString();
    }
    
    /**
     * Only the first ".." becomes "-", and a location without ".." is returned unchanged.
     */
    private String locToSpan(String loc) {
        return loc.replaceFirst("\\.\\.", "-");
    }
    
}
