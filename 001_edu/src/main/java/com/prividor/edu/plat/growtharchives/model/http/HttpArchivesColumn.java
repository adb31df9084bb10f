/*
 * Fixes HttpResult's type argument to a list of ArchivesColumnEntity, giving this response a
 * concrete class.
 */
package com.prividor.edu.plat.growtharchives.model.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;

import java.util.List;

public class HttpArchivesColumn extends HttpResult<List<ArchivesColumnEntity>> {

}
