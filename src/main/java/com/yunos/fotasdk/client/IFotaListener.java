package com.yunos.fotasdk.client;

import android.content.Context;

// 进度信息回调接口，由升级管理器调用
public interface IFotaListener { 

	
	/**
	 * 
	 * 返回客户端的上下文
	 * 
	 * @return Context 返回类型
	 */
	public Context getContext();
	
	/**
	 * 下载完成回调
	 * @param fotaKeyName zip或者apk包对应的FotaKeyName
	 * @param beginComplete 下载结果中的begin标志
	 */
	void onDownloadComplete(String fotaKeyName, boolean beginComplete);

	/**
	 * 下载出错回调
	 * @param fotaKeyName zip或者apk包对应的FotaKeyName
	 * @param status 下载的状态
	 * @param errCode 出错的错误码
	 * @param errMsg 出错的提示消息
	 */
	void onDownloadError(String fotaKeyName, int status, int errCode, String errMsg);
	
	/**
	 * 下载进度回调
	 * @param fotaKeyName zip或者apk包对应的FotaKeyName
	 * @param isSplit 是否分块下载
	 * @param splitCompleteNum 分块数量完成情况
	 * @param completeSize 已下载大小
	 * @param splitCompleteSize 分块大小完成情况
	 */
	void onDownloadProgress(String fotaKeyName, boolean isSplit, int splitCompleteNum, long completeSize, long splitCompleteSize);
	
	/**
	 * 
	 * 获取下载限速接口
	 * 
	 * @return IDownloadSpeedLimiter 返回类型
	 */
	public IDownloadSpeedLimiter getDownloadSpeedLimiter();
	
	/**
	 * 
	 * 环境的相关接口
	 * 
	 * @return IFotaEnvironment 返回类型
	 */
	public IFotaEnvironment getEnvironment();
}
