/*
 * Carries the three launch values that ActivityHelper writes into a launching Intent and reads
 * back from it.
 */
package com.prividor.edu.core.work.bean;

import java.io.Serializable;

/** 启动模块时传入的参数：from 启动来源（pageType），action 动作，params 动作参数 */
public class AppParams implements Serializable {
    public int from;
    public int action;
    public String params;
}
