/*
 * Checks that CacheSizeUtil.formatCacheSize shows how far a file exceeds a byte baseline, in KB or
 * MB with two decimals. Also checks that ensureDir creates missing folders and returns the path.
 */
package com.mt.trader.app.module.me.head.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheSizeUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setLength gives a file of exactly that size without writing content.
     */
    private File fileOf(long length) throws Exception {
        File file = folder.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    @Test
    public void showsGrowthBeyondTheBaseline() throws Exception {
        // 2 MiB minus 512 KiB is 1536 KiB, shown as 1.50MB; 4096 minus 1024 is 3072 bytes, shown
        // as 3.00KB.
        assertEquals("1.50MB", CacheSizeUtil.formatCacheSize(fileOf(2 * 1024 * 1024), 512 * 1024));
        assertEquals("3.00KB", CacheSizeUtil.formatCacheSize(fileOf(4096), 1024));
    }

    @Test
    public void aFileNotLargerThanTheBaselineShowsZero() throws Exception {
        // A file under the baseline shows zero, never a negative size.
        assertEquals("0.00KB", CacheSizeUtil.formatCacheSize(fileOf(100), 4096));
    }

    @Test
    public void ensureDirMakesMissingFolders() throws Exception {
        String path = new File(folder.getRoot(), "a/b").getPath();
        assertEquals(path, CacheSizeUtil.ensureDir(path));
        assertEquals(true, new File(path).isDirectory());
    }
}
