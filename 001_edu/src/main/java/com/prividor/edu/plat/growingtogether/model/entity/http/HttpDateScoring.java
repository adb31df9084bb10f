package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpGradeList;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 日成长 记分
 *
 * { "errCode": 0, "errMsg": "", "msgTime": "2015-04-13 19:05:43.125", "data": {
 * "grades": [ { "id": 3599, "name": "3年级", "classes": [ { "id": 9856,
 * "name": "3班" }, { "id": 9861, "name": "全部" } ] }, { "id": 3598,
 * "name": "2年级", "classes": [ { "id": 9851, "name": "1班" }, { "id": 9849,
 * "name": "全部" }, { "id": 9850, "name": "2班" } ] }, { "id": 3597,
 * "name": "1年级", "classes": [ { "id": 9855, "name": "全部" }, { "id": 9854,
 * "name": "2班" } ] } ], "curTime": "2015-04-13", "startTime": "2015-04-13",
 * "gradeId": 9861, "scorings": [ { "scoringId": 2, "scoringDate":
 * "2015-04-13", "indicatorName": "故事大王", "section": "故事活动-语言发展", "score": 1,
 * "scoringType": 0, "className": "全部", "students": "全体学生", "classId": 9861,
 * "remark": "" }, { "scoringId": 3, "scoringDate": "2015-04-13",
 * "indicatorName": "课题论文报告", "section": "收集材料-社会历史", "score": 3, "scoringType": 2,
 * "className": "全部", "students": "全体学生", "classId": 9861, "remark": "" }, {
 * "scoringId": 4, "scoringDate": "2015-04-13", "indicatorName": "活动分享",
 * "section": "计划剧本-语言发展、表演剧本-语言发展、游戏活动-语言发展", "score": 2, "scoringType": 2,
 * "className": "全部", "students": "全体学生", "classId": 9861, "remark": "" } ] } }
 */
public class HttpDateScoring extends HttpResult<HttpDateScoring.DateScoring> {

	/**
	 * Daily scoring payload. In the sample, gradeId 9861 matches a class id inside grades, not a
	 * grade id. Numeric fields are boxed and may be null, so unboxing them can throw.
	 */
	public static class DateScoring {
		/**
		 * 班级 id
		 */
		public Long gradeId;
		/**
		 * 当前日期
		 */
		public String curTime;
		/**
		 * 开始日期
		 */
		public String startTime;

		/**
		 * 数据
		 */
		public List<HttpDateScoringList.DateScoringList> scorings;
		/**
		 * 年级班级
		 */
		public List<HttpGradeList.Grade> grades;
	}
}
