/*
 * Runs on its own handler thread, where it drives downloads and fans download, status and update
 * events out to remote listeners registered per key. Each fan-out posts a runnable to the handler,
 * so clients receive events in posting order and off the caller's thread. Each loop runs under
 * this object's monitor, which the register and unregister methods also hold. A listener that
 * throws DeadObjectException is removed in place, and any other exception is only logged. download
 * picks a downloader from the report's error flag, split count and app count and stores it in
 * downloaders under a key. The completion, error and cancel paths remove that downloader, set the
 * service status and release the wakelock taken at start.
 */
package com.yunos.wear.sdk.fota;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.download.AppDownloader;
import com.yunos.fotasdk.download.FotaDownloader;
import com.yunos.fotasdk.download.MultiSplitDownloader;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.wear.sdk.fota.db.MultiAppDownloader;
import com.yunos.wear.sdk.utils.Log;

import android.os.DeadObjectException;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateServiceListener extends AbstractHandlerThread implements IFotaListener {

    /**
     * Maps an event key to its remote listeners, guarded by this object's monitor.
     */
    Map<String, List<IUpdateServiceListener>> listeners = new HashMap<String, List<IUpdateServiceListener>>();
    private final String TAG = "UpdateServiceListener";

    public UpdateServiceListener(UpdateService context) {
        super("UpdateServiceListener");
        this.context = context;
        downloadSpeedLimiter = new DownloadSpeedLimiter(context);
    }

    private UpdateService context = null;
    private IDownloadSpeedLimiter downloadSpeedLimiter = null;
    /**
     * The object itself, so the posted loops and the synchronized methods share one monitor and a
     * list cannot change during a fan-out.
     */
    private Object lock = this;

    @Override
    public IDownloadSpeedLimiter getDownloadSpeedLimiter() {
        return downloadSpeedLimiter;
    }
    @Override
    public IFotaEnvironment getEnvironment() {
        return context.getEnvironment();
    }

    @Override
    public UpdateService getContext() {
        return context;
    }


    /**
     * Last progress value forwarded; download resets it to 0 for each new download, and it is
     * written on the caller's thread before the event is posted.
     */
    private int oldProgress = 0;

    @Override
    public void onDownloadProgress(final String fotaKeyName, boolean isBegin, final int progress, long completeSize, long totalFileSize) {
        // Values above 100 and repeats are dropped. For example, the sequence 37, 37, 38 forwards
        // only 37 and 38.
        if (progress > 100 || progress == oldProgress) {
            return;
        }
        Log.s(TAG, TAG + " onDownloadProgress:" + fotaKeyName + " progress:" + progress);
        oldProgress = progress;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
                        if (ls != null && ls.size() > 0) {
                            // The index loop steps back after a removal. Removing index 2 shifts
                            // the next listener into index 2, and i-- followed by i++ visits that
                            // slot again instead of skipping it.
                            for (int i = 0; i < ls.size(); i++) {
                                try {
                                    ls.get(i).onDownloadProgress(progress);
                                } catch (Exception e) {
                                    Log.e(TAG, TAG + " onDownloadProgress listener Exception", e);
                                    if (e instanceof DeadObjectException) {
                                        ls.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e(TAG, TAG + " onDownloadProgress ConcurrentModificationException", e);
                } catch (Exception e) {
                    Log.e(TAG, TAG + " onDownloadProgress Exception", e);
                }
            }
        });
    }


    /**
     * Created for each download on the handler thread and holds the timing that the completion and
     * error paths print.
     */
    private DownloadParams downloadParams;
    @Override
    public void onDownloadComplete(String fotaKeyName, boolean isBegin) {
        // Sends a final 100 through the progress path, which the duplicate check drops if 100 was
        // already sent. It then removes the downloader, sets DOWNLOAD_OK and releases the
        // wakelock.
        downloadParams.getSpendTime().printBetweenTime();
        onDownloadProgress(fotaKeyName, isBegin, 100, -1, -1);
        removeDownloader(fotaKeyName);
        context.setStatus(UpdateService.STATUS_DOWNLOAD_OK);
        context.getLocalEnvironment().releaseWakelock();
    }

    @Override
    public void onDownloadError(final String fotaKeyName, int status, final int code, final String throwable) {
        // The service's download method calls this before any download has started, so
        // downloadParams may still be null and is created here only to print its timing.
        if (downloadParams == null) {
            downloadParams = new DownloadParams();
        }
        downloadParams.getSpendTime().printBetweenTime();
        Log.e(TAG, "onDownloadError:" + fotaKeyName + " msg:" + throwable);
        removeDownloader(fotaKeyName);
        context.setStatus(UpdateService.STATUS_DOWNLOAD_ERROR);
        context.getLocalEnvironment().releaseWakelock();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
                        if (ls != null && ls.size() > 0) {
                            for (int i = 0; i < ls.size(); i++) {
                                try {
                                    ls.get(i).onDownloadError(code, throwable);
                                } catch (Exception e) {
                                    Log.e(TAG, TAG + " onDownloadError listener Exception", e);
                                    if (e instanceof DeadObjectException) {
                                        ls.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e(TAG, TAG + " onDownloadError ConcurrentModificationException", e);
                } catch (Exception e) {
                    Log.e(TAG, TAG + " onDownloadError Exception", e);
                }
            }
        });
    }

    /**
     * Called from the service's synchronized setStatus; it only logs and posts, so the service
     * lock is not held while remote clients are called.
     */
    public void onServiceStatusChange(final String fotaKeyName, final int status) {
        Log.s(TAG, TAG + " onServiceStatusChange:" + fotaKeyName + " status:" + status);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
                        if (ls != null && ls.size() > 0) {
                            for (int i = 0; i < ls.size(); i++) {
                                try {
                                    ls.get(i).onServiceStatusChange(status);
                                } catch (Exception e) {
                                    Log.e(TAG, TAG + " onServiceStatusChange listener Exception", e);
                                    if (e instanceof DeadObjectException) {
                                        ls.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e(TAG, TAG + " onServiceStatusChange ConcurrentModificationException", e);
                } catch (Exception e) {
                    Log.e(TAG, TAG + " onServiceStatusChange Exception", e);
                }
            }
        });
    }

    /**
     * Forwards the checked report to every listener under the key, on the handler thread.
     */
    public void onGotUpdate(final String fotaKeyName, final FotaRootXmlInfo info) {
        Log.s(TAG, TAG + " onGotUpdate:" + fotaKeyName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
                        if (ls != null && ls.size() > 0) {
                            for (int i = 0; i < ls.size(); i++) {
                                try {
                                    ls.get(i).onGotUpdate(info);
                                } catch (Exception e) {
                                    Log.e(TAG, TAG + " onGotUpdate listener Exception", e);
                                    if (e instanceof DeadObjectException) {
                                        ls.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e(TAG, TAG + " onGotUpdate ConcurrentModificationException", e);
                } catch (Exception e) {
                    Log.e(TAG, TAG + " onGotUpdate Exception", e);
                }
            }
        });
    }

    /**
     * Creates the list on first use for a key and ignores a listener already present by equals.
     * The put stores a newly created list.
     */
    public synchronized void registerListener(String fotaKeyName, IUpdateServiceListener listener) {
        Log.s(TAG, TAG + " registerListener:" + fotaKeyName);
        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
        if (ls == null) {
            ls = new ArrayList<IUpdateServiceListener>();
        }
        if (!ls.contains(listener)) {
            ls.add(listener);
        }
        listeners.put(fotaKeyName, ls);
    }

    /**
     * A null key clears listeners for every key. The service calls this with its own key from
     * onDestroy.
     */
    public synchronized void unregisterListener(String fotaKeyName) {
        Log.s(TAG, TAG + " unregisterAllListener:" + fotaKeyName);
        if (fotaKeyName == null) {
            listeners.clear();
        } else {
            listeners.remove(fotaKeyName);
        }
    }

    /**
     * Removes one listener; an unknown key or an absent listener changes nothing.
     */
    public synchronized void unregisterListener(String fotaKeyName, IUpdateServiceListener listener) {
        Log.s(TAG, TAG + " unregisterListener:" + fotaKeyName);
        List<IUpdateServiceListener> ls = listeners.get(fotaKeyName);
        if (ls != null) {
            ls.remove(listener);
            listeners.put(fotaKeyName, ls);
        }
    }

    /**
     * Runs on the handler thread under the downloaders monitor. If a downloader is already stored
     * under the report's current key, the call does nothing, so a repeated request starts no
     * second download.
     */
    public void download(final FotaRootXmlInfo fotaRootXmlInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, TAG + " download is runing....");
                synchronized (downloaders) {
                    Log.d(TAG, TAG + " download is doing....");
                    if (!downloaders.containsKey(fotaRootXmlInfo.getFotaKeyName())) {
                        // Taken before the branches. The last branch releases it through
                        // onDownloadError, and the other branches rely on completion, error or
                        // cancel to release it.
                        context.getLocalEnvironment().acquireWakelock();
                        downloadParams = new DownloadParams();
                        oldProgress = 0;
                        // A split count of 0 or 1 is one whole file.
                        if ("NoError".equals(fotaRootXmlInfo.getError()) && fotaRootXmlInfo.getSplitNum() <= 1) {
                            IDownloader downloader = new FotaDownloader(fotaRootXmlInfo, UpdateServiceListener.this);
                            downloaders.put(fotaRootXmlInfo.getFotaKeyName(), downloader);
                            downloader.download(downloadParams);
                        } else if ("NoError".equals(fotaRootXmlInfo.getError()) && fotaRootXmlInfo.getSplitNum() > 1) {
                            IDownloader downloader = new MultiSplitDownloader(fotaRootXmlInfo, UpdateServiceListener.this);
                            downloaders.put(fotaRootXmlInfo.getFotaKeyName(), downloader);
                            downloader.download(downloadParams);
                        } else if (fotaRootXmlInfo.getSystemAppXmlInfos().size() == 1) {
                            IDownloader downloader = new AppDownloader(fotaRootXmlInfo, UpdateServiceListener.this);
                            // The key is renamed before the put, so this downloader is stored, and
                            // later removed or cancelled, under the app key and not the key
                            // checked above.
                            fotaRootXmlInfo.setFotaKeyName("com.yunos.osupdate.APP_UPDATE");
                            downloaders.put(fotaRootXmlInfo.getFotaKeyName(), downloader);
                            downloader.download(downloadParams);
                        } else if (fotaRootXmlInfo.getSystemAppXmlInfos().size() > 1) {
                            IDownloader downloader = new MultiAppDownloader(fotaRootXmlInfo, UpdateServiceListener.this);
                            fotaRootXmlInfo.setFotaKeyName("com.yunos.osupdate.APP_UPDATE");
                            downloaders.put(fotaRootXmlInfo.getFotaKeyName(), downloader);
                            downloader.download(downloadParams);
                        } else {
                            // Reached when the report has no usable error flag and lists no apps;
                            // this reports NO_UPDATE, sets DOWNLOAD_ERROR and releases the
                            // wakelock taken above.
                            UpdateServiceListener.this.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), 2,
                                    UpdateService.NO_UPDATE, "无更新");
                        }
                    }
                }
            }
        });
    }

    /**
     * map包含了当前正在下载升级包的Downloader， key为加载项，一般为升级的包名
     */
    private Map<String, IDownloader> downloaders = new HashMap<String, IDownloader>();

    /**
     * Returns the removed downloader, or null when none is stored under the key.
     */
    public IDownloader removeDownloader(String packageName) {
        synchronized (downloaders) {
            return downloaders.remove(packageName);
        }
    }

    /**
     * Does nothing unless a downloader is stored under the key; only then does it cancel, release
     * the wakelock and set CANCEL.
     */
    public void cancelDownload(String packageName) {
        IDownloader downloader = removeDownloader(packageName);
        if (downloader != null) {
            downloader.cancelDownload();
            context.getLocalEnvironment().releaseWakelock();
            context.setStatus(UpdateService.STATUS_CANCEL);
        }
    }

    public int getProgress() {
        // Holds the last forwarded value of the current download.
        return oldProgress;
    }

}
