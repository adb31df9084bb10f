/*
 * Holds the reply of an upload. NetTools fills it from the server text with Gson, or builds it
 * itself on failure with result -1 and a message as title; in that case data stays null.
 */
package com.prividor.edu.plat.baseutil;

/** 文件上传的返回结果：data 为上传文件列表（FileBean 数组）的 JSON 文本 */
public class BaseBean {
    private int result;
    private String title;
    private String data;

    public BaseBean() {
    }

    public BaseBean(int result, String title) {
        this.result = result;
        this.title = title;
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
