package com.yunos.fotasdk.client;

import java.io.File;

/**
 * 本地环境相关的接口，主要用于设置app升级包的保存目录等
 */
public interface IFotaEnvironment {
	/**
	 * 
	 * 获取本地升级包的文件目录
	 * 
	 * @return String 返回类型
	 */
	public String getFileDownloadDir(String fotaKeyName);
	
	
	/**
	 * 
	 * 检查本地是否能保存升级包（zip或者apk）,因为升级包（zip或者apk）可能很大，所以这里是个判断本地
	 * 是否有足够空间保存downloadFileSize的包
	 * 
	 * @return boolean 返回类型
	 */
	public boolean isDownloadDirEnough(long downloadFileSize);
	
	
	/**
	 * 验证这次下载的升级包是否正确
	 * 
	 * @param zipfile zip或者apk包
	 * 
	 * @return 是正确的升级包就返回true，否则返回false
	 */
	public boolean verifyPackage(File zipfile);
	

}
