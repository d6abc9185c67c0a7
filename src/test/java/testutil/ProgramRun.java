/*
 * Builds a java command from the running JVM's own launcher and classpath, starts it as a child
 * process in a given folder, writes optional text to its standard input and drains standard output
 * and standard error on two background threads. run and runWithInput both go through runIn with
 * the current working folder. runIn waits at most 120 seconds, joins both reader threads and
 * returns the exit code with the two outputs decoded as UTF-8.
 */
package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main class in its own JVM, from the project root and on the test classpath,
 * as the README starts it; keeps its exit code, standard output and standard error.
 */
public final class ProgramRun {
    public final int exitCode;
    public final String out;
    public final String err;

    private ProgramRun(int exitCode, String out, String err) {
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    /**
     * Passes null as input, so the child's standard input is closed without any bytes written.
     */
    public static ProgramRun run(String mainClass, String... args) throws Exception {
        return runWithInput(null, mainClass, args);
    }

    public static ProgramRun runWithInput(String stdin, String mainClass, String... args) throws Exception {
        return runIn(new File(System.getProperty("user.dir")), stdin, mainClass, args);
    }

    /** Runs the main class with the given folder as its working folder. */
    public static ProgramRun runIn(File dir, String stdin, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // Taking java.home means the child runs on the same Java installation as the test.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        for (String a : args) cmd.add(a);
        // No redirects are set, so both output streams are pipes that must be read, or the child
        // can block once a pipe buffer fills.
        Process p = new ProcessBuilder(cmd).directory(dir).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // The readers start before stdin is written, so a child that prints a lot before it reads
        // its input cannot stall both sides.
        Thread to = pump(p.getInputStream(), out);
        Thread te = pump(p.getErrorStream(), err);
        // Closing the stream sends end-of-file, even when stdin is null, so a child that reads its
        // input to the end does not wait forever.
        try (OutputStream in = p.getOutputStream()) {
            if (stdin != null) in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        // On timeout the child is killed and no output is returned; the exception carries only the
        // class name.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException(mainClass + " did not end in 120 s");
        }
        // Joining ensures every byte is in the buffers before they are converted; each thread ends
        // at end-of-file after the child exits.
        to.join();
        te.join();
        return new ProgramRun(p.exitValue(), out.toString("UTF-8"), err.toString("UTF-8"));
    }

    private static Thread pump(final InputStream in, final OutputStream out) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (IOException e) {
                // the process ended
            }
        });
        t.start();
        return t;
    }
}
