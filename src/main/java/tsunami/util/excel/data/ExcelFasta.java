/*
 * Holds a list of sequences and serves base ranges from them by sequence name through the
 * NucleotideSequencer interface. A name lookup scans the list and takes the first sequence whose
 * identity matches exactly.
 */
package tsunami.util.excel.data;

import ddbj.utilJDK1_1.nuc.NucleotideManipulator;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Vector;

/**
 * A set of ExcelSequence objects serving as a NucleotideSequencer.
 */
public class ExcelFasta implements NucleotideSequencer {
    private Vector sequences = new Vector();

    public int size() { return this.sequences.size();}

    public synchronized void addSequence(ExcelSequence seq) {
        sequences.addElement(seq);
    }

    public synchronized ExcelSequence sequenceAt(int index) {
        return (ExcelSequence)sequences.elementAt(index);
    }

    /**
     * Returns null when no sequence has that name.
     */
    public synchronized ExcelSequence sequenceAt(String identity) {
        int index = 0;

        for (index=0; index < this.size(); index++) {
            if (sequenceAt(index).identity().equals(identity)) {
                break;
            }
        }

        if (index < size()) {
            return (ExcelSequence)sequences.elementAt(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the last sequence, or null when the list is empty.
     */
    public synchronized ExcelSequence sequence() {
        try {
            return sequenceAt(size() - 1);
        } catch (ArrayIndexOutOfBoundsException ae) {
            return null;
        }
    }

    public synchronized void removeSequenceAt(int index) {
        sequences.removeElementAt(index);
    }

    /* Implements NucleotideSequencer */
    public synchronized String seqNormal(String identity, int start, int end) throws Exception {
        int index = 0;
        for (index=0; index < this.size(); index++) {
            if (sequenceAt(index).identity().equals(identity)) {
                break;
            }
        }

        if (index < size()) {
            return sequenceAt(index).basesBetween(start, end);
        } else {
            throw new Exception("No such entry.");
        }
    }
    /**
     * Fetches the same slice and returns the complement computed by NucleotideManipulator.
     */
    public synchronized String seqComplement(String identity, int start, int end) throws Exception {
        return new NucleotideManipulator(seqNormal(identity, start, end)).complement();
    }
}
