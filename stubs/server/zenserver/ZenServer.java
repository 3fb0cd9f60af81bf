// Stand-in for the zen server that the app names (http://android-demo-apis.appspot.com/simple/zen),
// which can't be reached here. GET /simple/zen answers one saying picked at random, as text/plain.
// Run it with: java stubs/server/zenserver/ZenServer.java PORT
// and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package zenserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class ZenServer {

    public static final List<String> SAYINGS = Arrays.asList(
            "Slow water still reaches the sea.",
            "Sweep the path, then walk it.",
            "A full cup holds no more tea.",
            "The bell rings; the sound is already gone.",
            "Sit, breathe, and let the hour pass.");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/simple/zen", exchange -> {
            byte[] body = SAYINGS.get(ThreadLocalRandom.current().nextInt(SAYINGS.size()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("zen server on 127.0.0.1:" + args[0]);
    }
}
