// Stand-in for Minecraft 1.20.1's ItemStack (class_1799): an item and a count, saved to NBT as
// {id, Count} like vanilla.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public class_2487 method_7953(class_2487 nbt) {
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.putByte("Count", (byte) count);
        return nbt;
    }

    @SuppressWarnings("unchecked")
    public static class_1799 method_7915(class_2487 nbt) {
        class_1792 item = ((class_7923.Simple<class_1792>) class_7923.field_41178).get(new class_2960(nbt.method_10558("id")));
        return new class_1799(item, nbt.getByte("Count"));
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + class_7923.field_41178.method_10221(item);
    }
}
