/*
 * Validates an AGP file by registering checking processors on the ProcesserExecuterBase machinery
 * and then running it over the reader given to setAGPReader. Processors come in three tiers:
 * entry-level checks, line-level checks and one cell-level check. The location counter and the
 * component-type counter are each created once and shared. CheckObjectLocation reads the location
 * counter, and the optional MakeContigLine receives both counters. Optional CONTIG-line output and
 * contig-sequence building are attached by their setters, which register their processors at once,
 * so those setters belong before run.
 */
package ddbj.parser.agp;

import ddbj.parser.agp.processer.CheckAGPFileFormat;
import ddbj.parser.agp.processer.CheckCombination_ObjectAndComponentLocation;
import ddbj.parser.agp.processer.CheckCombination_gapType_linkage;
import ddbj.parser.agp.processer.CheckCombination_linkage_linkageEvidence;
import ddbj.parser.agp.processer.CheckComponentId;
import ddbj.parser.agp.processer.CheckComponentLocation;
import ddbj.parser.agp.processer.CheckComponentType;
import ddbj.parser.agp.processer.CheckGapType;
import ddbj.parser.agp.processer.CheckLinkage;
import ddbj.parser.agp.processer.CheckLinkageEvidence;
import ddbj.parser.agp.processer.CheckObjectLocation;
import ddbj.parser.agp.processer.CheckOrientation;
import ddbj.parser.agp.processer.CheckUnknownLengthGap;
import ddbj.parser.agp.processer.CountComponentType;
import ddbj.parser.agp.processer.CountFullLocation;
import ddbj.parser.agp.processer.MakeContigLine;
import ddbj.parser.agp.processer.MakeContigSequence;
import ddbj.parser.base.ProcesserExecuterBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * AGPParser class.
 */
public class AGPParser extends ProcesserExecuterBase implements IAGPParserInformation {

    /**
     * Handed to the base class by run; stays null until setAGPReader is called.
     */
    private BufferedReader agpReader;
    private BufferedWriter contigLineWriter;
    /**
     * Returned to the application so it can attach a writer and sequencers after registration;
     * stays null while only null makers have been passed in.
     */
    private MakeContigSequence contigSeqMaker;

    //processors
    private CountFullLocation locationCounter;
    /**
     * The same instance is given to MakeContigLine, so both work from one set of component counts.
     */
    private CountComponentType componentCounter;
    /**
     * Kept as a field so setCheckComponentIdMode can change its mode before run registers it as a
     * line processor.
     */
    private CheckComponentId componentIdChecker;

    /**
     * Default Constructor.
     */
    public AGPParser() {
        super();
        this.loadMessageResource("ddbj.parser.agp.AGPParserResource");
        this.agpReader = null;
        this.contigLineWriter = null;
        this.contigSeqMaker = null;

        //creates processors
        this.locationCounter = new CountFullLocation();
        this.componentCounter = new CountComponentType();
        this.componentIdChecker = new CheckComponentId();
    }//-------------------------------------------------------------------

    /**
     * AGP Parser.
     */
    public void run() {
        // The reader is read from the field only here, so setAGPReader has to come before run.
        throwMES("START_MESSAGE");
        this.setReader(this.agpReader);
        this.addEntryProcesser(this.locationCounter);
        this.addEntryProcesser(this.componentCounter);
        this.addEntryProcesser(new CheckObjectLocation(this.locationCounter));
        this.addEntryProcesser(new CheckComponentLocation());

        this.addLineProcesser(new CheckAGPFileFormat());
        this.addLineProcesser(new CheckGapType());
        this.addLineProcesser(new CheckLinkage());
        this.addLineProcesser(new CheckOrientation());
        this.addLineProcesser(new CheckCombination_gapType_linkage());
        this.addLineProcesser(new CheckUnknownLengthGap());
        this.addLineProcesser(new CheckCombination_ObjectAndComponentLocation());
        this.addLineProcesser(new CheckLinkageEvidence());
        this.addLineProcesser(new CheckCombination_linkage_linkageEvidence());
        this.addLineProcesser(this.componentIdChecker);

        this.addCellProcesser(new CheckComponentType());

        super.run();
        // A line position still at zero after the base run means no AGP line was reached, and this
        // is reported as a column-shortage error with position "0".
        if (0 == this.getLinePosition()) {
            this.throwER1("INVALID_AGP_LINE_COLUMN_SHORTAGE", new Object[]{Integer.toString(this.getLinePosition())});
        }
        this.throwMES("END_MESSAGE");
    }//-------------------------------------------------------------------

    /**
     * Sets Reader for AGP file.
     * @param agpReader
     * Reader for AGP file.
     */
    public void setAGPReader(BufferedReader agpReader) {
        this.agpReader = agpReader;
    }//-------------------------------------------------------------------

    /**
     * Returns Reader for AGP file.
     * @return
     * Reader for AGP file.
     */
    public BufferedReader getAGPReader() {
        return this.agpReader;
    }//-------------------------------------------------------------------

    /**
     * Sets Writer for FFLINE of CONTIG line.
     * @param contigLineWriter
     * Writer for FFLINE of CONTIG line.
     */
    public void setContgLineWriter(BufferedWriter contigLineWriter) {
        this.contigLineWriter = contigLineWriter;
        // Each call with a non-null writer registers another MakeContigLine at once; a null writer
        // only clears the field.
        if (null != this.contigLineWriter) {
            this.addEntryProcesser(new MakeContigLine(this.contigLineWriter, this.locationCounter, this.componentCounter));
        }
    }//-------------------------------------------------------------------

    /**
     * Returns Writer for FFLINE of CONTIG line.
     * @return
     * Writer for FFLINE of CONTIG line.
     */
    public BufferedWriter getContigLineWriter() {
        return this.contigLineWriter;
    }//-------------------------------------------------------------------

    /**
     * Sets MakeContigSequence instance.
     * @param contigSeqMaker
     * MakeContigSequence instance.
     */
    public void setContigSequenceMaker(MakeContigSequence contigSeqMaker) {
        // A null maker is ignored and leaves any earlier maker in place, which is how check level
        // 1 leaves sequence building off.
        if (null != contigSeqMaker) {
            this.addEntryProcesser(contigSeqMaker);
            this.contigSeqMaker = contigSeqMaker;
        }
    }//-------------------------------------------------------------------

    /**
     * Returns MakeContigSequence instance.
     * @return
     * MakeContigSequence instance.
     */
    public MakeContigSequence getContigSequenceMaker() {
        return this.contigSeqMaker;
    }//-------------------------------------------------------------------

    /**
     * Returns a processor 'CountFullLocation'.
     * @return
     * CountFullLocation instance
     */
    public CountFullLocation getLocationCounter() {
        return this.locationCounter;
    }//-------------------------------------------------------------------

    /**
     * checkMode setter.
     * @param i
     * value.
     */
    public void setCheckComponentIdMode(int i) {
        // Forwards straight to the shared CheckComponentId instance, so the mode takes effect for
        // the next run.
        componentIdChecker.setMode(i);
    }//-------------------------------------------------------------------

}//end of AGPParser class.
