package com.yunos.fotasdk.client;

/** 
 * 下载限速接口，可以通过IFotaListener.getDownloadSpeedLimiter()获得
 */

public interface IDownloadSpeedLimiter {
	/**
	 * 
	 * 限制下载速度
	 * 
	 * @param limitSpeccSize 每次读取的数据量
	 * @param sleepTime 每读取该数据量后的等待时间
	 */
	public void limitDownloadSpeed(long limitSpeccSize, long sleepTime);
	
}
