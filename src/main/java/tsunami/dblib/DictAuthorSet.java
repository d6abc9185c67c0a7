package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * A group class belonging to the {@link DictAuthorRec} class.
 */
public class DictAuthorSet extends AnonymSet implements Externalizable {
	
	/** <code>serialVersionUID</code> indicates version of serialized/externalized object */
	static final long serialVersionUID = 8944953748483127332L;
	
	/** Hash key word corresponding to column name authror. */
	public static final String KEY_AUTHOR = "author";
		
	/**
	 * Constructs an empty instans.
	 */
	public DictAuthorSet() {
		super();
	}
	
	/**
	 * Constructs an instans with valid connector and primary keys.
	 * But should you not feel cleanliness,
	 * this constractor must not to be used.
	 * @param _connector validated connector
	 * @param keys       primary keys searching certain area
	 */
	public DictAuthorSet(IConnector _connector, PrimaryKey keys) {
		super(_connector);
		this.keys = keys;
		execSearch();
	}
	
	/**
	 * Constructs an instans with valid connector and an author.
	 * The given string is a search key for the author of dict_author of HiRDB.
	 */
	public DictAuthorSet(IConnector _connector, String _da_id) {
		super(_connector);
		keys = new PrimaryKey();
		// A null author leaves the key empty, which makes execSearch fail with a row count of -1.
		if (_da_id != null) {
			keys.put("author", _da_id);
		}
		execSearch();
	}
	
	/**
	 * Searches for elements by the author key.
	 */
	private void execSearch() {
		// Without an author key no search is made; the row count of -1 separates this failure from
		// an empty result of 0.
		if (keys.containsKey("author")) {
			tableName = makeTableName("dict_author");
			rowCount = connector.makeSet(this);
			makeElementContainer();
		} else {
			status = false;
			rowCount = -1;
		}
	}
	
	/**
	 * @see AnonymSet#makeTemporaryTable()
	 * @return <code>true</code> if make succeeds, otherwise <code>false</code>
	 */
	public boolean makeTemporaryTable() {
		try {
			// Makes up SQL execution.
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = cont.getSQLMaker();
			// SQL template setting.
			if (status) {
				// Authors are ordered by their lower-case form so sorting ignores case.
				sqlMaker.setTemplateSQL("select dict_a.da_id, lower(author) as lowerauthor from %AUTH_ID_META.dict_author as dict_a");
				Object obj = keys.get("author");
				sqlMaker.qualify("author", obj);
				sqlMaker.order("lowerauthor");
			}
			if (status) {
				BasicSQLIterater iter =
					new BasicSQLIterater(new String[] {sqlMaker.getSQL()});
				if (sqlMaker.getStatus()) {
					cont.execSQL(iter, this);
				} else {
					status = false;
				}
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}
	
	/**
	 * @see AnonymSet#getPrimaryKeyFromDB(int)
	 */
	public PrimaryKey getPrimaryKeyFromDB(int ltpp_row_id) {
		
		PrimaryKey key = new PrimaryKey();
		Integer tmp_da_id	  = null;
		// Aquisation a ResultSet which has da_id fields.
		ResultSet res = super.getPrimaryFields("da_id", ltpp_row_id);
		try {
			if (status) {
				if (res.next()) {
					// The da_id is cast to Integer here, while processResultSet stores it as Long.
					tmp_da_id	= (Integer)res.getObject("da_id");
					key.put("da_id", tmp_da_id);
				} else {status = false;}
			}
		} catch (SQLException ex) {
			status = false;
			StringBuffer messBuf = new StringBuffer("SQL exception occuarred.\n");
			messBuf.append("(").append(ex.getMessage()).append(")\n");
			messBuf.append("SQL: Executed by getPrimaryFields method.");
			err.throwError(messBuf.toString());
		}
		return key;
	}
	
	/**
	 * @see AnonymSet#isMyElement(AnonymElm)
	 */
	public final boolean isMyElement(AnonymElm elm) {
		return (elm != null && elm instanceof DictAuthorElm);
	}
	
	/**
	 * @see AnonymSet#makeElement(IConnector, PrimaryKey)
	 * @param _connector connector of the element
	 * @param key primary key if the element has it
	 * @return Finder Element instance
	 */
	protected final AnonymElm makeElement(IConnector _connector, PrimaryKey key) {
		return new DictAuthorElm(_connector, key);
	}
	
	/**
	 * @see AnonymSet#processResultSet(ResultSet, int)
	 * @param res ResultSet
	 * @param nullColNum ignore this flag
	 */
	public void processResultSet(ResultSet res, int nullColNum) throws SQLException {
		catchSQLWarning(res.getWarnings());
		reset();
		// The row count stays -1 while rows are read and becomes the element count only once all
		// rows are processed.
		rowCount = -1;
		ResultSetUtility rsu = new ResultSetUtility(res);
		int pvIdx = 0;
		while (rsu.next()) {
			Long da_id = rsu.getIDField("da_id");
			PrimaryKey key = new PrimaryKey();
			key.put("da_id", da_id);
			// Each element carries its position in the result, counting from 0, as its index.
			elms.add(new AnonymElmContainer
			         (new DictAuthorElm(connector, key), new Integer(pvIdx++)));
		}
		rowCount = elms.size();
		rsu.close();
	}
}
