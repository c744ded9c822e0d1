/*
 * Stand-in for the app server's label calls (editor and print screens): saving a label and
 * overwriting it (kept per user in memory for the run), the print history, templates by id or by
 * barcode (from data/templates.json, and those users publish) and the font list (data/fonts.json; each font's url points at
 * GET /fonts/<file>, served from data/fonts/).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EditorRoutes {
    private final AppServer mServer;
    private final File mDataDir;
    private final String mBaseUrl;
    /** user id → saved labels (FileFolder fields), of the server last started. */
    private static final Map<String, List<JsonObject>> mFiles = new ConcurrentHashMap<>();
    /** user id → print history. */
    private final Map<String, List<JsonObject>> mHistory = new ConcurrentHashMap<>();
    /** Templates users published during the run. */
    private final List<JsonObject> mTemplates = new CopyOnWriteArrayList<>();
    private final AtomicLong mNextId = new AtomicLong(1000);

    public EditorRoutes(AppServer server, HttpServer http, Map<String, AppServer.Route> routes, File dataDir) {
        mServer = server;
        mDataDir = dataDir;
        mBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        mFiles.clear();
        routes.put("file/saveFile", (body, auth) -> saveFile(body, auth));
        routes.put("file/reSaveFile", (body, auth) -> reSaveFile(body, auth));
        routes.put("history/addHistory", (body, auth) -> addHistory(body, auth));
        routes.put("template/findTemplateById", (body, auth) -> findTemplate("id", body.get("id")));
        routes.put("template/findTemplateByBarCode", (body, auth) -> findTemplate("barCode", body.get("barCode")));
        routes.put("template/addOriginality", (body, auth) -> addOriginality(body, auth));
        routes.put("font/getTTFList", (body, auth) -> fontList(body));
        http.createContext("/fonts/", this::serveFont);
    }

    /** The labels a user has saved (what the app sent, with the id the server gave). */
    public List<JsonObject> files(String userId) {
        return mFiles.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** Every label saved on the server last started, in the order they came. */
    public static List<JsonObject> savedFiles() {
        List<JsonObject> all = new ArrayList<>();
        mFiles.values().forEach(all::addAll);
        return all;
    }

    /** The user's print history. */
    public List<JsonObject> history(String userId) {
        return mHistory.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** The templates published during the run. */
    public List<JsonObject> publishedTemplates() {
        return mTemplates;
    }

    /** A new id for anything the server keeps. */
    public long nextId() {
        return mNextId.getAndIncrement();
    }

    private String userId(String authToken) throws AppServer.ApiError {
        String userId = mServer.userOf(authToken);
        if (userId == null) {
            throw new AppServer.ApiError(401, "not logged in");
        }
        return userId;
    }

    private JsonElement saveFile(JsonObject body, String auth) throws AppServer.ApiError {
        JsonObject file = body.deepCopy();
        if (!file.has("folderName") || !file.has("stickers")) {
            throw new AppServer.ApiError(400, "no folderName or stickers");
        }
        file.addProperty("id", mNextId.getAndIncrement());
        if (!file.has("parentId")) {
            file.addProperty("parentId", 0);
        }
        file.addProperty("createTime", System.currentTimeMillis());
        files(userId(auth)).add(file);
        return file;
    }

    private JsonElement reSaveFile(JsonObject body, String auth) throws AppServer.ApiError {
        long id = body.get("id").getAsLong();
        for (JsonObject file : files(userId(auth))) {
            if (file.get("id").getAsLong() == id) {
                for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                    file.add(entry.getKey(), entry.getValue());
                }
                return new JsonPrimitive(1);
            }
        }
        throw new AppServer.ApiError(404, "no file " + id);
    }

    private JsonElement addHistory(JsonObject body, String auth) throws AppServer.ApiError {
        List<JsonObject> history = mHistory.computeIfAbsent(userId(auth), k -> new CopyOnWriteArrayList<>());
        JsonObject entry = body.deepCopy();
        entry.addProperty("historyId", mNextId.getAndIncrement());
        history.add(entry);
        JsonArray list = new JsonArray();
        history.forEach(list::add);
        return list;
    }

    /** A template a user published; findTemplate finds it among the shipped ones. */
    private JsonElement addOriginality(JsonObject body, String auth) throws AppServer.ApiError {
        userId(auth);
        if (!body.has("name") || !body.has("androidContent")) {
            throw new AppServer.ApiError(400, "no name or androidContent");
        }
        JsonObject template = body.deepCopy();
        template.addProperty("id", mNextId.getAndIncrement());
        template.addProperty("paperDirection", 2);
        template.addProperty("tailDirection", 2);
        template.addProperty("tailLength", 0);
        template.addProperty("printBackground", false);
        mTemplates.add(template);
        return template;
    }

    private JsonElement findTemplate(String field, JsonElement value) throws AppServer.ApiError {
        if (value == null || value.isJsonNull()) {
            throw new AppServer.ApiError(400, "no " + field);
        }
        List<JsonElement> templates = new ArrayList<>();
        readJson("templates.json").getAsJsonArray().forEach(templates::add);
        templates.addAll(mTemplates);
        for (JsonElement element : templates) {
            JsonObject template = element.getAsJsonObject();
            if (template.has(field) && template.get(field).getAsString().equals(value.getAsString())) {
                JsonObject copy = template.deepCopy();
                if (copy.has("pictureUrl") && !copy.get("pictureUrl").getAsString().startsWith("http")) {
                    copy.addProperty("pictureUrl", mBaseUrl + "files/" + copy.get("pictureUrl").getAsString());
                }
                return copy;
            }
        }
        throw new AppServer.ApiError(404, "no template " + value.getAsString());
    }

    private JsonElement fontList(JsonObject body) {
        String language = body.has("language") ? body.get("language").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement element : readJson("fonts.json").getAsJsonArray()) {
            JsonObject font = element.getAsJsonObject();
            if (!font.has("language") || font.get("language").getAsString().equals(language)) {
                JsonObject copy = font.deepCopy();
                copy.remove("language");
                copy.addProperty("url", mBaseUrl + "fonts/" + font.get("file").getAsString());
                copy.remove("file");
                list.add(copy);
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", list.size());
        return page;
    }

    private JsonElement readJson(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JsonArray();
        }
    }

    private void serveFont(HttpExchange exchange) throws IOException {
        File fonts = new File(mDataDir, "fonts").getCanonicalFile();
        File font = new File(fonts, exchange.getRequestURI().getPath().substring("/fonts/".length())).getCanonicalFile();
        if (!font.getPath().startsWith(fonts.getPath()) || !font.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(font.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
