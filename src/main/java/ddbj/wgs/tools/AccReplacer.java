/*
 * AccReplacer is a command-line tool that rewrites an annotation file, replacing entry names with
 * accession numbers taken from tab-separated tables given with -t. The constructor limits file
 * handling to annotation input and output. processOptions loads every table into one
 * entry-name-to-accession map. init rejects the run when no map was loaded.
 * createDefaultProcessors hands that map to an EntryToAccessionReplacer. Because that processor
 * receives whatever map holds when it is created, the table has to be loaded first.
 */
package ddbj.wgs.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import ddbj.wgs.err.MessageHandler;

/**
 * AccReplacer は、EntryName とAccession の変換テーブルを参照して、DDBJ Annotation File
 * の Entry 名をAccession に変換します。
 *
 */
public class AccReplacer    extends AnnotationProcessorApplication
{
//----------------------------------------------------------------------
// constants.
//----------------------------------------------------------------------
    /**
	 * TITLE
	 */
    private static final String TITLE       = "AccReplacer : This System Replace Entry Name with Accession Number";

	
//----------------------------------------------------------------------
//  private member variables.
// ----------------------------------------------------------------------
    /**
	 * EntryName をKey、Accession を値としてHashMap に読み込まれます。
	 */
    private HashMap     map = null;

    //####################################################################
    // Initialization / Termination.
    //####################################################################
    /**
	 * 空のAnnotation Processor Application Object（ AccReplacer ）を生成します。
	 */
    public AccReplacer()
    {
        // Only the annotation file is read and written back; FASTA reading and writing are both
        // switched off.
        setReadAnnot(true);
        setWriteAnnot(true);
        setReadFasta(false);
        setWriteFasta(false);
    }


    //-------------------------------------------------------------------
    //  Methods.
	// -------------------------------------------------------------------
    /**
	 * ヘルプ・メッセージのヘッダーを返します。
	 */
    protected String getHelpHeader() 
    {
        return TITLE + "\n" + "Version: " + getVersion();
    }


    /**
	 * デフォルトの処理クラスを生成して、リストにして返します。
	 */
	protected List createDefaultProcessors()
    {
        ArrayList list = new ArrayList();
        
        // The processor gets the map reference held at this moment, which is null until
        // processOptions has read a -t option.
        list.add(new EntryToAccessionReplacer(map));

        return list;
    }


    /**
	 * バージョン番号を返します。
	 */
	protected String getVersion()
	{
		return "2.08";
	}


	/**
	 *  ヘルプ・メッセージのフッターを返します。
	 */ 
	protected String getHelpFooter()
    { 
		return "";
    }
    
	
    /**
	 * 処理オプションを設定します。
	 * 
	 * @param commandLine
	 *            コマンドの処理オブジェクト
	 */
    protected void processOptions(CommandLine commandLine) 
        throws IllegalArgumentException 
    {
        super.processOptions(commandLine);

        // -t で指定された変換テーブルを読み込む
        if (commandLine.hasOption('t')) {

            String[] value = commandLine.getOptionValues('t');
            // One map collects every table named by -t; if a later line repeats an entry name,
            // HashMap.put replaces the accession stored for it.
            map            = new HashMap();
            // i is declared outside the loop so the catch blocks can name the file that was being
            // read when the failure happened.
            int i = 0;

            try {
                for (i = 0; i < value.length; i++) {
                    BufferedReader br = new BufferedReader(new FileReader(value[i]));
                    
                    for (String line = br.readLine(); line != null; line = br.readLine()){
                        
                        // A line must split on tabs into exactly two tokens, entry name then
                        // accession; for "c1\tX1", c1 maps to X1. StringTokenizer skips empty
                        // tokens, so a run of tabs acts as a single separator.
                        StringTokenizer st = new StringTokenizer(line, "\t");

                        // Case - This is a strange file format.
                        if (st.countTokens() != 2) {
                            // A malformed line is reported at FATAL status and then skipped, so
                            // the lines after it are still read.
                            messager.throwMessage(MessageHandler.FATAL_STATUS, value[i] + " :Illegal file format.");
                            continue;
                        }
                        
                        map.put(st.nextToken(), st.nextToken());
                    }
                }
            } catch (IOException e) {
                // A file that cannot be opened or read becomes an IllegalArgumentException naming
                // that file.
                throw new IllegalArgumentException("Illegal File Name : " + value[i]);
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Illegal File Name : " + value[i]);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Illegal File Name : " + value[i]);
            }
        }
    }


    /**
	 * オプションを定義します。
	 * 
	 * @return オプションを含む commons-cli の Options クラスのインスタンス
	 */
    protected Options createOptions()
    {
        Options options = new Options();

        options.addOption("x", "annot", true, "annotation file name");

        options.addOption("t", "table", true, "Entry Name <-> Accession Number Replace File");
        
        options.addOption("l", "log", true, "log report file name (default: stdout)");
        
        options.addOption("b", "backup", true, "back up file extension (default:.bak)");
        
        options.addOption("v", "version", false, "print version number");

        options.addOption("h", "help", false, "print help message");

        return options;
    }  

	
    /**
	 * 各種初期化処理を行います。
	 */
    public void init(String[] args) 
        throws IllegalArgumentException 
    {
        super.init(args);
        // map is set only when -t is present, so a null map means no table was given and the run
        // is refused.
        if (map   == null) throw new IllegalArgumentException("-t is required.");
    }

	
    /**
	 * main関数
	 * 
	 * @param args
	 *            コマンドからの引数
	 */
    public static void main(String[] args) 
    {
        AccReplacer accReplacer = new AccReplacer();
    
        accReplacer.start(args);
    }
}
