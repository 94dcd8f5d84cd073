/*
 * Downloads the system apps listed in a FOTA root description one after another and records each
 * outcome in the local table through AppDBUtils. download first calls init, which checks each
 * app's stored record, removes entries that need no work from the list held by fotaRootXmlInfo and
 * sums the sizes of those to download into the parameters. A worker thread then walks that
 * filtered list, stores delete entries as finished without downloading, runs SingleAppDownload for
 * the others and maps each result to a stored state. The status field is shared with the worker:
 * cancelDownload sets 3, which the worker checks before each app.
 */
package com.yunos.wear.sdk.fota.db;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.download.SingleAppDownload;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.DownloadResult;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.model.SystemAppXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.fotasdk.util.UpdateLog;

import java.util.Iterator;
import java.util.List;

public class MultiAppDownloader implements IDownloader {

    /**
     * Its app list is edited in place by init, so the worker iterates the filtered list.
     */
    protected FotaRootXmlInfo fotaRootXmlInfo;
    // -1 初始化, 0 就绪, 1 下载中, 2 出错, 3 取消, 4 下载完成
    protected int status = -1;
    private IFotaListener listener = null;
    /**
     * Holds the current per-app download, replaced for each app by the worker, so cancelDownload
     * reaches only the one in progress.
     */
    private SingleAppDownload downloader = null;
    private AppDBUtils dbUtils;

    public MultiAppDownloader(FotaRootXmlInfo fotaRootXmlInfo,
            IFotaListener listener) {
        this.fotaRootXmlInfo = fotaRootXmlInfo;
        this.listener = listener;
        dbUtils = new AppDBUtils(listener.getContext());
    }

    /**
     * Returns true whenever it completes and leaves status at 0.
     */
    protected boolean init(DownloadParams downloadParams) {
        status = -1;
        // 初始化下载信息
        boolean containUninstall = false;
        long allFileSize = 0;
        List<SystemAppXmlInfo> updateList = fotaRootXmlInfo.getSystemAppXmlInfos();
        // An explicit iterator is used so entries can be removed during the walk.
        for(Iterator<SystemAppXmlInfo> iterator = updateList.iterator();iterator.hasNext();){
            SystemAppXmlInfo systemAppXmlInfo = iterator.next();
            AppProcessResult result = getDownloadType(systemAppXmlInfo);
            if(result == AppProcessResult.NEED_CONTINUE || result == AppProcessResult.FINISHED_OK){//需要下载，计算总文件大小
                allFileSize += FotaUtils.computeFileSize(systemAppXmlInfo.getSize());
            }else{//其它情况所有的可以直接移除掉，不需要重复下载
                UpdateLog.e("Don't download it(" + systemAppXmlInfo.getPackageName() + "), because of ");
                // Uninstall entries stay in the list so the worker records them; any other result,
                // null included, drops the entry.
                if(result == AppProcessResult.UNINSTALL_APP){
                    containUninstall = true;
                    UpdateLog.d("containUninstall===" + containUninstall);
                }else{
                    iterator.remove();
                }
            }
        }
        // Uninstall entries add nothing to the total; only entries kept for download are summed.
        downloadParams.setTotalFileSize(allFileSize);
        status = 0;
        return true;
    }

    @Override
    public boolean cancelDownload() {
        UpdateLog.d("====MultiAppDownloader cancelDownload======");
        status = 3;
        if (downloader != null) {
            return downloader.cancelDownload();
        }
        return false;
    }

    @Override
    public void download(DownloadParams downloadParams) {
        // A null argument is replaced so init and the worker share one object that accumulates
        // totals.
        if (downloadParams == null) {
            downloadParams = new DownloadParams();
        }
        boolean isInited = init(downloadParams);
        if (status == 0 && isInited) {
            status = 1;
            downloadParams.setFotaKeyName(fotaRootXmlInfo.getFotaKeyName());
            new Thread(new MultiComponentDownloadWorker(downloadParams)).start();
        } else {
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                    202, "MultiAppDownloader init status error");
        }
    }

    /**返回下载的类型*/
    private AppProcessResult getDownloadType(SystemAppXmlInfo systemAppXmlInfo) {
        AppProcessResult result = null;
        // No record gives UNINSTALL_APP for DeleteItem and NEED_CONTINUE otherwise; with a record,
        // DeleteItem still gives UNINSTALL_APP and other types compare version codes below.
        AppProcessInfo appInfo = dbUtils.getAppProcessInfoByPkgName(systemAppXmlInfo.getPackageName());
        UpdateLog.d("appInfo:" + appInfo);
        String opType = systemAppXmlInfo.getOperType();
        if(appInfo == null){
            if("DeleteItem".equals(opType)){
                result = AppProcessResult.UNINSTALL_APP;
            } else if ("InstallItem".equals(opType)) {
                result = AppProcessResult.NEED_CONTINUE;
            } else {
                result = AppProcessResult.NEED_CONTINUE;
            }
        }else{
            if ("DeleteItem".equals(opType)) {
                result = AppProcessResult.UNINSTALL_APP;
            } else {
                // A newer listed version discards all stored rows for the package and starts over:
                // stored 3, listed 4 gives a delete then NEED_CONTINUE.
                if(appInfo.getVersionCode() < systemAppXmlInfo.getVersionCode()){
                    dbUtils.deleteAppProcessInfoByPkgName(systemAppXmlInfo.getPackageName());
                    result = AppProcessResult.NEED_CONTINUE;
                }else if (appInfo.getVersionCode() == systemAppXmlInfo.getVersionCode()) {
                    // The stored result is compared as the enum's name string; for a stored
                    // version higher than the listed one the stored result is used unchanged.
                    if(AppProcessResult.NEED_CONTINUE.name().equals(appInfo.getResult())){//需要继续处理，必将继续处理
                        result = AppProcessResult.NEED_CONTINUE;
                    }else{//其它情况，完整完安装结果
                        result = appInfo.getResultEnum();
                    }
                }else{
                    result = appInfo.getResultEnum();
                }
            }
        }
        return result;
    }

    /**
     * Runs on its own thread; completeComponentNum counts apps treated as done and is compared
     * with the list size when the loop ends.
     */
    class MultiComponentDownloadWorker implements Runnable {

        private DownloadParams downloadParams;
        private int completeComponentNum = 0;

        public MultiComponentDownloadWorker(DownloadParams downloadParams) {
            this.downloadParams = downloadParams;
        }

        @Override
        public void run() {
            List<SystemAppXmlInfo> updateList = fotaRootXmlInfo.getSystemAppXmlInfos();
            for (Iterator<SystemAppXmlInfo> iterator = updateList.iterator(); iterator.hasNext();) {
                SystemAppXmlInfo systemAppXmlInfo = iterator.next();
                // Cancellation is seen only between apps; an app already downloading is stopped
                // through cancelDownload forwarding to its downloader.
                if (status == 3) {// 取消了下载
                    UpdateLog.d("MultiAppDownloader download cancel");
                    break;
                }
                AppProcessInfo appInfoDO = new AppProcessInfo();
                appInfoDO.setPackageName(systemAppXmlInfo.getPackageName());
                appInfoDO.setVersionCode(systemAppXmlInfo.getVersionCode());
                appInfoDO.setVersion(systemAppXmlInfo.getVersion());
                appInfoDO.setName(systemAppXmlInfo.getName());
                appInfoDO.setReleaseNote(systemAppXmlInfo.getUpdateInfoText());
                appInfoDO.setDownloadUrl(systemAppXmlInfo.getDownloadUrl());
                appInfoDO.setActionMethod(systemAppXmlInfo.getActionMethod());
                // Delete entries count as complete at once and are stored FINISHED_OK with no
                // local file.
                if("DeleteItem".equals(systemAppXmlInfo.getOperType())){
                    // 写入数据库,并标识为完成
                    completeComponentNum++;
                    appInfoDO.setResultEnum(AppProcessResult.FINISHED_OK);
                    dbUtils.insertAppProcessInfo(appInfoDO);
                    continue;
                }
                downloader = new SingleAppDownload(systemAppXmlInfo, listener);
                DownloadResult result = downloader.download(downloadParams);
                // Completed size grows by the app's full size whatever the download's outcome.
                downloadParams.setTotalCompleteSize(downloadParams.getTotalCompleteSize()
                        + FotaUtils.computeFileSize(systemAppXmlInfo.getSize()));
                // Status 4 is success; status 2 with error 206 is stored as a signature error with
                // failedTimes 4, which init later drops; any other status-2 error is stored as
                // NEED_CONTINUE and reported, so init keeps it on the next run.
                if (4 == result.getStatus()) {
                    appInfoDO.setResultEnum(AppProcessResult.FINISHED_OK);
                    completeComponentNum++;
                }else if(2 == result.getStatus() && result.getErrCode() == 206){// 签名错误
                    appInfoDO.setResultEnum(AppProcessResult.FINISHED_SIGNED_ERROR);
                    appInfoDO.setFailedTimes(4);
                }else if(2 == result.getStatus()){
                    appInfoDO.setResultEnum(AppProcessResult.NEED_CONTINUE);
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
                            result.getStatus(), result.getErrCode(), result.getErrMsg());
                }
                // A cancelled app breaks out before its record is written.
                if (3 == result.getStatus()) {
                    break;
                }
                // A status other than 2, 3 or 4 leaves the result unset before the insert.
                appInfoDO.setLocalFile(result.getLocalFile());
                dbUtils.insertAppProcessInfo(appInfoDO);
            }
            UpdateLog.d("MultiAppDownloader compeleteComponentNum="
                    + completeComponentNum + ", updateList.size="
                    + updateList.size());
            // With three entries and one failed download the count is 2, so no completion callback
            // is sent and status stays at 1.
            if (completeComponentNum == updateList.size()) {
                status = 4;
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), false);
            }
        }
    }
}
