// Stand-in for ARouter (com.alibaba:arouter-api). The real one finds its routes by scanning the APK's dex files,
// which don't exist here: this one builds its table at init() from the app's @Route classes on the class path,
// starts Activities with their extras, makes Fragments with the extras as arguments and keeps one instance of
// each IProvider.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {

    private static final String TAG = "ARouter";
    /** Where the app's classes are, and the mark that an annotated class holds in its constant pool. */
    private static final String APP_PACKAGE_DIR = "com/renmelio/";
    private static final byte[] ROUTE_DESCRIPTOR =
            "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.UTF_8);

    private static final ARouter INSTANCE = new ARouter();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private ClassLoader scannedLoader;
    private Context appContext;

    /**
     * Each call drops the cached providers, so the next lookup makes and inits them anew, and the
     * routes are rescanned only when the class loader has changed; ARouter's own init does nothing
     * after its first call.
     */
    public static synchronized void init(Application application) {
        ClassLoader loader = application.getClassLoader();
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        INSTANCE.appContext = application;
        INSTANCE.providers.clear();
        if (INSTANCE.scannedLoader != loader) {
            INSTANCE.routes.clear();
            INSTANCE.scan(loader);
            INSTANCE.scannedLoader = loader;
        }
    }

    /**
     * Returns the instance even before init(), where ARouter throws; until then the route table is
     * empty, so each navigation logs and returns null.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * The path is not checked here, while ARouter throws on an empty path or one that doesn't
     * start with a slash; the lookup below uses the exact string.
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The IProvider whose route class implements the service type, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> cls : routes.values()) {
            if (service.isAssignableFrom(cls) && IProvider.class.isAssignableFrom(cls)) {
                return (T) provider(cls);
            }
        }
        Log.w(TAG, "no service for " + service.getName());
        return null;
    }

    /**
     * Goes to the postcard's route: starts an Activity (for a result when requestCode >= 0) and returns null,
     * or returns a new Fragment with the extras as arguments, or the route's IProvider.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> target;
        Context appContext;
        synchronized (this) {
            target = routes.get(postcard.getPath());
            appContext = this.appContext;
        }
        // Unlike ARouter, no interceptors run, and a missing route is only logged and gives null,
        // with no degrade service or lost callback.
        if (target == null) {
            Log.w(TAG, "no route for path " + postcard.getPath());
            return null;
        }
        Context from = context != null ? context : appContext;
        Bundle extras = postcard.getExtras();
        try {
            if (Activity.class.isAssignableFrom(target)) {
                Intent intent = new Intent(from, target);
                intent.putExtras(extras);
                if (!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                runOnMain(() -> {
                    if (requestCode >= 0 && from instanceof Activity) {
                        ((Activity) from).startActivityForResult(intent, requestCode);
                    } else {
                        from.startActivity(intent);
                    }
                });
                return null;
            }
            if (android.support.v4.app.Fragment.class.isAssignableFrom(target)) {
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) target.newInstance();
                fragment.setArguments(extras);
                return fragment;
            }
            if (android.app.Fragment.class.isAssignableFrom(target)) {
                android.app.Fragment fragment = (android.app.Fragment) target.newInstance();
                fragment.setArguments(extras);
                return fragment;
            }
            if (IProvider.class.isAssignableFrom(target)) {
                synchronized (this) {
                    return provider(target);
                }
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + target.getName(), e);
            return null;
        }
        Log.w(TAG, "route " + postcard.getPath() + " is no Activity, Fragment or IProvider");
        return null;
    }

    private IProvider provider(Class<?> cls) {
        IProvider provider = providers.get(cls);
        if (provider == null) {
            try {
                provider = (IProvider) cls.newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + cls.getName(), e);
                // A provider that cannot be made is logged and gives null here, where ARouter
                // throws.
                return null;
            }
            providers.put(cls, provider);
            provider.init(appContext);
        }
        return provider;
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    // ---- route table ----------------------------------------------------------------------------------

    /** Reads every class file of the app's packages and loads only those that carry @Route. */
    private void scan(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources(APP_PACKAGE_DIR.substring(0, APP_PACKAGE_DIR.length() - 1));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File dir = new File(root.toURI());
                    scanDir(loader, dir, APP_PACKAGE_DIR);
                } else if ("jar".equals(root.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (entry.getName().startsWith(APP_PACKAGE_DIR) && entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    consider(loader, entry.getName(), in);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot scan the class path for routes", e);
        }
        Log.i(TAG, routes.size() + " routes: " + routes.keySet());
    }

    private void scanDir(ClassLoader loader, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scanDir(loader, f, prefix + f.getName() + "/");
            } else if (f.getName().endsWith(".class")) {
                try (InputStream in = new java.io.FileInputStream(f)) {
                    consider(loader, prefix + f.getName(), in);
                }
            }
        }
    }

    private void consider(ClassLoader loader, String classFile, InputStream in) throws IOException {
        if (!contains(readAll(in), ROUTE_DESCRIPTOR)) {
            return;
        }
        String name = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> cls = Class.forName(name, false, loader);
            Route route = cls.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), cls);
            }
        } catch (Throwable e) {
            Log.w(TAG, "cannot load route class " + name + ": " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
