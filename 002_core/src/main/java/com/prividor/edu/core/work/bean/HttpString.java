package com.prividor.edu.core.work.bean;

/** 数据为字符串的返回结果 */
public class HttpString extends HttpResult<String> {
}
