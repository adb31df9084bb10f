/*
 * A response type with a single package-private title field and no accessors.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

public class ResultBean extends HttpResult<ResultBean> {
    String title;
}
