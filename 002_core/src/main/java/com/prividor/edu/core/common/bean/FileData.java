/*
 * Holds one uploaded file as raw bytes plus its name.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/** 上传的文件数据 */
public class FileData implements Serializable {
    public byte[] data;
    public String name;
}
