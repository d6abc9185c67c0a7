/*
 * Reads taxonomy delete and merge dump files, finds the accessions whose source rows carry an
 * affected ut_id, moves merged ut_ids to their targets in the source table, and writes a delete
 * report and a merge report. The call order is setConnection and prepare, then process, optionally
 * process4umss, and finally makeLog. prepare fills deleteTargetList and mergeTargetList, process
 * and process4umss fill resultDeleteMap and resultMergeMap, and makeLog reads those maps to build
 * the reports. In diff mode only ids absent from the previous dump are targeted, found by a merge
 * walk over both sorted lists; otherwise every id of the new dump is. Deleted ids are only looked
 * up and reported, while merged ids have their source rows updated and their entries' last_update
 * reset in JDBC batches.
 */
package taxonomy;

import ddbj.umss.db.dao.UmssAnnTaxonomyDao;
import ddbj.umss.manager.AnnTaxManager;
import ddbj.util.AccessionRange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * delete/merge dmp ファイルに基づき、削除・統合対象の ut_id を持つ accession を検索し、
 * source の ut_id を付け替えて、その結果をログに出力する
 */
public class DeleteMerge extends Taxonomybase 
{
    
    /**
     * Each delete dump line must be exactly digits, a tab and a pipe, and group 1 is the ut_id. So
     * "123\t|" yields "123", and any extra text on the line makes readDelFile throw.
     */
    private final String DELETEREGEX = "^(\\d+)\\t\\|$";
    
    private final int    DELFILEUTIDPOS=1;
    
    // merge用 .....
    private final int MERGECOLSIZE = 2; // mergeファイルの列の数

    /**
     * Column positions in a merge row and in the pairs built by processMerge: index 0 is the ut_id
     * being merged away and index 1 the ut_id it is merged into.
     */
    private final int OLDIDPOS = 0;
    
    private final int NEWIDPOS = 1;
    
    /**
     * Passed through replaceAuthIdMeta before preparing. The join keeps only source rows that have
     * an entry row, and distinct drops repeated accession/ac_id pairs when one entry has several
     * sources with the same ut_id.
     */
    private final String SELECTACCSQL = "" 
        + "select distinct accession, s.ac_id "
        + "from %AUTH_ID_META.entry e, %AUTH_ID_META.source s "
        + "where ut_id = ? and e.ac_id = s.ac_id";

    /**
     * JDBC parameter and column indexes are one-based, unlike the list positions above.
     */
    private final int SELECTACCUTIDPOS = 1;

    private final int SQLRESULTACCESSIONPOS = 1;

    private final int SQLRESULTACIDPOS = 2;
    
    /**
     * Rewrites every source row of the old ut_id in one statement, so one batch entry per merge
     * pair is enough.
     */
    private final String UPDATESOURCESQL = "" 
        + "update %AUTH_ID_META.source "
        + "set ut_id = ? "
        + "where ut_id = ?";

    private final int UPDATESOURCENEWIDPOS = 1;

    private final int UPDATESOURCEOLDIDPOS = 2;
    
    /**
     * Run once per accession found for a merged ut_id, so each entry found by the lookup gets its
     * last_update reset.
     */
    private final String UPDATELASTSQL = "" 
        + "update %AUTH_ID_META.entry "
        + "set last_update = current_timestamp "
        + "where ac_id = ?";

    private final int UPDATELASTACIDPOS = 1;
    
    // merge log 用変換values..
    private final int MERGELOGACCESSIONPOS = 0;

    /**
     * Layout of the four-element row that processMerge collects for each found accession; only the
     * ac_id position is read back, when the last_update batch is built.
     */
    private final int MERGELOGOLDUTIDPOS = 1;

    private final int MERGELOGNEWUTIDPOS = 2;

    private final int MERGELOGACIDPOS = 3;

    // delete log 用変換values..
    private final int DELETELOGACCESSIONPOS = 0;

    private final int DELETELOGUTIDPOS = 1;

    // 処理結果 (ut_id -> accession)
    private Map<Long, List<ResultMerge>> resultMergeMap 
    	= new TreeMap<Long, List<ResultMerge>>();

	/**
	 * Both result maps are TreeMaps keyed by the old ut_id, so the report writers walk ids in
	 * ascending order and each key's list becomes one report group. The lists hold accessions,
	 * plus any UMSS count messages added by process4umss.
	 */
	private Map<Long, List<String>>     resultDeleteMap
		= new TreeMap<Long, List<String>>();
	

	/**
	 * True selects diff mode, where only ids absent from the old dump files are targeted; false
	 * takes every id from the new dump files.
	 */
	private boolean diff_flag = true;
	
	/**
	 * Output paths for the two reports. A report file is opened, and so truncated, only when its
	 * result map has content.
	 */
	private String deleteLogFileName = null;
	
	private String mergeLogFileName  = null;

	/**
	 * Input dump paths; the old ones are read only in diff mode.
	 */
	private String newDeleteDmpName  = null;
	
	private String newMergeDmpName   = null;
	
	private String oldDeleteDmpName  = null;
	
	private String oldMergeDmpName   = null;
	
    /**
     * Every sort and merge walk below uses these comparators, and each walk must use the same
     * comparator its lists were sorted with.
     */
    private DeleteComparator DELETECMP = new DeleteComparator();
	
    private MergeComparator  MERGECMP = new MergeComparator();

	/**
	 * Filled by prepare: String ut_ids to delete, and two-element rows of old and new ut_id to
	 * merge. Both stay null until prepare runs.
	 */
	private ArrayList deleteTargetList = null;
	
	private ArrayList mergeTargetList  = null;

	/**
	 * Counts from AnnTaxManager keyed by ut_id. They stay null until process4umss runs, and the
	 * isExist checks treat null as having no entries.
	 */
	private Map<Long, UmssAnnTaxonomyDao.ResultNum> umssDeleteCountMap = null;
	private Map<Long, UmssAnnTaxonomyDao.ResultNum> umssMergeCountMap = null;
	private Map<Long, UmssAnnTaxonomyDao.ResultNum> umssLinkageCountMap = null;

	/**
	 * Used by process and process4umss, so setConnection must be called before either of them.
	 */
	private Connection connection = null;
	
	public void setConnection( Connection conn ) {
		this.connection = conn;
	}

	
	/**
	 * Stores configuration only; no file or database work happens until prepare.
	 */
	public DeleteMerge( String schema, 
						boolean diff_flag,
						String newDeleteDmpName,
						String newMergeDmpName,
						String oldDeleteDmpName,
						String oldMergeDmpName,
						String deleteLogFileName,
						String mergeLogFileName ) {
		super();

		this.schema = schema;
		
		this.diff_flag = diff_flag;
		
		this.newDeleteDmpName = newDeleteDmpName;
		
		this.newMergeDmpName = newMergeDmpName;
		
		this.oldDeleteDmpName = oldDeleteDmpName;
		
		this.oldMergeDmpName = oldMergeDmpName;
		
		this.deleteLogFileName = deleteLogFileName;
		
		this.mergeLogFileName = mergeLogFileName;
	}

	
	/**
	 * @throws IOException
	 * @throws Exception
	 */
	public void prepare() throws IOException, Exception {
		// <return>...
		//   deleteTargetList
		//   mergeTargetList
		
		deleteTargetList = prepareDelete();
		// Runs after prepareDelete, so a failure while reading the delete files leaves
		// mergeTargetList null. prepareMerge can also throw when it finds a double merge.
		mergeTargetList  = prepareMerge();
		
		
	}

	
	/**
	 * Delete/Merge処理 impl
	 * 
	 * @throws SQLException
	 */
	public void process() throws SQLException {
		// Both steps are skipped when prepare found nothing. Deletion only queries and records
		// accessions, while merging also updates the database.
		if( deleteTargetList != null && deleteTargetList.size() > 0 ) {
			processDelete(deleteTargetList);
		}
		
		if( mergeTargetList != null && mergeTargetList.size() > 0 ) {
			processMerge(mergeTargetList);
		}
	}
	
	
	/**
	 * UMSS 側の削除・統合・リンケージ対象件数を取得し、結果に追加する
	 */
	public void process4umss() throws SQLException {
		// Needs prepare to have run: the delete counts are fetched for deleteTargetList, and the
		// merge step iterates mergeTargetList directly.
		Long ut_id;
		ArrayList merge;
		String message;
		
		AnnTaxManager taxManager = new AnnTaxManager(this.connection);
		// Only ut_ids with a positive total get a message. The message is appended to the list
		// that processDelete filled for that id, or starts a new list, so it appears in that id's
		// group of the delete report.
		umssDeleteCountMap = taxManager.countOfUtNames(deleteTargetList);
		for( Iterator it=umssDeleteCountMap.keySet().iterator(); it.hasNext(); ) {
			ut_id = (Long) it.next();
			if( isExistDeleteUmssEntry( ut_id ) ) {
				message = String.format("UMSS entry... (common=%d, entry=%d)", 
					umssDeleteCountMap.get( ut_id ).commonNum, 
					umssDeleteCountMap.get( ut_id ).entryNum);
				
				if( resultDeleteMap.containsKey(ut_id) ) {
					resultDeleteMap.get(ut_id).add( message );
				} else {
					List<String> count_list = new ArrayList<String>();
					count_list.add( message );
					resultDeleteMap.put (ut_id, count_list );
				}
			}
		}
	    
		// Maps each old ut_id to its new one in target-list order; a repeated old id keeps its
		// last pairing.
		Map<Long,Long> mergeMap = new LinkedHashMap<Long,Long>();
		for( int i=0; i < mergeTargetList.size(); i++ ) {
			merge = (ArrayList) mergeTargetList.get(i);
			mergeMap.put( Long.parseLong( (String)merge.get(OLDIDPOS) ), 
						  Long.parseLong( (String)merge.get(NEWIDPOS) ) );
						  
		}
		if( mergeMap.size() > 0 ) {
			umssMergeCountMap = taxManager.mergeUtId( mergeMap );
			for( Iterator it=umssMergeCountMap.keySet().iterator(); it.hasNext(); ) {
				ut_id = (Long) it.next();
				// The message is wrapped as a ResultMerge whose accession field carries the text,
				// paired with the id's target from mergeMap. makeMergeLog then prints it among
				// that id's accessions.
				if( isExistMergeUmssEntry( ut_id ) ) {
					message = String.format("UMSS entry... (common=%d, entry=%d)", 
						umssMergeCountMap.get(ut_id).commonNum,
						umssMergeCountMap.get(ut_id).entryNum);
						
					List<ResultMerge> count_list = new ArrayList<ResultMerge>();
					if( resultMergeMap.containsKey(ut_id) ) {
						resultMergeMap.get(ut_id).add( new ResultMerge(message, mergeMap.get( ut_id ))  );
					} else {
						List<ResultMerge> entry_list = new ArrayList<ResultMerge>();
						entry_list.add( new ResultMerge( message, mergeMap.get( ut_id ) ) );
						resultMergeMap.put( ut_id, entry_list );
					}
				}
			}
		}
		
		// Linkage counts are not stored in the result maps. Each id with a positive total is
		// reported at once through ThrowMessage with its name and counts.
		umssLinkageCountMap = taxManager.linkageUtId();
		if (umssLinkageCountMap != null) {
		for( Iterator it=umssLinkageCountMap.keySet().iterator(); it.hasNext(); ) {
			ut_id = (Long) it.next();
			if( isExistLinkageUmssEntry( ut_id ) ) {
				message = String.format("fixed taxonomy(UMSS): ut_name='%s', ut_id=%d (common=%d, entry=%d)", 
					umssLinkageCountMap.get(ut_id).utName,
					ut_id,
					umssLinkageCountMap.get(ut_id).commonNum,
					umssLinkageCountMap.get(ut_id).entryNum);
				ThrowMessage( message );
			}
		}}
	    
	}

	
	/**
	 * @param   newNames
	 * @param   oldNames
	 * @param   newDump
	 * @param   oldDump
	 * @return  boolean
	 */
	public boolean makeLog(ArrayList newNames,
							ArrayList oldNames, 
							ArrayList newDump, 
							ArrayList oldDump)
	{
		// Both reports are attempted even if the first one flags a problem. The result is true if
		// either report flagged something. Any exception also yields true after its message is
		// printed, for example an IOException or a ut_id too large for Integer.parseInt.
		try {
			boolean ret1 = makeDeleteLog( newNames, oldNames, newDump, oldDump );
			boolean ret2 = makeMergeLog( newNames, oldNames, newDump, oldDump );
			
			if( ret1 || ret2 ) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.err.println("Unexpected Error occured in making delete/merge log: " + e.getMessage());
			return true;
		}
	}
	

	/**
	 * @return  boolean
	 */
	public boolean isExistDeleteUmssEntries() {
		// Returns true as soon as any stored ut_id has a positive total. A map never filled by
		// process4umss counts as empty.
		if (umssDeleteCountMap != null) {
		for( Iterator it=umssDeleteCountMap.keySet().iterator(); it.hasNext(); ) {
			Long ut_id = (Long) it.next();
			if( isExistDeleteUmssEntry(ut_id) ) return true;
		}}
		return false;
	}

	
	/**
	 * @param   ut_id
	 * @return  boolean
	 */
	private boolean isExistDeleteUmssEntry( Long ut_id ) {
		// Missing ids and a null map give false. Only totalNum is tested, not the common or entry
		// counts.
		if (umssDeleteCountMap != null && umssDeleteCountMap.containsKey(ut_id)) {
			if( umssDeleteCountMap.get( ut_id ).totalNum > 0 ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @return  boolean
	 */
	public boolean isExistMergeUmssEntries() {
		if (umssMergeCountMap != null) {
		for( Iterator it=umssMergeCountMap.keySet().iterator(); it.hasNext(); ) {
			Long ut_id = (Long) it.next();
			if( isExistMergeUmssEntry(ut_id) ) return true;
		}}
		return false;
	}


	/**
	 * @param   ut_id
	 * @return  boolean
	 */
	private boolean isExistMergeUmssEntry( Long ut_id ) {
		if (umssMergeCountMap != null && umssMergeCountMap.containsKey(ut_id)) {
			if( umssMergeCountMap.get( ut_id ).totalNum > 0 ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @return  boolean
	 */
	public boolean isExistLinkageUmssEntries() {
		if (umssLinkageCountMap != null) {
		for( Iterator it=umssLinkageCountMap.keySet().iterator(); it.hasNext(); ) {
			Long ut_id = (Long) it.next();
			if( isExistLinkageUmssEntry(ut_id) ) return true;
		}}
		return false;
	}


	/**
	 * @param   ut_id
	 * @return  boolean
	 */
	private boolean isExistLinkageUmssEntry( Long ut_id ) {
		if (umssLinkageCountMap != null && umssLinkageCountMap.containsKey(ut_id)) {
			if( umssLinkageCountMap.get( ut_id ).totalNum > 0 ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * merge log..
	 * 
	 * @param   newNames
	 * @param   oldNames
	 * @param   newDump
	 * @param   oldDump
	 * @return  boolean mergeLogCreated(True:error occured, False:no error)
	 * @exception IOException
	 */
	private boolean makeMergeLog( ArrayList newNames,
								ArrayList oldNames,
								ArrayList newDump,
								ArrayList oldDump 
							 ) throws IOException 
	{
		// Set to true whenever a name lookup fails or a merged-away id is still present in the new
		// names dump, and returned as the result.
		boolean MergeLogCreated = false;
		
		// 対象Mergeがない場合は処理しない
		if (resultMergeMap == null || resultMergeMap.size() == 0) {
			// Returning before the writer is created means no merge report file is written at all
			// when nothing was merged.
			return MergeLogCreated;
		}

		String utid = null;
		String accession = null;
		String newId = null;
		String prevUtId = null;
		String prevNewId = null;
		String utName = null;
		String report = null;
		Vector<String>  accessions = new Vector<String>();

		// File opens..
		BufferedWriter writer = new BufferedWriter( new FileWriter(mergeLogFileName) );

		// 1.taxonomyID と テーブルsourceのid を比較併合する.
		writer.write( "1. Target Accessions" + LINESEPARATOR );
		
		//報告をまとめるようにするため報告内容をlist化
		ArrayList<String> oldList = new ArrayList<String>();
		ArrayList<String> newList = new ArrayList<String>();

		// Section 1 is a group break over old ids in ascending order. Accessions pile up while the
		// old id stays the same, and each change of id flushes the previous group. For example,
		// {10: A1→20, A2→20; 15: B1→30} writes A1 and A2 under [name of 10]<ID:10> -> [name of
		// 20]<ID:20> when B1 arrives, and writes the 15→30 group after the loop.
		for( Iterator it = resultMergeMap.keySet().iterator(); it.hasNext(); ) {
			Long Id = (Long) it.next();
			utid = Id.toString();
			 			  
		    List<ResultMerge> resultList = resultMergeMap.get( Id );
		    for( Iterator accIt = resultList.iterator(); accIt.hasNext(); ) {
		    	ResultMerge result = (ResultMerge) accIt.next();
		    	accession = result.accession;
		    	newId = result.newId.toString();

                // マージ元のutidが変わる時
				if ( prevUtId != null && !utid.equals(prevUtId) ) {
					// The target written is prevNewId, the new id of the group's last result. For
					// rows from processMerge it is the same for the whole group.
					int retVal = Integer.parseInt( prevUtId );
					int newVal = Integer.parseInt( prevNewId );
						
					accessions = AccessionRange.consolidate( accessions );

					String oldName = null; 
					String newName = null;

					try {
						// The names lists are indexed directly by the numeric ut_id, with the name
						// in column 1. An index out of range or a null row throws, which is caught
						// and reported as <NOT FOUND>.
						ArrayList oldNamesRow = (ArrayList) oldNames.get(retVal);
						oldName = (String) oldNamesRow.get(1);
					} catch (Exception e1) {
						oldName = "<NOT FOUND>";
						System.err.println("Old Name not found in names.dmp");
						MergeLogCreated = true;
					}

					try {
						ArrayList newNamesRow = (ArrayList) newNames.get(newVal);
						newName = (String) newNamesRow.get(1);
					} catch (Exception e2) {
						newName = "<NOT FOUND>";
						System.err.println("New Name not found in names.dmp");
						MergeLogCreated = true;
					}
						
					StringBuffer reportb = new StringBuffer();
					reportb.append("[" + oldName + "]<ID:" + prevUtId + ">" + LINESEPARATOR);
					reportb.append("\t\t-> [" + newName + "]<ID:" + prevNewId + ">" +LINESEPARATOR);
					report = reportb.toString();

					for ( int repIt = 0; repIt < accessions.size(); repIt++ ) {
						writer.write( accessions.get(repIt) + LINESEPARATOR );
					}
					writer.write( report );
					writer.newLine();
						
					accessions.clear();
					// Each flushed pair is recorded so that section 2 can list the dump rows of
					// every id involved.
					oldList.add( prevUtId );
					newList.add( prevNewId );
				}

			    accessions.add( accession );
			    prevNewId = newId;
				prevUtId = utid;

			}
		}
		
		// Flushes the final group, which the in-loop break never reaches. prevUtId is non-null
		// here because the early return excludes an empty map and every stored list holds at least
		// one result.
		oldList.add( prevUtId );
		newList.add( prevNewId );
		
		// A ut_id outside the int range throws here, outside any try, and reaches makeLog's catch.
		int retVal = Integer.parseInt( prevUtId );
		int newVal = Integer.parseInt( prevNewId );			

		// レポートに必要な部分をとりあえず取得
		accessions = AccessionRange.consolidate( accessions );

		String oldName = null; 
		String newName = null;

		try {
			ArrayList oldNamesRow = (ArrayList) oldNames.get(retVal);
			oldName = (String) oldNamesRow.get(1);
		} catch (Exception e3) {
			oldName = "<NOT FOUND>";
			System.err.println("Old Name of ut_id:" + retVal + " not found in names.dmp [In making merge report]");
			MergeLogCreated = true;
		}

		try {
			ArrayList newNamesRow = (ArrayList) newNames.get(newVal);
			newName = (String) newNamesRow.get(1);
		} catch (Exception e4) {
			newName = "<NOT FOUND>";
			System.err.println("New Name of ut_id:" + newVal + " not found in names.dmp [In making merge report]");
			MergeLogCreated = true;
		}
			
		StringBuffer lastReportb = new StringBuffer();
		lastReportb.append("[" + oldName + "]<ID:" + prevUtId + ">" + LINESEPARATOR);
		lastReportb.append("\t\t-> [" + newName + "]<ID:" + prevNewId + ">" +LINESEPARATOR);
		report = lastReportb.toString();
		
		for ( int repIt = 0; repIt < accessions.size(); repIt++ ) {
			writer.write( accessions.get(repIt) + LINESEPARATOR );
		}
		writer.write( report );
		writer.newLine();

		// 2.dmp file contents
		// old merge contents
		writer.write("2. dmp file contents" + LINESEPARATOR);
		// Section 2 lists each involved id's rows from the previous day's names dump, then from
		// today's.
		writer.write("prev day" + LINESEPARATOR);
		writer.write("TaxId\tTaxonomy name\tname class" + LINESEPARATOR);
		writer.write("--------------------------------------------------------------" + LINESEPARATOR);

		// 旧IDと新IDの統合
		ArrayList<String> union = new ArrayList<String>();
		// Old ids come first, then their targets. An id that is the target of several merges
		// appears several times, and its rows are written once per appearance.
		for ( int i = 0; i < oldList.size(); i++ ) {
			union.add( oldList.get(i) );
		}
		for ( int i = 0; i < newList.size(); i++ ) {
			union.add( newList.get(i) );
		}

		for ( int outcount = 0; outcount < union.size(); outcount++ ) {

			utid = union.get( outcount );

			int inner_flag = 0;
			// Linear scan that expects all rows of one id to be adjacent: after a match, the first
			// non-matching row ends the search. Column 3 holds the name class.
			for( int i = 0; i < oldDump.size(); i++ ) {
				ArrayList multiRecord = (ArrayList) oldDump.get(i);
				String multiUtid = (String) multiRecord.get(0);
				if( utid.equals(multiUtid) ) {
					utName = (String) multiRecord.get(1);
					String nameclass = (String) multiRecord.get(3);
					writer.write( utid + "\t" + utName + "\t" + nameclass + LINESEPARATOR );
					inner_flag = 1;
				} else if ( inner_flag == 1 ) {
					break;
				}
			}
			// An id missing from the old names dump only raises a warning and does not set the
			// result flag, unlike in the delete report.
			if (inner_flag == 0) {
				String errorMessage = "Data of ut_id:" + utid + " was not found in old names.dmp file. [In making merge report]";
				ThrowWarning( errorMessage );
			}
		}
		
		// new merge contents
		writer.newLine();
		writer.write("today" + LINESEPARATOR);
		writer.write("TaxId\tTaxonomy name\tname class" + LINESEPARATOR);
		writer.write("--------------------------------------------------------------" + LINESEPARATOR);

		for ( int outcount = 0; outcount < union.size(); outcount++ ) {
			
			utid = union.get( outcount );
		
			int inner_flag = 0;
			for( int i = 0; i < newDump.size(); i++ ) {
				ArrayList multiRecord = (ArrayList) newDump.get(i);
				String multiUtid = (String) multiRecord.get(0);
				if( utid.equals(multiUtid) ) {
					utName = (String) multiRecord.get(1);
					String nameclass = (String) multiRecord.get(3);
					writer.write( utid + "\t" + utName + "\t" + nameclass + LINESEPARATOR );
					inner_flag = 1;
					// An old id still named in today's dump is flagged as a problem, while a
					// target id found here is expected.
					if ( oldList.contains( utid ) ) {
						System.err.println("Data of ut_id:" + utid + " exists in new names.dmp file.(not deleted) [In making merge report]");
						MergeLogCreated = true;
					}
				} else if ( inner_flag == 1 ) {
						break;
				}
			}
			// Ids without rows in today's dump are marked <delete>.
			if ( inner_flag == 0 ) {
				writer.write( utid + "\t" + "<delete>" + LINESEPARATOR );
			}
		}

		// File closes..
		writer.close();
		
		return MergeLogCreated;
	}


	/**
	 * delete dmp log..
	 * 
	 * @param   newNames
	 * @param   oldNames
	 * @param   newDump
	 * @param   oldDump
	 * @return  boolean deleteLogCreated(True:error occured, False:no error)
	 * @exception IOException
	 */
	private boolean makeDeleteLog(ArrayList newNames, 
								   ArrayList oldNames, 
								   ArrayList newDump, 
								   ArrayList oldDump) throws IOException 
	{

		// Becomes the return value. It is set to true after any missing name, any id missing from
		// the old dump, or any deleted id still present in the new dump.
		boolean DeleteLogCreated = false;
		
		// 対象Deleteがない場合は処理しない
		if (resultDeleteMap == null || resultDeleteMap.size() == 0) {
			// No delete report file is created when no deleted id had accessions or UMSS messages.
			return DeleteLogCreated;
		}

		String utid = null;
		String accession = null;
		String utName = null;
		String prevUtId = null;
		Vector<String>  accessions = new Vector<String>();

		// File opens..
		BufferedWriter writer = new BufferedWriter( new FileWriter(deleteLogFileName) );
		
		// 1.taxonomyID と テーブルsourceのid を比較併合する.
		writer.write("1. Target Accessions" + LINESEPARATOR);

		//報告をまとめるようにするため報告内容をlist化
		Set<String> oldSet = new LinkedHashSet<String>();
		
		// 外部処理
		for( Iterator it = resultDeleteMap.keySet().iterator(); it.hasNext(); ) {
			// Uses the same group break as the merge report: each change of ut_id flushes the
			// previous id's consolidated accessions, followed by its old-name header.
			Long Id = (Long) it.next();
						
			List resultList = (List) resultDeleteMap.get(Id);
			Iterator listIt = resultList.iterator();

			// 内部処理
			while( listIt.hasNext() ) {
				accession = (String) listIt.next();
				utid = Id.toString();

				if ( prevUtId != null && !utid.equals(prevUtId) ) {
					accessions = AccessionRange.consolidate( accessions );
					for( int i = 0; i < accessions.size(); i++ ){
						writer.write( accessions.get(i) + LINESEPARATOR );
					}

					int retVal = Integer.parseInt( prevUtId );
					String OldName = null;
					try {
						ArrayList oldNamesRow = (ArrayList) oldNames.get(retVal);
						OldName = (String) oldNamesRow.get(1);
					} catch (Exception e5) {
						OldName = "<NOT FOUND>";
						System.err.println("Old Name of ut_id:" + retVal + " not found in names.dmp [In making delete report]");
						DeleteLogCreated = true;
					}

					writer.write("[" + OldName + "]<ID:" + prevUtId + ">" + LINESEPARATOR );
					writer.newLine();

					accessions.clear();

					// The LinkedHashSet keeps ids in first-seen, ascending order for section 2 and
					// ignores repeats.
					oldSet.add( prevUtId );
				}
			    accessions.add( accession );
				prevUtId = utid;
			}
		}
		// Records the last group's id, which the loop never flushes. prevUtId is non-null because
		// the early return excludes an empty map and no stored list is empty.
		oldSet.add( prevUtId );
		
		accessions = AccessionRange.consolidate( accessions );
		for( int i = 0; i < accessions.size(); i++ ){
			writer.write( accessions.get(i) + LINESEPARATOR );
		}
		int retVal = Integer.parseInt( prevUtId );
		String OldName = null;
		try {
			ArrayList oldNamesRow = (ArrayList) oldNames.get(retVal);
			OldName = (String) oldNamesRow.get(1);
		} catch (Exception e6) {
			OldName = "<NOT FOUND>";
			System.err.println("Old Name of ut_id:" + retVal + " not found in names.dmp [In making delete report]");
			DeleteLogCreated = true;
		}
		writer.write("[" + OldName + "]<ID:" + prevUtId + ">" + LINESEPARATOR );
		writer.newLine();

		// Section 2 is built into two buffers in one pass over the ids, then written as the prev
		// day block followed by the today block.
		StringBuffer oldsb = new StringBuffer();
		StringBuffer newsb = new StringBuffer();
		int inner_flag = 0;
		for ( Iterator oldIt = oldSet.iterator(); oldIt.hasNext(); ) {
			String multiUtid = (String) oldIt.next();

			inner_flag = 0;
			// The scan stops at the first non-matching row after a match, so it expects each id's
			// rows to be adjacent in the dump.
			for( int i = 0; i < oldDump.size(); i++ ) {
				ArrayList multiRecord = (ArrayList) oldDump.get(i);
				String cmpUtid = (String) multiRecord.get(0);

				if( multiUtid.equals(cmpUtid) ) {
					utName = (String) multiRecord.get(1);
					String nameclass = (String) multiRecord.get(3);
					oldsb.append( multiUtid + "\t" + utName + "\t" + nameclass + LINESEPARATOR );
					inner_flag = 1;
				} else if ( inner_flag == 1 ) {
					break;
				}
			}
			// A deleted id with no rows in the old dump is written as <NOT FOUND> and flagged.
			if ( inner_flag == 0 ) {
				oldsb.append( multiUtid + "\t" + "<NOT FOUND>" + LINESEPARATOR );
				DeleteLogCreated = true;
			}

			inner_flag = 0;
			for( int i = 0; i < newDump.size(); i++ ) {
				ArrayList multiRecord = (ArrayList) newDump.get(i);
				String cmpUtid = (String) multiRecord.get(0);
				// A deleted id still present in today's dump is written with a marker and flagged.
				// Finding no rows writes <delete>, which is the expected outcome.
				if( multiUtid.equals(cmpUtid) ) {
					utName = (String) multiRecord.get(1);
					String nameclass = (String) multiRecord.get(3);
					newsb.append( multiUtid + "\t" + utName + "\t" + nameclass + "\t" + " <<- deleted record was found!"  + LINESEPARATOR );
					inner_flag = 1;
					DeleteLogCreated = true;
				} else if ( inner_flag == 1 ) {
					break;
				}
			}
			if ( inner_flag == 0 ) {
				newsb.append( multiUtid + "\t" + "<delete>" + LINESEPARATOR );
			}
		}

		// 2. dmp file contents
		writer.write("2. dmp file contents" + LINESEPARATOR);
		writer.write("prev day" + LINESEPARATOR);
		writer.write("TaxId\tTaxonomy name\tname class" + LINESEPARATOR);
		writer.write("--------------------------------------------------------------" + LINESEPARATOR);
		writer.write( oldsb.toString() );
		writer.newLine();

		writer.write("today" + LINESEPARATOR);
		writer.write("TaxId\tTaxonomy name\tname class" + LINESEPARATOR);
		writer.write("--------------------------------------------------------------" + LINESEPARATOR);
		writer.write( newsb.toString() );

		// File closes..
		writer.close();
		
		return DeleteLogCreated;
	}
	
	
	/**
	 * @param  ps
	 * @throws SQLException
	 */
	private void executeBatch( PreparedStatement ps )
		throws SQLException 
	{
			// Only a count of exactly zero fails, and the message gives its position in the batch.
			// Driver codes such as Statement.SUCCESS_NO_INFO pass the check, and this method
			// issues no rollback.
			int[] results = ps.executeBatch();
			
			for( int i=0; i < results.length; i++ ){
				if( results[i] == 0 ) {
					throw new SQLException("No target row is found: "+i);
				}
			}
	}


	/**
	 * merge..
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareMerge() throws IOException, Exception {
		
		ArrayList mergeTargetList = null;

		// Diff mode keeps only rows that are new since the previous merge dump. Either way, the
		// chosen list is checked for chained merges before it is returned.
		if( diff_flag ) {
			mergeTargetList = prepareMergeDiff();
		} else {
			mergeTargetList = prepareMergeRemake();
		}

		checkDoubleMerge( mergeTargetList );

		return mergeTargetList;
	}


	/**
	 * mergeRemake..
	 * @return merges
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareMergeRemake() throws IOException, Exception {

		// MERGECOLSIZE, the merge file's column count, is passed to extractFromDmpFile. The rows
		// are then read as string lists at OLDIDPOS and NEWIDPOS.
		ArrayList merges = extractFromDmpFile( newMergeDmpName, MERGECOLSIZE );

		Collections.sort( merges, MERGECMP );

		return merges;
	}


	/**
	 * mergeDiff..
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareMergeDiff() throws IOException, Exception {

		ArrayList newMerges = extractFromDmpFile( newMergeDmpName, MERGECOLSIZE );
		ArrayList oldMerges = extractFromDmpFile( oldMergeDmpName, MERGECOLSIZE );

		// Both lists are sorted with MERGECMP because getTargetUtidList walks them with the same
		// comparator.
		Collections.sort( newMerges, MERGECMP );
		Collections.sort( oldMerges, MERGECMP );

		return getTargetUtidList( newMerges, oldMerges  );
	}


	/**
	 * @param   newDels
	 * @param   oldDels
	 * @return ArrayList
	 * @throws Exception
	 */
	private ArrayList getTargetDelUtidList( ArrayList newDels, ArrayList oldDels ) throws Exception {

		// Merge walk over two lists sorted by DELETECMP. It returns ids found only in the new
		// list, warns about ids found only in the old list, and skips ids in both. Both lists must
		// be non-empty because their first elements are read before the loop; readDelFile ensures
		// this by throwing on an empty file.
		ArrayList result = new ArrayList();
		
		int newPos = 0;
		int oldPos = 0;

		int oldSize = oldDels.size();
		int newSize = newDels.size();

		String oldId = (String) oldDels.get(oldPos++);
		String newId = (String) newDels.get(newPos++);

		// An exhausted side is held as null, and the loop runs until both sides are null. Draining
		// the other side therefore depends on how DELETECMP orders a null against an id.
		while( oldId != null || newId != null ) {
			int cmp = DELETECMP.compare( oldId, newId );
			
			// Example with old [a, c] and new [a, b, c] in comparator order: a matches and both
			// advance; b sorts before c, so it is added; then c matches and both become null,
			// giving [b].
			if( cmp < 0 ) {
				ThrowWarning("Old delnodes.dmp file has id which new delnodes.dmp doesn't contain. : "+oldId );
				if( oldPos < oldSize ) {
					oldId = (String) oldDels.get(oldPos++);
				} else {
					oldId = null;
				}
			} else if( cmp > 0 ) {
				result.add( newId );

				if( newPos < newSize ) {
					newId = (String) newDels.get(newPos++);
				} else {
					newId = null;
				}
			} else {
				if( oldPos < oldSize ) {
					oldId = (String) oldDels.get(oldPos++);
				} else {
					oldId = null;
				}
				if( newPos < newSize ) {
					newId = (String) newDels.get(newPos++);
				} else {
					newId = null;
				}
			}
		}

		return result;
	}


	/**
	 * ソート済みの新旧 merge リストを比較し、新しい側にのみある行を返す
	 */
	private ArrayList getTargetUtidList( ArrayList newMerges, ArrayList oldMerges ) {

		// Same walk over merge rows compared by MERGECMP, returning rows found only in the new
		// list. Unlike the delete walk, rows found only in the old list are dropped without a
		// warning. Both lists need at least one row because their first rows are read before the
		// loop.
		ArrayList result = new ArrayList();
		
		int newPos = 0;
		int oldPos = 0;
		
		int oldSize = oldMerges.size();
		int newSize = newMerges.size();
		
		ArrayList oldRow = (ArrayList) oldMerges.get(oldPos++);
		ArrayList newRow = (ArrayList) newMerges.get(newPos++);
		while ( oldRow != null || newRow != null ) {
			int cmp = MERGECMP.compare( oldRow, newRow );
			
			if( cmp < 0 ) {
				if( oldPos < oldSize ) {
					oldRow = (ArrayList) oldMerges.get(oldPos++);
				} else {
					oldRow = null;
				}
			} else if( cmp > 0 ) {
				result.add( newRow );

				if( newPos < newSize ) {
					newRow = (ArrayList) newMerges.get(newPos++);
				} else {
					newRow = null;
				}
			} else {
				if( oldPos < oldSize ) {
					oldRow = (ArrayList) oldMerges.get(oldPos++);
				} else {
					oldRow = null;
				}
				if( newPos < newSize ) {
					newRow = (ArrayList) newMerges.get(newPos++);
				} else {
					newRow = null;
				}
			}
		}
		
		return result;
	}


	/**
	 * @param   mergeTargetList
	 * @throws SQLException
	 */
	private void processMerge(ArrayList mergeTargetList) 
		throws SQLException 
	{
		// Work is collected first and applied afterwards. mEndAccList holds one four-element row
		// per found accession, and mEndUtIdList holds one pair per old id that had any accession.
		ArrayList mEndAccList = new ArrayList(); //List of 'merge' ended Accession.
		ArrayList mEndUtIdList = new ArrayList();

		PreparedStatement selectAccPs 
		  = connection.prepareStatement( replaceAuthIdMeta( SELECTACCSQL ) );

		// All lookups run before any update, so each select sees source rows that have not yet
		// been moved in this run.
		for(int listCount = 0; listCount < mergeTargetList.size(); listCount++) {
			
		
			// oldUtidにてsourceからaccession検索
			ArrayList oldNewPair = (ArrayList) mergeTargetList.get(listCount);
			String utid = (String) oldNewPair.get(OLDIDPOS);
			String newid = (String) oldNewPair.get(NEWIDPOS);
			Long oldUt = Long.valueOf(utid);
			Long newUt = Long.valueOf(newid);
			selectAccPs.setLong(SELECTACCUTIDPOS, Long.valueOf(utid).longValue());
			
			ResultSet selectAccRs = selectAccPs.executeQuery();

			// ログ用
			List <ResultMerge> errorList = new ArrayList<ResultMerge>();

			boolean flag = false;
			// flag is set only by the loop's update step, which runs after a row has been handled,
			// so it ends true exactly when the query returned at least one row.
			for( ; selectAccRs.next(); flag = true ) {
				String accession = selectAccRs.getString(SQLRESULTACCESSIONPOS);
				String acId = selectAccRs.getString(SQLRESULTACIDPOS);
				
				ArrayList entryList = new ArrayList();
				entryList.add( MERGELOGACCESSIONPOS, accession.trim() );
				entryList.add( MERGELOGOLDUTIDPOS,   utid );
				entryList.add( MERGELOGNEWUTIDPOS,   newid );
				entryList.add( MERGELOGACIDPOS,      acId );
				
				mEndAccList.add(entryList);
						
				errorList.add( new ResultMerge( accession.trim(), newUt ) );
			}
			// An old id with no accessions is left out of the merge report and, through flag, out
			// of the updates. A repeated old id replaces the earlier list in resultMergeMap.
			if( errorList.size() > 0 ) {
				resultMergeMap.put( oldUt, errorList );
			}

			// 該当accessionがあった場合のみ付替対象にする
			if( flag ) {
				ArrayList utList = new ArrayList();
				utList.add( OLDIDPOS, utid );
				utList.add( NEWIDPOS, newid );
				mEndUtIdList.add( utList );
			}

		}
		selectAccPs.close();			
			
		// 4.UtidにおけるSource各項目のid付替
		if (mEndUtIdList.size() > 0) {
			
			// One update per pair moves all source rows of the old ut_id to the new one.
			// executeBatch throws if a pair matched no source row.
			PreparedStatement updateSrcPs 
			  = connection.prepareStatement( replaceAuthIdMeta( UPDATESOURCESQL ) );

			for(int atCount = 0; atCount < mEndUtIdList.size(); atCount++) {
				ArrayList idList = (ArrayList) mEndUtIdList.get(atCount);

				String utid = (String) idList.get(OLDIDPOS);
				String newid = (String) idList.get(NEWIDPOS);
				
				updateSrcPs.setLong(UPDATESOURCENEWIDPOS, Long.valueOf(newid).longValue());
				updateSrcPs.setLong(UPDATESOURCEOLDIDPOS, Long.valueOf(utid).longValue());
				updateSrcPs.addBatch();
			}
			executeBatch(updateSrcPs);
			updateSrcPs.close();
		
			// 5.Accessionに対しlastUpdateを実行
			PreparedStatement updateEntryPs 
			  = connection.prepareStatement( replaceAuthIdMeta( UPDATELASTSQL ) );

			// last_update is reset for each ac_id returned by the lookups. An ac_id found under
			// several old ids gets one batch entry per occurrence.
			for(int atCount = 0; atCount < mEndAccList.size(); atCount++) {
				ArrayList acList = (ArrayList) mEndAccList.get(atCount);

				String acId = (String) acList.get(MERGELOGACIDPOS);
				updateEntryPs.setLong(UPDATELASTACIDPOS, Long.valueOf(acId).longValue());
				updateEntryPs.addBatch();
			}
			executeBatch(updateEntryPs);
			updateEntryPs.close();
		}
	}

	
	/**
	 * @param  mergeTargetList
	 * @throws Exception
	 */
	private void checkDoubleMerge( ArrayList mergeTargetList ) throws Exception {
		
		// Rejects chained merges, where an id is both merged away and the target of a merge. Both
		// id lists are sorted with DELETECMP and walked together, and the first id common to both
		// throws. For rows 5→7 and 7→9, id 7 is in both lists, so the walk throws there. A null or
		// empty list passes.
		if( mergeTargetList == null || mergeTargetList.size() == 0 ) return;

		ArrayList mergeIds = new ArrayList();
		ArrayList newIds = new ArrayList();
		
		for( int i=0; i < mergeTargetList.size(); i++ ) {
			ArrayList row = (ArrayList) mergeTargetList.get(i);
			String oldId = (String) row.get( OLDIDPOS );
			String newId = (String) row.get( NEWIDPOS );
			
			mergeIds.add( oldId );
			newIds.add( newId );
		}

		Collections.sort( mergeIds, DELETECMP );
		Collections.sort( newIds, DELETECMP );

		int mergePos = 0;
		int newPos = 0;
		
		int mergeSize = mergeIds.size();

		String mergeId = (String) mergeIds.get(mergePos++);
		String newId = (String) newIds.get(newPos++);

		// Once either list is exhausted no further match is possible, so the loop breaks instead
		// of using null markers.
		while( mergeId != null && newId != null ) {
			int cmp = DELETECMP.compare( mergeId, newId );
			if( cmp < 0 ) {
				if( mergePos < mergeSize ) {
					mergeId = (String) mergeIds.get(mergePos++);
				} else {
					break;
				}
			} else if( cmp > 0 ) {
				// Comparing newPos with mergeSize is valid because both lists get one id per row
				// and so have equal length.
				if( newPos < mergeSize ) {
					newId = (String) newIds.get(newPos++);
				} else {
					break;
				}
			} else {
				throw new Exception("Double merge was found. ID is : "+mergeId );
			}
		}
	}


	/**
	 * @param  deleteTargetList
	 * @throws SQLException
	 */
	private void processDelete( ArrayList deleteTargetList )
		throws SQLException 
	{
		// Deletion only reads: the accessions of each deleted ut_id are recorded for the delete
		// report, and this method changes no row.
		PreparedStatement selectAccPs 
		  = connection.prepareStatement( replaceAuthIdMeta( SELECTACCSQL ) );
		
		for( int listCount = 0; listCount < deleteTargetList.size(); listCount++ ) {
				
			// oldUtidにてsourceからaccession検索
			String utidStr = (String) deleteTargetList.get(listCount);
			Long utid = Long.valueOf( utidStr );
			
			selectAccPs.setLong(SELECTACCUTIDPOS, utid);
			
			ResultSet selectAccRs = selectAccPs.executeQuery();

			// ログ用
			List <String> errorList = new ArrayList<String>();
			while( selectAccRs.next() ) {
				String accession = selectAccRs.getString( SQLRESULTACCESSIONPOS );

				errorList.add( accession.trim() );
			}
			// Ids with no accessions are not recorded here; they reach the delete report only if
			// process4umss adds a UMSS message for them.
			if( errorList.size() > 0 ) {
				resultDeleteMap.put( utid, errorList );
			}
		}
		selectAccPs.close();			
	}


	/**
	 * @return ArrayList deletes
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareDeleteRemake() throws IOException, Exception {

		// new del ids..
		ArrayList deletes = readDelFile( newDeleteDmpName );
		
		Collections.sort( deletes, DELETECMP );

		return deletes;
	}

	
	/**
	 * @return ArrayList
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareDeleteDiff() throws IOException, Exception {

		// new del ids..
		ArrayList newDels = readDelFile( newDeleteDmpName );

		// old del ids..
		ArrayList oldDels = readDelFile( oldDeleteDmpName );

		Collections.sort( newDels, DELETECMP );
		Collections.sort( oldDels, DELETECMP );

		return getTargetDelUtidList( newDels, oldDels );
	}


	/**
	 * @return ArrayList 'Deletefile-prepare' target ids.
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList prepareDelete() throws IOException, Exception {

		if( diff_flag ) {
			return prepareDeleteDiff();
		} else {
			return prepareDeleteRemake();
		}
		
	}

	
	/**
	 * read delete dmp file..
	 * 
	 * @param   deleteFileName
	 * @return  ArrayList
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws Exception
	 */
	private ArrayList readDelFile( String deleteFileName )
		throws FileNotFoundException, IOException, Exception
	{
		// Reads the whole file line by line. The first line that does not match DELETEREGEX aborts
		// with an exception, so a blank line also fails the read.
		BufferedReader reader = new BufferedReader(new FileReader(deleteFileName));

		String line = null;

		ArrayList result = new ArrayList();

		Pattern del_pt = Pattern.compile(DELETEREGEX);

		while( (line = reader.readLine()) != null ) {
			Matcher delMat = del_pt.matcher(line);
			if( !delMat.matches() ) {
				throw new Exception("Format of delnodes.dmp is invalid : "+deleteFileName);
			}
			result.add( delMat.group( DELFILEUTIDPOS ) );
		}
		// An empty file is rejected as well, which the delete walk relies on because it reads the
		// first id of each list without checking.
		if( result.size() == 0 ) {
			throw new Exception("delnodes.dmp is empty. : "+deleteFileName);
		}
		
		return result;
	}

	
	/**
	 * ログ用の accession と統合先 ut_id の組
	 */
	public static class ResultMerge {
		/**
		 * accession holds either a trimmed accession from processMerge or a UMSS count message
		 * from process4umss. newId is the target ut_id printed in the report header.
		 */
		public final String accession;
		public final Long newId;
		
		public ResultMerge( String accession, Long newId ) {
			this.accession = accession;
			this.newId = newId;
		}
	}
}
