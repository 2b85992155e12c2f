// Small replacement for the backup library's BackupManager: the cloud drive is a folder on the device.
package com.github.listener;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up the helper's database file to files/cloud_backup/&lt;database name&gt; and restores it.
 * Before the file is read or written the helper is checkpointed and closed, so the copy is whole;
 * the helper reopens on its next getWritableDatabase().
 */
public final class BackupManager {

    /** Log tag. */
    public String logger = "BackupManager";
    private final Context context;
    private final SQLiteOpenHelper helper;
    private final StreamListener listener;

    private BackupManager(Context context, SQLiteOpenHelper helper, StreamListener listener) {
        this.context = context;
        this.helper = helper;
        this.listener = listener;
    }

    public static BackupManager getInstance(Context context, SQLiteOpenHelper helper, StreamListener listener) {
        return new BackupManager(context, helper, listener);
    }

    /** Copies the database into the backup folder. */
    public void startBackup() {
        File database = release();
        backupFile().getParentFile().mkdirs();
        try {
            copy(new FileInputStream(database), backupFile());
        } catch (IOException e) {
            Log.e(logger, "backup failed", e);
        }
    }

    /** Hands the stored backup to onData, or calls onComplete when there is none. */
    public void requestRestore() {
        try {
            listener.onData(new FileInputStream(backupFile()));
        } catch (FileNotFoundException e) {
            listener.onComplete();
        }
    }

    /** Writes the stream over the database; false when that fails. */
    public boolean restore(InputStream data) {
        File database = release();
        try {
            copy(data, database);
        } catch (IOException e) {
            Log.e(logger, "restore failed", e);
            return false;
        }
        for (String suffix : new String[]{"-journal", "-wal", "-shm"}) {
            new File(database.getPath() + suffix).delete();
        }
        return true;
    }

    private File backupFile() {
        return new File(new File(context.getFilesDir(), "cloud_backup"), helper.getDatabaseName());
    }

    /** Moves any write-ahead log into the database file, closes the helper and returns the file. */
    private File release() {
        DatabaseUtils.longForQuery(helper.getWritableDatabase(), "PRAGMA wal_checkpoint(TRUNCATE)", null);
        helper.close();
        return context.getDatabasePath(helper.getDatabaseName());
    }

    private static void copy(InputStream from, File to) throws IOException {
        try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
