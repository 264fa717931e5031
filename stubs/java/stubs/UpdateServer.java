/*
 * Stand-in for the update list at yos.config.Strings.updateUrl, a server that cannot be had here:
 * an HTTP server on the loopback address that answers every GET and POST with the list file.
 * The version check is an expiry gate and stays in force: the list shipped in stubs/ does not
 * carry this application's version tag.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {

    private final HttpServer server;

    /** Listens on the loopback address; port 0 takes a free one. */
    public UpdateServer(int port, final File list) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream body = exchange.getRequestBody();
                while (body.read() != -1) {
                    // a POST's body is read and not used
                }
                byte[] text = Files.readAllBytes(list.toPath());
                exchange.sendResponseHeaders(200, text.length);
                OutputStream out = exchange.getResponseBody();
                out.write(text);
                out.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }
}
