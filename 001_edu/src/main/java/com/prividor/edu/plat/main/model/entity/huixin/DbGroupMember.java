/*
 * Maps one row of hx_group_member, linking a group id to a member id under the owning user_id,
 * with _id as the annotated primary key.
 */
package com.prividor.edu.plat.main.model.entity.huixin;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;

@Table(name = "hx_group_member")
public class DbGroupMember {
    @ID
    @Column(name = "_id")
    public Integer _id;

    @Column(name = "group_id", length = 40)
    public String groupId;

    @Column(name = "user_id", length = 40)
    public String userId;

    @Column(name = "member_id")
    public Long memberId;
}
