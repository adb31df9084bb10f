/*
 * Static file helpers for creating, deleting and measuring files and directories, reading an
 * extension, checking external storage and turning a local path into a URI string. The recursive
 * helpers walk subdirectories depth-first, and failures show up as false, zero, an empty string or
 * null rather than exceptions.
 */
package com.prividor.edu.core.common.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** 文件操作 */
public class FileUtils {
    /** 创建新文件（含上级目录），已存在时先删除 */
    public static boolean createNewFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent directories are created first; a mkdirs failure surfaces when
            // createNewFile throws, which returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is deleted so that createNewFile, which returns false for existing
            // files, can make a fresh empty one.
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    /** 文件的扩展名(不含点)，例如 "a/b.jpg" 为 "jpg"；没有扩展名时返回 "" */
    public static String parseFileExt(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, so "a.b/c" gives "" rather than "b/c", and a
        // trailing dot also gives "".
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** 删除目录及其中的所有文件 */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are removed first because File.delete fails on non-empty
                    // directories; the result reflects only the final delete of dir.
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /** 目录中所有文件的字节数 */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subdirectories, and directory entries add nothing themselves; a
                // plain file or unreadable dir makes listFiles return null, giving 0.
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    /** 外部存储(SD卡)是否可用 */
    public static boolean existSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 本地文件的 URI(可以交给 ContentResolver.openInputStream)；已经带 scheme 的原样返回，文件不存在时返回 null */
    public static String getFileLocalUrl(String file) {
        if (file == null || file.length() == 0) {
            return null;
        }
        if (file.startsWith("file://") || file.startsWith("content://")) {
            return file;
        }
        File f = new File(file);
        return f.exists() ? Uri.fromFile(f).toString() : null;
    }
}
