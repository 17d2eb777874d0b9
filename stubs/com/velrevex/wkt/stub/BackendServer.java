// Stand-in for the app's backend server (the /Weike/... API). The real server is not rebuilt here:
// this is a small working replacement on 127.0.0.1, built on the JDK's com.sun.net.httpserver,
// with its data in BackendStore (seeded from backend-data.json on the class path).
package com.velrevex.wkt.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend on 127.0.0.1. Serves POST (or GET) /Weike/{Api|api|Praise}/NAME with params in the
 * query, a form body or a multipart body; every API but getTime must carry time and a valid sign.
 * Also serves the pictures and uploads its answers link to (/img/..., /video/..., /files/...).
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 1x1 blue-grey PNG, the picture behind every /img/... link (it shows on the light pages). */
    private static final byte[] PNG = hex("89504e470d0a1a0a0000000d4948445200000001000000010802000000907753de"
            + "0000000c49444154789c6398b0641d0003aa01e3006f770c0000000049454e44ae426082");

    private final HttpServer http;
    private final ExecutorService pool;
    private final BackendStore store;

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        InputStream data = BackendServer.class.getResourceAsStream("backend-data.json");
        if (data == null) throw new IllegalStateException("backend-data.json is not on the class path");
        try {
            store = new BackendStore(data, "http://" + address() + "/");
        } finally {
            try {
                data.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port), with freshly seeded data. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stub");
                    t.setDaemon(true);
                    return t;
                }
            });
            final BackendServer server = new BackendServer(http, pool);
            http.setExecutor(pool);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "127.0.0.1:PORT" */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * The seeded (or edited) user with that platform account as a profile, every value a String:
     * id, account, user_type, name, sex, personal_profile, school_id, school_name, province, city,
     * discipline_id, classname, icon (a URL on this server), icon_path; null for an unknown account.
     */
    public JsonObject profile(String account) {
        return store.profile(account);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.address());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (parts.length == 4 && parts[0].isEmpty() && parts[1].equals("Weike")) {
                String middle = parts[2].toLowerCase(Locale.ROOT);
                String api = middle.equals("api") ? parts[3]
                        : middle.equals("praise") && parts[3].equals("add") ? "Praise/add" : null;
                if (api != null) {
                    answerApi(exchange, api);
                    return;
                }
            } else if (parts.length == 3 && parts[0].isEmpty()) {
                // Every /img/ name gets the same PNG bytes and every /video/ name an empty body,
                // where the real server answers with the picture or video the link names; only
                // /files/ paths give back bytes that were actually stored, and an unknown /files/
                // name falls through to the 404 below.
                byte[] bytes = parts[1].equals("img") ? PNG
                        : parts[1].equals("video") ? new byte[0]
                        : parts[1].equals("files") ? store.file("files/" + parts[2]) : null;
                if (bytes != null) {
                    String type = parts[1].equals("video") ? "video/mp4"
                            : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png";
                    send(exchange, 200, type, bytes);
                    return;
                }
            }
            sendJson(exchange, 404, BackendStore.fail("no such path: " + path));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, BackendStore.fail("server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void answerApi(HttpExchange exchange, String api) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, BackendStore.Upload> uploads = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lowerType.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), params, uploads);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (!api.equals("getTime") && !signOk(params)) {
            JsonObject error = BackendStore.fail("sign error");
            sendJson(exchange, 200, error);
            return;
        }
        JsonObject answer = store.call(api, params, uploads);
        if (answer == null) {
            sendJson(exchange, 404, BackendStore.fail("no such api: " + api));
        } else {
            sendJson(exchange, 200, answer);
        }
    }

    /** md5(values of every param but time and sign, by param name; then time; then "SIGN_SALT"). */
    private static boolean signOk(Map<String, String> params) {
        String time = params.get("time");
        String sign = params.get("sign");
        if (time == null || sign == null) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("time") && !param.getKey().equals("sign")) {
                text.append(param.getValue() == null ? "" : param.getValue());
            }
        }
        text.append(time).append("SIGN_SALT");
        return md5(text.toString()).equalsIgnoreCase(sign.trim());
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a=1&b=2 (URL-encoded, UTF-8) into params. */
    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    /** Text parts go to params (UTF-8), parts with a filename to uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, BackendStore.Upload> uploads) {
        if (boundary.isEmpty()) return;
        String raw = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int pos = raw.indexOf(delimiter);
        while (pos >= 0) {
            pos += delimiter.length();
            if (raw.startsWith("--", pos)) break;
            int headersEnd = raw.indexOf("\r\n\r\n", pos);
            if (headersEnd < 0) break;
            int next = raw.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(raw.substring(pos, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    uploads.put(name, new BackendStore.Upload(fileName, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    /** The value of key="..." in the part's Content-Disposition, or null. */
    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String value = part.substring(key.length() + 1);
                    return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                            ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }
    }
}
