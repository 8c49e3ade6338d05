// Stand-in for Minecraft 1.20.1's PersistentState (class_18): written to its file as
// {"data": writeNbt(...)} when it was marked dirty.
package net.minecraft;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class class_18 {
    private boolean dirty;

    public void method_80() {
        dirty = true;
    }

    public abstract class_2487 method_75(class_2487 nbt);

    public void save(Path file) throws IOException {
        if (!dirty) {
            return;
        }
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            root.write(out);
        }
        dirty = false;
    }
}
