// Stand-in for Minecraft 1.20.1's PlayerAdvancementTracker (class_2985): the criteria granted to
// one player, per advancement id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_2985 {
    public final Map<class_2960, Set<String>> granted = new LinkedHashMap<>();

    public boolean method_12878(class_161 advancement, String criterionName) {
        return advancement.method_682().containsKey(criterionName)
            && granted.computeIfAbsent(advancement.method_688(), id -> new LinkedHashSet<>()).add(criterionName);
    }
}
