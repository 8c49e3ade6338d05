// Stand-in for Minecraft 1.20.1's BlockState (class_2680): a state of one block.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    @Override
    public String toString() {
        return "Block{" + block.id + "}";
    }
}
