// Stand-in for Minecraft 1.20.1's LifecycledResourceManager (class_6860): only a parameter type of
// Fabric's END_DATA_PACK_RELOAD here.
package net.minecraft;

public interface class_6860 {
}
