/*
 * Fixes HttpResult's type argument to a list of MyAchievementEntity, giving this response a
 * concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.MyAchievementEntity;

import java.util.List;

public class HttpMyAchievement extends HttpResult<List<MyAchievementEntity>> {
}
