/*
 * Main window of the consolidator: a tabbed pane with the accession tab and the list tab, plus
 * Load, Save, Copy and Paste buttons. These move tables between files or the system clipboard and
 * whichever tab is selected. Reading goes through the TableReader made by the chosen format entry,
 * with the chosen text filter attached. Writing uses that format's TableWriter with no filter.
 * Errors from the frame and from both tabs, which reach it through the shared ExceptionHandler,
 * end in an error dialog built by reportError.
 */
package tsunami.consolidatorx;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.co.torratia.hskbio.util.exception.ExceptionHandler;

import tsunami.consolidator.SpaceToTabFilter;
import tsunami.consolidator.TableReader;
import tsunami.consolidator.TableWriter;
import tsunami.consolidator.TextFilter;

public class ConsolidaterFrame extends JFrame {
  /**
   * Created by a field initializer, so it exists before jbInit hands it to both panels. Both
   * overloads forward to the frame's reportError.
   */
  private ExceptionHandler exceptionHandler = new ExceptionHandler() {
    public void exceptionRaised(String message, Throwable x) {
      reportError(message, x);
    }
    public void exceptionRaised(Throwable x) {
      reportError(null, x);
    }
  };

  /**
   * One dialog serves both load and save, so title and mode are set again before each show.
   */
  private FileDialog fileDialog = new FileDialog(this);
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private AccessionPanel panelAccession = new AccessionPanel();
  private ChunkPanel panelChunk = new ChunkPanel();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JComboBox comboFilter = new JComboBox();
  private JComboBox comboFormat = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JButton buttonLoad = new JButton();
  private JButton buttonSave = new JButton();
  private JButton buttonCopy = new JButton();
  private JButton buttonPaste = new JButton();

  //Construct the frame
  public ConsolidaterFrame() {
    // Order matters: the reader and writer getters cast the selected combo entries, and those only
    // exist after initFormats and initFilters run. Exceptions here are printed, not rethrown.
    try {
      jbInit();
      initFormats();
      initFilters();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Main method
  public static void main(String[] args) {
    ConsolidaterFrame frame = new ConsolidaterFrame();
    frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
    // pack sizes the frame to the preferred sizes of its components before it is shown.
    frame.pack();
    frame.show();
  }

  //Component initialization
  private void jbInit() throws Exception  {
    panelAccession.setExceptionHandler(exceptionHandler);
    panelChunk.setExceptionHandler(exceptionHandler);
    jPanel1.setLayout(borderLayout2);
    jLabel2.setText("Filter");
    jLabel1.setText("Format");
    buttonLoad.setText("Load");
    buttonLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonLoad_actionPerformed(e);
      }
    });
    buttonSave.setText("Save");
    buttonSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonSave_actionPerformed(e);
      }
    });
    buttonCopy.setText("Copy");
    buttonCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonCopy_actionPerformed(e);
      }
    });
    buttonPaste.setText("Paste");
    buttonPaste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonPaste_actionPerformed(e);
      }
    });
    this.setTitle("Consolidator");
    this.getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
    // Every button acts on whichever tab is selected at the moment of the click.
    jTabbedPane1.add(panelAccession, "A0000-A0100");
    jTabbedPane1.add(panelChunk, "A,B,C...");
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jLabel1, null);
    jPanel2.add(comboFormat, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(comboFilter, null);
    jPanel1.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(buttonLoad, null);
    jPanel3.add(buttonSave, null);
    jPanel3.add(buttonCopy, null);
    jPanel3.add(buttonPaste, null);
  }

  /**
   * フォーマット一覧の初期化
   */
  void initFormats() {
    // Clearing first means a repeated call does not add a duplicate entry. Index 0 makes the
    // tab-separated format the default.
    comboFormat.removeAllItems();
    comboFormat.addItem(new TabIOFactory());
    comboFormat.setSelectedIndex(0);
  }

  /**
   * フィルタの初期化
   */
  void initFilters() {
    // Entries are labelled by their toString values. Index 0 selects the pass-through filter by
    // default.
    comboFilter.removeAllItems();
    comboFilter.addItem(new NoFilter());
    comboFilter.addItem(new SpaceToTabFilter());
    comboFilter.addItem(new SpaceTrimFilter());
    comboFilter.setSelectedIndex(0);
  }

  /**
   * TableReader
   */
  TableReader getTableReader() {
    // A new reader is made per call with the currently selected filter, so a change in either
    // combo applies to the next load or paste.
    IOFactory factory = (IOFactory)comboFormat.getSelectedItem();
    TableReader reader = factory.createReader();
    reader.setTextFilter(getTextFilter());
    return reader;
  }

  /**
   * TableWriter
   */
  TableWriter getTableWriter() {
    // Writers get no text filter; filters only affect reading.
    IOFactory factory = (IOFactory)comboFormat.getSelectedItem();
    return factory.createWriter();
  }

  TextFilter getTextFilter() {
    return (TextFilter)comboFilter.getSelectedItem();
  }

  void reportError(String message, Throwable x) {
    // Chooses what the dialog shows. An array lists the message and the exception one above the
    // other, either one alone is shown by itself, and a call with neither shows a fixed text.
    Object content;
    if (message != null && x != null) {
      content = new Object[] { message, x };
    }
    else if (message != null) {
      content = message;
    }
    else if (x != null) {
      content = x;
    }
    else {
      content = "unknown error.";
    }
    JOptionPane.showMessageDialog(this, content, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * 「Load」ボタン押下時の処理
   */
  void buttonLoad_actionPerformed(ActionEvent e) {
    fileDialog.setTitle("Load file");
    fileDialog.setMode(FileDialog.LOAD);
    fileDialog.show();
    // getFile is null when the dialog is cancelled, and then nothing is read.
    if (fileDialog.getFile() != null) {
      File in = new File(fileDialog.getDirectory(), fileDialog.getFile());
      TableReader reader = getTableReader();
      try {
        // テーブルデータの読み込み
        Object[][] data = reader.read(in);
        
        // 集約タブにデータを設定
        ConsolidationPanel panel = (ConsolidationPanel)jTabbedPane1.getSelectedComponent();
        // Only the selected tab receives the rows, and its setData also re-guesses its target
        // column.
        panel.setData(data);
      }
      catch (IOException x) {
        // An IOException from read happens before setData, so the tab keeps its previous rows.
        reportError("Failed to load.", x);
      }
    }
  }

  /**
   * 「Save」ボタン押下時の処理
   */
  void buttonSave_actionPerformed(ActionEvent e) {
    fileDialog.setTitle("Save file");
    fileDialog.setMode(FileDialog.SAVE);
    fileDialog.show();
    if (fileDialog.getFile() != null) {
      File out = new File(fileDialog.getDirectory(), fileDialog.getFile());
      TableWriter writer = getTableWriter();
      try {
        ConsolidationPanel panel = (ConsolidationPanel)jTabbedPane1.getSelectedComponent();
        Object[][] data = panel.getData();
        // Writes the selected tab's current rows in the chosen format; a cancelled dialog writes
        // nothing.
        writer.write(out, data);
      }
      catch (IOException x) {
        reportError("Failed to save.", x);
      }
    }
  }

  /**
   * 「Copy」ボタン押下時の処理
   */
  void buttonCopy_actionPerformed(ActionEvent e) {
    StringWriter sw = new StringWriter();
    TableWriter writer = getTableWriter();
    try {
      ConsolidationPanel panel = (ConsolidationPanel)jTabbedPane1.getSelectedComponent();
      Object[][] data = panel.getData();
      // Uses the same TableWriter as Save but writes into memory, so clipboard text has the same
      // layout as a saved file.
      writer.write(sw, data);
      StringSelection selection = new StringSelection(sw.getBuffer().toString());
      // The selection object serves as both the clipboard contents and their owner.
      getToolkit().getSystemClipboard().setContents(selection, selection);
    }
    catch (IOException x) {
      reportError("Failed to copy.", x);
    }
  }

  /**
   * 「Paste」ボタン押下時の処理
   */
  void buttonPaste_actionPerformed(ActionEvent e) {
    try {
      // Contents are requested with a null requestor. Clipboard data without a string flavor is
      // ignored without a message.
      Transferable t = getToolkit().getSystemClipboard().getContents(null);
      if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        String text = (String)t.getTransferData(DataFlavor.stringFlavor);
        StringReader reader = new StringReader(text);
        TableReader tableReader = getTableReader();
        // Parsed with the selected format and filter, just as a loaded file would be.
        Object[][] data = tableReader.read(reader);
        ConsolidationPanel panel = (ConsolidationPanel)jTabbedPane1.getSelectedComponent();
        panel.setData(data);
      }
    }
    catch (UnsupportedFlavorException x) {
      reportError("Failed to paste.", x);
    }
    catch (IOException x) {
      reportError("Failed to paste.", x);
    }
  }

  void notyet() {
    JOptionPane.showMessageDialog(this, "Sorry, not implemented yet.");
  }
}
