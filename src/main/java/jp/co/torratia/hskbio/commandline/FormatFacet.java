package jp.co.torratia.hskbio.commandline;

import java.text.Format;
import java.text.ParseException;

/**
 * <p>Validate string by testing if it represents expected Format object.</p>
 * <p>
 * This class makes assertion that <code>format.parseObject(s)</code> where
 * s is <code>String</code> value stored in the option won't throw
 * <code>ParseException</code> exception, that is, String s can represent
 * or can be parsed as objects provided by the <code>format</code>.
 * </p>
 */
public class FormatFacet implements Facet {

    /**
     * Any Format works; only a ParseException counts as invalid.
     */
    Format format;
    String desc;

    public FormatFacet(Format format, String description) {
        this.format = format;
        this.desc = description;
    }

    public boolean validate(String value) {
        try {
            // parseObject(String) may parse just a prefix without error, so trailing text can
            // still pass.
            this.format.parseObject(value);
            return true;
        } catch (ParseException e) {
            // format exception
            return false;
        }
    }

    public String getDescription() {
        return "Format:'" + this.desc + "'";
    }

}
