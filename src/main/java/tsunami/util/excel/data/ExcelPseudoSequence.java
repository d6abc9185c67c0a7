package tsunami.util.excel.data;

/**
 * Pseudo ExcelSequence class to treat large fasta data.
 * 1. No data is hold on.
 * 2. THE METHOD addBases is unsupported. 
 *
 */
public class ExcelPseudoSequence extends ExcelSequence {
    private int seqLength = 0;

    public ExcelPseudoSequence(String fullname, String identity, String comment, int headerline) {
        super(fullname, identity, comment, headerline);
    }

    public int size() {
        return seqLength;
    }

    public void setSize(int size) {
        seqLength = size;
    }

    public synchronized String basesBetween(int start, int end) {
        return "";
    }

    /* unsupported for dummy object. */
    public synchronized void addBases(String bases){
        throw new RuntimeException("This method is unsupported.");
    }
}
