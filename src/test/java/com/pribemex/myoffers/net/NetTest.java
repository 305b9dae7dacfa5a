/*
 * Runs HttpTask and RequestQueue against a com.sun HttpServer on a free local port, whose /echo
 * context replies with the request method, a colon, the request body and a final line holding end.
 * HttpTask reports through a Handler on the main looper, which keeps a copy of each Message and
 * records the thread that sent it, so a test can join that thread afterwards. Wait.until runs the
 * main looper so handleMessage sees the replies, while the RequestQueue test uses blocking tasks
 * and plain sleeps instead.
 */
package com.pribemex.myoffers.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribemex.myoffers.Wait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** HttpTask's GET, POST and error message, and RequestQueue's limit. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private HttpServer server;
    private String url;
    private final List<Message> messages = new ArrayList<>();
    /**
     * volatile because it is written on the request thread and read on the test thread.
     */
    private volatile Thread worker;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // sendMessageAtTime runs on the sending thread, unlike handleMessage, so this captures
            // the request thread.
            worker = Thread.currentThread();
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles a Message once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below into url.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The extra line lets the tests see how HttpTask joins lines; a GET with no body
            // yields GET: and then end.
            String body = exchange.getRequestMethod() + ":" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "\nend";
            // body.length() counts chars, which equals the byte count only because these bodies
            // are ASCII.
            exchange.sendResponseHeaders(200, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopEchoServer() {
        server.stop(0);
    }

    @Test
    public void getJoinsTheLinesOfTheReplyAfterTheStartMessageAndItsThreadEnds() throws Exception {
        new HttpTask(handler).get(url + "/echo");
        Wait.until(() -> messages.size() == 2);
        // Expected: what 0 first, then what 2 holding GET:end, the two lines joined with no
        // separator.
        assertEquals(0, messages.get(0).what);
        assertEquals(2, messages.get(1).what);
        assertEquals("GET:end", messages.get(1).obj);
        // The recorded worker should end after its last message; join waits at most 5 s.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void postSendsTheEncodedParameters() {
        // The parameters go out form-encoded, with the space as %20, so the echo is
        // POST:a=1&b=x%20y joined with end.
        new HttpTask(handler).post(url + "/echo", new Uri.Builder().appendQueryParameter("a", "1").appendQueryParameter("b", "x y"));
        Wait.until(() -> messages.size() == 2);
        assertEquals("POST:a=1&b=x%20yend", messages.get(1).obj);
    }

    @Test
    public void aFailedRequestSendsTheErrorMessage() {
        // No context handles /missing, so the server answers 404 and the what 1 message carries a
        // FileNotFoundException.
        new HttpTask(handler).get(url + "/missing");
        Wait.until(() -> messages.size() == 2);
        assertEquals(1, messages.get(1).what);
        assertTrue(messages.get(1).obj instanceof java.io.FileNotFoundException);
    }

    @Test
    public void requestQueueRunsAtMostFiveAtOnce() throws Exception {
        // Seven tasks each block on hold: after 300 ms only five may have started, and releasing
        // the first lets exactly one more in.
        RequestQueue queue = new RequestQueue();
        AtomicInteger started = new AtomicInteger();
        CountDownLatch hold = new CountDownLatch(1);
        List<Runnable> tasks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Runnable task = () -> {
                started.incrementAndGet();
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            };
            tasks.add(task);
            queue.enqueue(task);
        }
        Thread.sleep(300);
        assertEquals(5, started.get());
        queue.release(tasks.get(0));
        Thread.sleep(300);
        assertEquals(6, started.get());
        // Lets every held task finish so no queue thread stays blocked after the test.
        hold.countDown();
    }
}
