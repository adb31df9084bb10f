/*
 * Holds the list of comments carried by a comment-detail response.
 */
package com.prividor.edu.plat.termcomment.model;

import java.util.List;

// 评语的model
public class CommentEntity {
	private List<CommentDetailEntity> comments;// 评语列表

	public List<CommentDetailEntity> getComments() {
		return comments;
	}

	public void setComments(List<CommentDetailEntity> comments) {
		this.comments = comments;
	}
}
