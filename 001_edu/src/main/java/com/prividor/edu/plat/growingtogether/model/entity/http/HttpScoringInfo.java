package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

/**
 * { "errCode": 0, "errMsg": "", "msgTime": "", "data": { "canInput": 1,
 * "scoringType": 0 } }
 */
public class HttpScoringInfo extends HttpResult<HttpScoringInfo.ScoringInfo> {

	public static class ScoringInfo {
		/**
		 * 1 in the sample. It is boxed, so compare it as an Integer.
		 */
		public Integer canInput;
		/**
		 * @info http接口之前宏定义，新框架是0,有颜色 ，包含新框架是1,无颜色，日框架是2，删除成长
		 */
		public Integer scoringType;
	}
}
