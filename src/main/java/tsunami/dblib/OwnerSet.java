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
 * This class stands for a set object of owners. </BR>
 * It can include lots of OwnerElms.
 */
public class OwnerSet extends AnonymSet implements Externalizable {
	/**
	 * Fixed stream identifier for serialization; changing it makes previously serialized OwnerSet
	 * data unreadable.
	 */
	static final long serialVersionUID = 885708025229954542L;
	
	/**
	 * Keys are the qualified column names "pers.<column>" or "addr.<column>"; the prefixes match
	 * the table aliases used in makeTemporaryTable, so a key and its alias must change together.
	 */
	public static final String KEY_LAST_NAME  = "pers.pn_lname"; 	//last name,   varchar;nullable
	public static final String KEY_MIDDLE_NAME = "pers.pn_mname"; 	// middle infomaiton of name, varchar(2);nullable
	public static final String KEY_FIRST_NAME = "pers.pn_fname"; 	//first name of the owner, varchar;nullable
	public static final String KEY_EMAIL = "pers.email"; 		//e-mail address of the owner, varchar; not null
	public static final String KEY_URL = "pers.url"; 			//URL, varchar;nullable
	public static final String KEY_PHONE =  "pers.phone"; 	//phone no, varchar;nullable
	public static final String KEY_PHEXT = "pers.phext"; 		//exchange no, varchar; nullable
	public static final String KEY_FAX = "pers.fax"; 			//fax no, varchar;nullab;e
	public static final String KEY_PN_LOGINNAME = "pers.pn_loginname"; 	// user ID at login
	
	/**
	 * Any of these "addr." keys makes makeTemporaryTable join the address table.
	 */
	public static final String KEY_INSTITUTE = "addr.ad_name"; 	//institute name, varchar; nullable
	public static final String KEY_DEPARTMENT = "addr.ad_dept"; 	//department, varchar; nullable
	public static final String KEY_ADDRESS = "addr.ad_address"; 	//street address, varchar; nullable
	public static final String KEY_CITY = "addr.ad_city"; 		//city, varcahr; nullable
	public static final String KEY_STATE = "addr.ad_state"; 		//state
	public static final String KEY_COUNTRY = "addr.ad_country"; 	//country; nullable
	public static final String KEY_ZIP = "addr.ad_zip"; 			//zip code; nullable
	
	public OwnerSet() {
		super();
	}
	/**
	 * Constructor
	 * 
	 * @param connector IConnecotor object
	 * @param keys primary keys of a target OwnwerElm
	 */
	public OwnerSet(IConnector connector, PrimaryKey keys) {
		// The caller's PrimaryKey is kept as given, not copied, so later changes to it affect this
		// set.
		super(connector);
		
		this.keys = keys;
		// With none of the known owner keys present, no search is run. The set is marked failed
		// with rowCount -1 rather than matching every owner. Other entries in the map do not
		// count.
		if(!this.keys.containsKey(KEY_LAST_NAME) && !this.keys.containsKey(KEY_MIDDLE_NAME)
				 && !this.keys.containsKey(KEY_FIRST_NAME) && !this.keys.containsKey(KEY_EMAIL)
				 && !this.keys.containsKey(KEY_URL) && !this.keys.containsKey(KEY_PHONE)
				 && !this.keys.containsKey(KEY_PHEXT) && !this.keys.containsKey(KEY_FAX) 
				 && !this.keys.containsKey(KEY_PN_LOGINNAME)
				 && !this.keys.containsKey(KEY_INSTITUTE) && !this.keys.containsKey(KEY_DEPARTMENT) 
				 && !this.keys.containsKey(KEY_ADDRESS) && !this.keys.containsKey(KEY_CITY) 
				 && !this.keys.containsKey(KEY_STATE) && !this.keys.containsKey(KEY_COUNTRY) 
				 && !this.keys.containsKey(KEY_ZIP) ) {
			super.status = false ;
			rowCount = -1 ;
		} else {
			// Runs the query at once, so a constructed set already holds its rows or is marked
			// failed.
			execSearch() ;
		}
	}
	/**
	 * Constructor.
	 * 
	 * @param connector IConnecotor object
	 * @param last_name last name of the target owner.
	 * @param middle_name middle information of name of the target owner.
	 * @param first_name first name of the target owner.
	 * @param email e-mail address of the target owner.
	 * @param url URL address of the target owner.
	 * @param phone phone no. of the target owner.
	 * @param phext exchange no. of the target owner.
	 * @param fax fax no. of the target owner.
	 * @param institute institute name of the target owner.
	 * @param department department of the target owner.
	 * @param address address informataion of the target owner.
	 * @param city city of the target owner.
	 * @param state state of the target owner.
	 * @param country country of the target owner.
	 * @param zip zip code of the target owner. 
	 */
	public OwnerSet(IConnector connector, String last_name, String middle_name, String first_name, 
			String email, String url, String phone, String phext, String fax, String institute, 
			String department, String address, String city, String state, String country, String zip) {
		// Only non-null arguments become search conditions. Passing null for a field leaves it
		// unconstrained, not matched against SQL NULL.
		super(connector);
		
		//set Primary Key which becomes SQL qualification
		keys = new PrimaryKey();
		if(last_name != null) {keys.put(KEY_LAST_NAME, last_name);}
		if(middle_name != null) {keys.put(KEY_MIDDLE_NAME, middle_name); }
		if(first_name != null) {keys.put(KEY_FIRST_NAME, first_name);}
		if(email != null) {keys.put(KEY_EMAIL, email);}
		if(url != null) {keys.put(KEY_URL, url);}
		if(phone != null) {keys.put(KEY_PHONE, phone);}
		if(phext != null) {keys.put(KEY_PHEXT, phext);}
		if(fax != null) {keys.put(KEY_FAX, fax);}
		if(institute != null) {keys.put(KEY_INSTITUTE, institute);}
		if(department != null) {keys.put(KEY_DEPARTMENT, department);}
		if(address != null) {keys.put(KEY_ADDRESS, address);}
		if(city != null) {keys.put(KEY_CITY, city);}
		if(state != null) {keys.put(KEY_STATE, state);}
		if(country != null) {keys.put(KEY_COUNTRY, country);}
		if(zip != null) {keys.put(KEY_ZIP, zip);}
	
		// All arguments null means no condition at all. The set is then marked failed instead of
		// returning every owner.
		if(keys.size() == 0) {
			super.status = false ;
			rowCount = -1 ;
		} else {
			execSearch() ;
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param connector IConnecotor object 
	 * @param loginName login name of the target owner
	 */
	public OwnerSet(IConnector connector, String loginName) {
		// The login name is the only condition here, and makeTemporaryTable handles it on its own
		// path, ignoring every other key.
		super(connector);
		
		// set Primary Keys
		keys = new PrimaryKey();
		if(loginName != null) {
			keys.put(KEY_PN_LOGINNAME, loginName);
			execSearch();
		} else {
			// A null login name gives a failed set with rowCount -1; no query is sent.
			super.status = false ;
			rowCount = -1 ;
		}
	}

	/**
	 * make a temporary table for this object.
	 */	
	private final void execSearch() {

		// set SQL qualification which satisfies keys
		tableName = makeTableName("owner");

		// makeSet returns -1 on failure. Both that and the connector status are checked, because
		// either one alone can signal an error.
		rowCount  = connector.makeSet(this);
		// On any failure rowCount is forced back to -1, so callers can rely on -1 meaning "no
		// usable result".
		if(rowCount == -1 || connector.getStatus() != true) {
			super.status = false;
			rowCount = -1;
		} else {
			// The element container is built only after a successful makeSet.
			makeElementContainer();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// implementation of IDBLObj
	////////////////////////////////////////////////////////////////////////////	
	/**
	 * prepare data for this object.
	 * 
	 * @return true if succeeded. </br>
	 * 		   false if failed.
	 */	
	public boolean makeTemporaryTable(){
		// Any exception is routed to catchException, and the current status is returned instead of
		// the exception propagating.
		try {
			IJdbcController contrl = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sql_maker  = contrl.getSQLMaker();
			
			// set SQL qualification which satisfies keys
			if(	 status == true  && keys.containsKey(KEY_PN_LOGINNAME)	) {
				sql_maker.setTemplateSQL("select pers.ow_id from %AUTH_ID_META.person as pers");
				sql_maker.qualify(OwnerSet.KEY_PN_LOGINNAME, keys.get(OwnerSet.KEY_PN_LOGINNAME));
			}else if( status == true  ) {
				//generate join sentence
				StringBuffer join_buff = new StringBuffer("select pers.ow_id from %AUTH_ID_META.person as pers");
				// join
				if(	keys.containsKey(KEY_INSTITUTE) 	|| keys.containsKey(KEY_DEPARTMENT) ||
				 	keys.containsKey(KEY_ADDRESS) 		|| keys.containsKey(KEY_CITY) || 
				 	keys.containsKey(KEY_STATE)			|| keys.containsKey(KEY_COUNTRY) ||
				 	keys.containsKey(KEY_ZIP)			) {
					// The address table is joined only when an "addr." key is present, so pure
					// person searches avoid the join.
					join_buff.append(", %AUTH_ID_META.address as addr ");
					// This WHERE clause is written into the template. Later qualify calls
					// therefore add to an existing WHERE clause whenever the join is present.
					join_buff.append("where pers.ad_id = addr.ad_id\n");
				}				 
				sql_maker.setTemplateSQL(join_buff.toString());			
				// Every key is passed to qualify, including absent ones that yield null from get.
				sql_maker.qualify(OwnerSet.KEY_LAST_NAME, 		keys.get(OwnerSet.KEY_LAST_NAME));
				sql_maker.qualify(OwnerSet.KEY_MIDDLE_NAME, 	keys.get(OwnerSet.KEY_MIDDLE_NAME));
				sql_maker.qualify(OwnerSet.KEY_FIRST_NAME, 		keys.get(OwnerSet.KEY_FIRST_NAME));
				sql_maker.qualify(OwnerSet.KEY_EMAIL, 			keys.get(OwnerSet.KEY_EMAIL));
				sql_maker.qualify(OwnerSet.KEY_URL, 			keys.get(OwnerSet.KEY_URL));
				sql_maker.qualify(OwnerSet.KEY_PHONE, 			keys.get(OwnerSet.KEY_PHONE));
				sql_maker.qualify(OwnerSet.KEY_PHEXT, 			keys.get(OwnerSet.KEY_PHEXT));
				sql_maker.qualify(OwnerSet.KEY_FAX, 			keys.get(OwnerSet.KEY_FAX));
				sql_maker.qualify(OwnerSet.KEY_INSTITUTE, 		keys.get(OwnerSet.KEY_INSTITUTE));
				sql_maker.qualify(OwnerSet.KEY_DEPARTMENT, 		keys.get(OwnerSet.KEY_DEPARTMENT));
				sql_maker.qualify(OwnerSet.KEY_ADDRESS, 		keys.get(OwnerSet.KEY_ADDRESS));
				sql_maker.qualify(OwnerSet.KEY_CITY, 			keys.get(OwnerSet.KEY_CITY));
				sql_maker.qualify(OwnerSet.KEY_STATE, 			keys.get(OwnerSet.KEY_STATE));
				sql_maker.qualify(OwnerSet.KEY_COUNTRY, 		keys.get(OwnerSet.KEY_COUNTRY));
				sql_maker.qualify(OwnerSet.KEY_ZIP, 			keys.get(OwnerSet.KEY_ZIP));
			}
			// The SQL is built and executed only while status is still true. A failure from the
			// SQL maker turns status false without executing anything.
			if(status) {
				BasicSQLIterater iter = new BasicSQLIterater(new String[]{sql_maker.getSQL()} );
				if(sql_maker.getStatus() == true) {
					contrl.execSQL(iter, this);
				} else {
					status = false;
				}
			}
		} catch(Exception e) {
			catchException(e);		
		}			
		return status;
	}
	
	/**
	 * get PrimaryKey from DB.
	 * 
	 * @param id PK of the target Elm.
	 * @return PrimaryKey of this object. If failed, it puts null data.
	 */
	public PrimaryKey getPrimaryKeyFromDB(int id){
		
		// This local keys hides the field keys. The returned map is separate from the set's own
		// search keys.
		PrimaryKey keys = new PrimaryKey();
		ResultSet result = null;
		//get values to fill up PrimaryKey
		if(status == true)  result = getPrimaryFields("ow_id", id);
		// If status is false or no row comes back, the returned PrimaryKey is empty.
		if(status == true && result != null){
			try{
				if(result.next()){
					// Assumes the driver returns ow_id as an Integer; another numeric type would
					// throw ClassCastException here.
					keys.put("ow_id", (Integer) result.getObject("ow_id"));
				} else {
					// No row for the given id marks the whole set as failed, not just this lookup.
					status = false;
				}
			} catch(SQLException e) {
				status = false;
				StringBuffer err_msg = new StringBuffer("SQL exception occuarred.\n");
				err_msg.append("(").append(e.getMessage()).append(")\n");
			   	err_msg.append("SQL: Executed by getPrimaryFields method.");	
				err.throwError(err_msg.toString());
			}
		}
		return keys;		
	}

	/**
	 * check whether a specified object is my element.
	 * 
	 * @param elm a target object
	 * @return true if my element. <br/>
	 * 		   false if not my element.
	 */
	public final boolean isMyElement(AnonymElm elm){
	 	// Only OwnerElm instances belong to this set; null is rejected.
	 	return (elm == null || !(elm instanceof OwnerElm)) ? false : true;
	 }

	/**
	 * make an OwnerElm object to return with the given primary keys.
	 * 
	 * @param anonym_conn an Anonym IConnector
	 * @param keys primary keys of the elemnt
	 * @return a made object
	 */
	protected final AnonymElm makeElement(IConnector anonym_conn, PrimaryKey keys){
		return new OwnerElm(anonym_conn, keys);
	}      

	/**
	 * process ResultSet to extract PrimaryKey to make an object.
	 * 
	 * @param set a ResultSet 
	 * @param state current status. 
	 * @exception SQLException if a SQL error occuarred.
	 */
	public void processResultSet(ResultSet set, int state)
					throws SQLException	{
		
		// Warnings are handled before reset so they are not lost with the earlier contents.
		catchSQLWarning(set.getWarnings());

		// initialize 
		reset();
		// rowCount stays -1 if iteration throws, marking the set as unloaded.
		rowCount = -1;
		
		// convert to ResultSetUtility object
		ResultSetUtility rs_utili = new ResultSetUtility(set);

		int cnt=0;
		while(rs_utili.next()){
			// create its ID with issued ID
			PrimaryKey keys = new PrimaryKey();
			keys.put("ow_id", rs_utili.getIDField("ow_id"));		
			// Each element is tied to this set's connector and stored with its 0-based row
			// position. For example, the third row gets index 2.
			elms.add(new AnonymElmContainer(new OwnerElm(connector, keys), new Integer(cnt)));
			cnt++;
		}
		// rowCount is the number of rows actually read, so an empty result gives 0, not -1.
		rowCount = elms.size();
		
		rs_utili.close();
	}
}
