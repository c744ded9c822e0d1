/*
 * Stand-in for the app server's cloud documents of continuous-paper labels: yun/addYumTemp keeps
 * a saved label (name, picture, size, scale, the stickers' JSON) in memory for the caller's user,
 * in place of the one whose id it names, and answers that user's documents, newest first, as
 * folder records (id, folderName, url, width, height, scale, stickers, parentId, templeId).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class YunRoutes {
    private final AppServer mServer;
    /** user id ("" when signed out) → the user's documents, oldest first. */
    private final Map<String, List<JsonObject>> mDocuments = new ConcurrentHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(1);

    public YunRoutes(AppServer server, Map<String, AppServer.Route> routes) {
        mServer = server;
        routes.put("yun/addYumTemp", (body, auth) -> addYumTemp(body, auth));
    }

    /** The documents kept for a user. */
    public List<JsonObject> documents(String userId) {
        return mDocuments.getOrDefault(userId, new ArrayList<>());
    }

    private JsonElement addYumTemp(JsonObject body, String auth) {
        String user = mServer.userOf(auth);
        List<JsonObject> docs = mDocuments.computeIfAbsent(user == null ? "" : user, k -> new ArrayList<>());
        JsonObject doc = new JsonObject();
        long id = body.has("id") ? body.get("id").getAsLong() : mNextId.getAndIncrement();
        doc.addProperty("id", id);
        doc.addProperty("folderName", body.get("name").getAsString());
        doc.addProperty("url", body.get("pictureUrl").getAsString());
        doc.add("width", body.get("width"));
        doc.add("height", body.get("height"));
        doc.add("scale", body.get("scale"));
        doc.add("stickers", body.get("androidContent"));
        doc.add("parentId", body.get("parentId"));
        doc.add("templeId", body.get("paperDirection"));
        doc.add("language", body.get("language"));
        synchronized (docs) {
            docs.removeIf(kept -> kept.get("id").getAsLong() == id);
            docs.add(doc);
            JsonArray answer = new JsonArray();
            for (int i = docs.size() - 1; i >= 0; i--) {
                answer.add(docs.get(i));
            }
            return answer;
        }
    }
}
