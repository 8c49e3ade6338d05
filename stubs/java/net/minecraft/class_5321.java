// Stand-in for Minecraft 1.20.1's RegistryKey (class_5321): equal when their ids are.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 value;

    class_5321(String id) {
        this.value = new class_2960(id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + value + "]";
    }
}
