// Stand-in for Minecraft 1.20.1's PersistentStateManager (class_26): states by id, read from
// <id>.dat in the world's data folder the first time they are asked for, saved back by save().
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Path directory;

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(Function<class_2487, T> readFunction, String id) {
        if (!loaded.containsKey(id)) {
            loaded.put(id, read(readFunction, directory.resolve(id + ".dat")));
        }
        return (T) loaded.get(id);
    }

    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        T state = method_20786(readFunction, id);
        if (state == null) {
            state = supplier.get();
            method_123(id, state);
        }
        return state;
    }

    public void method_123(String id, class_18 state) {
        loaded.put(id, state);
    }

    public void save() {
        loaded.forEach((id, state) -> {
            try {
                if (state != null) {
                    state.save(directory.resolve(id + ".dat"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static <T extends class_18> T read(Function<class_2487, T> readFunction, Path file) {
        if (!Files.exists(file)) {
            return null;
        }
        // The file is read as uncompressed NBT with no data fixing, while Minecraft reads
        // gzip-compressed NBT.
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return readFunction.apply(class_2487.read(in).method_10562("data"));
        } catch (IOException e) {
            // A read failure throws here, while Minecraft logs it and returns null.
            throw new UncheckedIOException(e);
        }
    }
}
