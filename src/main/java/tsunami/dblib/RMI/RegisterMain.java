/*
 * Starts the database manager as an RMI server. It reads a port from a "-p" argument, prepares a
 * dated log path, then creates or locates a registry and binds the manager there under a fixed
 * name. It also binds the entry utility to the same registry and installs the four shared SQL
 * template readers. If any step of the binding fails, the program prints the exception class and
 * message and exits with -1, so the readers are set only after a successful registration.
 */
package tsunami.dblib.RMI;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.Date;

import tsunami.dblib.anonym.AnonymBase;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.server.util.entryutility.RemoteEntryUtility;
import tsunami.util.ResourceFileReader;

public class RegisterMain extends AnonymBase {

    /**
     * Kept in a static field so the exported remote object stays referenced for the life of the
     * process.
     */
    private static SybDBRMIManager sybManager;

    public static void main(String args[]) {
        int portNum = getPortNum(args);

        // ログファイル
        SimpleDateFormat fmt =
                new SimpleDateFormat("yyyyMMdd");
        String dateStamp = fmt.format(new Date());
        // The file name is the current day's yyyyMMdd stamp followed by ".RMIManagerLog", placed
        // under ./log; a new file name starts each day the server is started.
        String logFile = "./log/" + dateStamp + ".RMIManagerLog";
        // The result of mkdir is ignored, so an existing ./log directory is not an error.
        new java.io.File("./log").mkdir();

        // RMIサーバーの作成
        try {
            String name = "SybDBRMIManager";
            System.out.println(name + " registering...");

            Registry registry = null;
            if (portNum != 0) {
                sybManager = new SybDBRMIManager(portNum, null, logFile);
                try {
                    // If creating a registry on this port throws, for instance because one is
                    // already running there, the code falls back to a reference to the registry on
                    // that port.
                    registry = LocateRegistry.createRegistry(portNum);
                } catch (RemoteException e) {
                    registry = LocateRegistry.getRegistry(portNum);
                }
                System.out.println("Port No.: " + portNum);
                registry.rebind(name, sybManager);
            } else {
                sybManager = new SybDBRMIManager(0, null, logFile);
                // With no port given, the manager is exported on an anonymous port and bound in
                // the registry at the default RMI port, 1099; no registry is created here.
                registry = LocateRegistry.getRegistry();
                registry.rebind("SybDBRMIManager", sybManager);
            }

            // The entry utility is bound into whichever registry was chosen above.
            RemoteEntryUtility.bindMyselfTo(registry);
        } catch (Exception e) {
            System.err.println(e.getClass().getName());
            System.err.println(e.getMessage());
            System.exit(-1);
        }

        // These readers fill the static slots in AnonymBase, which every record subclass reads
        // when it loads its SQL templates.
        setResourceFileReader(KEY_DEL, new ResourceFileReader("del"));
        setResourceFileReader(KEY_INS, new ResourceFileReader("ins"));
        setResourceFileReader(KEY_QRY, new ResourceFileReader("qry"));
        setResourceFileReader(KEY_UPD, new ResourceFileReader("upd"));
    }

    /**
     * Uses the first argument that starts with "-p" and parses the text after it, so "-p2001"
     * gives 2001. A bare "-p" or no such argument gives 0, which means the default registry.
     * Non-numeric text makes new Integer throw NumberFormatException here, before the try block in
     * main.
     */
    private static final int getPortNum(String args[]) {
        int port = 0;
        if (args != null) {
            int i = 0;
            for (; i < args.length; i++) {
                if (args[i].startsWith("-p")) {
                    break;
                }
            }

            if (i < args.length) {
                String str = args[i].substring(2);
                if (str != null && str.length() > 0) {
                    port = (new Integer(str)).intValue();
                } else {
                    System.err.println(
                            "Illegal option format. I use defalut port number.");
                }
            }
        }
        return port;
    }
}
