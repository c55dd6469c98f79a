/*
 * Single hook through which the user center reports an account upgrade.
 */
package com.peldelia.gamelunesdk.impl;

/**
 * 用户中心的值改变的回调
 */
public interface UserCenterCallBackValue {
    void accountUpgradeChange();
}
