/*
 * Stand-in for the app server's printer calls: getRemoteDeviceList answers the printer models of
 * data/remote_devices.json (name, label width, description, picture), getHardVersion the newest
 * firmware of a model and brand from data/firmware.json (blank url when there is none). Pictures
 * and firmware images are plain GETs of /device_images/<file> and /firmware/<file>, served from
 * the data folders of those names.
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
import java.util.Map;

public class DeviceRoutes {
    private final File mDataDir;
    private final String mBaseUrl;

    public DeviceRoutes(HttpServer http, Map<String, AppServer.Route> routes, File dataDir) {
        mDataDir = dataDir;
        mBaseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes.put("device/getRemoteDeviceList", (body, auth) -> remoteDevices());
        routes.put("device/getHardVersion", (body, auth) -> hardVersion(body));
        http.createContext("/device_images/", exchange -> serveFolder(exchange, "device_images"));
        http.createContext("/firmware/", exchange -> serveFolder(exchange, "firmware"));
    }

    private JsonElement remoteDevices() throws AppServer.ApiError {
        JsonArray devices = readJson("remote_devices.json").getAsJsonArray();
        for (JsonElement device : devices) {
            JsonObject d = device.getAsJsonObject();
            d.addProperty("imgUrl", mBaseUrl + "device_images/" + d.get("imgUrl").getAsString());
        }
        return devices;
    }

    private JsonElement hardVersion(JsonObject body) throws AppServer.ApiError {
        String model = body.has("model") ? body.get("model").getAsString() : "";
        String brand = body.has("brand") ? body.get("brand").getAsString() : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "");
        for (JsonElement entry : readJson("firmware.json").getAsJsonArray()) {
            JsonObject e = entry.getAsJsonObject();
            if (e.get("model").getAsString().equals(model) && e.get("brand").getAsString().equals(brand)) {
                answer.addProperty("url", mBaseUrl + "firmware/" + e.get("file").getAsString());
            }
        }
        return answer;
    }

    private JsonElement readJson(String name) throws AppServer.ApiError {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AppServer.ApiError(500, "no data " + name);
        }
    }

    private void serveFolder(HttpExchange exchange, String folder) throws IOException {
        File dir = new File(mDataDir, folder).getCanonicalFile();
        File file = new File(dir, exchange.getRequestURI().getPath().substring(folder.length() + 2)).getCanonicalFile();
        boolean found = dir.equals(file.getParentFile()) && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "no file".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", found ? "application/octet-stream" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
