/*
 * Holds one student's list of comments together with a term ID and a list of terms as ID-name
 * pairs.
 */
package com.prividor.edu.plat.termcomment.model;

import com.prividor.edu.core.common.bean.LongIdName;

import java.util.List;

public class  StudentCommentDetailEntity {
	private List<CommentDetailEntity> comments;// 评语列表

	/**
	 * Marked as the current term, as opposed to the entries of the terms list.
	 */
	private Long termId;// 当前的termId

	private List<LongIdName> terms;

	public List<CommentDetailEntity> getComments() {
		return comments;
	}

	public void setComments(List<CommentDetailEntity> comments) {
		this.comments = comments;
	}

	public Long getTermId() {
		return termId;
	}

	public void setTermId(Long termId) {
		this.termId = termId;
	}

	public List<LongIdName> getTerms() {
		return terms;
	}

	public void setTerms(List<LongIdName> terms) {
		this.terms = terms;
	}
}
