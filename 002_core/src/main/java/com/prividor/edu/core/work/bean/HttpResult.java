package com.prividor.edu.core.work.bean;

import java.io.Serializable;

/** 接口返回结果：result 操作结果（0 成功），encode 编码方式，title 提示信息，data 数据 */
public class HttpResult<T> implements Serializable {
    public int result;
    public int encode;
    public String title;
    public T data;
}
