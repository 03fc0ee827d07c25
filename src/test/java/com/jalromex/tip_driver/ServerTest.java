package com.jalromex.tip_driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stand-in server on the port of R.string.base_url for each test and helps to wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    private HttpServer front;
    private volatile CountDownLatch held;

    @Before
    public void startServer() {
        Context context = RuntimeEnvironment.getApplication();
        server = StubServer.start(URI.create(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        if (front != null) {
            front.stop(0);
        }
    }

    /**
     * Puts a front on the server's port and moves the server to another one. A request to one of
     * the given endpoints gets the given HTTP status with no body at once; for 200 (the server's
     * own reply) or 0 (a closed connection) it is held until releaseReply. Other requests go on
     * to the server.
     */
    protected void interceptReplies(int status, String... endpoints) throws IOException {
        int port = server.getPort();
        server.stop();
        server = StubServer.start(0);
        String backend = "http://127.0.0.1:" + server.getPort();
        held = new CountDownLatch(1);
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (Arrays.asList(endpoints).contains(exchange.getRequestURI().getPath().substring(1))) {
                try {
                    if (status == 0 || status == 200) {
                        held.await();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (status != 200) {
                    if (status > 0) {
                        exchange.sendResponseHeaders(status, -1);
                    }
                    exchange.close();
                    return;
                }
            }
            HttpURLConnection to = (HttpURLConnection) new URL(backend + exchange.getRequestURI()).openConnection();
            to.setRequestMethod(exchange.getRequestMethod());
            to.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0) {
                to.setDoOutput(true);
                try (OutputStream out = to.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = to.getResponseCode();
            byte[] reply;
            try (InputStream in = code < 400 ? to.getInputStream() : to.getErrorStream()) {
                reply = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", to.getContentType());
            exchange.sendResponseHeaders(code, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        front.start();
    }

    /** Lets the held requests go and runs the first reply's callback once it reaches the main thread. */
    protected void releaseReply() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch release = held;
        held = new CountDownLatch(1);
        release.countDown();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as Android does and runs it to resumed. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one asked Android to start next. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The "Login" preferences of the app. */
    protected static android.content.SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }
}
