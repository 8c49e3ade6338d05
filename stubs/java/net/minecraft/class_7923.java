// Stand-in for Minecraft 1.20.1's Registries (class_7923): the entity type and item registries,
// each a map of ids both ways.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final class_7922<class_1299<?>> field_41177 = new Simple<>();
    public static final class_7922<class_1792> field_41178 = new Simple<>();

    private class_7923() {
    }

    public static final class Simple<T> implements class_7922<T> {
        private final Map<T, class_2960> ids = new HashMap<>();
        private final Map<class_2960, T> values = new HashMap<>();

        <V extends T> V register(String id, V value) {
            ids.put(value, new class_2960(id));
            values.put(new class_2960(id), value);
            return value;
        }

        T get(class_2960 id) {
            return values.get(id);
        }

        @Override
        public class_2960 method_10221(T value) {
            return ids.get(value);
        }
    }
}
