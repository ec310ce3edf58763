// Stand-in for the three servers the app names, which cannot be had here: the update server
// (https://updates.example/q/update.php), the startup-message server
// (https://updates.app-vendor.example/q/startup.php) and the API (https://api.vendor.example:
// /oauth, /v2/user/profile, /v2/collection/suggest). It answers from each request and the data
// files in stubs/server/data. It speaks HTTP/1.1 over TLS on sockets because the API refuses a grant
// with the reason in the status line ("400 invalid_grant", which UserSession compares), and
// com.sun.net.httpserver cannot set a reason phrase.
package com.syranix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static final String DATA_DIR = "stubs/server/data/";

    private static ServerSocket sHttps;
    private static Thread sHttpsThread;

    private static JsonObject sUpdates;
    private static JsonObject sStartup;
    private static JsonObject sUsers;

    // State held in memory since the last start.
    private static final Map<String, String> sAccessTokenUser = new HashMap<String, String>();
    private static final Map<String, Long> sAccessTokenExpiry = new HashMap<String, Long>();
    private static final Map<String, String> sRefreshTokenUser = new HashMap<String, String>();
    private static final List<String> sSuggestions = new ArrayList<String>();
    private static final Map<String, Integer> sRequestCounts = new HashMap<String, Integer>();

    /** Binds 127.0.0.1:443 (https); does nothing while already started. */
    public static synchronized void start() {
        if (sHttps != null) {
            return;
        }
        try {
            sUpdates = readData("updates.json");
            sStartup = readData("startup.json");
            sUsers = readData("users.json");
            sAccessTokenUser.clear();
            sAccessTokenExpiry.clear();
            sRefreshTokenUser.clear();
            sSuggestions.clear();
            sRequestCounts.clear();

            char[] password = System.getProperty("standin.keystore.password").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            InetAddress local = InetAddress.getByName("127.0.0.1");
            sHttps = ssl.getServerSocketFactory().createServerSocket(443, 50, local);
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in server could not start", e);
        }
        sHttpsThread = acceptLoop(sHttps);
    }

    public static synchronized void stop() {
        if (sHttps == null) {
            return;
        }
        try {
            sHttps.close();
            // A thread blocked in accept() keeps the port listening until it returns.
            sHttpsThread.join();
        } catch (Exception e) {
            System.err.println("Stand-in server: " + e);
        }
        sHttps = null;
    }

    /** Requests received for a path (e.g. "/q/update.php") since the last start. */
    public static synchronized int getRequestCount(String path) {
        Integer count = sRequestCounts.get(path);
        return count == null ? 0 : count;
    }

    /** The bodies posted to /v2/collection/suggest since the last start. */
    public static synchronized List<String> getSuggestions() {
        return new ArrayList<String>(sSuggestions);
    }

    private static JsonObject readData(String name) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(DATA_DIR + name), "UTF-8");
        try {
            // Gson's parser is lenient, so the leading // comment is allowed.
            return new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    private static Thread acceptLoop(final ServerSocket server) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        if (server.isClosed()) {
                            socket.close();
                            break;
                        }
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // Closed by stop().
                    }
                }
            }
        }, "standin-" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** One request per connection: read it, answer it, close. */
    private static void serve(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String length = headers.get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);

            String target = requestLine.split(" ")[1];
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Map<String, String> query = new HashMap<String, String>();
            if (mark >= 0) {
                for (String pair : target.substring(mark + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }

            String[] reply = answer(path, query, headers.get("authorization"), new String(body, "UTF-8"));
            System.out.println("Stand-in server: " + requestLine + " -> " + reply[0]);

            byte[] replyBody = reply[1].getBytes("UTF-8");
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + reply[0] + "\r\n"
                    + "Content-Type: application/json; charset=UTF-8\r\n"
                    + "Content-Length: " + replyBody.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(replyBody);
            out.flush();
        } catch (Exception e) {
            System.err.println("Stand-in server: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Nothing left to do with this connection.
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("Connection closed mid-request");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    /** Returns {status line after "HTTP/1.1 ", JSON body}. */
    private static synchronized String[] answer(String path, Map<String, String> query, String authorization, String body) {
        sRequestCounts.put(path, getRequestCount(path) + 1);
        if (path.equals("/q/update.php")) {
            return ok(update(query.get("app"), Long.parseLong(query.get("updatesSince"))));
        }
        if (path.equals("/q/startup.php")) {
            return ok(startup(query.get("app"), query.get("language")));
        }
        if (path.equals("/oauth")) {
            return oauth(new JsonParser().parse(body).getAsJsonObject());
        }
        if (path.equals("/v2/user/profile")) {
            return profile(authorization);
        }
        if (path.equals("/v2/collection/suggest")) {
            sSuggestions.add(body);
            JsonObject added = new JsonObject();
            added.addProperty("returnValue", String.valueOf(sSuggestions.size()));
            return ok(added);
        }
        return new String[] {"404 Not Found", "{}"};
    }

    /** The app's configuration and its quotes updated after updatesSince, as AppUpdateResponse. */
    private static JsonObject update(String appId, long updatesSince) {
        JsonObject response = new JsonObject();
        JsonArray applications = new JsonArray();
        JsonObject quotes = new JsonObject();
        JsonObject app = sUpdates.getAsJsonObject(appId);
        if (app != null) {
            applications.add(app.get("application"));
            for (JsonElement element : app.getAsJsonArray("quotes")) {
                JsonObject stored = element.getAsJsonObject();
                if (stored.get("updateTime").getAsLong() <= updatesSince) {
                    continue;
                }
                JsonObject quote = new JsonObject();
                for (Map.Entry<String, JsonElement> field : stored.entrySet()) {
                    quote.add(field.getKey(), field.getValue());
                }
                quote.addProperty("applicationId", appId);
                JsonObject contributor = user("id", text(stored, "contributor"));
                if (contributor != null) {
                    quote.addProperty("contributorNick", text(contributor, "nick"));
                    quote.addProperty("contributorAvatar", text(contributor, "pictureUrl"));
                    quote.addProperty("contributorSource", text(contributor, "source"));
                    quote.add("contributorState", contributor.get("state"));
                }
                quotes.add(text(stored, "id"), quote);
            }
        }
        response.add("applications", applications);
        response.add("quotes", quotes);
        response.add("answers", new JsonObject());
        response.add("backgrounds", new JsonArray());
        return response;
    }

    /** The message configured for the app and language, or an empty object. */
    private static JsonObject startup(String appId, String language) {
        JsonObject app = sStartup.getAsJsonObject(appId);
        JsonObject message = app == null ? null : app.getAsJsonObject(language);
        return message == null ? new JsonObject() : message;
    }

    private static String[] oauth(JsonObject request) {
        String grantType = text(request, "grant_type");
        String userId = null;
        if ("password".equals(grantType)) {
            // The app only logs in with Facebook: it sends the Facebook user id and token as
            // username and password; the token cannot be checked here, the user id must be known.
            JsonObject user = "facebook".equals(text(request, "login_type"))
                    ? user("facebookId", text(request, "username")) : null;
            if (user != null) {
                userId = text(user, "id");
            }
        } else if ("refresh_token".equals(grantType)) {
            userId = sRefreshTokenUser.get(text(request, "refresh_token"));
        }
        if (userId == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            return new String[] {"400 invalid_grant", error.toString()};
        }

        long expiresIn = sUsers.get("expires_in").getAsLong();
        String accessToken = UUID.randomUUID().toString();
        sAccessTokenUser.put(accessToken, userId);
        sAccessTokenExpiry.put(accessToken, System.currentTimeMillis() + expiresIn * 1000);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", accessToken);
        tokens.addProperty("expires_in", expiresIn);
        if ("password".equals(grantType)) {
            String refreshToken = UUID.randomUUID().toString();
            sRefreshTokenUser.put(refreshToken, userId);
            tokens.addProperty("refresh_token", refreshToken);
        }
        return ok(tokens);
    }

    /** The profile of the user whose unexpired access token is the Bearer token. */
    private static String[] profile(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Long expiry = sAccessTokenExpiry.get(token);
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_token");
            return new String[] {"401 Unauthorized", error.toString()};
        }
        JsonObject user = user("id", sAccessTokenUser.get(token));
        JsonObject profile = new JsonObject();
        profile.addProperty("id", text(user, "id"));
        profile.addProperty("nick", text(user, "nick"));
        profile.addProperty("pictureUrl", text(user, "pictureUrl"));
        return ok(profile);
    }

    /** The known user whose field has the value, or null. */
    private static JsonObject user(String field, String value) {
        for (JsonElement element : sUsers.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value != null && value.equals(text(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String[] ok(JsonObject body) {
        return new String[] {"200 OK", body.toString()};
    }
}
