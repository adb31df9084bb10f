/*
 * Read-only holder of an uploaded file's access path and name; the class declares no setters.
 */
package com.prividor.edu.plat.main.model.entity.common;

/** 上传后的文件信息 */
public class FileBean {
    private String accessPath;
    private String name;

    public String getAccessPath() {
        return accessPath;
    }

    public String getName() {
        return name;
    }
}
