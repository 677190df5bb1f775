/*
 * Login outcome for one hub, adding model and the login command's result to the uid and result
 * inherited from BaseResult, all printed by toString.
 */
package com.zenlavex.homemate.model.login.loginhub;

import com.zenlavex.homemate.model.base.BaseResult;

/**
 * 单个hub的登录结果：result为整个登录的结果，clientLoginResult为登录命令的结果.
 */
public class LoginHubResult extends BaseResult {
    public String model;
    public int clientLoginResult;

    @Override
    public String toString() {
        return "LoginHubResult{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", result=" + result +
                ", clientLoginResult=" + clientLoginResult +
                '}';
    }
}
