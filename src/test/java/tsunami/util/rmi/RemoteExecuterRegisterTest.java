/*
 * Starts RemoteExecuterRegister once for the class, in a child JVM on a free port. Beforehand it
 * writes executerserver.lst, which maps the name testdb to that RMI address, and points
 * tsunami.dblib.rsrc_path at the list's folder. Each test then builds an FFCountupExecuter by
 * database name, which looks the server up through that list. The @AfterClass method destroys the
 * child process.
 */
package tsunami.util.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.RmiServer;
import tsunami.util2.FFCountupExecuter;

/**
 * RemoteExecuterRegister in a child JVM on a free loopback port; the client side
 * (tsunami.util2.ExecuterBase) finds it through executerserver.lst and runs an AppContainer job
 * there, in the executer's working directory.
 */
public class RemoteExecuterRegisterTest {
    private static Process executer;
    private static File workDir;

    @BeforeClass
    public static void startExecuter() throws Exception {
        int port = RmiServer.freePort();
        File rsrc = Files.createTempDirectory("executer-rsrc").toFile();
        try (FileWriter w = new FileWriter(new File(rsrc, "executerserver.lst"))) {
            w.write("testdb\trmi://127.0.0.1:" + port + "/RemoteExecuteManager\tjdbc:postgresql://127.0.0.1/testdb\n");
        }
        // This is set in the test JVM before any job is built, so the client side reads this list.
        System.setProperty("tsunami.dblib.rsrc_path", rsrc.getPath());

        workDir = Files.createTempDirectory("executer-run").toFile();
        // These files hold two lines and one line. That is where the expected counts 2, 1 and 3
        // total come from.
        Files.write(new File(workDir, "0_result").toPath(), "a\nb\n".getBytes());
        Files.write(new File(workDir, "1_result").toPath(), "c\n".getBytes());
        File out = new File(workDir, "executer.out");
        executer = RmiServer.start(workDir, out, "tsunami.util.rmi.RemoteExecuterRegister", "public", "-p" + port);
        // Blocks until the name RemoteExecuteManager plus the argument "public" is bound on the
        // port.
        RmiServer.awaitBinding(executer, out, port, "RemoteExecuteManagerpublic");
    }

    @AfterClass
    public static void stopExecuter() {
        if (executer != null) executer.destroy();
    }

    @Test
    public void runsAnAppContainerJobOnTheExecuter() {
        FFCountupExecuter job = new FFCountupExecuter("testdb", "public", "result", 2);
        assertTrue(job.getStatus());
        assertTrue(job.getResult(), job.getResult().matches("(?s).*2 0_result.*1 1_result.*3 total.*"));
    }

    @Test
    public void anExecuterServerNotInTheListGivesABadStatus() {
        // nosuchdb has no line in the list, so no job runs: the status is false and the result is
        // null.
        FFCountupExecuter unknown = new FFCountupExecuter("nosuchdb", "public", "result", 2);
        assertFalse(unknown.getStatus());
        assertEquals(null, unknown.getResult());
    }
}
