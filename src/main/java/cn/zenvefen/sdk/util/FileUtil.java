/*
 * File helpers over java.io: check that a path exists, delete recursively, create folders, copy a
 * stream and unpack a zip. copyFile and unzipTemplate share the private write loop. Both close the
 * input stream they are given in a finally block, even on early return or failure, so the caller
 * gives up that stream.
 */
package cn.zenvefen.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete fails on a folder that is not empty. Only the
        // top-level result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists or mkdirs made it. False when a plain file sits at
        // that path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the stream to path; an existing file is kept (and returned) unless overwrite is set.
     */
    public static File copyFile(InputStream in, String path, boolean overwrite) throws IOException {
        File file = new File(path);
        try {
            if (file.exists() && !overwrite) {
                return file;
            }
            // getParentFile is null for a bare relative name. The result of mkdirs is not checked,
            // so a failure shows up later as FileNotFoundException from write.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            write(in, file);
            return file;
        } finally {
            StreamUtil.close(in);
        }
    }

    /**
     * Unpacks a zip stream into dir, keeping its folders.
     */
    public static void unzipTemplate(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are joined to dir as they are given, so "a/b.png" lands in
                // dir/a/b.png.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // The parent is made here as well, since an archive may list a file before its
                    // folder entry, or with no folder entry at all.
                    file.getParentFile().mkdirs();
                    // Reading from zip stops at the end of the current entry, and write closes
                    // only its output. The zip stream stays open for getNextEntry.
                    write(zip, file);
                }
            }
        } finally {
            StreamUtil.close(zip);
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            StreamUtil.close(out);
        }
    }
}
