// Stand-in for Minecraft 1.20.1's NbtCompound (class_2487): named values; a missing or mistyped
// value reads as 0, "" or an empty compound or list, as in vanilla.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        return (class_2520) entries.put(key, element);
    }

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public void method_10544(String key, long value) {
        entries.put(key, value);
    }

    public void method_10548(String key, float value) {
        entries.put(key, value);
    }

    public void method_10549(String key, double value) {
        entries.put(key, value);
    }

    public void putByte(String key, byte value) {
        entries.put(key, value);
    }

    public boolean method_10573(String key, int type) {
        Object value = entries.get(key);
        return value != null && class_2520.typeOf(value) == type;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String value ? value : "";
    }

    public long method_10537(String key) {
        return entries.get(key) instanceof Number value ? value.longValue() : 0L;
    }

    public float method_10583(String key) {
        return entries.get(key) instanceof Number value ? value.floatValue() : 0.0F;
    }

    public double method_10574(String key) {
        return entries.get(key) instanceof Number value ? value.doubleValue() : 0.0D;
    }

    public byte getByte(String key) {
        return entries.get(key) instanceof Number value ? value.byteValue() : 0;
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || class_2520.typeOf(list.get(0)) == type)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            out.writeByte(class_2520.typeOf(entry.getValue()));
            out.writeUTF(entry.getKey());
            class_2520.writeValue(out, entry.getValue());
        }
        out.writeByte(0);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 compound = new class_2487();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            compound.entries.put(key, class_2520.readValue(in, type));
        }
        return compound;
    }
}
