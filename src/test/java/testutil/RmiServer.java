package testutil;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;

/**
 * A server program of the project (the application server RegisterMain, the remote executer
 * RemoteExecuterRegister) in its own JVM on the test classpath, on a free loopback port, as the
 * tests start it: its output goes to a file, and the test waits until its objects are bound.
 */
public final class RmiServer {
    private RmiServer() {
    }

    /**
     * The port is free once this socket closes but is not reserved. Another process could take it
     * before the server binds it.
     */
    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The line of sybdbserver.lst naming one server, "local": the RMI registry on the port and the test database. */
    public static String serverList(int port) {
        return "local\trmi://127.0.0.1:" + port + "/\t" + Db.url() + "\t" + Db.url() + "\n";
    }

    /** Starts java with the arguments (JVM options, main class, its arguments) in the folder, its output in the file. */
    public static Process start(File dir, File out, String... javaArgs) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(javaArgs));
        // Standard error is merged into the file, so awaitBinding can show everything the server
        // wrote, and no stream needs pumping.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
    }

    /** Waits until the process has bound the names in its RMI registry on the port; fails with its output if it does not. */
    public static void awaitBinding(Process p, File out, int port, String... names) throws Exception {
        // getRegistry opens no connection, so a server that is not yet up shows only as list()
        // failing.
        Registry registry = LocateRegistry.getRegistry("127.0.0.1", port);
        for (int i = 0; ; i++) {
            try {
                // The wait ends only when every given name is bound. Other bound names do not
                // matter.
                if (Arrays.asList(registry.list()).containsAll(Arrays.asList(names))) return;
            } catch (Exception notYet) {
                // the registry is not up yet
            }
            // At 100 ms per try this gives up after about 30 s, or at once if the server has
            // exited.
            if (i > 300 || !p.isAlive()) {
                Assert.fail(Arrays.toString(names) + " did not start: "
                    + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
    }
}
