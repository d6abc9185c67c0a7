/*
 * main builds an RMI registry that listens only on the loopback address and exports three objects
 * with the same socket factory. Assigner is bound by name; Provider is registered with Assigner
 * and reports Blastn's current load. Assigner.lookup polls every 200 ms and returns the service of
 * the provider whose description gives the highest positive match. Blastn.exec writes the two
 * sequences into a new temporary folder, turns the options into blastn flags, and drains standard
 * error on a second thread while reading standard output. In a finally block it deletes the
 * folder, lowers the load and notifies the listener. The static fields hold the exported objects
 * for as long as the JVM runs.
 */
package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.rmi.service2.Service;
import jp.co.torratia.hskbio.rmi.service2.ServiceAssigner;
import jp.co.torratia.hskbio.rmi.service2.ServiceDescription;
import jp.co.torratia.hskbio.rmi.service2.ServiceListener;
import jp.co.torratia.hskbio.rmi.service2.ServiceProvider;

/**
 * Stand-in for the RMI service assigner and its Bl2seqService, which can't be had here
 * (started by bin/services.d/wgsnet.sh). It binds a ServiceAssigner as "ServiceAssigner" in an
 * RMI registry on 127.0.0.1 (port: first argument, default 18362) holding one Bl2seqService
 * provider, whose exec hands the two sequences to Debian's blastn (ncbi-blast+) and returns its
 * output, error output and exit status as a Bl2seqResult.
 * It lives in the package of Bl2seqResult so that it can fill that result's protected fields.
 */
public class Bl2seqBlastnServer {
    static final String HOST = "127.0.0.1";
    static final int MAX_LOAD = 4;

    /** Listens on the loopback address only. */
    static class LoopbackSocketFactory implements RMIServerSocketFactory, Serializable {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        public boolean equals(Object o) { return o instanceof LoopbackSocketFactory; }
        public int hashCode() { return 1; }
    }

    static final LoopbackSocketFactory SOCKETS = new LoopbackSocketFactory();

    /** Hands out the registered service whose description has the most free slots. */
    static class Assigner implements ServiceAssigner {
        private final List<ServiceProvider> providers = new ArrayList<>();

        public synchronized void register(ServiceProvider provider) { providers.add(provider); }

        public synchronized ServiceProvider[] listup() { return providers.toArray(new ServiceProvider[0]); }

        public synchronized void unregister(ServiceProvider provider) { providers.remove(provider); }

        public Service lookup(ServiceDescription desc) throws RemoteException, InterruptedException {
            while (true) {
                ServiceProvider best = null;
                int bestMatch = 0;
                for (ServiceProvider p : listup()) {
                    int m = desc.match(p.getServiceDescription());
                    if (m > bestMatch) { best = p; bestMatch = m; }
                }
                if (best != null) return best.getService();
                Thread.sleep(200);   // every slot busy: wait for one
            }
        }
    }

    /** Runs blastn on the two sequences. */
    static class Blastn implements Bl2seqService {
        private int load = 0;
        private ServiceListener listener = null;

        synchronized int getLoad() { return load; }

        public Bl2seqResult exec(String query1Hex, String query2Hex, String resultAttr, String filterAttr,
                                 Bl2seqOptions options) throws RemoteException, IOException {
            // query1Hex: "# " + query name, query2Hex: query sequence,
            // resultAttr: subject name, filterAttr: subject sequence.
            synchronized (this) { load++; }
            if (listener != null) listener.started(this);
            File dir = Files.createTempDirectory("bl2seq").toFile();
            try {
                File query = new File(dir, "query.fa");
                File subject = new File(dir, "subject.fa");
                String queryName = query1Hex.replaceFirst("^#\\s*", "");
                Files.write(query.toPath(), (">" + queryName + "\n" + query2Hex + "\n").getBytes(StandardCharsets.US_ASCII));
                Files.write(subject.toPath(), (">" + resultAttr + "\n" + filterAttr + "\n").getBytes(StandardCharsets.US_ASCII));
                List<String> cmd = new ArrayList<>();
                cmd.add(options.get(Bl2seqOptions.OPT_PROGRAM));
                cmd.add("-query"); cmd.add(query.getPath());
                cmd.add("-subject"); cmd.add(subject.getPath());
                String filter = options.get(Bl2seqOptions.OPT_FILTER);
                if (filter != null) { cmd.add("-dust"); cmd.add("F".equals(filter) ? "no" : "yes"); }
                String strand = options.get(Bl2seqOptions.OPT_STRAND);
                if (strand != null) { cmd.add("-strand"); cmd.add("1".equals(strand) ? "plus" : "2".equals(strand) ? "minus" : "both"); }
                String word = options.get(Bl2seqOptions.OPT_WINDOW_SIZE);
                if (word != null) { cmd.add("-word_size"); cmd.add(word); }
                String evalue = options.get("-e");
                if (evalue != null) { cmd.add("-evalue"); cmd.add(evalue); }
                Process p = new ProcessBuilder(cmd).directory(dir).start();
                ByteArrayOutputStream err = new ByteArrayOutputStream();
                Thread pump = new Thread(() -> copy(p.getErrorStream(), err));
                pump.start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(p.getInputStream(), out);
                Bl2seqResult result = new Bl2seqResult();
                result.status = p.waitFor();
                pump.join();
                result.stdout = out.toString("US-ASCII");
                result.stderr = err.toString("US-ASCII");
                return result;
            } catch (InterruptedException e) {
                throw new IOException("blastn was interrupted", e);
            } finally {
                for (File f : dir.listFiles()) f.delete();
                dir.delete();
                synchronized (this) { load--; }
                if (listener != null) listener.finished(this);
            }
        }

        private static void copy(InputStream in, ByteArrayOutputStream out) {
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } catch (IOException e) {
                // the process ended
            }
        }

        public void quit() throws RemoteException { UnicastRemoteObject.unexportObject(this, true); }

        public String getHostName() { return HOST; }

        public String getName() { return SERVICE_NAME; }

        public void ping() { }

        public void setListener(ServiceListener listener) { this.listener = listener; }
    }

    /** Describes the Blastn service and its load to the assigner. */
    static class Provider implements Bl2seqServiceProvider {
        private final Blastn impl;
        private final Bl2seqService service;
        private ServiceListener listener = null;

        Provider(Blastn impl, Bl2seqService service) { this.impl = impl; this.service = service; }

        public String getHostName() { return HOST; }

        public String getServiceName() { return Bl2seqService.SERVICE_NAME; }

        public ServiceDescription getServiceDescription() {
            return new Bl2seqServiceDescription(MAX_LOAD, impl.getLoad(), HOST);
        }

        public Service getService() { return service; }

        public int getMaxLoad() { return MAX_LOAD; }

        public int getLoad() { return impl.getLoad(); }

        public void ping() { }

        public void setListener(ServiceListener listener) { this.listener = listener; }
    }

    /** The registry and the exported services, held for the life of the server. */
    private static Registry registry;
    private static Assigner assigner;
    private static Blastn blastn;
    private static Provider provider;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18362;
        System.setProperty("java.rmi.server.hostname", HOST);
        registry = LocateRegistry.createRegistry(port, null, SOCKETS);
        assigner = new Assigner();
        ServiceAssigner assignerStub = (ServiceAssigner) UnicastRemoteObject.exportObject(assigner, 0, null, SOCKETS);
        blastn = new Blastn();
        Bl2seqService blastnStub = (Bl2seqService) UnicastRemoteObject.exportObject(blastn, 0, null, SOCKETS);
        provider = new Provider(blastn, blastnStub);
        assigner.register((ServiceProvider) UnicastRemoteObject.exportObject(provider, 0, null, SOCKETS));
        registry.rebind(ServiceAssigner.SERVICE_NAME, assignerStub);
        System.out.println("ServiceAssigner ready: rmi://" + HOST + ":" + port + "/" + ServiceAssigner.SERVICE_NAME);
    }
}
