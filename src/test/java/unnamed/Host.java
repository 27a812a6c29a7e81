package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Config;
import org.microemu.app.util.FileRecordStoreManager;

/**
 * The emulator's host pieces that the tests run on: MicroEmulator's JSR-75 file system with its
 * roots c/ and e/ under a fresh user.home, and its record stores (javax.microedition.rms) kept on
 * disk there by its FileRecordStoreManager, started once per test run.
 */
final class Host {
    private static File home;
    private static SearchScreen midlet;

    private Host() {
    }

    /**
     * The folder of file root c/ (file:///c/ to the program); record stores work once it ran.
     */
    static synchronized File root() throws IOException {
        if (home == null) {
            home = Files.createTempDirectory("host").toFile();
            System.setProperty("user.home", home.getPath());
            new File(home, ".microemulator/filesystem/c").mkdirs();
            new File(home, ".microemulator/filesystem/e").mkdirs();
            new org.microemu.cldc.file.FileSystem().registerImplementation(new HashMap());
            // RecordStore asks MIDletBridge's emulator for its manager; the manager's folder
            // would come from the emulator's launcher, so it is given here.
            FileRecordStoreManager records = new FileRecordStoreManager() {
                protected File getSuiteFolder() {
                    return new File(Config.getConfigPath(), "suite-test");
                }
            };
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                    Host.class.getClassLoader(), new Class[] {MicroEmulator.class},
                    (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? records : null));
        }
        return new File(home, ".microemulator/filesystem/c");
    }

    /**
     * The MIDlet, started once on MicroEmulator's headless device over the roots above; it loads
     * the dictionaries under root() at its start.
     */
    static synchronized SearchScreen midlet() throws IOException {
        if (midlet == null) {
            root();
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "unnamed.SearchScreen"});
            midlet = (SearchScreen) org.microemu.MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }
}
