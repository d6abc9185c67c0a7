/*
 * Starts the desktop application: main turns on the shared console window, loads every lookup list
 * into static dictionaries of the parameter-definition classes, and only then builds the main
 * frame. Each list is a text resource looked up first on the class path and then as a file
 * relative to the working directory, and all but the division list are split on the first tab into
 * a code and a label. Because loading runs before start, a missing or unreadable list stops
 * startup with an error message and no main frame is shown.
 */
package dalbelio;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JFrame;

import jp.co.torratia.hskbio.swing.ConsoleFrame;

import dalbelio.function.adddataflow.DataflowStatusParamDef;
import dalbelio.function.changestatus.StatusParamDef;
import dalbelio.function.checkcomment.CheckCommentParamDefSet;
import dalbelio.function.checkcontact.CheckContactParamDefSet;
import dalbelio.function.checkdblink.CheckDBLINKParamDefSet;
import dalbelio.function.checkholddate.CheckHoldDateParamDefSet;
import dalbelio.function.checklastdf.CheckLastDfParamDefSet;
import dalbelio.function.chkreference.CheckReferenceParamDefSet;
import dalbelio.function.inscomment.CommentPermissionParamDef;
import dalbelio.function.updorganism.UpdateOrganismParamDefSet;
import dalbelio.ui.FrameManager;
import dalbelio.ui.MainFrame;

public class DalbeLio {

	/**
	 * Paths of the lookup lists, each resolved against the class path first and then against the
	 * working directory.
	 */
	static final String CHANGE_STATUS_RESOURCE_PATH = "resource/dbstatus/change_status.list";
	static final String DEFAULT_DATAFLOW_RESOURCE_PATH = "resource/dbstatus/sorted_dataflow_status.list";
	static final String COMMENT_PERMISSION_RESOURCE_PATH = "resource/dbstatus/comment_permission.list";
	static final String SUBMITTER_STATUS_RESOURCE_PATH = "resource/dbstatus/submitter_status.list";
	static final String REFERENCE_STATUS_RESOURCE_PATH = "resource/dbstatus/reference_status.list";
	static final String REFERENCE_PB_TYPE_RESOURCE_PATH = "resource/dbstatus/dict_publication_pb_type.list";
	static final String MANAGER_STATUS_RESOURCE_PATH = "resource/dbstatus/manager_status.list";
	static final String DIVISION_RESOURCE_PATH = "resource/FQ/division.list";
	static final String DBLINK_PROJECT_TYPE_RESOURCE_PATH = "resource/dbstatus/project_project_type.list";

	/**
	 * Created when the class is initialised, so it already exists when main enables it and when an
	 * error handler changes its close operation.
	 */
	static ConsoleFrame console = new ConsoleFrame();

	public static void main(String[] args) {
		console.setConsoleEnabled(true);
		try {
			DalbeLio gt = new DalbeLio();
			// Loading runs before start, so any load failure jumps to a handler below and the main
			// frame is never built.
			init();
			gt.start();
		} catch (ClassNotFoundException e) {
			console.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.err.println("** ERROR **");
			System.err.println("JDBC Driver not found: " + e.getMessage());
			System.err.println("Please check classpath.");
		} catch (FileNotFoundException e) {
			console.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.err.println("** ERROR **");
			System.err.println("Resource file not found: " + e.getMessage());
			System.err.println("Please check classpath or resource directory.");
		} catch (IOException e) {
			console.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			System.err.println("** ERROR **");
			System.err.println("Resource file read failure: " + e.getMessage());
			System.err.println("Please check classpath or resource directory.");
		}
	}
	/**
	 * Can be called without start; each call reads every list again and passes freshly built maps
	 * to the setters.
	 */
	public static void init()
			throws ClassNotFoundException,
					FileNotFoundException,
					IOException {
		// Load Resources
		initResources();
	}

	public void start() {
		start(true);
	}

	/**
	 * The no-argument start passes true, so closing the windows ends the application unless a
	 * caller asks otherwise.
	 */
	public void start(boolean exitOnClose) {
		FrameManager manager = new FrameManager();
		manager.setExitOnClose(exitOnClose);
		MainFrame frame = new MainFrame(manager);
		frame.pack();
		frame.show();
	}
	/**
	 * The loaders do not depend on each other, but the first exception stops the rest, so later
	 * lists are never passed to their setters.
	 */
	private static void initResources() throws FileNotFoundException, IOException {
		initStatus();
		initDataflow();
		initComment();
		initContact();
		initReference();
		initManager();
		initDivision();
		initDBLINK();
	}

	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initStatus() throws FileNotFoundException, IOException {
		// getResourceAsStream returns null, not an exception, when the path is not on the class
		// path; that null triggers the file fallback, and a missing file then throws
		// FileNotFoundException.
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(CHANGE_STATUS_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(CHANGE_STATUS_RESOURCE_PATH);
		}
		// No charset is given, so the bytes are decoded with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		final LinkedHashMap map = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line must contain a tab: for a line without one, a blank line included,
			// indexOf gives -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			// Keyed by label, holding the code decoded by Short.decode, which also reads
			// hexadecimal and treats a leading zero as octal: "010<tab>foo" stores foo -> 8. A
			// repeated label keeps its first position in the LinkedHashMap but takes the later
			// code, and a code outside the short range throws NumberFormatException.
			map.put(val, Short.decode(key));
		}
		StatusParamDef.setSatusDictionary(map);
		reader.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initDataflow() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(DEFAULT_DATAFLOW_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(DEFAULT_DATAFLOW_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		// Two views of one list: label to decoded Short code for DataflowStatusParamDef, and the
		// raw trimmed code text to label for CheckLastDfParamDefSet. The second keys on the text
		// as written, so "010" and "8" are different keys there although both decode to 8.
		final LinkedHashMap keyValueMap = new LinkedHashMap();
		final LinkedHashMap valueKeyMap = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			keyValueMap.put(val, Short.decode(key));
			valueKeyMap.put(key, val);
		}
		DataflowStatusParamDef.setDataflowDictionary(keyValueMap);
		CheckLastDfParamDefSet.setLastDfDictionary(valueKeyMap);
		reader.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initComment() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(COMMENT_PERMISSION_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(COMMENT_PERMISSION_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		// Same two-way split as the dataflow list: label to Short code for
		// CommentPermissionParamDef, code text to label for CheckCommentParamDefSet.
		final LinkedHashMap keyValueMap = new LinkedHashMap();
		final LinkedHashMap valueKeyMap = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			keyValueMap.put(val, Short.decode(key));
			valueKeyMap.put(key, val);
		}
		CommentPermissionParamDef.setCommentDictionary(keyValueMap);
		CheckCommentParamDefSet.setCommentDictionary(valueKeyMap);
		reader.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initContact() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(SUBMITTER_STATUS_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(SUBMITTER_STATUS_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		// Codes stay as text and nothing is decoded, so any code is accepted as long as the line
		// has a tab.
		final LinkedHashMap valueDescriptionMap = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			valueDescriptionMap.put(key, val);
		}
		CheckContactParamDefSet.setContactDictionary(valueDescriptionMap);
		reader.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initManager() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(MANAGER_STATUS_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(MANAGER_STATUS_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		final LinkedHashMap valueDescriptionMap = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			valueDescriptionMap.put(key, val);
		}
		CheckHoldDateParamDefSet.setManagerStfDictionary(valueDescriptionMap);
		reader.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initReference() throws FileNotFoundException, IOException {
		// One loader serves both reference lists: the status list is read, handed over and closed
		// first, so if the publication type list is then missing, the status dictionary has
		// already been set.
		ClassLoader loader = DalbeLio.class.getClassLoader();
		InputStream in = loader.getResourceAsStream(REFERENCE_STATUS_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(REFERENCE_STATUS_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		final LinkedHashMap valueDescriptionMap = new LinkedHashMap();
		String line = null;
		while ((line = reader.readLine()) != null) {
			int offset = line.indexOf('\t');
			String key = line.substring(0,offset).trim();
			String val = line.substring(offset+1).trim();
			valueDescriptionMap.put(key, val);
		}
		CheckReferenceParamDefSet.setReferenceStatusDictionary(valueDescriptionMap);
		reader.close();
		InputStream in2 = loader.getResourceAsStream(REFERENCE_PB_TYPE_RESOURCE_PATH);
		if (in2 == null) {
			in2 = new FileInputStream(REFERENCE_PB_TYPE_RESOURCE_PATH);
		}
		BufferedReader reader2 = new BufferedReader(new InputStreamReader(in2));
		final LinkedHashMap valueDescriptionMap2 = new LinkedHashMap();
		String line2 = null;
		while ((line2 = reader2.readLine()) != null) {
			int offset = line2.indexOf('\t');
			String key = line2.substring(0,offset).trim();
			String val = line2.substring(offset+1).trim();
			valueDescriptionMap2.put(key, val);
		}
		CheckReferenceParamDefSet.setDictPubTypeDictionary(valueDescriptionMap2);
		reader2.close();
	}
	/**
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initDivision() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(DIVISION_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(DIVISION_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		// Each whole line is kept, trimmed, in file order with no tab split, so a blank line
		// becomes an empty string entry rather than an error.
		ArrayList list = new ArrayList();
		String line = null;
		while ((line = reader.readLine()) != null) {
			list.add(line.trim());
		}
		UpdateOrganismParamDefSet.setNonTaxDivList(list);
		reader.close();
	}

	/**
	 * project_typeを設定する。
	 * アプリケーション実行時の行先に関わらず配備済みのリソースにアクセスできるようにする。
	 */
	private static void initDBLINK() throws FileNotFoundException, IOException {
		InputStream in = DalbeLio.class.getClassLoader().getResourceAsStream(DBLINK_PROJECT_TYPE_RESOURCE_PATH);
		if (in == null) {
			in = new FileInputStream(DBLINK_PROJECT_TYPE_RESOURCE_PATH);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		final LinkedHashMap valueDescriptionMap2 = new LinkedHashMap();

		String line2 = null;
		while ((line2 = reader.readLine()) != null) {
			int offset = line2.indexOf('\t');
			String key = line2.substring(0,offset).trim();
			String val = line2.substring(offset+1).trim();
			valueDescriptionMap2.put(key, val);
		}
		CheckDBLINKParamDefSet.setDBLINKDictionary(valueDescriptionMap2);
		reader.close();
	}
}
