// Stand-in for Minecraft 1.20.1's Text (class_2561): chat text as a plain string.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    String getString();

    default String method_10858(int length) {
        String string = getString();
        return string.length() <= length ? string : string.substring(0, length);
    }
}
