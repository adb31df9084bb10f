/*
 * Response wrapper whose data is a list of HttpLoginResult.Child records. It adds no members of
 * its own.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.http.HttpLoginResult;

import java.util.List;

public final class HttpParentChildDetail extends HttpResult<List<HttpLoginResult.Child>> {

}
