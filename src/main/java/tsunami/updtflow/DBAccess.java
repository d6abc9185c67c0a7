/*
 * Stores a received mail as a record in the upddata_flow table, and reports database error
 * messages sent back while doing so. connect must succeed first: it starts a connection manager
 * for the server, logs in, fetches connectors for the table, and registers this object as the
 * manager's message handler. The manager and connectors are static, so every instance shares the
 * last connection made. store fills an element from the mail after passing each text field through
 * clean, saves it, then builds a management id and saves again. sendMessage turns each error
 * message into lines in an ErrorBuffer and copies them to the shared buffer.
 */
package tsunami.updtflow;

import ddbj.util.Datetime;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.mail.MessagingException;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.IConnectionManager;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.ManagementIdElm;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.UpdDataFlowElm;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.message.TextUIMessageHandler;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class DBAccess extends TextUIMessageHandler implements ISybDBConnectionInfo {

    public class UnsupportedServerNameException extends Exception {
    }

    public class ConnectReturnsFalseException extends Exception {
    }

    public class GetConnectorReturnsNothingException extends Exception {
    }

    public class ExuviateFailedException extends Exception {
    }

    public class SybDBConnectionManagerFailedException extends Exception {
    }

    public class NextIdReturnsZeroException extends Exception {
    }

    private static final String tableName = "upddata_flow";
    private static IConnectionManager manager;
    private static IConnector connectors[];
    private Log log;

    public DBAccess() {
        this(null);
    }

    /**
     * Constructor.
     * @param log log to write to, or null for no logging.
     */
    public DBAccess(Log log) {
        // The platform line separator is passed to the message handler base, with "\n" used if the
        // property is unset.
        super(System.getProperty("line.separator", "\n"));
        this.log = log;
    }

    /**
     * Connect to the specified server and database with the specified user name and password.
     * @param server Server to connect to.
     * @exception UnknownHostException the local host name cannot be resolved.
     * @exception SybDBConnectionManagerFailedException SybDBConnectionManager startup failed.
     * @exception GetConnectorReturnsNothingException getting connector failed.
     * @exception ConnectReturnsFalseException connect returns false.
     * @exception MultiPlexLoginException another user with the same name has connected to DBMS.
     */
    public void connect(String server, String dbName, String user, String password)
            throws UnsupportedServerNameException,
            UnknownHostException,
            SybDBConnectionManagerFailedException,
            ConnectReturnsFalseException,
            GetConnectorReturnsNothingException,
            RemoteException,
            MultiPlexLoginException {
        log("connect()");
        // The local host name goes into the HOSTNAME property; if it cannot be resolved, connect
        // fails before the manager is created.
        String hostName = InetAddress.getLocalHost().getHostName();

        //DB connection parameters (including login part)
        ConnectionProperties prm = new ConnectionProperties();
        prm.put("USER", user);
        prm.put("PASSWORD", password);
        prm.put("DBName", dbName);
        prm.put("HOSTNAME", hostName);
        prm.put("APPLICATION", "StoreUpdtInfo");

        //startup DB connection manager

        manager = new SybDBConnectionManager(server);

        // The manager is cast to AppBase to read its startup status, so it must be an AppBase, as
        // SybDBConnectionManager is here.
        if (!((AppBase) manager).getStatus()) {
            throw new SybDBConnectionManagerFailedException();
        }

        try {
            if (!(manager.connect(prm))) {
                throw new ConnectReturnsFalseException();
            }
        } catch (MultiPlexLoginException e) {
            // Each chained login conflict is logged with its connection name and date, then the
            // original exception is rethrown.
            log("caught a MultiPlexLoginException");
            MultiPlexLoginException e2 = e;
            while (e2 != null) {
                log("connectionName = " + e2.getConnectionName() + ", date = " + e2.getDate());
                e2 = e2.nextException();
            }
            throw e;
        }

        //connector
        connectors = manager.getConnector(tableName, server);
        // With no connector the session is disconnected before throwing, so a failed connect does
        // not leave the manager logged in.
        if (connectors.length == 0) {
            manager.disconnect();
            throw new GetConnectorReturnsNothingException();
        }

        // Registered last, so this handler receives messages only after a full successful connect.
        manager.addMessageHandler(this);
    }

    /**
     * Uses the static manager, so connect must have set it first.
     */
    public boolean disconnect() {
        log("disconnect()");
        boolean tmp = manager.disconnect();
        return tmp;
    }

    /**
     * Matching ignores case, so "Enhancer" yields "enhancer"; any name outside the four listed
     * throws UnsupportedServerNameException.
     */
    private String chooseServer(String arg) throws UnsupportedServerNameException {
        log("chooseServer()");
        String arg_low = arg.toLowerCase();
        if (arg_low.compareTo("generous") == 0) {
            return "generous";
        }
        else if (arg_low.compareTo("enhancer") == 0) {
            return "enhancer";
        }
        else if (arg_low.compareTo("promoter") == 0) {
            return "promoter";
        }
        else if (arg_low.compareTo("nadesico") == 0) {
            return "nadesico";
        }
        else {
            throw new UnsupportedServerNameException();
        }
    }

    /**
     * connectors[0] is read directly, so connect must have succeeded first; the mail text fields
     * are cleaned before they are set.
     */
    public void store(Mail mail)
            throws MessagingException,
            IOException,
            ExuviateFailedException,
            NextIdReturnsZeroException {
        log("store()");
        UpdDataFlowElm elm = new UpdDataFlowElm(connectors[0]);
        //set data in mail
        elm.setDate(clean(mail.getDate()));
        elm.setFromMail(clean(mail.getFrom()));
        elm.setSubject(clean(mail.getSubject()));
        elm.setMailBody(clean(mail.getMainBodyWithSomeHeaders()));
        // The attachment count is narrowed to short, and the zipped attachments are set only when
        // the count is above zero.
        elm.setAttachmentNum((short) mail.getAttachmentFileNum());
        if (mail.getAttachmentFileNum() > 0) {
            elm.setAttachmentFile(mail.getZippedAttachmentFiles());
        }
        elm.setResponse((short) 1);
        elm.setUpdDataFlowStatus((short) 0);

        //exuviate
        if (!elm.exuviate()) {
            // The first save stores the mail data before any management id exists.
            throw new ExuviateFailedException();
        }
        log("exuviate (1/2) succeeded");

        //generate id
        ManagementIdElm ide = new ManagementIdElm(connectors[0]);
        // A zero from nextId is treated as failure and ends store before the second save.
        int id_num = ide.nextId();
        if (id_num == 0) {
            throw new NextIdReturnsZeroException();
        }
        //build management id (yyyyMMdd-NNN)
        Datetime d = ide.getDate();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        String d_str = df1.format(d.toTimestamp());
        // The pattern "000" pads the id to at least three digits, so id 7 gives "007" and 1234
        // stays "1234"; the result is the date digits, a hyphen and these digits.
        DecimalFormat df2 = new DecimalFormat("000");
        String i_str = df2.format(id_num);
        String management_id = d_str + "-" + i_str;
        elm.setManagementId(management_id);
        //feedback
        log("ManagementId = " + management_id);

        //exuviate
        if (!elm.exuviate()) {
            throw new ExuviateFailedException();
        }
        log("exuviate (2/2) succeeded");


    }

    /**
     * Each char is encoded alone as EUC-JP. One that gives three bytes, two bytes starting with
     * 0x8f, or a single byte from 0 to 8 is replaced by its bytes as lowercase hex in angle
     * brackets; other chars are copied. For example, a char encoding to the single byte 1 becomes
     * "<1>", and an empty string returns "". If EUC-JP is unsupported, the error is recorded and
     * the rest of the input is appended unchanged.
     */
    public String clean(String org) {
        StringBuffer cleared = new StringBuffer(org.length());
        String clip;
        for (int i = 0; i < org.length(); i++) {
            clip = org.substring(i, i + 1);
            try {
                byte[] b = clip.getBytes("EUC-JP");
                // Every one-char substring encodes to at least one byte, so b[0] is always present
                // in the checks below.
                if (b.length == 3) {
                    //3バイトコード
                    clearOutput("Three bytes code found: ",
                            cleared,
                            new String[]{
                                Integer.toString(b[0] & 0xff, 16),
                                Integer.toString(b[1] & 0xff, 16),
                                Integer.toString(b[2] & 0xff, 16)});
                } else if (b[0] == (byte) 0x8f && b.length == 2) {
                    //0x8fで始まる2バイトコード
                    clearOutput("SS2 found: ",
                            cleared,
                            new String[]{
                                Integer.toString(b[0] & 0xff, 16),
                                Integer.toString(b[1] & 0xff, 16)});
                } else if (b.length == 1 && (0 <= b[0] && 8 >= b[0])) {
                    //その他の印字不可能文字
                    clearOutput("Other unprintable code found: ",
                            cleared,
                            new String[]{
                                Integer.toString(b[0] & 0xff, 16)});
                } else {
                    cleared.append(clip);
                }
            } catch (UnsupportedEncodingException e) {
                addStackTrace(e, ILevelInfo.LV_FATAL, null);
                // The rest of the input, from the current char on, is kept as it is and the loop
                // ends.
                cleared.append(org.substring(i));
                break;
            }
        }
        return cleared.toString();
    }

    /**
     * Prints the message and the hex values, comma-separated, to standard output, and appends each
     * value as a token; {"x","y"} prints "x, y" and appends "<x><y>".
     */
    private void clearOutput(String mes, StringBuffer cleared, String[] hex_na) {
        System.out.print(mes);
        System.out.print(hex_na[0]);
        cleared.append("<").append(hex_na[0]).append(">");
        for (int i = 1; i < hex_na.length; i++) {
            System.out.print(", ");
            System.out.print(hex_na[i]);
            cleared.append("<").append(hex_na[i]).append(">");
        }
        System.out.println("");
    }

    /**
     * Does nothing when no Log was given; otherwise each line is prefixed with "DBAccess: ".
     */
    private void log(String msg) {
        if (log != null) {
            log.writeln("DBAccess: " + msg);
        }
    }

    //sendMessage MessageHandlerのメソッド
    public boolean sendMessage(DBErrorMessage message) {
        ErrorBuffer err = makeNewErrBuf();

        IRemoteData sourceData = null;
        IRemoteData changedData = null;

        try {
            sourceData = message.getSourceData();
            changedData = message.getChangedData();
            String colName = message.getColumnName();
            if ("attachement_file".equals(colName)) {
                switch (message.getAction()) {
                    case 2:
                        err.add(message.getErrorLevel(), "attachement file is too long, I resized it.");
                        // Here the size is printed through longValue, while the mail_body case
                        // below prints the getDataSize result directly.
                        err.add(message.getErrorLevel(), "    original size (gzip compressed): " + sourceData.getDataSize().longValue());
                        writeServerMessage(message, err);
                        break;

                    default:
                        writePlainMessage(message, err);
                        break;
                }
            } else if ("from_mail".equals(colName)) {
                switch (message.getAction()) {
                    case 2:
                        err.add(message.getErrorLevel(), "From mail header is too long, I resized it.");
                        err.add(message.getErrorLevel(), "    original data: " + sourceData.getData());
                        err.add(message.getErrorLevel(), "    changed  data: " + changedData.getData());
                        writeServerMessage(message, err);
                        break;

                    default:
                        writePlainMessage(message, err);
                        break;
                }
            } else if ("subject".equals(colName)) {
                switch (message.getAction()) {
                    case 2:
                        err.add(message.getErrorLevel(), "Subject mail header is too long, I resized it.");
                        err.add(message.getErrorLevel(), "    original data: " + sourceData.getData());
                        err.add(message.getErrorLevel(), "    changed  data: " + changedData.getData());
                        writeServerMessage(message, err);
                        break;

                    default:
                        writePlainMessage(message, err);
                        break;
                }
            } else if ("mail_body".equals(colName)) {
                switch (message.getAction()) {
                    case 2:
                        err.add(message.getErrorLevel(), "mail contents is too long, I resized it.");
                        err.add(message.getErrorLevel(), "    original size: " + sourceData.getDataSize());
                        writeServerMessage(message, err);
                        break;

                    default:
                        writePlainMessage(message, err);
                        break;
                }
            } else {
                writePlainMessage(message, err);
            }
        } catch (RemoteException e) {
            addStackTrace(e, ILevelInfo.LV_FATAL, null);
            // no need to rethrow
        }


        //error message buffer contents should be saved to here
        copyToSharedErrBuf(err);
        return true;
    }

    /**
     * Action 0, 1 and 2 get fixed texts, and any other code gets "Unknown action.". For source and
     * changed data, a Byte.class type prints only the size, and other types print the data's
     * toString. A NullPointerException while reading a side gives "none", and a RemoteException
     * gives a fixed notice. The seven summary lines are added at the message's error level,
     * followed by the server messages.
     */
    private void writePlainMessage(DBErrorMessage message, ErrorBuffer err) {
        String server_action = "";
        switch (message.getAction()) {
            case 0:
                server_action = "no action.";
                break;
            case 1:
                server_action = "transaction was rollbacked.";
                break;
            case 2:
                server_action = "data was resized.";
                break;
            default:
                server_action = "Unknown action.";
                break;
        }

        String source_data = "";
        try {
            IRemoteData sourceData = message.getSourceData();
            Class type = sourceData.getDataType();
            if (Byte.class.equals(type)) {
                source_data = "byte[] data, size = " + sourceData.getDataSize().longValue();
            } else {
                source_data = sourceData.getData().toString();
            }
        } catch (NullPointerException e) {
            source_data = "none";
        } catch (RemoteException e) {
            addStackTrace(e, ILevelInfo.LV_FATAL, null);
            // no need to rethrow
            source_data = "I cannot get the source data from AP Server.";
        }

        String changed_data = "";
        try {
            IRemoteData changedData = message.getChangedData();
            Class type = changedData.getDataType();
            if (Byte.class.equals(type)) {
                changed_data = "byte[] data, size = " + changedData.getDataSize().longValue();
            } else {
                changed_data = changedData.getData().toString();
            }
        } catch (NullPointerException e) {
            changed_data = "none";
        } catch (RemoteException e) {
            addStackTrace(e, ILevelInfo.LV_FATAL, null);
            // no need to rethrow
            changed_data = "I cannot get the changed data from AP Server.";
        }

        String[] tmp = new String[]{
            "An error occurred.",
            "Target        :: table      = " + message.getTableName(),
            "                 columnName = " + message.getColumnName(),
            "                 primaryKey = " + message.getPrimaryKey(),
            "Server action :: " + server_action,
            "Source data   :: " + source_data,
            "Changed data  :: " + changed_data};
        for (int i = 0; i < tmp.length; i++) {
            err.add(message.getErrorLevel(), tmp[i]);
        }
        writeServerMessage(message, err);
    }

    /**
     * A null message array adds nothing; otherwise each entry becomes one "Server message:: " line
     * at the message's error level.
     */
    private void writeServerMessage(DBErrorMessage message, ErrorBuffer err) {
        String[] mes = message.getMessages();
        if (mes != null) {
            for (int i = 0; i < mes.length; i++) {
                err.add(message.getErrorLevel(), "Server message:: " + mes[i]);
            }
        }
    }
}
