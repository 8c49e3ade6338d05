// Stand-in for Minecraft 1.20.1's NbtList (class_2499): a list of NBT elements of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        // Mixed element types are accepted here, while Minecraft throws on a mismatched type.
        elements.add(index, element);
    }

    public class_2487 method_10602(int index) {
        // An index out of range throws here, while Minecraft returns an empty compound.
        return elements.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elements.isEmpty() ? 0 : class_2520.typeOf(elements.get(0)));
        out.writeInt(elements.size());
        for (class_2520 element : elements) {
            element.write(out);
        }
    }

    public static class_2499 read(DataInput in) throws IOException {
        class_2499 list = new class_2499();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) {
            list.add((class_2520) class_2520.readValue(in, type));
        }
        return list;
    }
}
