/*
 * Stand-in for the app server's user calls and the services around sign-in: SMS codes (the code
 * is not texted but printed to this server's output and kept for smsCode), login by code (an
 * unknown phone number registers), the profile (getUserInfo and its updates), cancelling the
 * account and the newest app version. Users live in memory for the run, seeded from
 * data/users.json; the version offered is data/app_version.json. Besides the JSON calls it serves
 * GET /pages/<name> (the rule pages, data/pages/), GET /intro/intro_list (the help page) and the
 * cloud file store: PUT /upload/<key> keeps a file, GET /files/<key> returns it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * loginBySms accepts a code only if it equals the one sendSmsCode last stored for that phone, and
 * removes it so each code works once. It then opens a session for the user whose profile has that
 * phone, or for a new user with ids counting up from 1001. Updates write into the kept profile
 * itself, while getUserInfo answers a copy. The SMS codes are static, so every instance and the
 * public smsCode share them. updateHeadPortraitUrl turns a bare upload key into this server's
 * /files/ address, and serveFile answers it from the bytes serveUpload stored. A missing or
 * unreadable data file reads as an empty JSON array.
 */
public class UserRoutes {
    private final AppServer mServer;
    private final File mDataDir;
    private final String mBaseUrl;
    /** user id → profile (the AccountInfo fields). */
    private final Map<String, JsonObject> mUsers = new ConcurrentHashMap<>();
    /** phone → the last SMS code sent to it. */
    private static final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    /** file store: key → bytes. */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final AtomicLong mNextUserId = new AtomicLong(1000);
    private final Random mRandom = new Random();

    public UserRoutes(AppServer server, HttpServer http, Map<String, AppServer.Route> routes, File dataDir) {
        mServer = server;
        mDataDir = dataDir;
        mBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (JsonElement user : readJson("users.json").getAsJsonArray()) {
            JsonObject profile = user.getAsJsonObject();
            mUsers.put(profile.get("userId").getAsString(), profile);
        }
        routes.put("user/sendSmsCode", (body, auth) -> sendSmsCode(body));
        routes.put("user/loginBySms", (body, auth) -> loginBySms(body));
        routes.put("user/getUserInfo", (body, auth) -> user(auth).deepCopy());
        routes.put("user/updateNickName", (body, auth) -> update(auth, "nickName", body.get("nickName")));
        routes.put("user/updateUserGender", (body, auth) -> update(auth, "userGender", new JsonPrimitive(body.get("userGender").getAsString())));
        routes.put("user/updateUserBirthday", (body, auth) -> update(auth, "birthday", body.get("birthday")));
        routes.put("user/updateHeadPortraitUrl", (body, auth) -> update(auth, "headPortraitUrl",
                new JsonPrimitive(mBaseUrl + "files/" + body.get("headPortraitUrl").getAsString())));
        routes.put("user/cancelAccount", (body, auth) -> cancelAccount(auth));
        routes.put("app/getNewVersion", (body, auth) -> readJson("app_version.json"));
        http.createContext("/pages/", this::servePage);
        http.createContext("/intro/intro_list", exchange -> answer(exchange, 200, "text/html; charset=utf-8",
                Files.readAllBytes(new File(mDataDir, "pages/intro_list.html").toPath())));
        http.createContext("/upload/", this::serveUpload);
        http.createContext("/files/", this::serveFile);
    }

    /** The last SMS code sent to a phone (what the user would read in the text message). */
    public static String smsCode(String mobilePhone) {
        return mSmsCodes.get(mobilePhone);
    }

    private JsonElement sendSmsCode(JsonObject body) throws AppServer.ApiError {
        String phone = body.has("mobilePhone") ? body.get("mobilePhone").getAsString().trim() : "";
        if (!phone.matches("\\+?[0-9]{5,20}")) {
            throw new AppServer.ApiError(1001, "invalid phone number");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, code);
        System.out.println("stand-in SMS to " + phone + " (" + body.get("type").getAsString() + "): " + code);
        return new JsonPrimitive("ok");
    }

    private JsonElement loginBySms(JsonObject body) throws AppServer.ApiError {
        String phone = body.get("mobilePhone").getAsString().trim();
        String code = body.get("code").getAsString().trim();
        if (!code.equals(mSmsCodes.get(phone))) {
            throw new AppServer.ApiError(1002, "wrong SMS code");
        }
        mSmsCodes.remove(phone);
        for (JsonObject profile : mUsers.values()) {
            if (phone.equals(profile.get("mobilePhone").getAsString())) {
                return mServer.newSession(profile.get("userId").getAsString());
            }
        }
        String userId = String.valueOf(mNextUserId.incrementAndGet());
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", userId);
        profile.addProperty("userNumber", userId);
        profile.addProperty("mobilePhone", phone);
        profile.addProperty("birthday", 0);
        mUsers.put(userId, profile);
        return mServer.newSession(userId);
    }

    private JsonObject user(String authToken) throws AppServer.ApiError {
        String userId = mServer.userOf(authToken);
        JsonObject profile = userId == null ? null : mUsers.get(userId);
        if (profile == null) {
            throw new AppServer.ApiError(401, "not logged in");
        }
        return profile;
    }

    private JsonElement update(String authToken, String field, JsonElement value) throws AppServer.ApiError {
        if (value == null || value.isJsonNull()) {
            throw new AppServer.ApiError(400, "no " + field);
        }
        user(authToken).add(field, value);
        return new JsonPrimitive("ok");
    }

    private JsonElement cancelAccount(String authToken) throws AppServer.ApiError {
        JsonObject profile = user(authToken);
        mUsers.remove(profile.get("userId").getAsString());
        return new JsonPrimitive("ok");
    }

    private JsonElement readJson(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JsonArray();
        }
    }

    private void servePage(HttpExchange exchange) throws IOException {
        File pages = new File(mDataDir, "pages").getCanonicalFile();
        File page = new File(pages, exchange.getRequestURI().getPath().substring("/pages/".length())).getCanonicalFile();
        if (!page.getParentFile().equals(pages) || !page.isFile()) {
            answer(exchange, 404, "text/plain", "no page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
    }

    private void serveUpload(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/upload/".length()), "UTF-8");
        if (key.isEmpty() || !("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod()))) {
            answer(exchange, 400, "text/plain", "no key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        mFiles.put(key, readAll(exchange.getRequestBody()));
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        answer(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] data = mFiles.get(URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8"));
        if (data == null) {
            answer(exchange, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 200, "application/octet-stream", data);
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
