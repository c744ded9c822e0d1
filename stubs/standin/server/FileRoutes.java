/*
 * Stand-in for the app server's document calls: each user's folders and saved labels (a tree by
 * parentId, 0 the top; listed, searched by name, renamed, moved and deleted with what they hold),
 * the print history (by paper type, in pages) and the cloud documents of continuous paper (yun,
 * in pages), kept in memory for the run. Labels and history are the ones EditorRoutes keeps as
 * the editors save and print them, cloud documents those YunRoutes keeps. Pictures the app names
 * by its file store's placeholder address or by a bare key are answered with this server's
 * /files/ address, where the store keeps them. The label templates are those of
 * data/templates.json and those published during the run; their pictures (pictureUrl
 * "template_images/<file>") are served as GET /files/template_images/<file> from that data folder.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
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

public class FileRoutes {
    private static final String STORE_HOST = "https://resource.example/";

    private final AppServer mServer;
    private final File mDataDir;
    private final String mBaseUrl;
    /** Keeps the saved labels (with the folders) and the print history, and hands out ids. */
    private final EditorRoutes mEditor;
    /** Keeps the cloud documents. */
    private final YunRoutes mYun;

    public FileRoutes(AppServer server, HttpServer http, Map<String, AppServer.Route> routes, File dataDir,
                      EditorRoutes editor, YunRoutes yun) {
        mServer = server;
        mEditor = editor;
        mYun = yun;
        mDataDir = dataDir;
        mBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes.put("file/getFolderFileList", (body, auth) -> folderFileList(body, auth));
        routes.put("file/addFolder", (body, auth) -> addFolder(body, auth));
        routes.put("file/reNameFileFolder", (body, auth) -> rename(body, auth));
        routes.put("file/moveFileFolder", (body, auth) -> move(body, auth));
        routes.put("file/deleteFolder", (body, auth) -> delete(body, auth));
        routes.put("history/getUserHistoryList", (body, auth) -> historyPage(body, auth));
        routes.put("history/deleteHistory", (body, auth) -> remove(history(userId(auth)), "historyId", body.get("historyId")));
        routes.put("yun/getUserYUNList", (body, auth) -> page(yunList(userId(auth)), body, -1));
        routes.put("yun/deleteYun", (body, auth) -> remove(mYun.documents(userId(auth)), "id", body.get("yunId")));
        routes.put("template/getTemplateList", (body, auth) -> templates(body));
        http.createContext("/files/template_images/", this::serveTemplateImage);
    }

    private List<JsonObject> files(String userId) {
        return mEditor.files(userId);
    }

    private List<JsonObject> history(String userId) {
        return mEditor.history(userId);
    }

    /** The user's cloud documents as history-like entries (yunId, name, pictureUrl, androidContent). */
    private List<JsonObject> yunList(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject doc : mYun.documents(userId)) {
            JsonObject entry = new JsonObject();
            entry.add("yunId", doc.get("id"));
            entry.add("name", doc.get("folderName"));
            entry.addProperty("type", 1);
            entry.add("width", doc.get("width"));
            entry.add("height", doc.get("height"));
            entry.add("scale", doc.get("scale"));
            entry.add("pictureUrl", doc.get("url"));
            entry.add("androidContent", doc.get("stickers"));
            list.add(entry);
        }
        return list;
    }

    private String userId(String authToken) throws AppServer.ApiError {
        String userId = mServer.userOf(authToken);
        if (userId == null) {
            throw new AppServer.ApiError(401, "not logged in");
        }
        return userId;
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static long number(JsonObject body, String name, long otherwise) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? otherwise : e.getAsLong();
    }

    /** A folder is an entry without stickers. */
    private static boolean isFolder(JsonObject file) {
        return !file.has("stickers");
    }

    private JsonObject find(List<JsonObject> files, long id) throws AppServer.ApiError {
        for (JsonObject file : files) {
            if (file.get("id").getAsLong() == id) {
                return file;
            }
        }
        throw new AppServer.ApiError(404, "no file " + id);
    }

    /** An entry as answered: its picture at this server's file store. */
    private JsonObject answer(JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        for (String name : new String[]{"url", "pictureUrl"}) {
            String url = text(copy, name);
            if (url.startsWith(STORE_HOST)) {
                copy.addProperty(name, mBaseUrl + "files/" + url.substring(STORE_HOST.length()));
            } else if (!url.isEmpty() && !url.startsWith("http")) {
                copy.addProperty(name, mBaseUrl + "files/" + url);
            }
        }
        return copy;
    }

    /**
     * With a keyword: every folder and label under parentId (-1: all) whose name holds it; else
     * what the folder parentId holds (-1: the top). Folders first, then the newest labels.
     */
    private JsonElement folderFileList(JsonObject body, String auth) throws AppServer.ApiError {
        List<JsonObject> files = files(userId(auth));
        long parentId = number(body, "parentId", -1);
        String keyword = text(body, "keyword").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : files) {
            boolean hit;
            if (keyword.isEmpty()) {
                hit = file.get("parentId").getAsLong() == Math.max(parentId, 0);
            } else {
                hit = text(file, "folderName").toLowerCase().contains(keyword)
                        && (parentId == -1 || isUnder(files, file, parentId));
            }
            if (hit) {
                found.add(file);
            }
        }
        found.sort((a, b) -> isFolder(a) != isFolder(b) ? (isFolder(a) ? -1 : 1)
                : Long.compare(number(b, "createTime", 0), number(a, "createTime", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject file : found) {
            list.add(answer(file));
        }
        return list;
    }

    /** Whether file lies (at any depth) in the folder folderId. */
    private boolean isUnder(List<JsonObject> files, JsonObject file, long folderId) {
        long parent = file.get("parentId").getAsLong();
        while (parent != 0) {
            if (parent == folderId) {
                return true;
            }
            JsonObject up = null;
            for (JsonObject f : files) {
                if (f.get("id").getAsLong() == parent) {
                    up = f;
                }
            }
            if (up == null) {
                return false;
            }
            parent = up.get("parentId").getAsLong();
        }
        return folderId == 0;
    }

    private JsonElement addFolder(JsonObject body, String auth) throws AppServer.ApiError {
        List<JsonObject> files = files(userId(auth));
        String name = text(body, "folderName");
        if (name.isEmpty()) {
            throw new AppServer.ApiError(400, "no folderName");
        }
        long parentId = Math.max(number(body, "parentId", 0), 0);
        if (parentId != 0 && !isFolder(find(files, parentId))) {
            throw new AppServer.ApiError(400, "not a folder " + parentId);
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("id", mEditor.nextId());
        folder.addProperty("parentId", parentId);
        folder.addProperty("folderName", name);
        folder.addProperty("createTime", System.currentTimeMillis());
        files.add(folder);
        return folder;
    }

    private JsonElement rename(JsonObject body, String auth) throws AppServer.ApiError {
        String name = text(body, "folderName");
        if (name.isEmpty()) {
            throw new AppServer.ApiError(400, "no folderName");
        }
        find(files(userId(auth)), number(body, "id", -1)).addProperty("folderName", name);
        return new JsonPrimitive(1);
    }

    /** Moves id into the folder parentId (0: the top); a folder can't go into itself or below. */
    private JsonElement move(JsonObject body, String auth) throws AppServer.ApiError {
        List<JsonObject> files = files(userId(auth));
        JsonObject file = find(files, number(body, "id", -1));
        long parentId = Math.max(number(body, "parentId", 0), 0);
        if (parentId != 0) {
            JsonObject target = find(files, parentId);
            if (!isFolder(target) || target == file || isUnder(files, target, file.get("id").getAsLong())) {
                throw new AppServer.ApiError(400, "can't move into " + parentId);
            }
        }
        file.addProperty("parentId", parentId);
        return new JsonPrimitive(1);
    }

    /** Deletes id and, for a folder, everything in it; answers how many went. */
    private JsonElement delete(JsonObject body, String auth) throws AppServer.ApiError {
        List<JsonObject> files = files(userId(auth));
        long id = find(files, number(body, "id", -1)).get("id").getAsLong();
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject file : files) {
            if (file.get("id").getAsLong() == id || isUnder(files, file, id)) {
                gone.add(file);
            }
        }
        files.removeAll(gone);
        return new JsonPrimitive(gone.size());
    }

    private JsonElement historyPage(JsonObject body, String auth) throws AppServer.ApiError {
        return page(history(userId(auth)), body, (int) number(body, "type", -1));
    }

    /** The page pageIndex (from 1) of pageSize entries, newest first, of one type (-1: all). */
    private JsonElement page(List<JsonObject> entries, JsonObject body, int type) {
        long pageIndex = Math.max(number(body, "pageIndex", 1), 1);
        long pageSize = Math.max(number(body, "pageSize", 10), 1);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject entry : entries) {
            if (type == -1 || number(entry, "type", -1) == type) {
                matching.add(0, entry);
            }
        }
        JsonArray list = new JsonArray();
        for (long i = (pageIndex - 1) * pageSize; i < Math.min(pageIndex * pageSize, matching.size()); i++) {
            list.add(answer(matching.get((int) i)));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", matching.size());
        return page;
    }

    private JsonElement remove(List<JsonObject> entries, String idName, JsonElement id) throws AppServer.ApiError {
        for (JsonObject entry : entries) {
            if (id != null && entry.get(idName).getAsLong() == id.getAsLong()) {
                entries.remove(entry);
                return new JsonPrimitive(1);
            }
        }
        throw new AppServer.ApiError(404, "no entry " + id);
    }

    /**
     * The templates of data/templates.json and those published during the run, for the language
     * (those that name none are for all).
     */
    private JsonElement templates(JsonObject body) throws AppServer.ApiError {
        String language = text(body, "language");
        List<JsonObject> templates = new ArrayList<>();
        try {
            String json = new String(Files.readAllBytes(new File(mDataDir, "templates.json").toPath()), StandardCharsets.UTF_8);
            JsonParser.parseString(json).getAsJsonArray().forEach(t -> templates.add(t.getAsJsonObject()));
        } catch (IOException e) {
            throw new AppServer.ApiError(500, "no data templates.json");
        }
        templates.addAll(mEditor.publishedTemplates());
        JsonArray list = new JsonArray();
        for (JsonObject template : templates) {
            if (!template.has("language") || text(template, "language").equals(language)) {
                list.add(answer(template));
            }
        }
        return list;
    }

    private void serveTemplateImage(HttpExchange exchange) throws IOException {
        File dir = new File(mDataDir, "template_images").getCanonicalFile();
        File file = new File(dir, exchange.getRequestURI().getPath().substring("/files/template_images/".length())).getCanonicalFile();
        boolean found = dir.equals(file.getParentFile()) && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "no file".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", found ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
