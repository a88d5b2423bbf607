package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Values kept on the external storage, in one file that every game of the platform on the device
 * shares (Zalvovan/.common/storage). A value saved as null is removed.
 */
public class SDCardCommonFileStorage {
    private static final String DIRECTORY = "Zalvovan/.common";
    private static final String FILE_NAME = "storage";

    private static final String KEY_CHANNEL_CODE = "channelCode.";
    private static final String KEY_PERSISTENT_TOKEN = "persistentToken";
    private static final String KEY_NM_PERSISTENT_SIGN_TOKEN = "NM_persistentSignToken";
    private static final String KEY_MNUI = "mnui";
    private static final String KEY_USER_ID = "userId";

    /** Every instance reads and writes the same file. */
    private static final Object LOCK = new Object();

    /**
     * The value stored under key, or null.
     */
    protected String load(String key) {
        synchronized (LOCK) {
            Properties properties = read();
            return properties == null ? null : properties.getProperty(key);
        }
    }

    /**
     * Stores value under key; null removes the key.
     */
    protected void save(String key, String value) {
        synchronized (LOCK) {
            write(key, value);
        }
    }

    private void write(String key, String value) {
        Properties properties = read();
        if (properties == null) {
            return;
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        File file = getFile();
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public String loadChannelCode(String gameCode) {
        return load(KEY_CHANNEL_CODE + gameCode);
    }

    public void saveChannelCode(String gameCode, String channelCode) {
        save(KEY_CHANNEL_CODE + gameCode, channelCode);
    }

    public String loadPersistentToken() {
        return load(KEY_PERSISTENT_TOKEN);
    }

    public void savePersistentToken(String persistentToken) {
        save(KEY_PERSISTENT_TOKEN, persistentToken);
    }

    public String loadNMPersistentSignToken() {
        return load(KEY_NM_PERSISTENT_SIGN_TOKEN);
    }

    public void saveNMPersistentSignToken(String persistentSignToken) {
        save(KEY_NM_PERSISTENT_SIGN_TOKEN, persistentSignToken);
    }

    public String loadMmui() {
        return load(KEY_MNUI);
    }

    public void saveMnui(String mnui) {
        save(KEY_MNUI, mnui);
    }

    public String loadUserId() {
        return load(KEY_USER_ID);
    }

    private File getFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), DIRECTORY), FILE_NAME);
    }

    private Properties read() {
        Properties properties = new Properties();
        File file = getFile();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                properties = null;
            } finally {
                close(in);
            }
        }
        return properties;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
