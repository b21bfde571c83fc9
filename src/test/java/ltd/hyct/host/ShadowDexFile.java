/*
 * Shadows DexFile for the Robolectric host. entries() answers with class names found on the class
 * path wherever ARouter's routes package lives, so ARouter's scan finds its generated tables.
 * Every DexFile gives the same list whatever file name it was built with. close() does nothing,
 * because no file is held open.
 */
package ltd.hyct.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Host glue: on a device ARouter finds its generated route tables by listing the classes of the APK's dex
 * files. The Robolectric host has no dex files, so a DexFile lists the classes of the class path folders
 * and jars that hold ARouter's route package instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Resource path of the routes package. It is searched for on the class path and also gives the
     * depth used to climb back to the class path root.
     */
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * The paths and flags are ignored, because entries() never reads the file.
     */
    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        // Every class path root holding the routes package is visited, whether it is a folder or a
        // jar.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            URLConnection connection = url.openConnection();
            // Without caching, getJarFile returns a JarFile that is not shared with the URL cache,
            // so the try block can close it.
            connection.setUseCaches(false);
            if (connection instanceof JarURLConnection) {
                try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                    // The whole jar is listed, not only the routes package.
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        addClass(names, entry.getName());
                    }
                }
            } else {
                File root = new File(url.getPath());
                // ROUTES has five segments (com, alibaba, android, arouter, routes), so five
                // getParentFile steps climb from .../classes/com/alibaba/android/arouter/routes up
                // to .../classes.
                for (int i = ROUTES.split("/").length; i > 0; i--) {
                    root = root.getParentFile();
                }
                // The +1 skips the separator after the root, so relative paths start at "com".
                listFolder(names, root, root.getPath().length() + 1);
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void listFolder(List<String> names, File folder, int rootLength) {
        File[] files = folder.listFiles();
        // listFiles gives null for an unreadable folder or one that is not a folder, and that
        // branch is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFolder(names, file, rootLength);
            } else {
                addClass(names, file.getPath().substring(rootLength));
            }
        }
    }

    private static void addClass(List<String> names, String path) {
        if (path.endsWith(".class")) {
            // Jar entries use '/' and folder paths use the platform separator, so both become
            // dots, e.g. com/a/B.class becomes com.a.B.
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.').replace(File.separatorChar, '.'));
        }
    }
}
