package com.prividor.edu.plat.myproduction.bean;

/**
 * 我的作品主页的列表项（主页只建了空列表，未使用）
 */
public class ProductionTeaBean {
}
