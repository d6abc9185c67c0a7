/*
 * Pairs one entry's gzip-compressed AGP bytes with its CONTIG-line text, as filled from one
 * database row.
 */
package ddbj.parser.agp;

public class ContigSet {

    private byte[] agp;
    private String ffline;

    public byte[] getAgp() {
        return agp;
    }

    public void setAgp(byte[] agp) {
        this.agp = agp;
    }

    public String getFfline() {
        return ffline;
    }

    public void setFfline(String ffline) {
        this.ffline = ffline;
    }
}
