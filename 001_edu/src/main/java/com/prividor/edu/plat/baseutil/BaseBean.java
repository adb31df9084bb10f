package com.prividor.edu.plat.baseutil;

/**
 * 文件上传的应答：result 0 为成功；data 为上传文件列表的 JSON 文本（[{"accessPath":...}]），失败时为 null
 */
public class BaseBean {
    private int result;
    private String title;
    private String data;

    public BaseBean() {
    }

    public BaseBean(int result, String title, String data) {
        this.result = result;
        this.title = title;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseBean{result=" + result + ", title=" + title + ", data=" + data + "}";
    }
}
