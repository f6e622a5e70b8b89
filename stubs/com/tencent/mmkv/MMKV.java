// Stand-in for Tencent MMKV (com.tencent:mmkv), whose served artifact holds only Android native code:
// a persistent key-value store, one file per id under the root dir given to initialize().
package com.tencent.mmkv;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MMKV {

    /** Loads the native library in the real MMKV; this one has none to load. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /** One instance per file, so that two never overwrite each other's values. */
    private static final Map<String, MMKV> sInstances = new HashMap<>();
    private static String sRootDir;

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        read();
    }

    /**
     * The loader is ignored here; the real MMKV calls it to load its native libraries.
     */
    public static String initialize(String rootDir, LibLoader loader) {
        synchronized (sInstances) {
            sRootDir = rootDir;
        }
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (sInstances) {
            if (sRootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File file = new File(sRootDir, mmapID);
            MMKV kv = sInstances.get(file.getAbsolutePath());
            if (kv == null) {
                kv = new MMKV(file);
                sInstances.put(file.getAbsolutePath(), kv);
            }
            return kv;
        }
    }

    public String getString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    /** Every put is written at once, so the editor is the store itself. */
    public MMKV edit() {
        return this;
    }

    public boolean commit() {
        return true;
    }

    public void apply() {
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * Each put here rewrites the whole file through a .tmp file and a rename. The real MMKV writes
     * to a memory-mapped file in its own layout, so its files can't be read here.
     */
    private synchronized MMKV put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        write();
        return this;
    }

    private void read() {
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                switch (in.readByte()) {
                    case 'S': values.put(key, readText(in)); break;
                    case 'I': values.put(key, in.readInt()); break;
                    case 'J': values.put(key, in.readLong()); break;
                    default: values.put(key, in.readBoolean()); break;
                }
            }
        } catch (IOException e) {
            android.util.Log.e("MMKV", "cannot read " + file, e);
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    private void write() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeByte('S');
                    byte[] text = ((String) v).getBytes(StandardCharsets.UTF_8);
                    out.writeInt(text.length);
                    out.write(text);
                } else if (v instanceof Integer) {
                    out.writeByte('I');
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte('J');
                    out.writeLong((Long) v);
                } else {
                    out.writeByte('Z');
                    out.writeBoolean((Boolean) v);
                }
            }
        } catch (IOException e) {
            android.util.Log.e("MMKV", "cannot write " + file, e);
            return;
        }
        if (!tmp.renameTo(file)) {
            android.util.Log.e("MMKV", "cannot replace " + file);
        }
    }
}
