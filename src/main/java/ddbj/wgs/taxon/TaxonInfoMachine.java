/*
 * Resolves scientific names to TaxonInfo records through an LRU cache in front of the database.
 * connect must run first, because it opens the connection and sets the schema that every query
 * uses. retrieve answers from the cache or runs one or two queries and caches the result, and
 * disconnect closes the connection and empties the cache.
 */
package ddbj.wgs.taxon;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.engine.RetrievalMachine;
import jp.co.torratia.hskbio.util.LRUCache;

public class TaxonInfoMachine {
    
    public static final int DEFAULT_CACHE_SIZE = 100;
    public static final String DEFAULT_DRIVER = "com.sybase.jdbc2.jdbc.SybDriver";
    public static final String DEFAULT_HOST = "taxdb.example";
    public static final int DEFAULT_PORT = 4100;
    public static final String DEFAULT_DATABASE = "ddbj";
    
    /**
     * Null as constructed, which keeps debug messages off until a subclass or package code assigns
     * a stream.
     */
    protected PrintStream debug;
    protected LRUCache cache;
    protected RetrievalMachine machine;
    private String schema = null;

    public TaxonInfoMachine() {
        this(DEFAULT_CACHE_SIZE);
    }

    public TaxonInfoMachine(int size) {
        debug = null;
        machine = new RetrievalMachine();
        cache = new LRUCache(size);
    }

    public void connect(String driver, String url, String schema, Properties props) throws
                        ClassNotFoundException, SQLException {
        machine.connect(driver, url, props);
        this.schema = schema;
    }

    /**
     * On a miss the name is queried with type SCIENTIFIC_NAME, and only a found node triggers a
     * second query for its GenBank common name, which otherwise stays null. Not-found results are
     * cached too, so the same unknown name asked twice reaches the database once.
     */
    public TaxonInfo retrieve(String name) throws SQLException {
        TaxonInfo taxon = (TaxonInfo)cache.get(name);
        if(taxon == null) {
            debug("Cache: Miss for " + name);
            NamedInfoRetrieval namedinforetrieval = new NamedInfoRetrieval(name, NamedInfoRetrieval.SCIENTIFIC_NAME, schema);
            machine.execute(namedinforetrieval);
            taxon = new TaxonInfo();
            taxon.setUt_id(namedinforetrieval.getUt_id());
            taxon.setUt_name(namedinforetrieval.getUt_name());
            taxon.setUt_type(namedinforetrieval.getUt_type());
            taxon.setRank(namedinforetrieval.getRank());
            taxon.setLineage1(namedinforetrieval.getLineage1());
            taxon.setLineage2(namedinforetrieval.getLineage2());
            taxon.setDivision(namedinforetrieval.getDivision());
            taxon.setWarning(namedinforetrieval.getWarning());
            if(taxon.getUt_id() != TaxonInfo.UNKNOWN_ID) {
                IdNamedRetrieval idNamedRetrieval = new IdNamedRetrieval(taxon.getUt_id(), NamedInfoRetrieval.GENBANK_COMMON_NAME, schema);
                machine.execute(idNamedRetrieval);
                taxon.setGenBankCommonName(idNamedRetrieval.getUt_name());
            }
            cache.put(name, taxon);
        } else {
            debug("Cache: Hit for " + name);
        }
        return(taxon);
    }

    /**
     * Clears the cache so results from this connection are not returned after a later connect,
     * which may use another schema.
     */
    public void disconnect() throws SQLException {
        machine.disconnect();
        cache.clear();
    }

    protected void debug(String s) {
        if(debug != null)
            debug.println(s);
    }
}
