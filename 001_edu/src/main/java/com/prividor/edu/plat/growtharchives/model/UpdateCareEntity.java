/*
 * Holds the two follow flags after an update. They mirror the fields of the same names in
 * ArchivesDetailEntity and also default to 0 rather than null.
 */
package com.prividor.edu.plat.growtharchives.model;

public class UpdateCareEntity {
    //是否已关注我们
    private Integer attentionToMe = 0;
    //是否已关注他们(包含查看别的班级，老师看学生)
    private Integer attentionFromMe = 0;

	public Integer getAttentionToMe() {
		return attentionToMe;
	}

	public void setAttentionToMe(Integer attentionToMe) {
		this.attentionToMe = attentionToMe;
	}

	public Integer getAttentionFromMe() {
		return attentionFromMe;
	}

	public void setAttentionFromMe(Integer attentionFromMe) {
		this.attentionFromMe = attentionFromMe;
	}
}
