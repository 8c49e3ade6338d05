// Stand-in for Minecraft 1.20.1's NbtElement (class_2520). Values inside a compound or list are
// compounds, lists, or boxed byte, long, float, double and String; they are written as binary NBT
// (type id, then payload).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    void write(DataOutput out) throws IOException;

    static byte typeOf(Object value) {
        if (value instanceof Byte) {
            return 1;
        } else if (value instanceof Long) {
            return 4;
        } else if (value instanceof Float) {
            return 5;
        } else if (value instanceof Double) {
            return 6;
        } else if (value instanceof String) {
            return 8;
        }
        return value instanceof class_2499 ? (byte) 9 : (byte) 10;
    }

    static void writeValue(DataOutput out, Object value) throws IOException {
        if (value instanceof Byte b) {
            out.writeByte(b);
        } else if (value instanceof Long l) {
            out.writeLong(l);
        } else if (value instanceof Float f) {
            out.writeFloat(f);
        } else if (value instanceof Double d) {
            out.writeDouble(d);
        } else if (value instanceof String s) {
            out.writeUTF(s);
        } else {
            ((class_2520) value).write(out);
        }
    }

    static Object readValue(DataInput in, byte type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> class_2499.read(in);
            case 10 -> class_2487.read(in);
            // Types 2, 3, 7, 11 and 12 throw here, though Minecraft's NBT reader reads them.
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }
}
