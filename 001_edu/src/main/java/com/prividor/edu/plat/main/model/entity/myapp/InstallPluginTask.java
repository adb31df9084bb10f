/*
 * Describes one plugin to install by id and download URL, with a public status that starts at
 * waiting and a public interrupt flag.
 */
package com.prividor.edu.plat.main.model.entity.myapp;

public class InstallPluginTask
{
    public String id;
    
    public String url;
    
    public static final int INSTALL_STATUS_NONE = 0; // 未知
    public static final int INSTALL_STATUS_WAIT = 1; // 正在等待
    public static final int INSTALL_STATUS_DOWNLOADING = 2; // 正在下载
    public static final int INSTALL_STATUS_INSTALLING = 3; // 正在安装
    public int status = INSTALL_STATUS_WAIT;
    
    public boolean interrupt = false;
    
    public InstallPluginTask()
    {
        this(null, null);
    }
    
    public InstallPluginTask(String id, String url)
    {
        this.id = id;
        this.url = url;
    }
}
