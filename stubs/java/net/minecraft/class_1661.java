// Stand-in for Minecraft 1.20.1's PlayerInventory (class_1661): insertStack tops up stacks of the
// same item, then fills empty slots, and shrinks the inserted stack by what it took.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] main;

    public class_1661(int size) {
        main = new class_1799[size];
        Arrays.fill(main, new class_1799(null, 0));
    }

    public boolean method_7394(class_1799 stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < main.length && !stack.method_7960(); slot++) {
                class_1799 held = main[slot];
                if (pass == 0 && held.method_7909() == stack.method_7909()) {
                    int moved = Math.min(stack.method_7947(), class_1792.MAX_COUNT - held.method_7947());
                    held.setCount(held.method_7947() + moved);
                    stack.setCount(stack.method_7947() - moved);
                } else if (pass == 1 && held.method_7960()) {
                    main[slot] = stack.method_7972();
                    stack.setCount(0);
                }
            }
        }
        return stack.method_7960();
    }
}
