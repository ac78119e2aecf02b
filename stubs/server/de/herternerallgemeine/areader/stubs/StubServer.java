package de.herternerallgemeine.areader.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the servers the app reads from (the live-news feed and its article pages), which can't be had here:
 * serves the files under stubs/feed on this machine (127.0.0.1), with "${server}" in them replaced by its own address.
 * The start command and the tests run it; a missing file answers 404.
 */
public class StubServer extends Dispatcher {

    private static final Path ROOT = Paths.get("stubs/feed").toAbsolutePath().normalize();

    private final MockWebServer server = new MockWebServer();

    /** Starts serving and answers the base URL (ending in "/"). */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public MockWebServer server() {
        return server;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        Path file = ROOT.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            String base = baseUrl();
            String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                    .replace("${server}", base.substring(0, base.length() - 1));
            String type = file.toString().endsWith(".json") ? "application/json" : "text/html";
            return new MockResponse().setHeader("Content-Type", type + "; charset=utf-8").setBody(body);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
