package com.prividor.edu.plat.main.model.entity.common;

/**
 * One uploaded file of the file server's reply: the part name it was posted under and the address it
 * is served at.
 */
public class FileBean {
    private String name;
    private String accessPath;

    public String getName() {
        return name;
    }

    public String getAccessPath() {
        return accessPath;
    }
}
