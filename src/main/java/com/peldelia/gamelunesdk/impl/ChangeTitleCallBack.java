/*
 * Callback through which a screen changes or shows its title.
 */
package com.peldelia.gamelunesdk.impl;

/**
 * 改变标题的回调
 */
public interface ChangeTitleCallBack {
    void changeTitleCallback(String title);

    void setVisibilityTitleView();
}
