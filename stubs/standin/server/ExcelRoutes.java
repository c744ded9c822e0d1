/*
 * Stand-in for the app server's spreadsheet calls: each user's uploaded files (name and bytes,
 * sent base64 in the JSON body) are kept in memory for the run, listed newest first as a page
 * {list, total} of {id, name, path, size, createTime}, and deleted by ids joined with commas.
 * file(id) hands a kept file to other routes that read spreadsheets.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ExcelRoutes {
    private static class Kept {
        final long id;
        final String user;
        final String name;
        final byte[] bytes;
        final long createTime;

        Kept(long id, String user, String name, byte[] bytes) {
            this.id = id;
            this.user = user;
            this.name = name;
            this.bytes = bytes;
            this.createTime = System.currentTimeMillis();
        }
    }

    private final AppServer mServer;
    private final Map<Long, Kept> mFiles = new ConcurrentHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(1);

    public ExcelRoutes(AppServer server, Map<String, AppServer.Route> routes) {
        mServer = server;
        routes.put("excel/uploadFile", (body, auth) -> upload(user(auth), body));
        routes.put("excel/getExcelList", (body, auth) -> list(user(auth)));
        routes.put("excel/deleteExcels", (body, auth) -> delete(user(auth), body.get("ids").getAsString()));
    }

    /** The bytes of a kept file, or null. */
    public byte[] file(long id) {
        Kept kept = mFiles.get(id);
        return kept == null ? null : kept.bytes;
    }

    private String user(String auth) throws AppServer.ApiError {
        String user = mServer.userOf(auth);
        if (user == null) {
            throw new AppServer.ApiError(401, "not logged in");
        }
        return user;
    }

    private JsonElement upload(String user, JsonObject body) throws AppServer.ApiError {
        if (!body.has("fileName") || !body.has("content")) {
            throw new AppServer.ApiError(400, "no file");
        }
        long id = mNextId.getAndIncrement();
        Kept kept = new Kept(id, user, body.get("fileName").getAsString(), Base64.getDecoder().decode(body.get("content").getAsString()));
        mFiles.put(id, kept);
        return new JsonPrimitive(path(kept));
    }

    private static String path(Kept kept) {
        return "excel/" + kept.id + "/" + kept.name;
    }

    private JsonElement list(String user) {
        List<Kept> mine = new ArrayList<>();
        for (Kept kept : mFiles.values()) {
            if (kept.user.equals(user)) {
                mine.add(kept);
            }
        }
        mine.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray list = new JsonArray();
        for (Kept kept : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("id", kept.id);
            item.addProperty("name", kept.name);
            item.addProperty("path", path(kept));
            item.addProperty("size", kept.bytes.length);
            item.addProperty("createTime", kept.createTime);
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", mine.size());
        return page;
    }

    private JsonElement delete(String user, String ids) {
        for (String id : ids.split(",")) {
            try {
                Kept kept = mFiles.get(Long.parseLong(id.trim()));
                if (kept != null && kept.user.equals(user)) {
                    mFiles.remove(kept.id);
                }
            } catch (NumberFormatException ignored) {
                // not an id of this store
            }
        }
        return new JsonPrimitive("OK");
    }
}
