package com.prividor.edu.plat.main.model.entity.common;

/**
 * 上传应答中的一个文件：accessPath 为文件的访问地址，name 为上传时的部分名
 */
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
