/*
 * A contract for an addable child entry: display fields, a Long id and a mutable selection flag.
 */
package com.prividor.edu.core.work.intf;

/** 可添加的孩子信息 */
public interface AddChildItem {
    String getName();

    Integer getSex();

    String getSchoolName();

    String getClassName();

    String getImage();

    Long getId();

    void setSelected(boolean selected);

    boolean isSelected();
}
