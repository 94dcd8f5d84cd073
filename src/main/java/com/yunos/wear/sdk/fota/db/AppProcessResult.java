package com.yunos.wear.sdk.fota.db;

public enum AppProcessResult {
    NEW_VERSION,               //有新版本
    FINISHED_OK,               //完整处理完成
    /**
     * Both a signature mismatch and a repeated version code land here.
     */
    FINISHED_SIGNED_ERROR,     //签名不一致或Version Code相同
    INSTALL_ERROR,             //安装失败
    NEED_CONTINUE,             //未完成
    UNINSTALL_APP,             //待卸载的APP
    HAS_BEEN_DELETED;          //已被删除了，可以删除数据库中的数据
}
