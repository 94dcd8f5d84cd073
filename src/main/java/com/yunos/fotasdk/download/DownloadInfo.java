/*
 * Mutable holder for download progress: total bytes done, whether the download is split, and the
 * count and byte total of completed splits. These values match the arguments of the listener's
 * progress callback, and the class does no checks or arithmetic on them.
 */
package com.yunos.fotasdk.download;

public class DownloadInfo {
	private long completeSize;
	private boolean isSplit;
	private int splitCompleteNum;
	private long splitCompleteSize;
	
	/**
	 * The argument order differs from the progress callback, because completeSize comes first
	 * here.
	 */
	public DownloadInfo(long completeSize, boolean isSplit,int splitCompleteNum,long splitCompleteSize){
		this.completeSize = completeSize;
		this.isSplit = isSplit;
		this.splitCompleteNum = splitCompleteNum;
		this.splitCompleteSize = splitCompleteSize;
	}

	public long getCompleteSize() {
		return this.completeSize;
	}

	public void setCompleteSize(long compeleteSize) {
		this.completeSize = compeleteSize;
	}

	public boolean isSplit() {
		return this.isSplit;
	}

	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}
	
	public int getSplitCompleteNum() {
		return this.splitCompleteNum;
	}

	public void setSplitCompleteNum(int splitCompeleteNum) {
		this.splitCompleteNum = splitCompeleteNum;
	}
	
	public long getSplitCompleteSize() {
		return this.splitCompleteSize;
	}

	public void setSplitCompleteSize(long splitCompeleteSize) {
		this.splitCompleteSize = splitCompeleteSize;
	}
	
}
