/*
 * Shows a modal dialog in which the user picks whether a file describes features, qualifiers or
 * sequences, optionally marks it as multiple, and then chooses the file itself. The caller passes
 * a mode built from the FORMAT_ and MODE_ bit values. OK adds the TARGET_ bits for the choices,
 * takes the extension and filter text from mode and the selected radio button, and opens a save or
 * open file chooser. showFileTypeDialog blocks until the dialog closes and returns the chosen
 * path, which stays empty after Cancel; getDesignatedMode returns mode with the added target bits.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class SelectFiletypeDialog extends JDialog
{
  JPanel pnlFeature = new JPanel();
  JLabel lblSelect = new JLabel();
  JButton butOk = new JButton();
  JButton butCancel = new JButton();
  JRadioButton rdbutFeature = new JRadioButton();
  JRadioButton rdbutQualifier = new JRadioButton();
  JPanel pnlMultiple = new JPanel();
  JCheckBox chkMultiple = new JCheckBox();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JPanel parent;

  String selectedFilePath;
  long mode;

  /**
   * Each constant is a distinct power of two, so a mode is a sum of flags that the code tests with
   * bitwise AND; for example, MODE_CREATEFILE + FORMAT_UPDATE is 17.
   */
  public static final long FORMAT_UPDATE = 1L;
  public static final long FORMAT_INSERT = 2L;
  public static final long FORMAT_DELETE = 4L;
  public static final long MODE_CREATEFILE = 16L;
  public static final long MODE_EXECUTEFILE = 32L;
  public static final long MODE_LUMPEDIT = 64L;
  public static final long TARGET_FEATURE = 256L;
  public static final long TARGET_QUALIFIRE = 512L;
  public static final long TARGET_SEQUENCE = 1024L;
  public static final long TARGET_MULTIPLE = 4096L;

  /**
   * Pairs of an extension and a filter description. getFileAttribute picks a row by index and
   * falls back to the last row. The extension lookup in butOk_actionPerformed compares
   * descriptions exactly, trailing spaces included.
   */
  private String fileType[][] = {
    {"fup", "すべてのUpdate-Featureファイル (*.fup)  "},
    {"fin", "すべてのInsert-Featureファイル (*.fin)  "},
    {"fde", "すべてのDelete-Featureファイル (*.fde)  "},
    {"qup", "すべてのUpdate-Qualifierファイル (*.qup)  "},
    {"qin", "すべてのInsert-Qualifierファイル (*.qin)  "},
    {"qde", "すべてのDelete-Qualifierファイル (*.qde)  "},
    {"sequp", "すべてのUpdate-Sequenceファイル (*.sequp)  "},
    {"null","null  "} // 無効な行のつもり
  };
  JRadioButton rdbutSequence = new JRadioButton();


  public SelectFiletypeDialog (JPanel parent, long mode)
  {
    super(MainFrame.getFrame());
    this.parent = parent;
    // Starts empty, so a cancelled dialog returns an empty string rather than null.
    this.selectedFilePath = "";
    this.mode = mode;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    //Feature/Qualifier選択
    pnlFeature.setBorder(BorderFactory.createEtchedBorder());
    pnlFeature.setBounds(new Rectangle(22, 29, 120, 135));
    pnlFeature.setLayout(null);
    pnlMultiple.setBorder(BorderFactory.createEtchedBorder());
    pnlMultiple.setBounds(new Rectangle(22, 180, 120, 50));
    pnlMultiple.setLayout(null);
    lblSelect.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblSelect.setOpaque(true);
    lblSelect.setToolTipText("");
    lblSelect.setForeground(Color.blue);
    lblSelect.setText("Select File type");
    lblSelect.setVerticalAlignment(SwingConstants.TOP);
    lblSelect.setVerticalTextPosition(SwingConstants.TOP);
    lblSelect.setBounds(new Rectangle(160, 28, 150, 23));
    butOk.setFont(new Font("Dialog", Font.BOLD, 12));
    butOk.setText("Ok");
    butOk.setBounds(new Rectangle(176, 139, 92, 27));
    butOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butOk_actionPerformed(actionevent);
      }
    });
    butCancel.setFont(new Font("Dialog", Font.BOLD, 12));
    butCancel.setText("Cancel");
    butCancel.setBounds(new Rectangle(176, 176, 92, 27));
    butCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butCancel_actionPerformed(actionevent);
      }
    });
    rdbutFeature.setSelected(true);
    rdbutFeature.setText("  Feature");
    rdbutFeature.setFont(new Font("Dialog", Font.BOLD, 12));
    rdbutFeature.setBounds(new Rectangle(22, 23, 72, 27));
    rdbutQualifier.setText("  Qualifier");
    rdbutQualifier.setFont(new Font("Dialog", Font.BOLD, 12));
    rdbutQualifier.setBounds(new Rectangle(22, 60, 94, 27));
    chkMultiple.setText("  Multiple");
    chkMultiple.setFont(new Font("Dialog", Font.BOLD, 12));
    chkMultiple.setBounds(new Rectangle(25, 14, 71, 22));
    this.setModal(true);
    this.setBounds(new Rectangle(10, 10, 300, 250));
    parent.setLayout(null);
    rdbutSequence.setBounds(new Rectangle(22, 94, 94, 27));
    rdbutSequence.setFont(new Font("Dialog", Font.BOLD, 12));
    rdbutSequence.setText(" Sequence");
    buttonGroup1.add(rdbutFeature);
    buttonGroup1.add(rdbutQualifier);
    buttonGroup1.add(rdbutSequence);
    this.getContentPane().add(butOk, null);
    this.getContentPane().add(butCancel, null);
    this.getContentPane().add(pnlFeature, null);
    pnlFeature.add(rdbutQualifier, null);
    pnlFeature.add(rdbutFeature, null);
    pnlFeature.add(rdbutSequence, null);
    this.getContentPane().add(lblSelect, null);
    this.getContentPane().add(pnlMultiple, null);
    pnlMultiple.add(chkMultiple, null);
    // Sequence is hidden by default and shown only for the create-update case below.
    rdbutSequence.setVisible(false);
    // ファイル作成時はMultiple選択を隠し、Update作成時のみSequenceを選択可能にする
    if ((mode != MODE_CREATEFILE + FORMAT_DELETE)
     && (mode != MODE_CREATEFILE + FORMAT_INSERT)
     && (mode != MODE_CREATEFILE + FORMAT_UPDATE))
    {
      // Reached for any mode other than the create sums 20, 18 and 17; for example, 33 (execute
      // plus update) shows the Multiple checkbox.
      pnlMultiple.setVisible(true);
    }
    else
    {
      pnlMultiple.setVisible(false);
      if (mode == MODE_CREATEFILE + FORMAT_UPDATE)
      {
        rdbutSequence.setVisible(true);
      }
    }
  }

  public long getDesignatedMode()
  {
    return mode;
  }

  private String[] getFileAttribute()
  {
    // Starts at the last row, so a mode with no format bit, or a radio button that has no row for
    // that format, falls back to it.
    int fileTypeIndex = fileType.length - 1;
    // Format bits are tested in the order update, insert, delete, so a mode with several set uses
    // the first; for mode 18 with Qualifier selected, the index is 4, the qin row.
    if ((mode & FORMAT_UPDATE) != 0)
    {
      if (rdbutFeature.isSelected())
      {
        fileTypeIndex = 0; //"fup"
      }
      else if (rdbutQualifier.isSelected())
      {
        fileTypeIndex = 3; //"qup"
      }
      else if (rdbutSequence.isSelected())
      {
        fileTypeIndex = 6; //"sequp"
      }
    }
    else if ((mode & FORMAT_INSERT) != 0)
    {
      if (rdbutFeature.isSelected())
      {
        fileTypeIndex = 1;  //"fin"
      }
      else if (rdbutQualifier.isSelected())
      {
        fileTypeIndex = 4;  //"qin"
      }
    }
    else if ((mode & FORMAT_DELETE) != 0)
    {
      if (rdbutFeature.isSelected())
      {
        fileTypeIndex = 2;  //"fde"
      }
      else if (rdbutQualifier.isSelected())
      {
        fileTypeIndex = 5;  //"qde"
      }
    }
    return fileType[fileTypeIndex];
  }

  private int getFileMode()
  {
    // Starts at 0, which equals JFileChooser.OPEN_DIALOG, so a mode with neither file bit is
    // treated as opening a file.
    int fileMode = 0;
    if ((mode & MODE_CREATEFILE) != 0)
    {
      fileMode = JFileChooser.SAVE_DIALOG;
    }
    else if ((mode & MODE_EXECUTEFILE) != 0)
    {
      fileMode = JFileChooser.OPEN_DIALOG;
    }
    return fileMode;
  }

  private String getFileExtension() 
  {
    return getFileAttribute()[0];
  }

  private String getFileDialogMessage() 
  {
    return getFileAttribute()[1];
  }

  public String showFileTypeDialog()
  {
    // The modal show blocks until OK or Cancel disposes the dialog, so the path is read only after
    // that.
    super.show();
    return getSelectedFile();
  }

  void butOk_actionPerformed(ActionEvent actionevent)
  {
    if (rdbutFeature.isSelected())
    {
      // Adds the target bit to the caller's mode; for mode 17 with Qualifier selected and Multiple
      // checked, mode becomes 17 + 512 + 4096 = 4625, which getDesignatedMode then reports.
      mode += TARGET_FEATURE;
    }
    else if (rdbutQualifier.isSelected())
    {
      mode += TARGET_QUALIFIRE;
    }
    else if (rdbutSequence.isSelected())
    {
      mode += TARGET_SEQUENCE;
    }
    if (chkMultiple.isSelected())
    {
      mode += TARGET_MULTIPLE;
    }
    // The chooser starts in the working directory and offers one extra filter built from the
    // current mode and radio choice.
    JFileChooser filechooser = new JFileChooser(System.getProperty("user.dir"));
    filechooser.addChoosableFileFilter(new MultiFeatureFileFilter(getFileExtension(), getFileDialogMessage()));

    int returnVal = JFileChooser.CANCEL_OPTION;
    if (getFileMode() == JFileChooser.OPEN_DIALOG)
    {
      returnVal = filechooser.showOpenDialog(null);
    }
    else
    {
      returnVal = filechooser.showSaveDialog(null);
    }
    if(returnVal == JFileChooser.APPROVE_OPTION)
    {
      selectedFilePath = filechooser.getSelectedFile().getPath();
      //check file extension
      String ext = null;
      String s = filechooser.getSelectedFile().getName();
      int i = s.lastIndexOf('.');
      // A dot counts only if it is neither the first nor the last character: genes.fup gives fup,
      // while .fup and genes. give no extension.
      if ((i > 0) && (i < s.length() - 1))
      {
        ext = s.substring(i + 1).toLowerCase();
      }
      // Without an extension, the active filter's description is matched against fileType to
      // recover one; if nothing matches, ext stays null and the concatenation appends the text
      // .null.
      if (ext == null)
      {
        String type = filechooser.getFileFilter().getDescription();
        for (i = 0; i < fileType.length; i++)
        {
          if (type.equals(fileType[i][1])) 
          {
            ext = fileType[i][0];
            break;
          }
        }
        selectedFilePath += ("." + ext);
      }

      // to set the selected file-type
      try 
      { 
        // Creates or overwrites the chosen file with the filter description in save mode only, so
        // the file records its selected type.
        if (getFileMode() == JFileChooser.SAVE_DIALOG)
        {
          FileWriter fw = new FileWriter(selectedFilePath);
          fw.write(filechooser.getFileFilter().getDescription()); 
          fw.flush(); 
          fw.close(); 
        }
      } 
      catch (Exception e) 
      { 
        // On a write failure, the error is logged through AppBase and shown to the user, and the
        // dialog still closes with selectedFilePath already set.
        String lineFeed = System.getProperty("line.separator");

        AppBase.throwError("Exception was catched at SelectFiletypeDialog:butOk_actionPerformed()." + lineFeed + 
                          e.getMessage());

        try {
          AppBase.dumpMessage();
          AppBase.clear();
        } catch (IOException ex) {
          ex.printStackTrace();
        }

        JOptionPane.showMessageDialog(
              this,
              "System error. Please call developer." +
              "\nException was catched at SelectFiletypeDialog:butOk_actionPerformed()." +
              "\n" + e.getMessage(),
              "ERROR",
              JOptionPane.ERROR_MESSAGE );
      }
    }
    // Runs whether the chooser was approved or cancelled; on a cancelled chooser, selectedFilePath
    // keeps its earlier value.
    this.dispose();
  }

  public String getSelectedFile()
  {
    return selectedFilePath;
  }

  void butCancel_actionPerformed(ActionEvent actionevent)
  {
    // Cancel leaves mode and selectedFilePath untouched, so the caller sees the mode it passed and
    // an empty path.
    this.dispose();
  }

}
