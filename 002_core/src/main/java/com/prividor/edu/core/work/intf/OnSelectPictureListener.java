/*
 * Queries that the picture-selection pages make to their host: camera availability, selection
 * limit, all pictures, and selected pictures with a compress flag.
 */
package com.prividor.edu.core.work.intf;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片页面（选择网格、选中预览）对宿主提供的查询接口
 */
public interface OnSelectPictureListener {
    boolean isEnabledCamera();

    int getMaxSelectNumber();

    List<String> getPictures();

    int getPictureCount();

    ArrayList<String> getSelectedPictures(boolean compress);

    int getSelectedPictureCount();
}
