/*
 * Runs the external FFmaker program over a list of accession entries through /bin/sh inside the
 * ffmaker work directory, then lets callers read what the run left behind. exec stores the
 * connection settings in fields that both command-line builders read, so it must run before them.
 * Below 10000 entries it writes one accession list and starts one process. Otherwise it splits the
 * list into four files, starts four processes at once, waits for all of them, and merges their
 * per-process files back into the single-process names. getSuccessList, getWarningEntryNum and
 * copyFFfileToWriterDir then read or copy the results in the work directory.
 */
package tsunami.makehupff;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class ExecFFMaker {
    private static final String ffmakerExecutable = "./FFmaker";
    private static final String ffOutputFile = "ffmaker.output";
    private static final String accessionListFileName = "accession.list";
    private static final String errorFileName = "ffmaker.error";
    private static final String successListFileName = "ffmaker.success";
    private static final String workDirName = "ffmaker";
    private static final String shellExecutable = "/bin/sh";
    private static final String ffFileTail = ".ff";
    /**
     * Lists of this many entries or more are split across PARALLEL_NUMBER concurrent processes.
     */
    private static final int PARALLEL_THRESHOLD = 10000;
    private static final int PARALLEL_NUMBER = 4;
    /**
     * May be null; every logging path checks it first, so logging is then skipped.
     */
    private Log log = null;

    /**
     * Set by exec and read by both ffMakerCommandLine variants, which quote these values into the
     * shell command.
     */
    private String databaseName;
    private String serverName;
    private String port;
    private String dbUserName;
    private String dbPassword;

    public ExecFFMaker(Log _log) {
        log = _log;
    }

    /**
     * Returns the exit status of the single process, or in parallel mode the highest status of the
     * four; e.g. statuses 0, 2, 0, 1 give 2. Work runs in the ffmaker directory relative to the
     * current directory, which must already exist, and the call blocks until every started process
     * ends.
     */
    public int exec(ArrayList accessionList, String server, String database
            , String port, String username, String password, String libDir)
            throws java.io.IOException
            , ExecFFMaker.UnsupportedServerNameException
            , java.lang.InterruptedException {

        dbUserName = username;
        dbPassword = password;
        databaseName = database;
        this.port = port;
        serverName = server;

        int ret = 1;
        if (accessionList.size() < PARALLEL_THRESHOLD) {
            log("exec FFmaker in normal mode");

            // In normal mode the list always goes to ffmaker/accession.list, the name the
            // no-argument command line passes with -f.
            makeAccessionListFile(accessionList, "ffmaker" + File.separator
                    + accessionListFileName);

            String[] cmd = ffMakerCommandLine();
            String[] env = ffMakerEnvironmentVariables(username, password
                    , server, database, port, libDir);
            File workDir = new File(workDirName);
            // The env array replaces the inherited environment, so the child sees only the
            // variables built here.
            Process proc = Runtime.getRuntime().exec(cmd, env, workDir);
            ret = proc.waitFor();
        } else {
            log("exec FFmaker in parallel mode");
            // Chunk size is the ceiling of size/4: 10001 entries give 2500 with remainder 1, so
            // length is 2501 and the chunks start at 0, 2501, 5002 and 7503.
            int length = accessionList.size() / PARALLEL_NUMBER;
            if ((accessionList.size() % PARALLEL_NUMBER) > 0)
                ++length;

            String[] env = ffMakerEnvironmentVariables(username, password
                    , server, database, port, libDir);
            File workDir = new File(workDirName);

            Process[] proc = new Process[PARALLEL_NUMBER];
            String[] errFilePath = new String[PARALLEL_NUMBER];
            String[] successFilePath = new String[PARALLEL_NUMBER];
            String[] out = new String[PARALLEL_NUMBER];
            String[] accessionFilePath = new String[PARALLEL_NUMBER];
            for (int i = 0; i < PARALLEL_NUMBER; ++i) {
                // Each process gets its own files prefixed with its index (0accession.list,
                // 1ffmaker.error, ...), so the concurrent runs never share a file.
                String index = i + "";
                String errFn = index + errorFileName;
                String successFn = index + successListFileName;
                String ffMakerOut = index + ffOutputFile;
                String accessionFn = index + accessionListFileName;

                errFilePath[i] = workDirName + File.separator + errFn;
                // A leftover per-index error file from an earlier run is removed before the
                // process starts.
                checkOldFileandDelete(new File(errFilePath[i]));
                successFilePath[i] = workDirName + File.separator + successFn;
                out[i] = workDirName + File.separator + ffMakerOut;
                accessionFilePath[i] = workDirName + File.separator
                    + accessionFn;

                // make accession list file
                BufferedWriter al = new BufferedWriter(new FileWriter(accessionFilePath[i]));
                int max = (i + 1) * length;
                for (int k = i * length; k < max; ++k) {
                    // The last chunk can run past the end (max is 10004 for 10001 entries), so
                    // indices at or beyond size are skipped and that chunk gets 2498 entries.
                    if (k < accessionList.size())
                        al.write(accessionList.get(k) + "\n");
                }
                al.close();

                // The names passed here are relative because the process runs with the work
                // directory as its current directory, while the path arrays above include the
                // directory for use from this process.
                String[] cmd
                    = ffMakerCommandLine(accessionFn, errFn, successFn, ffMakerOut);
                proc[i] = Runtime.getRuntime().exec(cmd, env, workDir);
            }

            ret = 0;
            // Merging starts only after every process has exited, so no part file is read while it
            // is still being written.
            for (int i = 0; i < PARALLEL_NUMBER; ++i) {
                int tmp = proc[i].waitFor();
                if (ret < tmp)
                    ret = tmp;
            }

            // merge result
            if (log != null)
                log.writeln("merge result files of ffmaker.");
            // The merged files take the single-run names, so getSuccessList and getWarningEntryNum
            // read the same paths whichever mode ran; merging the part lists leaves
            // ffmaker/accession.list holding the full list.
            mergeErrorFilesAndDeleteEach(workDirName + File.separator
                    + errorFileName, errFilePath);
            mergeResultFilesAndDeleteEach(workDirName + File.separator
                    + successListFileName, successFilePath);
            mergeResultFilesAndDeleteEach(workDirName + File.separator
                    + ffOutputFile, out);
            mergeResultFilesAndDeleteEach(workDirName + File.separator
                    + accessionListFileName, accessionFilePath);
        }
        return ret;
    }

    /**
     * Throws IOException if the file exists but cannot be deleted; a missing file is not an error.
     */
    private void checkOldFileandDelete(File file)
        throws java.io.IOException {
        if (file.exists()) {
            if (log != null)
                log.writeln("Old file ["
                        + file.getName() + "] existed. This was deleted!");
            boolean b = file.delete();
            if (b == false) {
                throw new java.io.IOException("Failed to delete ["
                        + file.getName() + "]");
            }
        }
    }

    /**
     * Deletes any existing master, then appends each existing part file line by line in array
     * order and deletes it; missing parts are skipped. Every line is rewritten with the platform
     * line separator.
     */
    private void mergeResultFilesAndDeleteEach(String masterFile, String[] _tmp)
        throws java.io.IOException {
        File f = new File(masterFile);
        checkOldFileandDelete(f);

        for (int i = 0; i < _tmp.length; ++i) {
            File tmp = new File(_tmp[i]);
            if (tmp.exists()) {
                BufferedWriter m = new BufferedWriter(new FileWriter(masterFile, true));
                BufferedReader t = new BufferedReader(new FileReader(tmp));
                String line = null;
                while ((line = t.readLine()) != null) {
                    m.write(line);
                    m.newLine();
                }
                m.close();
                t.close();

                boolean b = tmp.delete();
                if (b == false) {
                    throw new java.io.IOException("Failed to delete ["
                            + tmp.getName() + "]");
                }
            }
        }
    }

    /**
     * Works like mergeResultFilesAndDeleteEach, except that once the master exists the first line
     * of each further part is dropped, so only the first existing part contributes its first line;
     * e.g. parts holding A,x and A,y merge to A,x,y.
     */
    private void mergeErrorFilesAndDeleteEach(String masterFile, String[] _tmp)
        throws java.io.IOException {
        File f = new File(masterFile);
        checkOldFileandDelete(f);

        for (int i = 0; i < _tmp.length; ++i) {
            File tmp = new File(_tmp[i]);
            if (tmp.exists()) {
                boolean m_exists = false;
                // The master was deleted above, so it exists here only after an earlier part has
                // been appended.
                if (f.exists()) {
                    m_exists = true;
                }

                BufferedWriter m = new BufferedWriter(new FileWriter(masterFile, true));
                BufferedReader t = new BufferedReader(new FileReader(tmp));
                if (m_exists == true) {
                    // skip first line
                    t.readLine();
                }
                String line = null;
                while ((line = t.readLine()) != null) {
                    m.write(line);
                    m.newLine();
                }
                m.close();
                t.close();

                boolean b = tmp.delete();
                if (b == false) {
                    throw new java.io.IOException("Failed to delete ["
                            + tmp.getName() + "]");
                }
            }
        }
    }

    // quote a value as one shell word
    private static String shellQuote(String s) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen), so ab'c becomes 'ab'\''c'; a null becomes the word null.
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * Builds the single-process command; the fixed -f, -e and -r names and the output redirection
     * resolve inside the work directory that exec runs the process in. The remaining flags are
     * appended verbatim after the quoted connection values.
     */
    private String [] ffMakerCommandLine() {
        StringBuffer cmd = new StringBuffer();
        cmd.append(ffmakerExecutable);
        cmd.append(" -o");
        cmd.append(" -n" + shellQuote(databaseName));
        cmd.append(" -p" + shellQuote(port));
        cmd.append(" -s" + shellQuote(serverName));
        cmd.append(" -U" + shellQuote(dbUserName));
        cmd.append(" -P" + shellQuote(dbPassword));
        cmd.append(" -Calways");
        cmd.append(" -Sany");
        cmd.append(" -Hany");
        cmd.append(" -Iany");
        cmd.append(" -Qerror");
        cmd.append(" -Ogethuppid");
        cmd.append(" -Mwarning");
        cmd.append(" -person");
        cmd.append(" -faccession.list");
        cmd.append(" -effmaker.error");
        cmd.append(" -rffmaker.success");
        // Standard output and standard error of FFmaker both go to ffmaker.output; this redirect
        // needs a shell, hence the /bin/sh -c wrapper.
        cmd.append(" > " + ffOutputFile + " 2>&1");

        String[] command = {shellExecutable, "-c", cmd.toString()};
        // The logged copy has the quoted password replaced by ****, so it does not reach the log
        // file; the returned command keeps the real value.
        String shown = command[2].replace(" -P" + shellQuote(dbPassword), " -P****");
        log("ffMakerCommandLine()  command = " + command[0] + " " + command[1]
                + " " + shown);
        return command;
    }

    /**
     * Uses the same flags as the no-argument variant, with the list, error, success and report
     * file names taken from the caller and inserted unquoted.
     */
    private String [] ffMakerCommandLine(
            String accessionListFileName,
            String errFile,
            String successFile,
            String report) {
        StringBuffer cmd = new StringBuffer();
        cmd.append(ffmakerExecutable);
        cmd.append(" -o");
        cmd.append(" -n" + shellQuote(databaseName));
        cmd.append(" -p" + shellQuote(port));
        cmd.append(" -s" + shellQuote(serverName));
        cmd.append(" -U" + shellQuote(dbUserName));
        cmd.append(" -P" + shellQuote(dbPassword));
        cmd.append(" -Calways");
        cmd.append(" -Sany");
        cmd.append(" -Hany");
        cmd.append(" -Iany");
        cmd.append(" -Qerror");
        cmd.append(" -Ogethuppid");
        cmd.append(" -Mwarning");
        cmd.append(" -person");
        cmd.append(" -f" + accessionListFileName);
        cmd.append(" -e" + errFile);
        cmd.append(" -r" + successFile);
        cmd.append(" > " + report + " 2>&1");

        String[] command = {shellExecutable, "-c", cmd.toString()};
        String shown = command[2].replace(" -P" + shellQuote(dbPassword), " -P****");
        log("ffMakerCommandLine()  command = " + command[0] + " " + command[1]
                + " " + shown);
        return command;
    }

    /**
     * Only libDir reaches the result: the array holds the single entry LD_LIBRARY_PATH=libDir.
     */
    private String [] ffMakerEnvironmentVariables(String username,
            String password, String serverName, String database,
            String port, String libDir)
        throws ExecFFMaker.UnsupportedServerNameException {

        Vector env = new Vector();

        env.add("LD_LIBRARY_PATH=" + libDir);

        String[] ret = new String[env.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (String) env.elementAt(i);
        }
        return ret;
    }

    /**
     * Returns the lines of ffmaker/ffmaker.success in file order, one element per line; if the
     * file is absent, FileReader throws FileNotFoundException, an IOException.
     */
    public String[] getSuccessList()
        throws IOException {
        log("getSuccessList()");
        String fileName = workDirName + File.separator + successListFileName;
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        String buf;
        Vector v = new Vector();
        while ((buf = in.readLine()) != null) {
            v.add(buf);
        }
        in.close();

        String[] ret = new String[v.size()];
        for (int i = 0; i < v.size(); ++i)
            ret[i] = (String) v.elementAt(i);
        return ret;
    }

    /**
     * Overwrites fn with one entry per line; each element must be a String or the cast throws
     * ClassCastException, and an empty list yields an empty file.
     */
    public void makeAccessionListFile(List codeList, String fn)
        throws java.io.IOException {
        log("makeAccessionListFile()");
        BufferedWriter out = new BufferedWriter(new FileWriter(fn));
        for (int i = 0; i < codeList.size(); ++i) {
            out.write((String) codeList.get(i));
            out.newLine();
        }
        out.close();
    }

    /*copy the ffmaker work dir to the textwriter input dir*/
    public int copyFFfileToWriterDir(String textwriterInputDir)
        throws java.lang.InterruptedException, java.io.IOException {
        // Returns the non-zero exit status of rm without copying, otherwise the exit status of cp.
        int r = 0;
        File ffDir = new File(textwriterInputDir);
        if (ffDir.exists()) {
            // remove
            String cmdText = new String("rm -rf " + shellQuote(textwriterInputDir));
            String[] command = {shellExecutable, "-c", cmdText};
            Process p = Runtime.getRuntime().exec(command);
            r = p.waitFor();
            if (r != 0) {
                log("Cannot remove textwriter ff dir ["
                        + textwriterInputDir + "]");
                return r;
            } else {
                log("textwriter ff dir [" + textwriterInputDir
                        + "] exists. This was removed!");
            }
        }

        // The target no longer exists at this point, so cp -r creates it as a copy of the ffmaker
        // directory instead of nesting the directory inside it.
        String cmdText = new String("cp -r " + workDirName + " "
                + shellQuote(textwriterInputDir));
        String[] command = {shellExecutable, "-c", cmdText};
        log("copyFFfiletoWriterDir() command = " + command[0] + " "
                + command[1] + " " + command[2]);

        Process p = Runtime.getRuntime().exec(command);
        r = p.waitFor();
        return r;
    }

    public class FileDeleteFailedException extends Exception { }

    public class UnsupportedServerNameException extends Exception { }

    /**
     * Prefixes each message with the class name and does nothing when no Log was given.
     */
    private void log(String msg) {
        if (log != null) {
            log.writeln("ExecFFMaker: " + msg);
        }
    }

    /**
     * Counts lines of ffmaker/ffmaker.error that consist entirely of a number followed by "
     * warning found.", so "3 warning found." counts once while "3 warnings found." does not; a
     * missing file gives 0.
     */
    public int getWarningEntryNum() throws IOException {
        int ret = 0;
        String fileName = workDirName + File.separator + errorFileName;
        if (! (new File(fileName).exists())) {
            ret = 0;
        } else {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            String buf;
            String regex = "^\\d+ warning found\\.$";
            Pattern p = Pattern.compile(regex);
            while ((buf = in.readLine()) != null) {
                if (p.matcher(buf).matches()) {
                    ++ret;
                }
            }
            in.close();
        }
        return ret;
    }
}
