// Stand-in for NASA's web server (www.nasa.gov): answers the app's http/https requests from a local folder,
// as the server would (200 with the file, or 404); every other host is unreachable, as with no network.
package com.app.spacenewstrishul.stubs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NasaServer {
    /** System property holding the absolute path of the folder being served (read on each request). */
    public static final String ROOT_PROPERTY = "nasa.server.root";
    /** System property set once the URL stream handler factory is installed in this JVM. */
    public static final String INSTALLED_PROPERTY = "nasa.server.installed";

    private NasaServer() {
    }

    /**
     * Serves the given folder as www.nasa.gov from now on; installs the http/https handler once per JVM.
     * A null folder takes the server away: every host is then unreachable.
     */
    public static void serve(File folder) {
        if (folder == null) {
            System.clearProperty(ROOT_PROPERTY);
        } else {
            System.setProperty(ROOT_PROPERTY, folder.getAbsolutePath());
        }
        install();
    }

    private static void install() {
        synchronized (System.class) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) {
                return;
            }
            try {
                URL.setURLStreamHandlerFactory(protocol ->
                        "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)
                                ? new Handler() : null);
            } catch (Error alreadySet) {
                // A factory is already set in this JVM (ours, installed from another class loader): keep it.
            }
            System.setProperty(INSTALLED_PROPERTY, "true");
        }
    }

    /** The folder being served, or null when there is none. */
    public static File root() {
        String path = System.getProperty(ROOT_PROPERTY);
        return path == null ? null : new File(path);
    }

    static boolean isNasaHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("www.nasa.gov") || h.equals("nasa.gov");
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        int dot = n.lastIndexOf('.');
        String ext = dot < 0 ? "" : n.substring(dot + 1);
        switch (ext) {
            case "rss": return "application/rss+xml";
            case "xml": return "text/xml";
            case "html":
            case "htm": return "text/html";
            case "txt": return "text/plain";
            case "json": return "application/json";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    static class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new Connection(url);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) {
            // The proxy argument is ignored and the request never leaves the JVM, whereas the
            // JDK's HTTP handler would send it through that proxy.
            return new Connection(url);
        }
    }

    /**
     * getOutputStream is not overridden, so writing a request body throws UnknownServiceException
     * here, unlike the JDK's HTTP connection, which sends it.
     */
    static class Connection extends HttpURLConnection {
        private File file;
        private InputStream body;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            File root = root();
            if (root == null || !isNasaHost(url.getHost())) {
                throw new UnknownHostException(url.getHost());
            }
            file = resolve(root, url.getPath());
            connected = true;
            if (file != null) {
                responseCode = HTTP_OK;
                responseMessage = "OK";
                statusLine();
                header("Content-Type", contentType(file.getName()));
                // Only Content-Type and Content-Length are set, so getDate() and getLastModified()
                // return 0 for these responses.
                header("Content-Length", String.valueOf(file.length()));
            } else {
                responseCode = HTTP_NOT_FOUND;
                responseMessage = "Not Found";
                statusLine();
                header("Content-Type", "text/html");
                header("Content-Length", String.valueOf(notFoundBody().length));
            }
        }

        private void statusLine() {
            headers.put(null, Collections.singletonList("HTTP/1.1 " + responseCode + " " + responseMessage));
        }

        private void header(String name, String value) {
            headers.put(name, Collections.singletonList(value));
        }

        private static byte[] notFoundBody() {
            return "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        }

        /** The regular file for the URL path under root, or null (also for paths leaving root). */
        private static File resolve(File root, String path) throws IOException {
            String decoded;
            try {
                decoded = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return null;
            }
            File base = root.getCanonicalFile();
            File f = new File(base, decoded).getCanonicalFile();
            if (!f.toPath().startsWith(base.toPath()) || !f.isFile()) {
                return null;
            }
            return f;
        }

        @Override
        public void disconnect() {
            if (body != null) {
                try {
                    body.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
                body = null;
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (file == null) {
                throw new FileNotFoundException(url.toString());
            }
            if (body == null) {
                // Request properties such as Range are never read, so each GET streams the whole
                // file from its start.
                body = "HEAD".equals(method) ? new ByteArrayInputStream(new byte[0]) : new FileInputStream(file);
            }
            return body;
        }

        @Override
        public InputStream getErrorStream() {
            if (!connected || file != null) {
                return null;
            }
            return new ByteArrayInputStream(notFoundBody());
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public String getResponseMessage() throws IOException {
            connect();
            return responseMessage;
        }

        private boolean tryConnect() {
            try {
                connect();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public String getHeaderField(String name) {
            if (!tryConnect()) {
                return null;
            }
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() == null ? name == null : e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String getHeaderField(int n) {
            if (!tryConnect() || n < 0 || n >= headers.size()) {
                return null;
            }
            return new ArrayList<>(headers.values()).get(n).get(0);
        }

        @Override
        public String getHeaderFieldKey(int n) {
            if (!tryConnect() || n < 0 || n >= headers.size()) {
                return null;
            }
            return new ArrayList<>(headers.keySet()).get(n);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            if (!tryConnect()) {
                return Collections.emptyMap();
            }
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public long getContentLengthLong() {
            String value = getHeaderField("Content-Length");
            return value == null ? -1 : Long.parseLong(value);
        }

        @Override
        public int getContentLength() {
            long length = getContentLengthLong();
            return length > Integer.MAX_VALUE ? -1 : (int) length;
        }

        @Override
        public String getContentType() {
            return getHeaderField("Content-Type");
        }
    }
}
