package com.peldelia.gamelunesdk.impl;

/**
 * 改变标题的回调
 */
public interface ChangeTitleCallBack {
    void changeTitleCallback(int tag);

    void setVisibilityTitleView();
}
