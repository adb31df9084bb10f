package com.prividor.edu.plat.baseutil;

/**
 * The file server's reply to an upload: result 0 = success; data is the JSON text of the uploaded
 * files' list (read as ArrayList&lt;FileBean&gt;).
 */
public class BaseBean {
    private int result;
    private String title;
    private String data;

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
