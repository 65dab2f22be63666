// Stands in for the maker's cloud server API: an in-process server that answers JSON text from a
// data file (system property arl.cloud.data, default stubs/cloud-data.json) and keeps what is posted.
package com.arl.shipping.android.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudServer {

    public static final String DATA_FILE_PROPERTY = "arl.cloud.data";

    private final String serverPath;
    /** Posted items by path, then by their "id"; a re-posted id replaces the earlier item. */
    private final Map<String, Map<String, JsonElement>> posted = new HashMap<>();

    public CloudServer(String serverPath) {
        this.serverPath = serverPath;
    }

    /** The data set's entry under path (settings, portCalls, milestones, icons) or what was posted there. */
    public String get(String path) throws IOException {
        JsonElement answer = readData().get(path);
        if (posted.containsKey(path)) {
            JsonArray items = new JsonArray();
            posted.get(path).values().forEach(items::add);
            answer = items;
        }
        if (answer == null) {
            throw new FileNotFoundException(serverPath + path);
        }
        return answer.toString();
    }

    /** Takes a JSON array of objects with an "id"; answers the JSON array of the ids taken. */
    public String post(String path, String body) throws IOException {
        readData();
        Map<String, JsonElement> items = posted.computeIfAbsent(path, p -> new LinkedHashMap<>());
        JsonArray ids = new JsonArray();
        for (JsonElement item : JsonParser.parseString(body).getAsJsonArray()) {
            JsonElement id = item.getAsJsonObject().get("id");
            items.put(id.getAsString(), item);
            ids.add(id);
        }
        return ids.toString();
    }

    private JsonObject readData() throws IOException {
        String file = System.getProperty(DATA_FILE_PROPERTY, "stubs/cloud-data.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException(serverPath + ": bad data file " + file, e);
        }
    }
}
