/*
 * Fetches search suggestions for the key from a remote suggestion service over HTTP and turns the
 * response body into suggestions. Each search opens a GET connection on a new thread, which also
 * calls the callback. The method field picks how the body is read and decoded. An I/O error is
 * reported as failure, and the connection is disconnected in every case.
 */
package com.soldevex.search.searcher;

import com.soldevex.search.model.Suggestion;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetSuggestSearcher implements SuggestionHandler {

    /**
     * Values for method: METHOD_ONE reads only the first line as GBK, METHOD_TWO reads the whole
     * body as GBK and METHOD_THREE reads the whole body as UTF-8.
     */
    public static final int METHOD_ONE = 4011;
    public static final int METHOD_TWO = 4012;
    public static final int METHOD_THREE = 4013;

    private int method = METHOD_ONE;

    public NetSuggestSearcher(int method) {
        this.method = method;
    }

    /**
     * The field is read when the response arrives, on the worker thread, so a change also applies
     * to searches still waiting for their response.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public void search(final String key, final SearchCallback searchListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The key is URL-encoded as UTF-8, so spaces and non-ASCII characters are
                    // percent-encoded in the query string.
                    URL url = new URL(String.format("http://suggestion.baidu.com/s?wd=%s&action=opensearch"
                            , URLEncoder.encode(key, "utf-8")));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("contentType", "GBK");
                    // Only connecting is limited to 5000 ms; no read timeout is set here.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    String body = handleResult(conn);
                    // A null body, which comes from an unknown method or an empty response under
                    // METHOD_ONE, is passed on as it is.
                    searchListener.onSearch(Suggestion.makeNetSuggestionsByJSON(key, body));
                } catch (IOException e) {
                    e.printStackTrace();
                    searchListener.onFailed();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        return true;
    }

    // read the response with the configured method
    private String handleResult(HttpURLConnection connection) throws IOException {
        String body = null;
        // An unknown method value leaves body null.
        switch (method) {
            case METHOD_ONE:
                body = methodOne(connection);
                break;
            case METHOD_TWO:
                body = methodTwo(connection);
                break;
            case METHOD_THREE:
                body = methodThree(connection);
                break;
        }
        return body;
    }

    /**
     * Reads the whole body, decoded as UTF-8 and trimmed; an empty body gives "".
     */
    private String methodThree(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        for (int n; (n = is.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), "UTF-8").trim();
    }

    private String methodTwo(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        for (int n; (n = is.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), "GBK").trim();
    }

    /**
     * Returns only the first line, without its line break, or null when the body is empty;
     * anything after that line is ignored.
     */
    private String methodOne(HttpURLConnection connection) throws IOException{
        InputStream inStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "GBK"));
        return reader.readLine();
    }




}
