/*
 * Runs the output stage of a comparison search on its own thread. Each output kind ticked in the
 * parent panel is produced in a fixed order: group, contact-person and REF-ID summaries, UpdHelper
 * annotation and sequence files, AGP files, an FFmaker flat file fetched over SFTP, and simple
 * tables. Text is appended to one buffer shown in the result viewer, or each part is saved through
 * a file dialog. Every stage reuses the shared pm, timer, progress and timerCount fields, so
 * stages must run one after another, and a cancelled monitor ends run early. FFmaker hosts,
 * directories and ports come from a tab-separated resource read once by the static initializer.
 */
package tsunami.srch_for_comp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import ddbj.util.QuickSort;
import ddbj.util.database.GzipedDataUtility;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.ContigElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.main.MainFrame;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.rmi.RemoteExecuteManager;
import tsunami.util2.ContactPersonSummary;
import tsunami.util2.FFCountupExecuter;
import tsunami.util2.FFmakerParaExecuter;
import tsunami.util2.GroupSummary;
import tsunami.util2.RefIdSummary;
import tsunami.util2.UpdHelperExecuter;

/**
 * Outputs the results selected in the output conditions panel
 * (summaries, UpdHelper files, AGP files, flat files via FFmaker and simple formats).
 * A progress monitor is shown for long operations.
 * When the user cancels the progress monitor, this thread stops its output.
 */
public class OutputThread extends Thread{
	private ComparisonTabbedPane pane = null;
	private OutputConditionsPanel parent = null;
	private ResultViewerPanel viewer = null;
	private IConnector connector = null;
	private EntrySet set = null;
	/**
	 * Shared by every stage: startTimer, the inline UpdHelper setup, the FFmaker setup and
	 * execUpdHelperAGP each replace it. LoadContigThread also reads it while this thread waits in
	 * join.
	 */
	private ProgressMonitor pm = null;
	private Timer timer = null;
	/**
	 * Entry ids to output. The length also sizes the FFmaker and AGP progress ranges and caps the
	 * FFmaker parallel count.
	 */
	private long [] acids = null; 
	/**
	 * Tick counter for the generic timer; it wraps back to 0 at 100, so the bar cycles instead of
	 * measuring real progress.
	 */
	private int progress = 0;
	private int timerCount = 0;
	private IJdbcController controller = null;
	/**
	 * Both count two-second timer ticks, not seconds; the final message doubles them. outputTime
	 * accumulates across every stage's timer.
	 */
	private int searchTime = 0, outputTime = 0;
	//one in connected sftp channel in the thread at most.
	protected ChannelSftp channel = null;
	protected Session session = null;
	private byte[] localHostAddress;

    public static final String FFMAKER_RSRC_NAME ="ffmakerdir.lst";
    public static final String EXECUTER_RSRC_PATH_TAG ="tsunami.dblib.rsrc_path";
    /**
     * The three tables are keyed by the server name in the first column of the resource. All three
     * are set to null if any line of the resource fails to parse.
     */
    protected static Hashtable ffmakerDirHash = null;
    protected static Hashtable ffmakerHostHash = null;
    protected static Hashtable ffmakerPortHash = null;
    /**
     * In viewer mode, more than this many entries forces the flat file to be saved to a file.
     */
    private final int FFMAKER_SAVE_BORDER_COUNT = 10000;
    /**
     * In bytes: a downloaded flat file larger than this, with no save file chosen, triggers
     * getFfSaveFileNameExceed.
     */
    private final int FFMAKER_SAVE_BORDER_SIZE = 100000000;
    
    /**
     * Temporary result file name. The FFmaker timer handler passes it to FFCountupExecuter on
     * every tick to poll progress.
     */
    private String resultFileBase = null;
    /**
     * Parallel FFmaker count from the combo box, lowered to the number of entries when fewer.
     */
    private int paranum=0;
    /**
     * Stays true once any tick reads a positive count. A later count of 0 is then taken as
     * finished rather than not started.
     */
    private boolean isFFstarted=false;
    /**
     * Read when the object is constructed, so MainFrame's connection properties must already be
     * set up by then.
     */
    private ConnectionProperties cp = MainFrame.getConnectionProperties();
    private String serverName = cp.getProperty( "ServerName" );
    private String dbName = cp.getProperty( "DBName" );
    
   
    /**
     * Group 1 captures the number before "total" or its Japanese counterpart in the
     * FFCountupExecuter output; run replaces it when the parallel count is "1".
     */
    private Pattern pattern=Pattern.compile("(\\d+)\\s+(total|合計)");
	
	/**
	 * Reads ffmaker directory resource
	 */
	static {

        String path = null;
        BufferedReader reader = null;
                
        try {
            // The system property named by EXECUTER_RSRC_PATH_TAG overrides the resource
            // directory. When reading the property is denied, the default directory is used.
            path = System.getProperty(EXECUTER_RSRC_PATH_TAG,"./resource/dblib");
        } catch (SecurityException ex) {
            path = "./resource/dblib";
        }
        path = path+System.getProperty("file.separator")+FFMAKER_RSRC_NAME;
        ffmakerHostHash = new Hashtable();
        ffmakerDirHash = new Hashtable();
        ffmakerPortHash  = new Hashtable();
        try{
            reader = new BufferedReader(new FileReader(path));
            String strbuf = null;
            while ((strbuf = reader.readLine()) != null) {
               // Each line needs at least four tab-separated fields: name, host, directory and
               // port. A shorter line throws, and the catch below discards every table, including
               // entries read from earlier lines.
               String[] token = strbuf.split("\t");
               String name = token[0];
               String host = token[1]; // host
               String dir = token[2]; // directory
               String port = token[3]; // port
               ffmakerHostHash.put(name,host);
               ffmakerDirHash.put(name,dir);                
			   ffmakerPortHash.put(name,port);
            }
        }catch(Exception ex){
            ffmakerDirHash = null;
            ffmakerHostHash = null;
            ffmakerPortHash  = null;		
        }
	}
	
	/**
	 * Constructs a instance of this thread object with OK button
	 */
	public OutputThread(ComparisonTabbedPane pane, OutputConditionsPanel parent, ResultViewerPanel viewer, 
				IConnector connector, long[] acids, IJdbcController controller, int searchTime) {
		// Only stores references; nothing runs until start() invokes run.
		this.pane = pane;
		this.parent = parent;
		this.connector = connector;
		this.acids = acids;
		this.viewer = viewer;
		this.controller = controller;
		this.searchTime = searchTime;
	}

	/**
	* Gets save file name by JFileChooser dialog
	*/
	private String getSaveFileName() {
			
		// Loops until the user picks a file and confirms any overwrite, or cancels the chooser and
		// confirms skipping the save. Returns an absolute path always ending in ".txt", or null.
		// For example, choosing "out" gives "/dir/out.txt", with "/dir/out.err" as the companion
		// error file.
		String fileName = null;
		JFileChooser fc = new JFileChooser( System.getProperty( "user.dir" ) );
		fc.setDialogTitle("Save FF image and FF errors");
		// approve button => 0, cancel button => 1 
		while (true) {
			int retVal = fc.showSaveDialog(parent);
			if (retVal == 0) {
				// after file selection, build the file names to save. 
				fileName = fc.getSelectedFile().getAbsolutePath();
				String justFileName = fc.getSelectedFile().getName();
				if (!fileName.endsWith(".txt")) {
					fileName = fileName + ".txt";
					justFileName = justFileName + ".txt";
				}
				String errorFileName = getErrorFileName(fileName);
				String errorJustFileName = getErrorFileName(justFileName);
				File saveFile = new File(fileName);
				File errorSaveFile = new File(errorFileName);
				boolean saveExists = saveFile.exists();
				boolean errorSaveExists = errorSaveFile.exists();
				// Both the flat file and its .err companion are checked, and the message names
				// whichever of them exist.
				if (saveExists || errorSaveExists ) {
						String existFileName = null;
						if (saveExists && errorSaveExists) {
							existFileName = justFileName + ", " + errorJustFileName;
						} else if (saveExists) {
							existFileName = justFileName;
						} else {
							existFileName = errorJustFileName;
						}
						
						String[] message = {
								"Selected file [" + existFileName + "] already exists.\n" +
								"Do you really overwrite ?"};
						String title = "Confirm";
						int option = JOptionPane.OK_CANCEL_OPTION;
						int messageType = JOptionPane.QUESTION_MESSAGE;
						
						int selected = JOptionPane.showConfirmDialog(
										parent, message, title, option, messageType);						
						// OK:0, Cancel:2
						if (selected != 0) {
							// Declining the overwrite reopens the chooser rather than returning.
							continue;
						}
				}
				break;
			} else {
				// Cancelling the chooser asks for confirmation; answering Cancel here reopens the
				// chooser.
				String[] message = new String[1];
				message[0] = "Are you really going to next step without saving FF file?";
				int selected = JOptionPane.showConfirmDialog(parent, message, "Confirm Dialog", JOptionPane.OK_CANCEL_OPTION);
				// OK:0, Cancel:2
				if (selected == 0) {
					fileName = null;
					break;
				}
			}	
		}
		return fileName;
	}
	
	/**
	* Gets the file name to save the flat file to, or null when it is not saved.
	*/
	private String getFFSaveFileName() {
		// Returns null, meaning keep the image in memory, for viewer mode with up to
		// FFMAKER_SAVE_BORDER_COUNT entries. For example, 10001 entries in viewer mode show a
		// notice and then ask for a file; file mode always asks.
		if (!parent.chkFlatFile.isSelected()) {
			return null;
		}
		// displayed in the viewer when the number of entries is small.
		if (parent.rdbutViewer.isSelected() && acids.length <= FFMAKER_SAVE_BORDER_COUNT) {
			return null;
		}
		if (parent.rdbutViewer.isSelected() && acids.length > FFMAKER_SAVE_BORDER_COUNT) {
			String[] message = {
				"Numbers of target entries exceeds " + FFMAKER_SAVE_BORDER_COUNT + ".\n" +
				"You have to save FF to file."};
			JOptionPane.showMessageDialog(parent,message,"Message Dialog",JOptionPane.PLAIN_MESSAGE);
			return getSaveFileName();

		}
		return getSaveFileName();
	}
	
	/**
	 * Called only after download size exceeds FFMAKER_SAVE_BORDER_SIZE while no save file was
	 * chosen; it may still return null if the user declines.
	 */
	private String getFfSaveFileNameExceed () {
		String[] message = {
			"Size of FF exceeds 100M.\n" +
			"You have to save FF to file."};
		JOptionPane.showMessageDialog(parent,message,"Message Dialog",JOptionPane.PLAIN_MESSAGE);
		return getSaveFileName();
	}
	
	private void sftpConnect( String server ) throws Exception {
		// disconnect already connected sftp channel.
		if ( channel != null )
			channel.disconnect();
		if ( session != null )
			session.disconnect();
		Properties	jschConfig  = new Properties();
		// The known_hosts file lives in the working directory and is created empty on first use so
		// JSch can load and record keys there.
		File knownHostFile = new File("./known_hosts");
		if (!knownHostFile.exists()) {
			knownHostFile.getParentFile().mkdirs();
			knownHostFile.createNewFile();
		}
		// The SFTP account of the flat-file server comes from the system properties
		// tsunami.sftp.user (default: the local user name) and tsunami.sftp.password.
		String user = System.getProperty( "tsunami.sftp.user", System.getProperty( "user.name" ) );
		String passwword = System.getProperty( "tsunami.sftp.password", "" );
		JSch jsch = new JSch();		
		jsch.setKnownHosts( knownHostFile.getPath() );
		String host = (String)ffmakerHostHash.get( server );
		// A port missing from the table or not numeric makes parseInt throw, and callers catch it
		// as a connection failure.
		int port = Integer.parseInt( (String)ffmakerPortHash.get( server ) );
		// a host already recorded in known_hosts must present the same key;
		// a host seen for the first time is recorded there.
		String knownHostName = ( port == 22 ) ? host : "[" + host + "]:" + port;
		HostKey[] knownKeys = jsch.getHostKeyRepository().getHostKey( knownHostName, null );
		// Strict checking only when a key is already recorded; with "no", JSch accepts an unknown
		// host and writes its key to known_hosts.
		jschConfig.setProperty( "StrictHostKeyChecking", ( knownKeys != null && knownKeys.length > 0 ) ? "yes" : "no" );
		session = jsch.getSession( user, host, port );
		session.setPassword( passwword );
		session.setConfig( jschConfig );
		session.connect();
		channel = ( ChannelSftp ) session.openChannel( "sftp" );
		channel.connect();
		String path = (String)ffmakerDirHash.get(server);
		// Moving to the configured directory lets lstat, get and rm below use the bare file name
		// FFmaker reports.
		channel.cd( path );
	}
	
	private void sftpDisconnect() {
		if ( channel != null )
			channel.disconnect();
		if ( session != null )
			session.disconnect();
	}
				
	/**
	 * Requires a connected channel. Failures are reported through AppBase and a dialog but not
	 * rethrown, so callers continue to disconnect.
	 */
	private void sftpDeleteFile( String targetFileName ) {
		// delete a file on the remote server.
		try {
			channel.rm( targetFileName );
		} catch ( SftpException ex ) {
			AppBase.throwError( "Error occurred in deleting server flat file." );
            String[] message = {
                "Error occurred in deleting server flat file.",
				"Please call developer",
				};
            JOptionPane.showMessageDialog( parent, message, "ERROR Message", JOptionPane.ERROR_MESSAGE );
		}
	}

	
	private void startTimer(String title) {
		// Each call builds a fresh monitor and timer, so it must be paired with stopTimer before
		// the next stage starts another.
		pm = new ProgressMonitor(
			parent, title,
			"", 0, 100);
		pm.setProgress(0);
		pm.setMillisToPopup(1000);
		progress = 0;
		// A Swing Timer fires on the event-dispatch thread every two seconds, separate from this
		// output thread.
		timer = new Timer(2000 , new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				timer_actionPerformed(evt);
			}
		});
		timerCount = 0;
		timer.start();
	}
	
	/**
	* Stop timers 
	*/
	private void stopTimer () {
		timer.stop();
		pm.close();
	}
	/**
	* Create error file name for FF error.
	*/
	private String getErrorFileName (String ffFileName) {
		// Only a trailing ".txt" is replaced; "a.txt" becomes "a.err", while a name without ".txt"
		// is returned unchanged.
		Pattern exp = Pattern.compile("\\.txt$");
		return exp.matcher(ffFileName).replaceFirst(".err");
	}
	
	public void run() {		
		try {
				// The flat-file destination is asked first, before any long-running stage, so the
				// user answers all dialogs up front.
				String ffSaveFileName = getFFSaveFileName();
				String ffErrorSaveFileName = null;
			if (ffSaveFileName != null && ffSaveFileName.length() > 0) {
				ffErrorSaveFileName = getErrorFileName(ffSaveFileName);
			}			
				viewer.setError("", 0);
			// Marks the output transaction as started; the finally block sends the matching end
			// notice on every exit path, including early returns.
			pane.notifyTransaction(101, 1);
			StringBuffer sb = new StringBuffer();

			// Filled once, either by the UpdHelper stage or lazily by the FFmaker stage, then
			// reused by SimpleFormat2.
			String[] targetAccList = null;
			if(parent.chkGrpInfo.isSelected()){
				this.startTimer("Calculating Group Summary...");
				// Each summary stage rebuilds the EntrySet from acids and replaces the set field.
				set = this.createEntrySet(acids);
				GroupSummary gs = new GroupSummary(set);
				// データ取得
				StringBuffer gsSb = new StringBuffer();
				gsSb.append("<Group Information>\n");
				gsSb.append("group name\tselected\ttotal\n");
				// One tab-separated row per group: name, selected count and total count. The "//"
				// line closes the section in the combined buffer.
				for (int i=0; i <gs.getGroupSummarySize();i++){
					gsSb.append(gs.getGpName(i));
					gsSb.append("\t");
					gsSb.append(gs.getSelectedCount(i));
					gsSb.append("\t");
					gsSb.append(gs.getTotalCount(i));
					gsSb.append("\n");
				}
				gsSb.append("//\n");
				if (parent.rdbutFile.isSelected()) {
					TextFileUtility util = new TextFileUtility(parent,"Save File \"Group Information\"");
					util.saveText(gsSb.toString());				
				}			
				sb.append(gsSb.toString());
				// The cancel flag is read before stopTimer closes the monitor.
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					AppBase.dumpSharedBuf();					
					return;
				}
			}
			if(parent.chkContPrsnInfo.isSelected()){
				this.startTimer("Calculating Contact Person Summary...");
				set = this.createEntrySet(acids);
				ContactPersonSummary cs = new ContactPersonSummary(connector, set);
				//Title
				StringBuffer csSb = new StringBuffer();
				csSb.append("<Contact Person Information>\n");
				csSb.append("contact person\tselected\ttotal\n");
				
				for (int i=0; i < cs.size(); i++){
					csSb.append(cs.getOwnerName(i));
					csSb.append("\t");
					csSb.append(cs.getSelectedTotal(i));
					csSb.append("\t");
					csSb.append(cs.getTotal(i));
					csSb.append("\n");
				}	
				csSb.append("//\n");
				if (parent.rdbutFile.isSelected()) {
					TextFileUtility util = new TextFileUtility(parent,"Save File \"Contact Person Information\"");
					util.saveText(csSb.toString());
				}
				sb.append(csSb.toString());
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					try {
						AppBase.dumpMessage();
					} catch (Exception e) {
						e.printStackTrace();
					}					
					return;
				}
			}
			if(parent.chkREFIDInfo.isSelected()){
				this.startTimer("Calculating Ref-ID Summary...");
				set = this.createEntrySet(acids);
				RefIdSummary rs = new RefIdSummary(connector, set);
				// データ取得
				StringBuffer rsSb = new StringBuffer();
				rsSb.append("<REF-ID Information>\n");
				rsSb.append("REF-ID\tselected\ttotal\n");
				for (int i=0; i < rs.size(); i++){
					rsSb.append(rs.getRfId(i));
					rsSb.append("\t");
					rsSb.append(rs.getSelectedTotal(i));
					rsSb.append("\t");
					rsSb.append(rs.getTotal(i));
					rsSb.append("\n");
				}
				rsSb.append("//\n");
				if (parent.rdbutFile.isSelected()) {
					TextFileUtility util = new TextFileUtility(parent,"Save File \"REF-ID Information\"");
					util.saveText(rsSb.toString());
				}
				sb.append(rsSb.toString());
				//停止ボタンがおされるとtrueを返す。
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					AppBase.dumpSharedBuf();					
					return;
				}
			}
		
			// Flat file output via UpdHelper.jar
			if(parent.chkAnnotationFile.isSelected() || parent.chkSequenceFile.isSelected()){
				
				// Same setup as startTimer, written inline; stopTimer at the end of this stage
				// closes it.
				pm = new ProgressMonitor(
						parent, "Executing UpdHelper...",
						"", 0, 100);
					pm.setProgress(0);
					pm.setMillisToPopup(1000);
					progress = 0;
					timer = new Timer(2000 , new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							timer_actionPerformed(evt);
						}
					});
					timerCount = 0;
					timer.start();
				targetAccList = AccessionByAcid.getSortedACC(this.controller, acids);
				// Options carry the login, password and -nocheckin; the target accessions are
				// sorted first.
				UpdHelperExecuter exUpdater = new UpdHelperExecuter("-U"+cp.getProperty( "USER" )+" -P"+cp.getProperty( "PASSWORD" )+" -nocheckin", 
						"UpdHelper_"+cp.getProperty( "USER" ), targetAccList, cp.getProperty( "ServerName" ), cp.getProperty( "DBName" ));
				// UpdHelper.jarにより flat Fileが出力される。
				if(!pm.isCanceled() && exUpdater.getStatus()) {
					if(!pm.isCanceled() && parent.chkAnnotationFile.isSelected() && parent.chkFull.isSelected()){
						sb.append(exUpdater.getAnnFullFileImage());
						sb.append("//\n");
						if (parent.rdbutFile.isSelected()) {
							TextFileUtility util = new TextFileUtility(parent,"Save File \"Annotation File (Full Spec.)\"");
							util.setFileExtension(1);
							util.saveText(exUpdater.getAnnFullFileImage());
						}
					}
					if(!pm.isCanceled() && parent.chkAnnotationFile.isSelected() && parent.chkEntryInfo.isSelected()){
                                                sb.append(exUpdater.getAddImage());
						sb.append("//\n");
						if (parent.rdbutFile.isSelected()) {
							TextFileUtility util = new TextFileUtility(parent,"Save File \"Annotation File (Entry Info.)\"");
							util.saveText(exUpdater.getAddImage());						
						}
					}
					if(!pm.isCanceled() && parent.chkSequenceFile.isSelected()){
						sb.append(exUpdater.getFastaImage());
						sb.append("//\n");
						if (parent.rdbutFile.isSelected()) {
							TextFileUtility util = new TextFileUtility(parent,"Save File \"Sequence File (FASTA format)\"");
							util.setFileExtension( 2 );
							util.saveText(exUpdater.getFastaImage());
						}
					}
				} 
				AppBase.dumpSharedBuf();					
				// 停止ボタンがおされるとtrueを返す。
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					AppBase.dumpSharedBuf();
					return;
				}
			}
			// The AGP stage is always entered when either mode is selected; execUpdHelperAGP
			// itself checks the AGP checkbox. Viewer mode appends to the buffer, while file mode
			// passes null so the text is saved through a dialog.
			if (parent.rdbutViewer.isSelected()) {
				execUpdHelperAGP(sb);	
			} else if (parent.rdbutFile.isSelected()) {
				execUpdHelperAGP(null);
			}
		
			if(parent.chkFlatFile.isSelected() && acids != null && acids.length > 0) {
				ConnectionProperties cp = MainFrame.getConnectionProperties();
				
				// Accessions are fetched here only when the UpdHelper stage did not already
				// produce them.
				if (targetAccList == null) {
					startTimer("Getting target Accession Numbers...");
					targetAccList = AccessionByAcid.getSortedACC(this.controller, acids);
					boolean isCanceled = pm.isCanceled();
						stopTimer();
					if(isCanceled){
							try {
								AppBase.dumpMessage();
							} catch (Exception e) {
								e.printStackTrace();
							}
						return;
					}
				}
				String ffParam= parent.cmbFFpara.getSelectedItem().toString();
									// For a parallel count of "1" the progress text differs, so
									// the pattern switches to capturing a number on a line
									// containing "result".
									if(ffParam.equals("1")){
										// ffmaker1用にpatternを取得し直す。
										pattern =  Pattern.compile("\\s+(\\d+).*result");
									}
		
				// This range runs from 0 to the entry count plus one, and ticks call
				// timer_FFmaker_actionPerformed so the bar follows the remote processed count.
				pm = new ProgressMonitor(this.parent,"Executing FFmaker...","", 0, 100);
				pm.setProgress(0);
						pm.setMinimum(0);
						pm.setMillisToPopup(1);
						pm.setMaximum(acids.length+1);
						pm.setNote("Start FFmaker!");
						progress = 0; 
				timer = new Timer(2000 , new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						timer_FFmaker_actionPerformed(evt);
					}
				});
				timerCount = 0;
				timer.start();
				String exFileName = "FFmaker_"+cp.getProperty( "USER" );
				// Assigned after timer.start, but the first tick comes only after the two-second
				// initial delay; each tick reads this name and paranum.
				resultFileBase = RemoteExecuteManager.createTmpFileName(exFileName+".result");
				
								 paranum = Integer.parseInt(parent.cmbFFpara.getSelectedItem().toString());
								 // For example, a parallel count of 8 with 3 entries runs 3.
								 if (acids.length <paranum)
									paranum = acids.length;
				FFmakerParaExecuter exFFMaker = new FFmakerParaExecuter(
									getFFmakerOptions(cp), 
									exFileName, 
									resultFileBase, 
									targetAccList,
									serverName, dbName, paranum);
				String ffImagePath = null;
				// Status and the remote image name are read straight after construction. On
				// failure the stage shows an error and run returns.
				if(exFFMaker.getStatus()) {
					ffImagePath = exFFMaker.getFfName();
				} else {
					AppBase.throwError("Error occurred in executing FFmaker. :"+exFFMaker.getFfError());
					String[] message = {
							"Error occurred in executing FFmaker.",
							"Please call developer",
							};
					JOptionPane.showMessageDialog(parent,message,"ERROR Message",JOptionPane.ERROR_MESSAGE);
					stopTimer();
					return;
				}
				// キャンセル処理。
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if (isCanceled) {
					try {
						sftpConnect( serverName );
						sftpDeleteFile( ffImagePath );
						sftpDisconnect();
						AppBase.dumpMessage();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				try {
					//FFが格納されたserverと接続する。
					sftpConnect(serverName);
					try {
						long filesize = channel.lstat(ffImagePath).getSize();
						// A file above 100,000,000 bytes with no destination file forces a save
						// dialog. The connection is dropped while the dialog is open and reopened
						// afterwards.
						if (filesize > FFMAKER_SAVE_BORDER_SIZE && ffSaveFileName == null) {
							this.sftpDisconnect();
							ffSaveFileName = getFfSaveFileNameExceed();
							if (ffSaveFileName != null && ffSaveFileName.length() > 0) {
								ffErrorSaveFileName = getErrorFileName(ffSaveFileName);
							}						
						
							this.sftpConnect( serverName );
						}
					} catch (NumberFormatException e) {
						AppBase.throwError("Error occured in getting file size\n" + e.getMessage() );
						this.sftpDisconnect();
						this.sftpConnect( serverName );
					}
					startTimer("Downloading FF image");
					// channelを通じてserverからファイルを取得する。
					InputStream ffimg = channel.get(ffImagePath);
					FileOutputStream fos = null;
					boolean isDispViewer = false;
					// Destination is the chosen file, else the viewer buffer in viewer mode; in
					// any other case the stream is read and discarded.
					if (ffSaveFileName != null) {
						fos = new FileOutputStream(ffSaveFileName);
					} else if (parent.rdbutViewer.isSelected()) {
						isDispViewer = true;
					}
					byte [] b = new byte[10240];	
					int len =0;
					// Reads in 10 KB chunks until read returns 0 or -1 at end of stream.
					while( (len =ffimg.read(b)) > 0) {
						if ( fos != null ) {
							fos.write(b, 0, len);								
						} else if (isDispViewer == true ) {
							sb.append(new String(b, 0, len));
						}
					}
					if (isDispViewer == true) {
						sb.append(System.getProperty("line.separator"));						
					}
					if ( fos != null ) {
						fos.close();
					}
					// FF fileをお掃除する。
					this.sftpDeleteFile( ffImagePath);
					this.sftpDisconnect();
					String error = exFFMaker.getFfError();
					// FFmaker error text goes to the .err file when a save file exists, else to
					// the viewer's error area. A null error becomes an empty file or empty text.
					if (ffErrorSaveFileName != null && ffErrorSaveFileName.length() > 0) {
						try {
							FileOutputStream ffosError = new FileOutputStream(ffErrorSaveFileName);
							if ( error !=null ){
								ffosError.write(error.getBytes());
							} else {
								ffosError.write("".getBytes());						
							}
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					} else if (isDispViewer == true){
						if ( error != null ){
							viewer.setError(error, 0);
						} else {
							viewer.setError("", 0);
						}
					}
					isCanceled = pm.isCanceled();
					stopTimer();
					if(isCanceled){
							try {
								AppBase.dumpMessage();
							} catch (Exception e) {
								e.printStackTrace();
							}						
						return ;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					stopTimer();
					this.sftpDisconnect();
					AppBase.throwError("Error occurred in getting server flat file. :" + ex.getMessage());
					String[] message = {
							"Error occurred in getting server flat file.",
							"Please call developer",
							};
					JOptionPane.showMessageDialog(parent,message,"ERROR Message",JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					AppBase.dumpMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}												
			} //FFmaker End.
		
			// Text format table
			
			// Number of entries
			// List of seq acc
			// List of acc
			if(parent.chkNumOfEntries.isSelected() || parent.chkSeqAccList.isSelected() || parent.chkAccList.isSelected() ){
				startTimer("Outputing Simple Format ..");
				SimpleFormatBase sf = null;	
				// アクセプションリスト＆セカンダリーアクセプション＆ numberOfEntry
				// の表の形態のリストのみなのででEntrySetを作らなくても大丈夫なようにする。
				String word1 = (String)parent.cmbSearch1.getSelectedItem();
				String word2 = (String)parent.cmbSearch2.getSelectedItem();
				String word3 = (String)parent.cmbSearch3.getSelectedItem();
				String feature1 = (String)parent.cmbFeature1.getSelectedItem();
				String feature2 = (String)parent.cmbFeature2.getSelectedItem();
				String feature3 =(String)parent.cmbFeature3.getSelectedItem();
				// With every search and feature combo at its placeholder, only counts and
				// accession lists are needed. SimpleFormat2 then works from accessions and ids
				// without building an EntrySet.
				if (word1.equals("Search Key") 
						&& word2.equals(word1) && word3.equals(word1) 
						&& feature1.equals("Feature Key") 
						&& feature2.equals(feature1) && feature3.equals(feature1)){
					sf = new SimpleFormat2(targetAccList, this.acids,this.controller);
				} else {
				set = createEntrySet(acids);
				// Otherwise three entry columns and three feature/qualifier columns are built over
				// one shared EntrySet.
				EntryInfoForOutput[] eiArray = new EntryInfoForOutput[3];
				eiArray[0] = new EntryInfoForOutput((String)parent.cmbSearch1.getSelectedItem(), set);
				eiArray[1] = new EntryInfoForOutput((String)parent.cmbSearch2.getSelectedItem(), set);
				eiArray[2] = new EntryInfoForOutput((String)parent.cmbSearch3.getSelectedItem(), set);
				
				FeatQualForOutput[] featArray = new FeatQualForOutput[3];
				featArray[0] = new FeatQualForOutput((String)parent.cmbFeature1.getSelectedItem(),
								(String)parent.cmbQualifier1.getSelectedItem(), set, connector);
				featArray[1] = new FeatQualForOutput((String)parent.cmbFeature2.getSelectedItem(),
								(String)parent.cmbQualifier2.getSelectedItem(), set, connector);
				featArray[2] = new FeatQualForOutput((String)parent.cmbFeature3.getSelectedItem(),
									(String)parent.cmbQualifier3.getSelectedItem(), set, connector);
				sf = new SimpleFormat(set, eiArray, featArray);
				}
				if(!pm.isCanceled() && parent.chkNumOfEntries.isSelected()){
					StringBuffer nmEntriesSb = new StringBuffer();
					nmEntriesSb.append(sf.numOfEntries());
					if (parent.rdbutFile.isSelected()) {
						TextFileUtility util = new TextFileUtility(parent,"Save File \"Simple Format Informations\" (Number of entries)");
						util.saveText(nmEntriesSb.toString());
					}
					sb.append(nmEntriesSb.toString());
				}
				if(!pm.isCanceled() && parent.chkSeqAccList.isSelected()){
					StringBuffer slPrimAccListSb = new StringBuffer();
					slPrimAccListSb.append(sf.sequentialAcclist());
					if (parent.rdbutFile.isSelected()) {
						TextFileUtility util = new TextFileUtility(parent,"Save File \"Simple Format Informations\" (Sequential Acc# list)");
						util.saveText(slPrimAccListSb.toString());
					}
					sb.append(slPrimAccListSb.toString());				
				}
				if(!pm.isCanceled() && parent.chkAccList.isSelected()){
					StringBuffer accListSb = new StringBuffer();
					accListSb.append(sf.acclist());
					if (parent.rdbutFile.isSelected()) {
						TextFileUtility util = new TextFileUtility(parent,"Save File \"Simple Format Informations\" (Acc# list)");
						util.saveText(accListSb.toString());
					}
					sb.append(accListSb.toString());
				}
				
				boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					AppBase.dumpSharedBuf();
					return ;
				}
			}
			if (parent.rdbutViewer.isSelected()){
				startTimer("Displaying results ..");
				// StringTokenizer skips empty tokens, so the count passed to the viewer counts
				// only non-empty lines.
				StringTokenizer result = new StringTokenizer(sb.toString(),"\n");
				int count = 0;
				while(result.hasMoreTokens()) {
					result.nextToken();
					count++;
				}
				viewer.setResult(sb.toString(),count);
				 boolean isCanceled = pm.isCanceled();
				stopTimer();
				if(isCanceled){
					AppBase.dumpSharedBuf();
					return ;
				}			
			}

			Toolkit.getDefaultToolkit().beep();  
			// Tick counts become seconds by doubling: 15 search ticks and 40 output ticks show
			// "search : 30 sec, output : 80 sec".
			String countInfo = "[search : " + 2 * searchTime  + " sec, output : " + 2 * outputTime + " sec]";
			String[] message ={
				 "Finished to interpret \"Output Condition(s)\".\n" + countInfo
			};
			JOptionPane.showMessageDialog(parent,message,"Message Dialog",JOptionPane.PLAIN_MESSAGE);
		} finally {
			// finish output thread.	
			pane.notifyTransaction(101, 2);
		}
	}

	//
	//	ffmakerを呼ぶコマンドへのオプションを取得し、文字列にして返す。
	//
	private final String getFFmakerOptions(ConnectionProperties cp){
		// Builds the FFmaker argument string: login, then database name, port and host looked up
		// by server name, then nid and pid handling. Last comes the section selection: standard
		// mode sends -XALL+, while custom mode sends -XALL- plus one -X...+ flag per ticked box.
		// For example, custom with Locus and Sequence ends "-XALL- -XLCS+ -XSEQ+".
		StringBuffer sb = new StringBuffer();
		sb.append(" -U");
		sb.append(cp.getProperty("USER"));
		sb.append(" -P");
		sb.append(cp.getProperty("PASSWORD"));

		String intlServerName = cp.getProperty("ServerName");
		String dbName = SybDBConnectionManager.getDbName(intlServerName);
		String port = SybDBConnectionManager.getPort(intlServerName);
		String hostName = SybDBConnectionManager.getHostName(intlServerName); 
		
		sb.append(" -n");
		sb.append(dbName);
		sb.append(" -p");
		sb.append(port);
		sb.append(" -s");
		sb.append(hostName);
		if (parent.chkOldnid.isSelected()) {
			sb.append(" -Nuseoldnid");
		} else {
			sb.append(" -Nchecknid");
		}
		if (parent.chkOldpid.isSelected()) {
			sb.append(" -Ouseoldpid");
		} else {
			sb.append(" -Ocheckpid");
		}
		if (parent.rdbutStandard.isSelected()) {
			sb.append(" -Sany -Hany -Iany -Qnonstop -Calways -XALL+");
		} else {
			sb.append(" -Sany -Hany -Iany -Qnonstop -Calways -XALL-");
			if (parent.chkLocus.isSelected()) {
				sb.append(" -XLCS+");
			}
			if (parent.chkKeywords.isSelected()) {
				sb.append(" -XKWD+");
			}
			if (parent.chkReference.isSelected()) {
				sb.append(" -XREF+");
			}
			if (parent.chkOrigin.isSelected()) {
				sb.append(" -XORI+");
			}
			if (parent.chkDefinition.isSelected()) {
				sb.append(" -XDEF+");
			}
			if (parent.chkSequence.isSelected()) {
				sb.append(" -XSEQ+");
			}
			if (parent.chkComment.isSelected()) {
				sb.append(" -XCOM+");
			}
			if (parent.chkSegment.isSelected()) {
				sb.append(" -XSEG+");
			}
			if (parent.chkAccession.isSelected()) {
				sb.append(" -XACC+");
			}
			if (parent.chkSlash.isSelected()) {
				sb.append(" -XEND+");
			}
			if (parent.chkFeature.isSelected()) {
				sb.append(" -XFTR+");
			}
			if (parent.chkPrimary.isSelected()) {
				sb.append(" -XPRI+");
			}
			if (parent.chkSource.isSelected()) {
				sb.append(" -XSRC+");
			}
			if (parent.chkVersion.isSelected()) {
				sb.append(" -XVER+");
			}
			if (parent.chkBaseCount.isSelected()) {
				sb.append(" -XBCT+");
			}
			if (parent.chkSubmitter.isSelected()) {
				sb.append(" -XSUB+");
			}			
			if (parent.chkProject.isSelected()) {
				sb.append(" -XPRJ+");
			}
			
			
		}
		return sb.toString();
	}
	/**
	 *	エントリーセットを受け取り、アクセプションのリストを返す。
	 */
	private final String[] getAccList(EntrySet set){
		// Collects one accession per element of the set and returns them sorted by QuickSort.
		String[] result = new String[set.noe()];
		for(int i=0;i< set.noe();i++){
			EntryElm el = (EntryElm)set.getElement(i);
			result[i] = el.getAccession();
		}
		result = (String[])(new QuickSort(result)).sort();
		return result;
	}	
	
	// timerActionListener.
	void timer_actionPerformed(java.awt.event.ActionEvent e) {
		// Runs on each two-second tick of startTimer's timer; the note shows ticks times two as
		// elapsed seconds.
		this.timerCount++; 
		this.outputTime++;
		this.progress++;
		pm.setNote(2 * this.timerCount + " sec elapsed.");
		// Wrapping keeps the value inside the monitor's 0..100 range: the 100th tick resets it to
		// 0.
		if (this.progress < 100) {
			pm.setProgress(this.progress);
		} else {
			this.progress = 0;
			pm.setProgress(this.progress);
		}
	}

	void timer_FFmaker_actionPerformed(java.awt.event.ActionEvent e) {
		this.timerCount++; 
		this.outputTime++;
		// Runs FFCountupExecuter on every tick, on the timer's event-dispatch thread, to read how
		// many entries FFmaker has processed from resultFileBase.
		FFCountupExecuter exFFCO=new FFCountupExecuter(this.serverName, this.dbName,
								   this.resultFileBase,this.paranum);
		String status=exFFCO.getResult();
			
		 Matcher m = pattern.matcher(status);
		 int num=0;
		 // When the output does not match, num stays 0.
		 if(m.find()) {
		  String count = m.group(1);
		  num=Integer.parseInt(count);
										if(num>0)
										 isFFstarted=true;
		 }

		 // Three cases. Zero before any positive count means not started, so progress 1. Zero
		 // after a positive count means finished, so progress jumps to the entry count. Otherwise
		 // the count is shown. For example, with 500 entries, "120 total" shows "120/500 entries".
		 if(!isFFstarted && (num ==0) )
										{
										//処理が始まっていない場合(まだ開始されていない場合処理数ゼロ)
										pm.setProgress(1);
										} else if(num==0) 
										{
						
										//終わっている場合 - 決め打ち！
																		num= this.acids.length;
										pm.setProgress(num);
										}
									else
										{
										//いずれでもない場合は、処理数をセット
																	pm.setProgress(num);				
										}
		pm.setNote(num +"/" + this.acids.length +" entries"+"  :  [" + 2*this.timerCount+" sec]");
	}


	/**
	 * Create an EntrySet instance which contains entries that match selected ones.
	 */
	public EntrySet createEntrySet(long [] acids) {
		// One element per id, in array order; an empty array gives an empty set.
		EntrySet set = new EntrySet();
		for (int i = 0; i < acids.length; i++) {
			set.addElement(new EntryElm(this.connector,new Long(acids[i])));
		}
		return set;
	}	
	/**
	 * 	AGPファイルを別途取得しなおし、UpdHelperで取得されたデータに付加する。
	 * 	@param result　AGPファイルを後方に追加するバッファ（nullの場合はファイルに保存する）
	 *  @return ユーザーがキャンセルした場合、または読み込みを行わなかった場合true
	 */	
	private boolean execUpdHelperAGP(StringBuffer result) {
		// Runs only when the AGP box is ticked and there are entries. The monitor counts one step
		// per entry and pops up at once. Returns true when interrupted or when nothing was loaded,
		// else the cancel flag.
		if (parent.chkAGPFile.isSelected() && null != acids && 0 < acids.length) {
			 pm = new ProgressMonitor(	parent, "Loading AGP files...", null, 0, acids.length);
			 pm.setMillisToPopup(0);
			 StringWriter sw = new StringWriter();
			LoadContigThread thread = null;
			try {
				thread = new LoadContigThread(sw);
				thread.start();
				// join blocks this output thread until loading ends, so the shared pm is not
				// replaced while the loader uses it.
				thread.join();
			} catch (InterruptedException e) {
				AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
				AppBase.dumpSharedBuf();
				return true;
			}
			if (null == result) {
				new TextFileUtility(parent,"Save File \"AGP file\"").saveText(sw.toString());
			} else {
				result.append(sw.toString());
			}
			boolean isCanceled = pm.isCanceled();
			pm.close();
			// Cleared after closing, so later stages start from a new monitor.
			pm = null;
			return isCanceled;
		} else {
			// Thread is not used.
			return true;			
		}		
	}	
	private class LoadContigThread extends Thread {
		private BufferedWriter writer;
		public LoadContigThread(Writer writer) {
			// An existing BufferedWriter is reused; any other writer is wrapped, which is why run
			// flushes after each entry.
			this.writer = (writer instanceof BufferedWriter) ? (BufferedWriter)writer : new BufferedWriter(writer);
		}
		
		public void run() {
			try {
				PrimaryKey key = new PrimaryKey();
				// Stops early when the monitor is cancelled. Progress advances even for entries
				// without AGP data.
				for (int i = 0; !pm.isCanceled() && i < acids.length; i++) {
					pm.setProgress(i + 1);
					// One key object is reused, with ac_id overwritten for each entry.
					key.put("ac_id", new Long(acids[i]));
					ContigElm elm = new ContigElm(connector, key);
					if (elm.invoke()) {
						byte [] agp = elm.getAgp();
						if (null != agp) {
							// AGP data is stored gzip-compressed. The uncompressed text is
							// followed by a "# //" separator line, and the flush pushes it into
							// the target writer.
							writer.write(GzipedDataUtility.uncompressGzip(new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(agp)))));
							writer.write("# //\n");
							writer.flush();
						}
					}
					yield();
				}
			} catch (Exception e) {
				AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
				AppBase.dumpSharedBuf();
			}
		}		
	}
}
