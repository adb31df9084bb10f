/*
 * Bundles a ranked list of students with a total and a current index. All three fields start null,
 * so callers must check them before iterating or unboxing.
 */
package com.prividor.edu.plat.growtharchives.model;

import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class RankEntity {
	private List<StudentEntity> rankList;
	private Integer total;
	private Integer currentIndex;

	public List<StudentEntity> getRankList() {
		return rankList;
	}

	public void setRankList(List<StudentEntity> rankList) {
		this.rankList = rankList;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(Integer currentIndex) {
		this.currentIndex = currentIndex;
	}
}
