/*
 * Carries a reply result as a success flag plus a review id. Both stay null until set, and the
 * class adds no logic.
 */
package com.prividor.edu.plat.growtharchives.model;

public class ReplyEntity {
	private Integer isSucceed;
	private Long reviewId;

	public Integer getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(Integer isSucceed) {
		this.isSucceed = isSucceed;
	}

	public Long getReviewId() {
		return reviewId;
	}

	public void setReviewId(Long reviewId) {
		this.reviewId = reviewId;
	}
}
