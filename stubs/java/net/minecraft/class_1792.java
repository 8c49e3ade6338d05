// Stand-in for Minecraft 1.20.1's Item (class_1792).
package net.minecraft;

public class class_1792 implements class_1935 {
    public static final int MAX_COUNT = 64;

    @Override
    public class_1792 method_8389() {
        return this;
    }
}
