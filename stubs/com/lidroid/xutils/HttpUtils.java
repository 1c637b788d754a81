// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: file downloads and form posts
// over HttpURLConnection, each on its own thread, with callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * Both connecting and reading time out after 15 seconds, and a failed request is never
     * retried, unlike xUtils 2, which retries failed requests by default.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Saves url to target. With autoResume an existing partial file is continued with a Range
     * request; autoRename (naming the file from the reply headers) is not done: the file is always
     * target.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(callBack) {
            @Override
            protected ResponseInfo<File> transfer() throws Exception {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long existing = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection connection = open(url);
                if (existing > 0) {
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                try {
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw new HttpException("HTTP " + status + " for " + url);
                    }
                    boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? existing : 0;
                    long length = connection.getContentLengthLong();
                    long total = length < 0 ? -1 : length + done;
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (isPaused()) {
                                throw new HttpException("cancelled");
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            loading(total, done, false);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    return new ResponseInfo<>(status, file);
                } finally {
                    connection.disconnect();
                }
            }
        };
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * Sends the params' form fields (url-encoded body, or query for GET and DELETE) and headers;
     * the reply body comes back as text.
     */
    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
                                    final RequestParams params, RequestCallBack<String> callBack) {
        HttpHandler<String> handler = new HttpHandler<String>(callBack) {
            @Override
            protected ResponseInfo<String> transfer() throws Exception {
                // Only text fields are sent, always URL-encoded; xUtils 2 RequestParams can also
                // carry files and then sends a multipart body, which this stub cannot do.
                String form = encode(params.getBodyParameters());
                boolean inBody = method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT;
                String target = url;
                if (!inBody && form.length() > 0) {
                    target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
                }
                HttpURLConnection connection = open(target);
                try {
                    connection.setRequestMethod(method.name());
                    for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (inBody) {
                        byte[] body = form.getBytes("UTF-8");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        connection.setFixedLengthStreamingMode(body.length);
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                        loading(body.length, body.length, true);
                    }
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw new HttpException("HTTP " + status + " for " + url);
                    }
                    return new ResponseInfo<>(status, read(connection.getInputStream()));
                } finally {
                    connection.disconnect();
                }
            }
        };
        EXECUTOR.execute(handler);
        return handler;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
