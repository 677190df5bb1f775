/*
 * Serializable login options with public fields: startApp defaults to false and
 * needSaveLastLoginUserName to true unless the caller changes them.
 */
package com.zenlavex.homemate.model.login;

import java.io.Serializable;

/**
 * 登录配置，以Intent extra "loginConfig"传给ViCenterService.
 */
public class LoginConfig implements Serializable {
    public boolean startApp;
    public boolean needSaveLastLoginUserName = true;

    @Override
    public String toString() {
        return "LoginConfig{" +
                "startApp=" + startApp +
                ", needSaveLastLoginUserName=" + needSaveLastLoginUserName +
                '}';
    }
}
