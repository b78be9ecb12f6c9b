package com.dradaza.extensions;

/**
 * 登录回调接口
 */
public interface ILoginListener {

    /**
     * 登录成功回调
     *
     * @param accountToken 登录结果数据
     */
    void onSuccess(String accountToken);

    /**
     * 登录失败回调
     *
     * @param message 错误信息
     */
    void onFail(String message);
}
