/*
 * Callback that sets the visibility of the bottom tab menu.
 */
package com.peldelia.gamelunesdk.impl;

/**
 * 改变底部菜单显示的回调
 */
public interface TabMenuCallBack {
    void tabMenuVisibility(int visibility);
}
