/*
 * Starts the stub server at most once per JVM and publishes its base URL through system
 * properties, so the app's config and its speech calls go to it. start() must run before anything
 * reads those properties, and server() then hands tests the same instance.
 */
package ltd.hyct.host;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The stand-in backend for a run: started once per JVM on a free loopback port, before the app reads
 * {@code Config.ROOT_URL}, which the {@code musicapp.rootUrl} property then points at it (and the
 * {@code musicapp.speech*Url} properties at its speech-service stand-in). A URL given with that property (a
 * server already running) is used as it is.
 */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer start() {
        // A preset rootUrl means an outside server, so nothing starts and server stays null for
        // every later call.
        if (server == null && System.getProperty("musicapp.rootUrl") == null) {
            try {
                // Port 0 lets the system pick a free port.
                server = new StubServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("musicapp.rootUrl", server.getBaseUrl());
            // the speech service's two addresses (Config.SPEECH_TOKEN_URL, SPEECH_URL): its stand-in on the server
            System.setProperty("musicapp.speechTokenUrl", server.getBaseUrl() + "speech/token");
            System.setProperty("musicapp.speechUrl", server.getBaseUrl() + "speech/pro_api");
        }
        return server;
    }

    /** The server this run started (null when the run uses one already running). */
    public static synchronized StubServer server() {
        return server;
    }
}
