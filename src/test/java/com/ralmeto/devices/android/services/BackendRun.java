package com.ralmeto.devices.android.services;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import standin.backend.BackendStandIn;

/**
 * A run of the app's service against the backend stand-in: the stand-in and its certificate
 * trusted (the app signs in over https), the persistence file pointing the app at it (its requests,
 * and the addresses of documents, PDFs and images that the screens build), and any
 * connection to another host sent to a local sink that only closes it (the service sends crash
 * reports to a host its code names when one of its threads dies). A thread of the app that dies
 * during the run fails it at stop().
 */
public class BackendRun {

    public final BackendStandIn backend;
    private final SSLSocketFactory defaultSockets;
    private final ProxySelector defaultProxies;
    private final Thread.UncaughtExceptionHandler defaultCrashHandler;
    private final ServerSocket sink;
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    private ServiceController<RalmeToBackgroundService> service;

    public BackendRun() throws Exception {
        backend = new BackendStandIn();
        defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendStandIn.clientSslContext().getSocketFactory());
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        catchCrashes();
        defaultProxies = ProxySelector.getDefault();
        sink = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!sink.isClosed()) {
                try (Socket s = sink.accept()) {
                    s.getInputStream().read(new byte[200]);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        final Proxy toSink = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", sink.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "127.0.0.1".equals(uri.getHost()) ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(toSink);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("ralmeto_persistence", Context.MODE_PRIVATE)) {
            out.write(("onpremiseRedirectDomain=127.0.0.1\nonpremiseRedirectIp=127.0.0.1\n"
                    + "onpremiseRedirectPort=" + backend.getPort() + "\n"
                    + "redirectServerIp=127.0.0.1:" + backend.getPort() + "\n").getBytes("UTF-8"));
        }
    }

    /** (Again) makes a dying thread fail the run, where the app's screens put their own handler. */
    public void catchCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    public RalmeToBackgroundService startService() {
        service = Robolectric.buildService(RalmeToBackgroundService.class).create();
        return service.get();
    }

    /**
     * The app applies a sign-in reply (token, feature order, settings) on a thread of its own; waits
     * up to 10 s until it has persisted the last of those settings.
     */
    public void awaitSignInApplied() throws Exception {
        for (int i = 0; i < 100 && !persistenceFile().contains("\nsubscriptionPlanType="); i++) {
            Thread.sleep(100);
        }
    }

    private String persistenceFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput("ralmeto_persistence")) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return "\n" + bytes.toString("UTF-8");
    }

    public void stop() {
        if (service != null) {
            service.destroy();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets);
        ProxySelector.setDefault(defaultProxies);
        Thread.setDefaultUncaughtExceptionHandler(defaultCrashHandler);
        try {
            sink.close();
        } catch (IOException e) {
            // already closed
        }
        backend.stop();
        if (!crashes.isEmpty()) {
            throw new AssertionError("a thread of the app died", crashes.get(0));
        }
    }
}
