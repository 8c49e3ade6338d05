// Stand-in for Minecraft 1.20.1's ServerAdvancementLoader (class_2989): builds advancements from
// the JSON a data pack holds ({"criteria": {name: {"trigger", "conditions"}}, "requirements"}).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_161> advancements = new LinkedHashMap<>();

    public Collection<class_161> method_12893() {
        return advancements.values();
    }

    public void load(String id, String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Map<String, class_175> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            class_2960 trigger = new class_2960(criterion.get("trigger").getAsString());
            criteria.put(entry.getKey(), new class_175(() -> trigger, criterion));
        }
        // Without "requirements" every criterion is a requirement of its own, as in vanilla.
        int requirements = root.has("requirements") ? root.getAsJsonArray("requirements").size() : criteria.size();
        advancements.put(new class_2960(id), new class_161(new class_2960(id), criteria, requirements));
    }

    public void clear() {
        advancements.clear();
    }
}
