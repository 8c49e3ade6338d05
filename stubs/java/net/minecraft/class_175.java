// Stand-in for Minecraft 1.20.1's AdvancementCriterion (class_175): its conditions, and the JSON
// it was read from.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_175 {
    private final class_184 conditions;
    private final JsonObject json;

    public class_175(class_184 conditions, JsonObject json) {
        this.conditions = conditions;
        this.json = json;
    }

    public class_184 method_774() {
        return conditions;
    }

    public JsonElement method_773() {
        return json.deepCopy();
    }
}
