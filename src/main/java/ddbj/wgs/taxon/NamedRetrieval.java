/*
 * Base for retrievals whose SQL is a template holding a name tag. Subclasses supply the template,
 * matureSql fills in the quote-escaped name, and getSql builds the statement array on its first
 * call and returns that same array on later calls.
 */
package ddbj.wgs.taxon;

import jp.co.torratia.hskbio.sql.engine.Retrieval;
import jp.co.torratia.hskbio.util.StringReplacer;

public abstract class NamedRetrieval extends Retrieval {

    protected static final String NAME_TAG = "@@NAME@@";
    protected String name;
    protected String sql[];

    protected abstract String getSqlTemplate();

    public NamedRetrieval(String s) {
        name = s;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    protected static String escapeQuotes(String s) {
        return (s != null) ? s.replace("'", "''") : null;
    }

    protected String[] matureSql() {
        String s = getSqlTemplate();
        // A null name leaves the template unchanged, name tag included.
        if(name != null) {
            StringReplacer stringreplacer = new StringReplacer(s);
            stringreplacer.sub(NAME_TAG, escapeQuotes(name));
            return new String[] { stringreplacer.toString() };
        } else {
            return new String[] { s };
        }
    }

    public String[] getSql() {
        if(sql == null)
            sql = matureSql();
        return sql;
    }
}
