/*
 * Command-line entry point that parses options, opens the AGP input and the report, CONTIG-line
 * and FASTA output files, configures an AGPParser and runs it. It exits with a code derived from
 * the highest message level raised. setup wires things in a fixed order: message handler first so
 * later file errors reach the report, then the AGP reader, CONTIG-line writer, check level,
 * sequence output, entry-to-FASTA list and piece-check mode. Opened readers and writers are kept
 * in static arrays so main can close them after the run.
 */
package ddbj.parser.agp;

import ddbj.parser.agp.processer.MakeContigSequence;
import ddbj.parser.base.AGPParserMessageHandler;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserBase;
import ddbj.util.nuc.FileSequenceRetrieverFactory;
import ddbj.util.nuc.SequenceRetrievalSequencer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import jp.co.torratia.hskbio.commandline.Argument;
import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.Rule;

import tsunami.util.SystemX;

/**
 * AGPParser application.
 */

public class AGPParserApplication implements IAGPParserInformation {

    public static final String APP_NAME = "AGPParser";

    /**
     * One handler instance is shared by the parser and main; main flushes it after the run and
     * closes it at the very end.
     */
    private static final IMessageHandler messageHandler = new AGPParserMessageHandler();


    //array of IO-unit
    private static BufferedReader agpFileReader = null;
    private static BufferedReader annFileReader = null;
    /**
     * Filled by setup and walked by main, which closes and clears each non-null slot.
     */
    private static BufferedReader readers[] = new BufferedReader[2];

    private static BufferedWriter reportWriter = null;
    private static BufferedWriter fflineWriter = null;
    private static BufferedWriter seqWriter = null;
    /**
     * Slot order is report, CONTIG line, sequence; slot 0 is the report writer that main detaches
     * from the handler before closing.
     */
    private static BufferedWriter writers[] = new BufferedWriter[3];

    /**
     * Non-null only when -g and -e name the same file; the CONTIG lines then collect here and are
     * appended to the report after the run.
     */
    private static StringWriter tmpFFlineWriter = null;

    /**
     * Declares the options and parses args; UnknownOptionRule fails any leftover argument that
     * starts with a dash, and a parse failure surfaces as ArgumentException, which main prints
     * before exiting with -1.
     */
    private static ArgumentSet checkConfig(String[] args) throws ArgumentException {
        //////////////////////////////////////////////////
        //Define args for CommandLine tool
        //////////////////////////////////////////////////
        OptionSet options = new OptionSet();

        //unknownOptionRule
        options.addRule(new UnknownOptionRule());

        //----------
        // 'b' option
        //----------
        final Option optionB = new Option("b");
        optionB.setDescription("AGP file for check target.");
        // -b is the only option given setRequired(2); every other option here uses 1.
        optionB.setRequired(2);
        optionB.setValued(2);
        optionB.setValueName("agp file");
        options.addOption(optionB);

        //----------
        // 'e' option
        //----------
        final Option optionE = new Option("e");
        optionE.setDescription("file for output the result.");
        optionE.setRequired(1);
        optionE.setValued(2);
        optionE.setValueName("result file");
        options.addOption(optionE);

        //----------
        // 'g' option
        //----------
        final Option optionG = new Option("g");
        optionG.setDescription("File for output CONTIG line image on FlatFlie.");
        optionG.setRequired(1);
        optionG.setValued(2);
        optionG.setValueName("FFimage output file");
        options.addOption(optionG);

        //----------
        // 'i' option
        //----------
        final Option optionI = new Option("i");
        optionI.setDescription("File for output FASTA constructed by contig info.");
        optionI.setRequired(1);
        optionI.setValued(2);
        optionI.setValueName("Contig sequence output file");
        options.addOption(optionI);

        //----------
        // 'x' option
        //----------
        final Option optionX = new Option("x");
        optionX.setDescription("Annotation file.");
        optionX.setRequired(1);
        optionX.setValued(2);
        optionX.setValueName("Annotation file");
        options.addOption(optionX);
        //----------
        // 'j' option
        //----------
        final Option optionJ = new Option("j");
        optionJ.setDescription("EntryName=FASTA list file.");
        optionJ.setRequired(1);
        optionJ.setValued(2);
        optionJ.setValueName("EntryName=FASTA list file");
        options.addOption(optionJ);

        //----------
        // 'm' option
        //----------
        final Option optionM = new Option("m");
        optionM.setDescription("Check level.");
        optionM.setRequired(1);
        optionM.setValued(2);
        optionM.setValueName("Check level");
        options.addOption(optionM);

        //----------
        // 'p' option
        //----------
        final Option optionP = new Option("p");
        optionP.setDescription("Check piece entry version.");
        optionP.setRequired(1);
        optionP.setValued(2);
        optionP.setValueName("Check version of piece entry");
        options.addOption(optionP);

        ArgumentSet argSet = new Parser().parse(options, args);

        return argSet;
    }//-------------------------------------------------------------------

    public static void main(String[] args) {
        try {
            AGPParser parser = new AGPParser();
            setup(parser, checkConfig(args));
            // When setup has already raised a level of 20 or more, the run is skipped, but
            // messages are still flushed and files still closed.
            if (20 > parser.getMaxLevel()) {
                parser.run();
            }
            messageHandler.flush();
            // CONTIG lines buffered in memory go after the flushed report messages, separated by a
            // line break.
            if (null != tmpFFlineWriter) {
                tmpFFlineWriter.close();
                reportWriter.newLine();
                reportWriter.write(tmpFFlineWriter.toString());
                tmpFFlineWriter = null;
            }
            try {

                for (int i = 0; i < readers.length; i++) {
                    if (null != readers[i]) {
                        readers[i].close();
                        readers[i] = null;
                    }
                }
                // The report writer sits in writers[0] and is closed below, so the handler is
                // detached from it first.
                if (null != reportWriter) {//NOT DEFAULT STD-OUTPUT
                    messageHandler.setWriter(null);
                }
                for (int i = 0; i < writers.length; i++) {
                    if (null != writers[i]) {
                        writers[i].close();
                        writers[i] = null;
                    }
                }
            } catch (Exception cex) {
                parser.throwFAT("SYSTEM_ERROR");
                parser.addStackTrace(cex);
            } finally {
                // Runs even when closing a stream failed, so the handler is always closed.
                messageHandler.close();
            }
            // The exit code is the low four bits of the highest level minus one; for example a
            // maximum level of 0x13 gives 3 - 1 = 2, and a level whose low bits are zero gives -1.
            SystemX.exit((parser.getMaxLevel() & 0xF) - 1);
        } catch (ArgumentException ex) {
            // Bad arguments exit with -1, distinct from the -999 used for any other unexpected
            // exception.
            System.err.println(ex.getMessage());
            SystemX.exit(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
            SystemX.exit(-999);
        } finally {
            SystemX.exit(-999);
        }
    }//-------------------------------------------------------------------

    /**
     * Setup environment.
     * @param parser
     * @param argSet
     * @throws UnknownHostException
     * @throws ArgumentException
     */
    private static void setup(AGPParser parser,
            ArgumentSet argSet)
            throws UnknownHostException, ArgumentException {
        OptionArgument evar;
        // Set before any file is opened so that messages from the steps below are collected by the
        // same handler.
        parser.setMessageHandler(messageHandler);

        //message-handler setup
        setupMessageHandler(argSet.getLastOption("e"), parser);


        //AGP file
        evar = argSet.getLastOption("b");
        // fileReaderInitialize returns null for a missing or unreadable file, having already
        // raised the message.
        agpFileReader = fileReaderInitialize(parser, new File(evar.getValue()));
        parser.setAGPReader(agpFileReader);

        //CONTIG line
        parser.setContgLineWriter(setupContigLineOutput(
                argSet.getLastOption("g"), argSet.getLastOption("e"), parser));

        //Check-level info
        setupCheckLevel(argSet.getLastOption("m"), parser);

        //Full-check parameter
        setupContigSequenceOutput(
                argSet.getLastOption("i"), argSet.getLastOption("g"), argSet.getLastOption("e"), parser);
        // Runs after the check level and -i have settled whether a MakeContigSequence exists,
        // because -j is required exactly when one does.
        setupEntryFastaList(argSet.getLastOption("j"), parser);

        // Applied last, since it only changes the mode of the component-id checker, which nothing
        // else here depends on.
        setupCheckPiece(argSet.getLastOption("p"), parser);

        //set Readers and Writers
        readers[0] = agpFileReader;
        readers[1] = annFileReader;
        writers[0] = reportWriter;
        writers[1] = fflineWriter;
        writers[2] = seqWriter;

        //flush messages raised during setup
        messageHandler.flush();
    }//-------------------------------------------------------------------

    /**
     * Setup MessageHandler and report file.
     * @param outopt
     * @param parser
     */
    private static void setupMessageHandler(OptionArgument outopt, ProcesserBase parser) {
        // Without -e the handler's writer is left as it was.
        if (null != outopt) {
            try {
                reportWriter = fileWriterInitialize(parser, outopt.getValue());
                messageHandler.setWriter(reportWriter);
            } catch (IOException ex) {
                parser.throwFAT("SYSTEM_ERROR", new Object[]{"I/O error"});
                parser.addStackTrace(ex);
            }
        }
    }//-------------------------------------------------------------------

    /**
     * Check-level setup.
     * @param levelopt
     * @param parser
     * @throws ArgumentException
     */
    private static void setupCheckLevel(OptionArgument levelopt, AGPParser parser) throws ArgumentException {
        //check-level
        if (null == levelopt) {
            // A missing -m is treated as -m1.
            levelopt = new OptionArgument("-m1", new Option("m"), "1");
        }
        try {
            // Level 1 passes null, which setContigSequenceMaker ignores; level 2 installs a maker
            // with a null writer that -i can later give a file. Any other number, or a non-number,
            // ends in the catch and becomes an ArgumentException.
            switch (Integer.parseInt(levelopt.getValue())) {
                case 1:
                    parser.setContigSequenceMaker(null);
                    break;
                case 2:
                    parser.setContigSequenceMaker(new MakeContigSequence(null));
                    break;
                default:
                    throw new NumberFormatException();
            }
        } catch (NumberFormatException ex) {
            throw new ArgumentException("Option '-m' can have only value '1' or '2'.");
        }
    }//-------------------------------------------------------------------

    private static void setupContigSequenceOutput(OptionArgument seqopt,
            OptionArgument fflineopt,
            OptionArgument reportopt,
            AGPParser parser) {
        // The duplicate check compares the option strings as given, not canonical paths.
        if (null != seqopt) {
            //check duplication of parameter
            if ((null != reportopt && seqopt.getValue().equals(reportopt.getValue()))
                    || (null != fflineopt && seqopt.getValue().equals(fflineopt.getValue()))) {
                parser.throwER1("SAME_FILENAME_SEQOUT_AND_REPORTOUT");
            } else {
                seqWriter = fileWriterInitialize(parser, seqopt.getValue());
                MakeContigSequence maker = parser.getContigSequenceMaker();
                // -i alone turns sequence building on: with no maker from -m2 a new one is created
                // around the writer, otherwise the existing maker gets it.
                if (null == maker) {
                    parser.setContigSequenceMaker(new MakeContigSequence(seqWriter));
                } else {
                    maker.setWriter(seqWriter);
                }
            }
        }
    }//-------------------------------------------------------------------

    private static BufferedWriter setupContigLineOutput(OptionArgument fflineopt,
            OptionArgument reportopt,
            ProcesserBase parser) {
        if (null != fflineopt) {
            // Two truncating writers on one file would overwrite each other, so when -g equals -e
            // the lines are buffered in memory instead.
            if (null != reportopt && fflineopt.getValue().equals(reportopt.getValue())) {
                tmpFFlineWriter = new StringWriter();
                return new BufferedWriter(tmpFFlineWriter);
            } else {
                fflineWriter = fileWriterInitialize(parser, fflineopt.getValue());
                return (fflineWriter);
            }
        }
        // No -g returns null, which setContgLineWriter treats as no CONTIG output.
        return null;
    }//-------------------------------------------------------------------

    /**
     * Reads the -j list into an accession-to-file map and attaches a retriever over it to the
     * maker; with -j but no maker nothing happens.
     */
    private static void setupEntryFastaList(OptionArgument fastalistopt,
            AGPParser parser) throws ArgumentException {
        MakeContigSequence maker = parser.getContigSequenceMaker();
        if (null != fastalistopt && null != maker) {
            File fastaListFile = new File(fastalistopt.getValue());
            BufferedReader fastalistReader = fileReaderInitialize(parser, fastaListFile);
            if (null == fastalistReader) {
                return;
            }
            String fastaListPath = fastaListFile.getPath();
            Map entryFastaMap = new HashMap();
            try {
                fastaListPath = fastaListFile.getCanonicalPath();
                int lineNumber = 0;
                String eline;
                // Each non-comment line must be accession, tab, path, with the path being
                // everything after the first tab. lineNumber counts comment lines too, so reported
                // numbers match the file. For example "AB000001\t/data/a.fa" maps AB000001 to that
                // file if it exists; a line with no tab, including an empty one, raises
                // INVALID_ENTRY_FASTA_LINE.
                while (null != (eline = fastalistReader.readLine())) {
                    lineNumber++;
                    if (eline.startsWith("#")) {
                        continue;
                    }
                    int ochrIndex = eline.indexOf('\t');
                    if (-1 != ochrIndex) {
                        String acc = eline.substring(0, ochrIndex);
                        File entryFile = new File(eline.substring(ochrIndex + 1));
                        String efPath = entryFile.getCanonicalPath();
                        if (entryFile.exists()) {
                            // A repeated accession keeps the file from its last line.
                            entryFastaMap.put(acc, entryFile);
                        } else {
                            parser.throwER1("FILE_NOT_EXIST", new Object[]{efPath});
                        }
                    } else {
                        parser.throwER1("INVALID_ENTRY_FASTA_LINE", new Object[]{new Integer(lineNumber), fastaListPath});
                    }
                }
                fastalistReader.close();
            } catch (IOException ex) {
                parser.throwFAT("CANNOT_OPEN_FILE", new Object[]{fastaListPath});
                parser.addStackTrace(ex);
            }

            // If no line was usable, no sequencer is added, but the maker stays registered.
            if (0 != entryFastaMap.size()) {
                FileSequenceRetrieverFactory factory = new FileSequenceRetrieverFactory();
                factory.setEntryFastaMap(entryFastaMap, "fastafile");
                SequenceRetrievalSequencer retriever = new SequenceRetrievalSequencer();
                retriever.setIgnoreSequenceError(false);
                retriever.setSequencerRetrieverFactory(factory);
                maker.addSequencer(retriever);
            }
        } else if (null == fastalistopt && null != maker) {
            throw new ArgumentException("For full mode check ( option -m 2 or -i ), option -j is required.");
        }
    }//-------------------------------------------------------------------

    /**
     * Returns null both when the file does not exist (ER1) and when opening fails (FAT). The path
     * in the message is the canonical one, falling back to the plain path if canonicalisation
     * throws.
     */
    private static BufferedReader fileReaderInitialize(ProcesserBase parser, File readFile) {
        BufferedReader readerInstance = null;
        String file = readFile.getPath();
        try {
            file = readFile.getCanonicalPath();
            if (readFile.exists()) {
                readerInstance = new BufferedReader(new FileReader(readFile));
            } else {
                parser.throwER1("FILE_NOT_EXIST", new Object[]{file});
                readerInstance = null;
            }
        } catch (IOException ex) {
            parser.throwFAT("CANNOT_OPEN_FILE", new Object[]{file});
            parser.addStackTrace(ex);
            readerInstance = null;
        } finally {
            return readerInstance;
        }
    }//-------------------------------------------------------------------

    /**
     * Opens with append false, so an existing file is truncated; on failure it raises a fatal
     * message and returns null.
     */
    private static BufferedWriter fileWriterInitialize(ProcesserBase parser, String fileName) throws NullPointerException {
        //fileWriter
        File writerFile = new File(fileName);
        String file = writerFile.getPath();
        try {
            file = writerFile.getCanonicalPath();
            return new BufferedWriter(new FileWriter(writerFile, false));
        } catch (IOException ex) {
            parser.throwFAT("CANNOT_OPEN_FILE", new Object[]{file});
            parser.addStackTrace(ex);
            return null;
        }
    }//-------------------------------------------------------------------

    /**
     * No -p or -p1 leaves the checker's mode as constructed, -p2 sets mode 2, and anything else is
     * an ArgumentException.
     */
    private static void setupCheckPiece(OptionArgument pieceopt, AGPParser parser) throws ArgumentException {
        if (null == pieceopt) {
            return;
        }
        try {
            switch (Integer.parseInt(pieceopt.getValue())) {
                case 1:
                    break;
                case 2:
                    parser.setCheckComponentIdMode(2);
                    break;
                default:
                    throw new NumberFormatException();
            }
        } catch (NumberFormatException ex) {
            throw new ArgumentException("Option '-p' can have only value '1' or '2'.");
        }
    }//-------------------------------------------------------------------

    /**
     * A rule to check option
     */
    private static class UnknownOptionRule extends Rule {

        /**
         * Gains one line per unknown option on each validate call and is what getDescription
         * returns.
         */
        private StringBuffer description;

        public UnknownOptionRule() {
            super();
            this.description = new StringBuffer();
        }//-------------------------------------------------------------------

        /**
         * @see
         * jp.co.torratia.hskbio.commandline.Rule
         * #getName()
         */
        @Override
        public String getName() {
            return "Unknown option checker";
        }//-------------------------------------------------------------------

        /**
         * @see
         * jp.co.torratia.hskbio.commandline.Rule
         * #getDescription()
         */
        @Override
        public String getDescription() {
            return this.description.toString();
        }//-------------------------------------------------------------------

        /**
         * @see
         * jp.co.torratia.hskbio.commandline.Rule
         * #validate(
         * jp.co.torratia.hskbio.commandline.ArgumentSet)
         */
        @Override
        public boolean validate(ArgumentSet options) {
            boolean isValid = true;
            // Dash-prefixed leftovers are found among the non-options; for example "-z" adds
            // "Unknown option: -z".
            Argument[] args = options.getNonOptions();
            for (int i = 0; i < args.length; i++) {
                String repr = args[i].getRepresentation();
                if (repr.startsWith("-")) {
                    isValid = false;
                    this.description.append("Unknown option: ").append(repr).append("\n");
                }
            }
            return isValid;
        }//-------------------------------------------------------------------

    }//end of UnknownOptionRule class.
}//end of AGPParserApplication class
