/*
 * Answers HTTP requests for download tests from one fixed byte array, using the JDK's built-in
 * HttpServer on a free local port with each request on a cached-pool thread. Tests can read the
 * Range headers it saw, make the next requests fail, or stall a whole answer halfway through to
 * interrupt and then resume a download. Handler threads and the test thread share ranges, failures
 * and hold, hence their thread-safe types. close releases any stalled answer before stopping the
 * server and its threads.
 */
package com.allenex.videodownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves BODY on 127.0.0.1 at any path, "Range: bytes=N-" with 206; /huge.mp4 announces a
 * petabyte; the next `failures` requests get 500; while `hold` is set, a whole answer stops after
 * HALF bytes until released.
 */
final class VideoServer implements AutoCloseable {

    /**
     * 200000 bytes is a little over three times HALF, so a held answer stops well short of its
     * end.
     */
    static final byte[] BODY = new byte[200000];
    static final int HALF = 65536;

    static {
        for (int i = 0; i < BODY.length; i++) {
            // i * 31 alone would repeat every 256 bytes; adding i / 251 shifts the pattern, so
            // bytes placed at a wrong offset differ from the expected ones.
            BODY[i] = (byte) (i * 31 + i / 251);
        }
    }

    /** Each request's Range header, "null" when absent. */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Drops by one on every ordinary request, which gets 500 while the old value was above zero:
     * set to 2, the next two requests fail; it then goes negative, which still means no failure.
     */
    final AtomicInteger failures = new AtomicInteger();
    /**
     * Read once per request, so a latch set after an answer has started does not stall it.
     */
    volatile CountDownLatch hold;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    VideoServer() throws IOException {
        // Port 0 makes the system pick a free port, which url() reads back; backlog 0 keeps the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) {
        try {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf records a missing header as the text "null"; the copy-on-write list
            // lets the test read while handler threads add.
            ranges.add(String.valueOf(range));
            if (exchange.getRequestURI().getPath().equals("/huge.mp4")) {
                // Announces 2^50 bytes (1L << 50) yet writes none; the finally block then closes
                // the exchange, so the client sees a length it can never receive.
                exchange.sendResponseHeaders(200, 1L << 50);
                return;
            }
            if (failures.getAndDecrement() > 0) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            // Expects the open form "bytes=N-": stripping non-digits turns "bytes=1000-" into
            // 1000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            // Status 206 for a ranged request, with the length of what remains: from 1000 that is
            // 199000 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
            OutputStream out = exchange.getResponseBody();
            CountDownLatch gate = hold;
            // Only a whole answer (from 0) is stalled, so a resume request passes straight
            // through. The first HALF bytes are flushed, the thread waits up to 10 s for the
            // latch, then sends the rest from HALF.
            if (gate != null && from == 0) {
                out.write(BODY, 0, HALF);
                out.flush();
                gate.await(10, TimeUnit.SECONDS);
                from = HALF;
            }
            out.write(BODY, from, BODY.length - from);
        } catch (IOException | InterruptedException ignored) {
        } finally {
            // Placed in finally so that every path closes the exchange, including the 500 and
            // /huge.mp4 early returns and any exception.
            exchange.close();
        }
    }

    @Override
    public void close() {
        // Counting the latch down first frees a stalled handler at once instead of leaving it in
        // await for up to 10 s; shutdownNow then interrupts any worker still running.
        CountDownLatch gate = hold;
        if (gate != null) {
            gate.countDown();
        }
        server.stop(0);
        executor.shutdownNow();
    }
}
