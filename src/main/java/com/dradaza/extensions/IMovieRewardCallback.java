/*
 * Callback telling whether a show attempt succeeded or failed.
 */
package com.dradaza.extensions;

public interface IMovieRewardCallback {

    /**
     * 显示成功
     */
    public void onShowSuccess();

    /**
     * 显示失败
     */
    public void onShowFail();
}
