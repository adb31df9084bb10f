/*
 * Holds the file server settings carried in an HttpResult response: the upload URL, the base and
 * primary project names and the root address for file access. The fields are private and reached
 * only through plain getters and setters.
 */
package com.prividor.edu.plat.main.model.entity.login;

import com.prividor.edu.core.work.bean.HttpResult;

public class FileServer extends HttpResult<FileServer>
{
    // 文件上传地址
    private String file_upload_url;
    // 基准项目名称
    private String base_project_name;
    // 一级项目名称
    private String primary_project_name;
    // 文件访问根地址
    private String file_access_host;
    
    /**
     * Accessor names keep the underscore field names, e.g. getFile_upload_url for file_upload_url.
     */
    public String getFile_upload_url()
    {
        return file_upload_url;
    }
    
    public void setFile_upload_url(String file_upload_url)
    {
        this.file_upload_url = file_upload_url;
    }
    
    public String getBase_project_name()
    {
        return base_project_name;
    }
    
    public void setBase_project_name(String base_project_name)
    {
        this.base_project_name = base_project_name;
    }
    
    public String getPrimary_project_name()
    {
        return primary_project_name;
    }
    
    public void setPrimary_project_name(String primary_project_name)
    {
        this.primary_project_name = primary_project_name;
    }
    
    public String getFile_access_host()
    {
        return file_access_host;
    }
    
    public void setFile_access_host(String file_access_host)
    {
        this.file_access_host = file_access_host;
    }

}
