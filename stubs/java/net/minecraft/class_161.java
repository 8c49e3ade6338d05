// Stand-in for Minecraft 1.20.1's Advancement (class_161): id, named criteria and the number of
// requirement groups.
package net.minecraft;

import java.util.Map;

public class class_161 {
    private final class_2960 id;
    private final Map<String, class_175> criteria;
    private final int requirementCount;

    public class_161(class_2960 id, Map<String, class_175> criteria, int requirementCount) {
        this.id = id;
        this.criteria = criteria;
        this.requirementCount = requirementCount;
    }

    public Map<String, class_175> method_682() {
        return criteria;
    }

    public int method_683() {
        return requirementCount;
    }

    public class_2960 method_688() {
        return id;
    }
}
