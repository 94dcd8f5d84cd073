/*
 * Runs an app update download on a new background thread and reports the outcome through the
 * listener. download() supplies a default DownloadParams when given null, stamps it with the root
 * info's fota key, and starts a worker. The worker hands only the first system-app entry to a
 * SingleAppDownload and maps its result status to a complete or error callback. The downloader
 * field is set by that worker, so cancelDownload() returns false until the worker has created it.
 */
package com.yunos.fotasdk.download;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.DownloadResult;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.model.SystemAppXmlInfo;
import com.yunos.fotasdk.util.UpdateLog;

import java.util.List;

public class AppDownloader implements IDownloader {
	
	private IFotaListener listener = null;
	private SingleAppDownload downloader = null;
	private FotaRootXmlInfo fotaRootXmlInfo;

	public AppDownloader(FotaRootXmlInfo fotaRootXmlInfo,IFotaListener listener) {
		this.fotaRootXmlInfo = fotaRootXmlInfo;
		this.listener = listener;
	}

	@Override
	public boolean cancelDownload() {
		UpdateLog.d("=======AppDownloader cancelDownload=======");
		// Returns false when the worker has not yet run, or when it found an empty update list,
		// because downloader then stays null.
		return this.downloader != null ? this.downloader.cancelDownload() : false;
	}

	@Override
	public void download(DownloadParams downloadParams) {
		UpdateLog.d("=======AppDownloader download======");
		if(downloadParams == null){
			downloadParams = new DownloadParams();
		}
		// Overwrites any key the caller set with the root info's key.
		downloadParams.setFotaKeyName(this.fotaRootXmlInfo.getFotaKeyName());
		Thread thread = new Thread(new ComponentDownloadWorker(downloadParams));
		thread.start();
	}
	
	private class ComponentDownloadWorker implements Runnable {
		private DownloadParams downloadParams;
		
		public ComponentDownloadWorker(DownloadParams downloadParams) {
			this.downloadParams = downloadParams;
		}
		
		@Override
		public void run() {
			List<SystemAppXmlInfo> updateList = fotaRootXmlInfo.getSystemAppXmlInfos();
			if(updateList != null && updateList.size() != 0){
				// Only the first entry is downloaded; any further entries are ignored.
				SystemAppXmlInfo componentInfo = updateList.get(0);
				downloader = new SingleAppDownload(componentInfo, listener);
				
				DownloadResult result = downloader.download(downloadParams);
				// status 4: complete, status 2: error
				if(4 == result.getStatus() ){
					listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), result.isBegin());
				}else if(2 == result.getStatus()){
					listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
							result.getStatus(),
							result.getErrCode(),
							result.getErrMsg());
				}
			} else {
				// status 2 (error), error code 207 (no update data)
				listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), 
						2, 207,"ComponentUpdateInfo is null");
			}
		}

	}

}
