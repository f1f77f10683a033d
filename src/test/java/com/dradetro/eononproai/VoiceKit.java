/*
 * Helpers layered on TestSupport for the voice-command tests. A screen is built with fake apps and
 * its launcher list loaded. Phrases are said with one assertion covering both the routing code and
 * what was started. Started intents are read back newest first or oldest first. The action
 * bubble's text can be read now or recorded as it changes. AsyncTasks can be held in a queue
 * instead of run. A fixed body can be served from a loopback HTTP server for pages the code
 * fetches.
 */
package com.dradetro.eononproai;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dradetro.eononproai.core.AppLauncherLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Voice-command test helpers: the action bubble, held-back tasks and a page on 127.0.0.1. */
public final class VoiceKit {
    private VoiceKit() {
    }

    /** The main screen with the given apps (package, label, ...) and parsedCommands loaded. */
    public static MainActivity screen(String... apps) {
        MainActivity activity = TestSupport.mainActivity();
        // Arguments come in package/label pairs; a trailing odd argument is ignored because the
        // loop needs i + 1 to stay inside the array.
        for (int i = 0; i + 1 < apps.length; i += 2) {
            TestSupport.installApp(apps[i], apps[i + 1]);
        }
        // The launcher list is loaded after the installs, so the fake apps are present when it is
        // read.
        new AppLauncherLoader(activity).load();
        return activity;
    }

    /** The intents started since the last call, oldest first (TestSupport.nextStarted gives the newest). */
    public static List<Intent> startedInOrder() {
        List<Intent> all = new ArrayList<>();
        // Each nextStarted call gives the newest remaining intent, so inserting at index 0
        // restores the order. If A then B were started, the queue yields B then A, and the list
        // ends as [A, B].
        for (Intent i; (i = TestSupport.nextStarted()) != null; ) {
            all.add(0, i);
        }
        return all;
    }

    /** The newest started intent as "package data" (package: its own or its component's), "" for none. */
    public static String started() {
        Intent i = TestSupport.nextStarted();
        if (i == null) return "";
        // An explicit package wins over the component's package, and an intent with neither gives
        // an empty package. trim removes the spare space, so a package-less market link comes out
        // bare, while a package with no data comes out as just the package.
        String pkg = i.getPackage() != null ? i.getPackage() : i.getComponent() != null ? i.getComponent().getPackageName() : "";
        return (pkg + " " + (i.getDataString() == null ? "" : i.getDataString())).trim();
    }

    /** Says text: routeInput must return code and the app or page started must be start ("" for none). */
    public static void hear(MainActivity activity, String text, int code, String start) {
        // The phrase is used as the assertion message, so a failure names it. started() reads only
        // the newest intent and leaves any older ones queued.
        org.junit.Assert.assertEquals(text, code, TestSupport.say(activity, text));
        org.junit.Assert.assertEquals(text, start, started());
    }

    /** What the action bubble shows now. */
    public static String bubble(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.bubbleTextviewAction)).getText().toString();
    }

    /** Every text the action bubble shows from now on, in order. */
    public static List<String> bubbleHistory(MainActivity activity) {
        // An entry is added from afterTextChanged each time the text changes. Only changes made
        // after this call are recorded, and the returned list keeps growing as the test goes on.
        final List<String> seen = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.bubbleTextviewAction)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        return seen;
    }

    /** AsyncTasks started from now on are queued here instead of run (their sites are not reachable). */
    public static List<Runnable> holdTasks() {
        List<Runnable> queued = new ArrayList<>();
        // This replaces the inline executor installed by TestSupport.mainActivity. Held tasks do
        // nothing until the test runs them from the list.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        return queued;
    }

    /** Serves body at http://127.0.0.1:port/ until closed. */
    public static final class Page implements AutoCloseable {
        private final HttpServer server;
        public final String url;

        public Page(String body, String type) throws Exception {
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Port 0 lets the system choose a free port, which is read back below to build the
            // URL. Binding to loopback keeps the server off other interfaces.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // Every path gets the same body, so the /page suffix in url is only a path. The length
            // sent is the byte count, not the character count, so UTF-8 text arrives whole.
            server.createContext("/", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        }

        @Override
        public void close() {
            // The server stops at once, with no wait for exchanges still open.
            server.stop(0);
        }
    }
}
