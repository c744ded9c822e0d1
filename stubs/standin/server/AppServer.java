/*
 * Stand-in for the app's own server (not reachable from here): a small HTTP server on this machine
 * that answers the calls of AsyncHelper and MidenoService. Every call is a POST of a JSON body to
 * /<path>; the answer is {"code":0,"msg":"","data":...}, or another code with a message. What the
 * app sends is kept in memory for this run; fixed data (the config of the rule pages) is read
 * from the JSON files of the data folder (stubs/data).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public static final int DEFAULT_PORT = 8866;

    /** A call's answer when it fails: the code and message the app is sent. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One server call: the request body and the caller's token in, the answer's data out. */
    public interface Route {
        JsonElement handle(JsonObject body, String authToken) throws ApiError;
    }

    private final HttpServer mServer;
    private final File mDataDir;
    private final Gson mGson = new Gson();
    private final Map<String, Route> mRoutes = new HashMap<>();
    /** refresh token → user id, and auth token → user id, of the sessions handed out. */
    private final Map<String, String> mRefreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mAuthTokens = new ConcurrentHashMap<>();

    public AppServer(int port, File dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mRoutes.put("user/refreshToken", (body, auth) -> refreshToken(body));
        mRoutes.put("config/get_config_list", (body, auth) -> readData("config.json"));
        new UserRoutes(this, mServer, mRoutes, dataDir);
        EditorRoutes editorRoutes = new EditorRoutes(this, mServer, mRoutes, dataDir);
        new DeviceRoutes(mServer, mRoutes, dataDir);
        new LogoRoutes(mServer, mRoutes, dataDir);
        YunRoutes yunRoutes = new YunRoutes(this, mRoutes);
        ExcelRoutes excelRoutes = new ExcelRoutes(this, mRoutes);
        new ExcelSheetRoutes(mRoutes, excelRoutes);
        new FileRoutes(this, mServer, mRoutes, dataDir, editorRoutes, yunRoutes);
    }

    /**
     * Starts a server with the data folder stubs/data of this checkout, on the port of the app's
     * server_url setting; when another run on this machine holds that port, on a free one, which
     * the app in this process is then pointed at through the server.url property.
     */
    public static AppServer startDefault() throws IOException {
        File dataDir = new File(System.getProperty("standin.data", "stubs/data"));
        AppServer server;
        try {
            server = new AppServer(DEFAULT_PORT, dataDir);
        } catch (BindException e) {
            server = new AppServer(0, dataDir);
        }
        System.setProperty("server.url", "http://127.0.0.1:" + server.mServer.getAddress().getPort() + "/");
        server.start();
        return server;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Hands out a new session for a user; its tokens are what login and refresh answer. */
    public JsonObject newSession(String userId) {
        JsonObject account = new JsonObject();
        String authToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        mAuthTokens.put(authToken, userId);
        mRefreshTokens.put(refreshToken, userId);
        account.addProperty("authToken", authToken);
        account.addProperty("refreshToken", refreshToken);
        return account;
    }

    /** The user of a token, or null when the token is unknown. */
    public String userOf(String authToken) {
        return authToken == null ? null : mAuthTokens.get(authToken);
    }

    private JsonElement refreshToken(JsonObject body) {
        JsonElement token = body.get("refreshToken");
        String userId = token == null || token.isJsonNull() ? null : mRefreshTokens.remove(token.getAsString());
        if (userId == null) {
            return JsonNull.INSTANCE;
        }
        return newSession(userId);
    }

    private JsonElement readData(String name) throws ApiError {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ApiError(500, "no data " + name);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Route route = mRoutes.get(path);
            if (route == null) {
                throw new ApiError(404, "no call " + path);
            }
            String text = readAll(exchange.getRequestBody());
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = route.handle(body, exchange.getRequestHeaders().getFirst("Authorization"));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        startDefault();
        System.out.println("stand-in server on 127.0.0.1:" + DEFAULT_PORT);
    }
}
