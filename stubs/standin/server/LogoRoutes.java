/*
 * Stand-in for the app server's logo call: logo/getLogoList answers the logo categories
 * (typelist) and the logos of one category (datalist: the category named by type_name, else the
 * first), from data/logos.json. The pictures are plain GETs of /logos/<file>, served from the
 * data folder logos.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads logos.json again on every logo/getLogoList call, so changes to the data folder show up
 * without a restart. Categories keep the order in which they first appear in the file. Each logo
 * returned has its picture rewritten to this server's /logos/ address. servePicture answers that
 * address only for a file lying directly in the logos folder, and always sends it as image/png.
 */
public class LogoRoutes {
    private final File mDataDir;
    private final String mBaseUrl;

    public LogoRoutes(HttpServer http, Map<String, AppServer.Route> routes, File dataDir) {
        mDataDir = dataDir;
        mBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes.put("logo/getLogoList", (body, auth) -> logoList(body));
        http.createContext("/logos/", this::servePicture);
    }

    private JsonElement logoList(JsonObject body) throws AppServer.ApiError {
        JsonArray logos;
        try {
            logos = JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, "logos.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new AppServer.ApiError(500, "no data logos.json");
        }
        Set<String> types = new LinkedHashSet<>();
        for (JsonElement logo : logos) {
            types.add(logo.getAsJsonObject().get("type_name").getAsString());
        }
        String type = body.has("type_name") ? body.get("type_name").getAsString()
                : types.isEmpty() ? "" : types.iterator().next();
        JsonArray typeList = new JsonArray();
        for (String name : types) {
            JsonObject sort = new JsonObject();
            sort.addProperty("type_name", name);
            typeList.add(sort);
        }
        JsonArray dataList = new JsonArray();
        for (JsonElement logo : logos) {
            JsonObject l = logo.getAsJsonObject();
            if (l.get("type_name").getAsString().equals(type)) {
                l.addProperty("picture", mBaseUrl + "logos/" + l.get("picture").getAsString());
                dataList.add(l);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("typelist", typeList);
        answer.add("datalist", dataList);
        return answer;
    }

    private void servePicture(HttpExchange exchange) throws IOException {
        File dir = new File(mDataDir, "logos").getCanonicalFile();
        File file = new File(dir, exchange.getRequestURI().getPath().substring("/logos/".length())).getCanonicalFile();
        boolean found = dir.equals(file.getParentFile()) && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "no file".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", found ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
