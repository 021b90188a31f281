/*
 * Before each test, starts an in-process HTTP server and builds a URL on a port with no listener.
 * Tests then check how the asynchronous server check and the blocking download report each case,
 * through NativeCalls and return values. The server is stopped after every test.
 */
package com.lanterex.nextgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Random;

import nativegame.NativeCalls;
import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server check and the download against a server on loopback that has /file and answers 404 for the rest. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private final byte[] file = new byte[10000];
    private HttpServer server;
    private String root;
    private String nobody;

    @Before
    public void serve() throws Exception {
        // A fixed seed gives the same 10000 bytes on every run.
        new Random(7).nextBytes(file);
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/file");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(found ? file : new byte[0]);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        // The socket is bound only to learn a free port and is closed at once, so nobody points at
        // a port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            nobody = "http://127.0.0.1:" + closed.getLocalPort() + "/file";
        }
        NativeCalls.clear();
        NativeGame.launch();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void serverCheckReportsTheStatus() throws InterruptedException {
        for (String url : new String[] {root + "/file", root + "/missing", nobody}) {
            int heard = NativeCalls.received.size();
            LanteRex.executeHttpRequest(url);
            // Each request answers asynchronously, so the test waits up to about five seconds for
            // one new callback before trying the next URL.
            for (int wait = 0; wait < 50 && NativeCalls.received.size() == heard; wait++) {
                Thread.sleep(100);
                NativeGame.settle();
            }
        }
        // Status 200 reports message 4 with no error. The failures report message 1: a 404 gives
        // error 13 and a refused connection gives error 10.
        assertEquals(List.of("nativePurchaseItemResult(4, 0, , , , , , 0)", "nativePurchaseItemResult(1, 13, , , , , , 0)",
                "nativePurchaseItemResult(1, 10, , , , , , 0)"), NativeCalls.received);
    }

    @Test
    public void downloadStreamsTheBodyOrReportsTheStatus() {
        assertEquals(200, Util.DownloadFile(root + "/file"));
        assertArrayEquals(file, NativeCalls.downloaded.toByteArray());
        // The body arrives in 4096-byte reads. The first progress entry follows the first data
        // callback and reads 4096 of 10000, and the last reads 10000 of 10000.
        assertEquals("OnDownloadProgressCallback(4096, 10000)", NativeCalls.received.get(1));
        assertEquals("OnDownloadProgressCallback(10000, 10000)", NativeCalls.received.get(NativeCalls.received.size() - 1));
        NativeCalls.clear();
        assertEquals(404, Util.DownloadFile(root + "/missing"));
        // A failed connection returns 500, and neither failure sends any callback.
        assertEquals(500, Util.DownloadFile(nobody));
        assertEquals(List.of(), NativeCalls.received);
    }
}
