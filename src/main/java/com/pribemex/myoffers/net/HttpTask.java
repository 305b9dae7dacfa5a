/*
 * Performs one HTTP request on a thread that RequestQueue starts, and reports back through a
 * Handler. start records the request type, URL and optional form parameters and enqueues the task:
 * get uses type 0, post type 1 and loadBitmap type 4. run sends code 0, then either code 2 with
 * the response text (types 0 and 1) or the decoded Bitmap (type 4), or code 1 with the exception,
 * and finally releases its queue slot.
 */
package com.pribemex.myoffers.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask implements Runnable {
    private String url;
    private String response;
    private int requestType;
    private Uri.Builder params;
    private Handler handler;

    public HttpTask(Handler handler) {
        response = "";
        url = "";
        this.handler = handler;
    }
    /**
     * Returns at once; the request runs on another thread, and runs later if five tasks are
     * already active.
     */
    public void start(int reqType, String urlStr, Uri.Builder prms) {
        requestType = reqType;
        url = urlStr;
        params = prms;
        RequestQueue.getInstance().enqueue(this);
    }
    public void get(String urlStr) {
        start(0, urlStr, null);
    }
    public void post(String urlStr, Uri.Builder prms) {
        start(1, urlStr, prms);
    }
    public void loadBitmap(String url) {
        start(4, url, null);
    }

    // Message codes sent to the handler: 0 = started, 1 = error, 2 = result
    public void run() {
        Looper.prepare();

        handler.sendMessage(Message.obtain(handler, 0));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) (new URL(url).openConnection());
            switch(requestType) {
                case 0:
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = br.readLine();
                    while (line != null) {
                        // Lines are joined without separators, so a body of "a" and "b" on two
                        // lines arrives as "ab".
                        response += line;
                        line = br.readLine();
                    }
                    break;
                case 1:
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");

                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // POST needs non-null params; with null this call throws and the handler
                    // receives code 1.
                    String query = params.build().getEncodedQuery();
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    line = br.readLine();
                    while (line != null) {
                        response += line;
                        line = br.readLine();
                    }
                    break;
                case 4:
                    conn.setDoInput(true);
                    conn.connect();
                    // decodeStream returns null when the data is not a decodable image, so code 2
                    // can carry a null Bitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    Message msg = Message.obtain(handler, 2, bitmap);
                    handler.sendMessage(msg);
                    break;
            }
            // Bitmap requests already sent their result inside the switch. Any other type below 4
            // sends the accumulated text, which stays empty for types 2 and 3, and types above 4
            // send no result.
            if(requestType < 4) {
                Message msg = Message.obtain(handler, 2, response);
                handler.sendMessage(msg);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // The exception itself travels as msg.obj, and ResponseHandler casts it back.
            handler.sendMessage(Message.obtain(handler, 1, e));
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // Release runs on both the success path and the failure path. The loop is quit before it
        // starts, so it only runs what is already queued on this thread and the thread ends.
        RequestQueue.getInstance().release(this);

        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
