/*
 * A local HTTP server for the download tests that starts on a free loopback port when constructed
 * and serves a fixed 40 KiB of pseudo-random bytes. The handler appends each request's X-Test
 * header and each Range it honours to concurrent lists that tests read while download threads are
 * still running. await and sleep are shared helpers that let tests wait on background downloads
 * while main-looper callbacks run.
 */
package macro.asdlibs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Serves random bytes on 127.0.0.1: /file honours Range, /plain ignores it, /first honours it only
 * from byte 0, /slow honours it and sends slowly, /huge announces more bytes than any disk holds,
 * anything else is 404. While cut is set every body stops half-way.
 */
public class TestServer {

    public final byte[] data = new byte[40 * 1024];
    /**
     * Only ranges that were honoured are recorded, in request order.
     */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Gets one entry per request, the X-Test value or "null" when the header is absent.
     */
    public final List<String> headers = new CopyOnWriteArrayList<>();
    public volatile boolean cut;
    private final HttpServer server;

    public TestServer() throws IOException {
        // The fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // No executor is set, so HttpServer's default runs the handler on its own thread and
        // requests are handled one after another.
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        headers.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Test")));
        if (path.startsWith("/huge")) {
            // Only headers are sent, with a length of 2^60 and no body.
            exchange.sendResponseHeaders(200, 1L << 60);
            exchange.close();
            return;
        }
        if (!path.matches("/(file|plain|first|slow).*")) {
            // -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0, to = data.length - 1;
        // /first honours a range only from byte 0: "bytes=10240-" there gets a full 200 reply.
        if (range != null && !path.startsWith("/plain") && (!path.startsWith("/first") || range.startsWith("bytes=0-"))) {
            ranges.add(range);
            // The -1 limit keeps a trailing empty part, so "bytes=100-" gives ["100", ""] and to
            // stays the last byte.
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) to = Math.min(to, Integer.parseInt(parts[1]));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            exchange.sendResponseHeaders(206, to - from + 1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to; i += 1024) {
                // For bytes 0 to 40959 the midpoint is 20479, so the slice at 20480 throws; the
                // exception is not an IOException and leaves the handler uncaught.
                if (cut && i > (from + to) / 2) throw new IllegalStateException("cut"); // drops the connection
                out.write(data, i, Math.min(1024, to - i + 1));
                out.flush();
                if (path.startsWith("/slow")) sleep(40);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Runs the main looper until done, for 20 s at most. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each idle, and the 20 ms sleep gives download threads
        // time to post more work.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so lambdas and loops can call it without a throws clause.
            throw new RuntimeException(e);
        }
    }
}
