/*
 * Swing desktop window that opens annotated sequence entries as internal FeatureViewer frames. An
 * entry arrives by one of three routes: a name fetched through GetEntry, a flat file parsed by
 * GetEntry, or an annotation file paired with a FASTA file parsed by GetEntry.parse. Each route
 * ends in showFeature, which builds the viewer and cascades its position. The frame is the
 * ActionListener for every menu item and branches on the item label. main builds the frame and
 * calls run, which can open an annotation/FASTA pair named by options x and s before showing the
 * window, and maps failures to exit codes.
 */
package tsunami.util2.visual;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.HybridParser;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;

import tsunami.resource.ResourceManager;
import tsunami.util.net.GetEntry;
import tsunami.util.net.NetworkSequencer;
import tsunami.util.net.RetroBufferedReader;

public class SAZANAMIApplication extends JFrame implements ActionListener{
    JDesktopPane desktopPane = new JDesktopPane();
    JMenuBar menubar;
    /**
     * Cascade slot from 0 to 7; each new viewer is placed at 10 + 50 * slot on both axes, so
     * positions go 10, 60, ... 360 and then return to 10.
     */
    private int cornershift = 0;
    
    /**
     * These labels are also the action commands that actionPerformed compares, so renaming a label
     * changes which branch handles the item.
     */
    public static final String GETENTRY = "Get entry...";
    public static final String OPENFF  = "Open flat file...";
    public static final String OPENANN  = "Open annotation file...";
    public static final String QUIT    = "Quit";

    public SAZANAMIApplication(){
	super("SAZANAMI");

	menubar = new JMenuBar();

	JMenu filemenu = new JMenu("File");
	JMenuItem getentryitem = new JMenuItem(GETENTRY);
	getentryitem.addActionListener(this);
	filemenu.add(getentryitem);
	JMenuItem openflatfileitem = new JMenuItem(OPENFF);
	openflatfileitem.addActionListener(this);
	filemenu.add(openflatfileitem);
	JMenuItem openannfileitem = new JMenuItem(OPENANN);
	openannfileitem.addActionListener(this);
	filemenu.add(openannfileitem);
	filemenu.addSeparator();
	JMenuItem quititem = new JMenuItem(QUIT);
	quititem.addActionListener(this);
	filemenu.add(quititem);
	menubar.add(filemenu);

	JMenu editmenu = new JMenu("Edit");
	JMenuItem cutitem = new JMenuItem("Cut");
	cutitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK));
	cutitem.addActionListener(this);
	editmenu.add(cutitem);
	JMenuItem copyitem = new JMenuItem("Copy");
	copyitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK));
	copyitem.addActionListener(this);
	editmenu.add(copyitem);
	JMenuItem pasteitem = new JMenuItem("Paste");
	pasteitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK));
	pasteitem.addActionListener(this);
	editmenu.add(pasteitem);
	editmenu.addSeparator();
	JMenuItem deleteitem = new JMenuItem("Delete");
	deleteitem.addActionListener(this);
	editmenu.add(deleteitem);
	menubar.add(editmenu);
	
	setJMenuBar(menubar);
	getContentPane().add(desktopPane,BorderLayout.CENTER);
    }
    
    /**
     * With no entry array the sequencer is built from the single entry; otherwise it is built from
     * the whole array, which also goes to the viewer. The wait cursor covers building the viewer
     * and is reset as the last step.
     */
    public void showFeature(GetEntry entry,GetEntry[] entrys) throws Exception{
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	NetworkSequencer sequencer = ( entrys == null ) ? new NetworkSequencer(entry) : new NetworkSequencer(entrys);
	FeatureViewer viewer = new FeatureViewer(
	    entry.getName(),
	    entry.getFeatures(),
	    entry.getLocations(),
	    entry.getSequence(),
	    entry.getQualifiers(),
	    entry.getValues(),
	    sequencer,
	    entrys
	    );
	viewer.toFront();
	viewer.setLocation(
	    10 + cornershift * 50,
	    10 + cornershift * 50
	    );
	// Modulo 8 keeps new frames inside the first 8 cascade positions.
	cornershift = (cornershift + 1) % 8;
	viewer.setLayer(new Integer(1));
	viewer.setVisible(true);
	desktopPane.add(viewer);
	viewer.setLayer(new Integer(JLayeredPane.DEFAULT_LAYER));
	viewer.setSelected(true);
	setCursor(Cursor.getDefaultCursor());
    }

    /**
     * The nested try blocks give a separate warning for each stage: the annotation file cannot be
     * opened, the FASTA file cannot be opened, or parsing and display fail.
     */
    public void setAnnfile(File annfile,File fastafile){
	try{
	    RetroBufferedReader reader0 =
		new RetroBufferedReader(new BufferedReader(new FileReader(annfile)));
	    try{
		BufferedReader reader1 =
		    new BufferedReader(new FileReader(fastafile));
		try{
		    // Only the first parsed entry is shown, but the full array is passed along so the
		    // viewer and its sequencer get every entry.
		    GetEntry[] entry = GetEntry.parse(reader0,reader1);
		    if ( entry.length > 0 ){
			showFeature(entry[0],entry);
		    }else{
			JOptionPane.showMessageDialog(this,"No entry found.","<Invalid file content.>",JOptionPane.WARNING_MESSAGE);
		    }
		}catch(Exception e){
		    JOptionPane.showMessageDialog(this,"Invalid format in file : " +
						  annfile.getName()+" / "+fastafile.getName(),
						  "<File access failure.>",JOptionPane.WARNING_MESSAGE);
		}
		reader1.close();
	    }catch(Exception e){
		JOptionPane.showMessageDialog(this,"Failed to open sequence file : "+
					      fastafile.getName(),
					      "<File open failure.>",JOptionPane.WARNING_MESSAGE);		
	    }
	    reader0.close();
	}catch(Exception e){
	    JOptionPane.showMessageDialog(this,"Failed to open annotation file : "+
					  annfile.getName(),
					  "<File open failure.>",JOptionPane.WARNING_MESSAGE);
	}
    }

    public void actionPerformed(ActionEvent e){
	String command = e.getActionCommand();
	if ( command.equals(QUIT) ){
	    System.exit(0);
	}else if ( command.equals(GETENTRY) ){
	    String entryname = JOptionPane.showInputDialog(this,"Enter entry name to retrieve...","<Get entry>",JOptionPane.QUESTION_MESSAGE);
	    // A cancelled dialog returns null and an empty name is ignored, so neither starts a
	    // retrieval.
	    if ( entryname != null && entryname.length() > 0 ){
		try{
		    showFeature(new GetEntry(entryname),null);
		}catch(Exception ex){
		    JOptionPane.showMessageDialog(this,"Failed to retrieve entry : "+entryname,
						  "<Entry access failure.>",JOptionPane.WARNING_MESSAGE);
		}
	    }
	}else if ( command.equals(OPENFF) ){
	    // Unlike NucleotideFile's filter, this one accepts only flat and txt extensions and no
	    // ".gz" suffix.
	    final JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	    chooser.setFileFilter(new FileFilter(){
		    public boolean accept(File f){
			String filename = f.getName();
			String extension = 
			(filename.substring(filename.lastIndexOf('.')+1)).toLowerCase();
			return (f.isDirectory() ||
				extension.equals("flat") ||
				extension.equals("txt")
				);
		    }
		    public String getDescription(){
			return "Flat File (*.txt; *.flat)";
		    }
		}
				      );
	    int returnval = chooser.showOpenDialog(this);
	    if ( returnval == JFileChooser.APPROVE_OPTION ){
		try{
		    BufferedReader reader = new BufferedReader(new FileReader(chooser.getSelectedFile()));
		    try{
			// GetEntry reads the entry from the opened reader; a parse or display failure shows
			// the format warning, and the reader is closed after that.
			showFeature(new GetEntry(reader),null);
		    }catch(Exception ex){
			JOptionPane.showMessageDialog(
			    this, "Invalid format in flat file : "+ chooser.getName(chooser.getSelectedFile()), 
			    "<File access failure.>", JOptionPane.WARNING_MESSAGE);
		    }
		    reader.close();
		}catch(Exception ex){
		    JOptionPane.showMessageDialog(this,"Failed to open flat file : "+
						  chooser.getName(chooser.getSelectedFile()),
						  "<File open failure.>",JOptionPane.WARNING_MESSAGE);
		}
	    }
	}else if ( command.equals(OPENANN) ){
	    final JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	    chooser.setFileFilter(new FileFilter(){
		    public boolean accept(File f){
			String filename = f.getName();
			String extension = 
			(filename.substring(filename.lastIndexOf('.')+1)).toLowerCase();
			return (f.isDirectory() ||
				extension.equals("ann")
				);
		    }
		    public String getDescription(){
			return "Annotation File (*.ann)";
		    }
		}
				      );
	    int returnval = chooser.showOpenDialog(this);
	    if ( returnval == JFileChooser.APPROVE_OPTION ){
		// The FASTA file is chosen in a second dialog only after an annotation file is approved;
		// cancelling either dialog opens nothing.
		final JFileChooser chooser2 = new JFileChooser(System.getProperty("user.dir"));
		chooser2.setFileFilter(new FileFilter(){
			public boolean accept(File f){
			    String filename = f.getName();
			    String extension = 
				(filename.substring(filename.lastIndexOf('.')+1)).toLowerCase();
			    return (f.isDirectory() ||
				    extension.equals("fasta")
				    );
			}
			public String getDescription(){
			    return "Annotation File (*.fasta)";
			}
		    }
				      );
		int returnval2 = chooser2.showOpenDialog(this);
		if ( returnval2 == JFileChooser.APPROVE_OPTION ){
		    setAnnfile(chooser.getSelectedFile(),
			       chooser2.getSelectedFile()
			       );
		}
	    }
	}else if ( command.equals("Cut") ){
	}else if ( command.equals("Copy") ){
	    // Copy goes to every selected internal frame that is a FeaturePrimitive; other frame types
	    // are skipped.
	    JInternalFrame[] jif = desktopPane.getAllFrames();
	    for ( int x = 0; x < jif.length; x++ ){
		if ( jif[x].isSelected() ){
		    if ( jif[x] instanceof FeaturePrimitive ){
			((FeaturePrimitive)jif[x]).copy();
		    }
		}
	    }
	}else if ( command.equals("Paste") ){
	}else if ( command.equals("Delete") ){
	}
    }

    /**
     * Declares option x for the annotation file and option s for the FASTA file; setup reads a
     * value from each.
     */
    private OptionSet createOptionSet(){
	Option opt1 = new Option("x");
	opt1.setDescription("Annotation File.");
	opt1.setRequired(2);
	opt1.setValued(2);
	opt1.setValueName("annotation file");
	Option opt2 = new Option("s");
	opt2.setDescription("Fasta File.");
	opt2.setRequired(2);
	opt2.setValued(2);
	opt2.setValueName("fasta file");

	OptionSet	optSet = new OptionSet();
	optSet.addRule(new NoArgumentRule2());
	optSet.addOption(opt1);
	optSet.addOption(opt2);
	return optSet;
    }

    /**
     * If an option is given more than once, the last occurrence wins. The two files go to
     * setAnnfile, so any file error appears as a warning dialog and not as an exception.
     */
    private void setup(ArgumentSet set) throws ArgumentException{
	Object givenVal = null;
	OptionArgument optArg;
	optArg = set.getLastOption("x");
	File in = new File(optArg.getValue());
	optArg = set.getLastOption("s");
	File ref = new File(optArg.getValue());
	setAnnfile(in,ref);
    }

    // CONSTANT VALUES
    private static final int	ERR_NOTHING                 = 0;
    /**
     * Process exit status for bad command-line arguments, set in main.
     */
    private static final int	ERR_ARGUMENT                = 3;
    /**
     * Exit status when the JVM runs out of memory.
     */
    private static final int	ERR_OUTOFMEMORY             = 4;
    /**
     * Exit status for any other error or exception that reaches main.
     */
    private static final int	ERR_UNEXPECTED              = 20;

    /**
     * The locale is set to en_US and resources are initialized before any option is handled.
     * Closing the window exits with status 0. Options are parsed only when arguments exist, and a
     * parse failure reaches main as an ArgumentException. Any viewer opened from the options is
     * added before the 1000 by 800 window is shown.
     */
    void run(String[] args) throws ArgumentException{
	Locale.setDefault(new Locale("en","US"));
	ResourceManager.initialize();
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){
		    System.exit(0);
		}
	    }
			  );
	if ( args.length > 0 ){
	    OptionSet optSet = createOptionSet();
	    HybridParser	parser = new HybridParser();
	    ArgumentSet argSet = parser.parse(optSet,args);
	    setup(argSet);
	}
	setSize(1000,800);
	show();
    }
    
    /**
     * OutOfMemoryError is caught before the general Throwable handler so that it gets its own
     * message and status. Anything else prints a stack trace and exits with the unexpected-error
     * status.
     */
    public static void main(String[] args) {
	try{
	    SAZANAMIApplication op = new SAZANAMIApplication();
	    op.run(args);
	}catch (ArgumentException ae) {
	    System.err.println(ae.getMessage());
	    System.exit(ERR_ARGUMENT);
	}catch (OutOfMemoryError oome) {
	    System.err.println("\nFAT:SYS: Out of memory error occurred.");
	    System.exit(ERR_OUTOFMEMORY);
	}catch (Throwable t) {    // catches ALL Exceptions!
	    System.err.println("\nFAT:SYS: Internal error occurred.");
	    t.printStackTrace();
	    System.exit(ERR_UNEXPECTED);
	}
    }
}
