package com.prividor.edu.core.common.util;

import java.io.File;

/** 文件操作 */
public class FileUtils {
    /** 创建新文件（含上级目录），已存在时先删除 */
    public static boolean createNewFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
