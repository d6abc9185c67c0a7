/*
 * Shows a modal log in dialog that reads connection profiles from a properties file in the user's
 * home into a ConnectInfoSet, lists their names sorted in a combo box, and fills the text fields
 * from the selected profile. show clears the result, reloads the file and blocks until the dialog
 * is hidden; the caller then reads getResult. Log in builds a ConnectInfo from the fields, adds it
 * to the set, makes it the default, writes the whole set back and closes. Delete removes the
 * selected profile, saves and reloads, and Cancel closes with a null result.
 */
package dalbelio.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal log in dialog. The connection profiles are kept through ConnectInfoSet in a properties
 * file of the user's home; the one used to log in is saved and becomes the default.
 */
public class ConnectDialog extends JDialog {
    /** Profile file: "connect.*" keys of ConnectInfoSet and ConnectInfo. */
    public static final String PROFILE_FILE = ".dalbelio.properties";

    private final UIFacade ui;
    /**
     * Fixed when the dialog is built from the user.home property; load and save both use this
     * path.
     */
    private final File file = new File(System.getProperty("user.home"), PROFILE_FILE);
    /**
     * Replaced by a new set on each load, so the listeners and save always work on the profiles of
     * the latest load.
     */
    private ConnectInfoSet infoSet = new ConnectInfoSet();
    /**
     * Only ok sets this; show and Cancel reset it to null, so getResult is non-null only after Log
     * in closed the dialog.
     */
    private ConnectInfo result = null;

    JComboBox comboProfile = new JComboBox();
    JTextField textName = new JTextField(20);
    JTextField textUser = new JTextField(20);
    JPasswordField textPswd = new JPasswordField(20);
    JTextField textHost = new JTextField(20);
    JTextField textPort = new JTextField(20);
    JTextField textSchema = new JTextField(20);
    JButton buttonOk = new JButton("Log in");
    JButton buttonDelete = new JButton("Delete");
    JButton buttonCancel = new JButton("Cancel");

    public ConnectDialog(Frame owner, UIFacade ui) {
        // The true flag makes the dialog modal, which is what lets show block until
        // setVisible(false).
        super(owner, "Log in", true);
        this.ui = ui;
        jbInit();
    }

    private void jbInit() {
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        addRow(fields, 0, "Profile", comboProfile);
        addRow(fields, 1, "Name", textName);
        addRow(fields, 2, "User", textUser);
        addRow(fields, 3, "Password", textPswd);
        addRow(fields, 4, "Host (host/database)", textHost);
        addRow(fields, 5, "Port", textPort);
        addRow(fields, 6, "Schema", textSchema);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(buttonOk);
        buttons.add(buttonDelete);
        buttons.add(buttonCancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in any field runs Log in.
        getRootPane().setDefaultButton(buttonOk);

        comboProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Null when the combo holds no profiles, for example while load empties it; the
                // fields are then left alone.
                Object name = comboProfile.getSelectedItem();
                if (name != null)
                    showInfo(infoSet.get(name.toString()));
            }
        });
        buttonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        buttonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel clears the result so the caller sees the dialog as cancelled.
                result = null;
                setVisible(false);
            }
        });
    }

    private void addRow(JPanel panel, int row, String label, java.awt.Component field) {
        // Labels sit in column 0 with no weight; the field in column 1 has weightx 1.0 and fills
        // horizontally, so it takes all extra width.
        panel.add(new JLabel(label + ": "), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Reloads the profiles and blocks until the dialog is closed.
     */
    public void show() {
        // Clears the result of an earlier showing before the dialog blocks again.
        result = null;
        // Reloads on each showing so edits made to the file since the last showing are listed.
        load();
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    /**
     * @return the connection chosen, or null when cancelled
     */
    public ConnectInfo getResult() {
        return result;
    }

    private void load() {
        // A fresh set means a missing or unreadable file lists no profiles rather than the ones of
        // an earlier load.
        infoSet = new ConnectInfoSet();
        if (file.exists()) {
            Properties prop = new Properties();
            try {
                InputStream in = new FileInputStream(file);
                try {
                    prop.load(in);
                } finally {
                    // Closed in the finally block so the file is released even when parsing fails.
                    in.close();
                }
                infoSet.setup(prop);
            } catch (IOException e) {
                // A read error is reported but the dialog still opens, with an empty profile list.
                ui.reportError("Failed to read " + file, e);
            }
        }
        String[] names = infoSet.getNames();
        Arrays.sort(names);
        comboProfile.removeAllItems();
        for (int i = 0; i < names.length; i++)
            comboProfile.addItem(names[i]);
        String def = infoSet.getDefault();
        // The stored default is selected only while it still names a profile; otherwise the combo
        // keeps the selection it had after being filled.
        if (def != null && infoSet.get(def) != null)
            comboProfile.setSelectedItem(def);
        // Fills the fields from the selection explicitly, clearing them when there is no profile.
        showInfo(comboProfile.getSelectedItem() == null ? null : infoSet.get(comboProfile.getSelectedItem().toString()));
    }

    private void save() {
        Properties prop = new Properties();
        // The whole set, default included, is written, overwriting the file.
        infoSet.store(prop);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                prop.store(out, "DalbeLio connections");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ui.reportError("Failed to save " + file, e);
        }
    }

    private void showInfo(ConnectInfo info) {
        // A null profile clears every field.
        textName.setText(info == null ? "" : info.getName());
        textUser.setText(info == null ? "" : info.getUser());
        textPswd.setText(info == null ? "" : info.getPswd());
        textHost.setText(info == null ? "" : info.getHost());
        textPort.setText(info == null ? "" : info.getPort());
        textSchema.setText(info == null ? "" : info.getSchema());
    }

    private void ok() {
        ConnectInfo info = new ConnectInfo();
        // The form has no driver field, so a profile saved again under the same trimmed name keeps
        // the driver stored for it.
        ConnectInfo old = infoSet.get(textName.getText().trim());
        if (old != null)
            info.setDriver(old.getDriver());
        info.setName(textName.getText().trim());
        info.setUser(textUser.getText().trim());
        // The password is the only value taken untrimmed.
        info.setPswd(new String(textPswd.getPassword()));
        info.setHost(textHost.getText().trim());
        info.setPort(textPort.getText().trim());
        String schema = textSchema.getText().trim();
        // A blank schema is stored as null, not as an empty string.
        info.setSchema(schema.length() == 0 ? null : schema);
        infoSet.add(info);
        // Becomes the default so the next load selects it.
        infoSet.setDefault(info.getName());
        save();
        // Set even when save reported an error, so the log in goes ahead with the typed values.
        result = info;
        setVisible(false);
    }

    private void delete() {
        Object name = comboProfile.getSelectedItem();
        if (name == null)
            return;
        infoSet.remove(name.toString());
        // Clears the default when it named the deleted profile, so load does not look it up.
        if (name.equals(infoSet.getDefault()))
            infoSet.setDefault(null);
        save();
        // Reloading after the save refills the combo and the fields from the file just written.
        load();
    }
}
