/*
 * NB.submitServerAndRole sends the constant's name(), such as ENTER_GAME, as the type parameter.
 */
package com.belsano.helper;

/**
 * 角色数据提交类型
 */
public enum NBServerRoleSubmitTypes {
    ENTER_GAME, CREATE_ROLE, ROLE_LEVELUP
}
