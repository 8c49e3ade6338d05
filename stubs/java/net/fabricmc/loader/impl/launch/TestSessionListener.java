// Stand-in for Fabric Loader's test launch: boots the Launcher once per JUnit session, so that
// JUnit loads the test classes, the mod and the game through it, with the mixins applied.
package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class TestSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Launcher.boot());
        } catch (Exception e) {
            throw new IllegalStateException("Could not boot the launcher", e);
        }
    }
}
