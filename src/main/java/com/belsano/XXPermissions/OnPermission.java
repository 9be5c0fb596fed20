package com.belsano.XXPermissions;

import java.util.List;

/**
 * 权限请求结果
 */
public interface OnPermission {
    /**
     * @param all 是否全部授予；false 时其余权限被永久拒绝
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param quick 是否被永久拒绝
     */
    void noPermission(List<String> denied, boolean quick);
}
