package com.yunos.fotasdk.api;

import com.yunos.fotasdk.model.DownloadParams;

/**
 * Implementations run or stop a download of one update package.
 */
public interface IDownloader {

	/**
	 * 
	 * Download ComponentUpdateInfo
	 * 
	 * @param downloaderParams 下载参数，可以为null
	 */
	public void download(DownloadParams downloaderParams);
	
	
	/**
	 * 
	 * cancelDownload
	 * 
	 * @return boolean 是否取消成功
	 */
	public boolean cancelDownload();

}
