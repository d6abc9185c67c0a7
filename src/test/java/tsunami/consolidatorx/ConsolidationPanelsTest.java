package tsunami.consolidatorx;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsunami.consolidator.TableReader;

/**
 * The two tabs of ConsolidaterFrame ("A0000-A0100" and "A,B,C..."), loaded and saved through the
 * frame's tab-separated format with its filter, as its Load and Save buttons do.
 */
public class ConsolidationPanelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The first three ids are consecutive and share x. AB000005 has y.
     */
    private static final String ROWS = "AB000001\tx\nAB000002\tx\nAB000003\tx\nAB000005\ty\n";

    @Test
    public void accessionTabConsolidatesRangesAndExfoliatesThem() throws Exception {
        AccessionPanel panel = new AccessionPanel();
        panel.setData(load(ROWS));
        // The handler is called directly with no event, as its button would call it, and the frame
        // is never shown.
        panel.buttonConsolidate_actionPerformed(null);
        assertEquals("AB000001-AB000003\tx\nAB000005\ty\n", save(panel));
        panel.buttonExfoliate_actionPerformed(null);
        assertEquals(ROWS, save(panel));
    }

    @Test
    public void listTabConsolidatesListsAndExfoliatesThem() throws Exception {
        ChunkPanel panel = new ChunkPanel();
        panel.setData(load(ROWS));
        panel.buttonConsolidate_actionPerformed(null);
        // The list tab joins the same three ids with commas where the accession tab makes a range.
        assertEquals("AB000001,AB000002,AB000003\tx\nAB000005\ty\n", save(panel));
        panel.buttonExfoliate_actionPerformed(null);
        assertEquals(ROWS, save(panel));
    }

    /** A short second row (no id in it) must not stop the list tab from taking the data. */
    @Test
    public void listTabTakesAShortSecondRow() throws Exception {
        ChunkPanel panel = new ChunkPanel();
        // The first row has the id in its second column, and the second row has a single column.
        // Both must come back unchanged.
        panel.setData(load("x\tAB000001\nx\n"));
        assertEquals("x\tAB000001\nx\n", save(panel));
    }

    private Object[][] load(String text) throws Exception {
        File in = tmp.newFile();
        Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_8));
        TableReader reader = new TabIOFactory().createReader();
        reader.setTextFilter(new NoFilter());
        return reader.read(in);
    }

    private String save(ConsolidationPanel panel) throws Exception {
        File out = tmp.newFile();
        new TabIOFactory().createWriter().write(out, panel.getData());
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }
}
