/*
 * Downloads an upgrade package over HTTP into a local directory and resumes from a temporary file
 * when an earlier run stopped partway. download() fills in a missing URL from fotaRootXmlInfo and
 * calls init, which either reports an already complete file or prepares the temp file. It then
 * starts a DownloadWorker thread. The worker picks a resume offset, sends a Range request and
 * appends the body to the temp file while reporting progress. It then checks the MD5 and renames
 * the temp file to the final name. init must run before the worker because it sets localPath,
 * downFile and fileTemp, and the status field is shared with cancelDownload across threads.
 */
package com.yunos.fotasdk.download;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.fotasdk.util.Md5Util;
import com.yunos.fotasdk.util.UpdateLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Properties;

import org.apache.http.HttpHost;

/**
 * 下载升级包;上次未下载完的内容保存在临时文件中,下一次下载从断点继续
 */
public class FotaDownloader implements IDownloader {
    /**
     * Supplies the key name passed to every listener callback, the fallback download URL and the
     * expected MD5.
     */
    private FotaRootXmlInfo fotaRootXmlInfo; // 远程升级包信息
    private String localPath; // 本地下载文件路径
    private String localName; // 下载文件名
    private long fileSize; // 下载文件大小
    /**
     * cancelDownload writes 3 here from the caller's thread, and the worker loop checks it after
     * each read, so this field is the only stop signal the worker sees.
     */
    private int status = -1; // 下载状态0:准备 ,1:正在下载, 2：下载失败； 3：暂停；4：下载成功，-1：尚未开始
    /**
     * Partial content lives here under localName plus the temp suffix; only a complete file,
     * MD5-checked when that option is on, is renamed to downFile.
     */
    private File fileTemp = null; // 临时文件
    private File downFile = null; // 要下载的文件
    private IFotaListener listener = null; // 外部参数
    private IFotaEnvironment environment = null;
    private IDownloadSpeedLimiter downloadSpeedLimiter = null;
    /**
     * Set by getFinishSplitNumByProperties and null until that runs, which is why every delete of
     * it is guarded by a null check.
     */
    private File splitPropertiesFile = null; // 存储每次下载开始点的文件

    /**
     * The environment and speed limiter are fetched from the listener once here, so a null
     * listener fails at construction rather than during a download.
     */
    public FotaDownloader(FotaRootXmlInfo fotaRootXmlInfo, IFotaListener listener) {
        this.fotaRootXmlInfo = fotaRootXmlInfo;
        this.listener = listener;
        this.environment = listener.getEnvironment();
        this.downloadSpeedLimiter = listener.getDownloadSpeedLimiter();

    }

    /**
     * 功能:初始化创建下载文件路径和创建文件对象
     * 
     * @return true:需要开始下载
     */
    private boolean init(DownloadParams downloadParams) {
        // Any exception leaves this false, so download() starts no worker after an error has
        // already been reported.
        boolean runDownload = false;
        try {
            // The local name comes from the URL, so two URLs with the same file name share one
            // final file and one temp file.
            this.localName = FotaUtils.getFileName(downloadParams.getDownloadUrl());

            localPath = environment.getFileDownloadDir(fotaRootXmlInfo.getFotaKeyName());
            // A null directory is reported as error 210 and stops setup before any File object is
            // built.
            if (null == localPath) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                        210, "storage dir not ready!");
                return false;
            }
            downFile = new File(localPath, localName);
            UpdateLog.d("FotaDownloader download file getAbsolutePath:" + downFile.getAbsolutePath());
            // An existing final file is kept only if MD5 checking is off or its MD5 matches; a
            // mismatch deletes it so the else branch below starts a fresh download.
            if (downFile.exists() && downloadParams.isCheckMD5()
                    && !Md5Util.checkFileMD5(downFile, fotaRootXmlInfo.getDownloadMd5())) {
                UpdateLog.d(downFile.getAbsolutePath() + " md5 mismatch(FotaDownloader), download again");
                downFile.delete();
            }
            // Reports completion with true straight away and starts no thread, since nothing needs
            // fetching.
            if (downFile.exists()) {
                status = 4;
                UpdateLog.d(downFile.getAbsolutePath() + "  have downloaded"
                        + "(FotaDownloader)," + "and size is:" + downFile.length());

                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), true);
                runDownload = false;
            } else {
                fileTemp = new File(localPath, localName + downloadParams.getTempSuffixName());
                // The temp file is created only when absent, so bytes left by an earlier run
                // survive and become the resume point.
                if (!fileTemp.exists()) {
                    UpdateLog.d("FotaDownloader createNewFile file:" + fileTemp.getName());
                    fileTemp.createNewFile();
                }
                status = 0;
                runDownload = true;
            }
        } catch (IOException ex) {
            UpdateLog.e("FotaDownloader IO error:", ex);
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                    201, "IOException:" + ex.getMessage());
        } catch (Exception ex) {
            UpdateLog.e("FotaDownloader-Exception-error:", ex);
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                    250, "Exception:" + ex.getMessage());
        }
        return runDownload;

    }

    /**
     * 开始下载
     */
    @Override
    public void download(DownloadParams downloadParams) {
        // A null parameter object is replaced with defaults, and an empty URL falls back to the
        // one in fotaRootXmlInfo before init reads it.
        if (null == downloadParams) {
            downloadParams = new DownloadParams();
        }
        if (null == downloadParams.getDownloadUrl() || "".equals(downloadParams.getDownloadUrl())) {
            downloadParams.setDownloadUrl(fotaRootXmlInfo.getDownloadUrl());
        }

        boolean runDownload = init(downloadParams);
        // Setting status to 1 before the thread starts means the worker begins in the downloading
        // state.
        if (runDownload && status == 0) {
            status = 1;
            new Thread(new DownloadWorker(downloadParams)).start();
        }
    }

    /**
     * 暂停下载
     */
    @Override
    public boolean cancelDownload() {
        UpdateLog.d("FotaDownloader=========cancelDownload======");
        // Only sets the flag; the worker notices it after its next read returns, and no listener
        // callback is made for the pause. Returns true whether or not a download is running.
        status = 3;
        return true;
    }

    /**
     * Reads the count of finished 10 MB splits from localName plus ".properties". Returns null
     * when that file is missing, the key is absent or reading fails, and the worker then falls
     * back to the temp file length.
     */
    private String getFinishSplitNumByProperties() {
        String finishSplitNum = null;

        Properties props = null;
        InputStream inStream = null;
        try {

            props = new Properties();
            // Assigned before the existence check so the worker can still delete this file later
            // by the same reference.
            splitPropertiesFile = new File(localPath, localName + ".properties");
            if (!splitPropertiesFile.exists()) {
                return finishSplitNum;
            }
            inStream = new FileInputStream(splitPropertiesFile);
            props.load(inStream);
            finishSplitNum = props.getProperty("finishSplitNum");
        } catch (Exception e) {
            UpdateLog.e("FotaDownloader getProperties  error:", e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    UpdateLog.e("FotaDownloader getProperties error:", e);
                }
            }
        }
        return finishSplitNum;
    }

    /**
     * 工作线程 =============================================================================================
     */

    private class DownloadWorker implements Runnable {
        /**
         * Bytes already in the temp file; it is both the Range start and the seek position, and it
         * grows by each write.
         */
        private long completeSize; // 已经下载完成的大小
        private DownloadParams downloadParams;

        public DownloadWorker(DownloadParams downloadParams) {
            this.downloadParams = downloadParams;
        }

        @Override
        public void run() {
            boolean isContinueLoad = false;
            downloadParams.getSpendTime().setStartConnTime();// 耗时分析
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            RandomAccessFile randomDownfile = null;
            try {
                String finishSplitNum = getFinishSplitNumByProperties();
                // Example: a stored value of "3" gives 3 * 10485760 = 31457280, so the request
                // asks for bytes=31457280- whatever the temp file length is. A non-numeric value
                // throws NumberFormatException and ends in error 250.
                if (null != finishSplitNum) {
                    // 每个分包 10MB
                    completeSize = Integer.valueOf(finishSplitNum)
                            * 10485760L;
                } else {
                    completeSize = fileTemp.length();
                }

                if (completeSize > 0) {
                    isContinueLoad = true;
                }
                UpdateLog.d("FotaDownloader remote url:" + downloadParams.getDownloadUrl());
                URL url = new URL(downloadParams.getDownloadUrl());

                // With a proxy host set, the connection goes through an HTTP proxy at that host
                // and port; otherwise it connects directly.
                HttpHost proxy = downloadParams.getProxyHost();
                if (null == proxy) {
                    conn = (HttpURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxy.getHostName(), proxy.getPort())));
                }
                conn.setConnectTimeout(downloadParams.getConnectTimeout());
                conn.setReadTimeout(downloadParams.getReadTimeout());
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                // The Range header is sent even when completeSize is 0, which asks for the whole
                // file from byte 0.
                conn.setRequestProperty("Range", "bytes=" + completeSize + "-");
                conn.connect();
                int responseCode = conn.getResponseCode();
                downloadParams.getSpendTime().printConnTime(); // 耗时
                UpdateLog.d("FotaDownloader responseCode:" + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // The content length covers only the requested range, so on resume the offset
                    // is added back. Example: offset 31457280 and a 206 body of 20000000 bytes
                    // give fileSize 51457280. getContentLength returns -1 when the length is
                    // unknown, which fails the check below for a fresh download.
                    fileSize = conn.getContentLength();
                    if (isContinueLoad) {
                        fileSize = fileSize + completeSize;
                    }

                    if (fileSize <= 0) {
                        status = 2;
                        listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                                202,
                                "getContentLength fileSize<=0");
                        return;
                    }
                    // A 200 reply to a resume request means the server ignored the range. The
                    // partial file and split record are deleted, and the IOException becomes a 201
                    // or 210 error, so the next call starts from zero.
                    if (completeSize > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        fileTemp.delete();
                        if (splitPropertiesFile != null && splitPropertiesFile.exists()) {
                            splitPropertiesFile.delete();
                        }
                        throw new IOException("FotaDownloader responseCode error");
                    }

                    // 通知上次下载的进度
                    if (completeSize > 0) {
                        // With the numbers above, 31457280 * 100 / 51457280 = 61, reported with
                        // true to mark progress carried over from an earlier run.
                        long progress = completeSize * 100 / fileSize;
                        listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(), true,
                                (int) progress, completeSize, fileSize);
                    }

                    // When the temp file already holds the whole package, the body is not read;
                    // the file is verified and renamed directly. Unlike the path after the loop,
                    // this branch leaves the split properties file in place and reports completion
                    // with true.
                    if (fileTemp.length() >= fileSize) {

                        if (downloadParams.isCheckMD5()) {
                            if (!Md5Util.checkFileMD5(fileTemp, fotaRootXmlInfo.getDownloadMd5())) {
                                fileTemp.delete();
                                if (splitPropertiesFile != null && splitPropertiesFile.exists()) {
                                    splitPropertiesFile.delete();
                                }
                                status = 2;
                                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                                        214, "file md5 check error");
                                return;
                            }
                        }

                        if (!fileTemp.renameTo(downFile)) {
                            throw new IOException("FotaDownloader file renameTo fail");
                        }
                        status = 4;
                        UpdateLog.d(downFile.getAbsolutePath()
                                + "  (FotaDownloader)have downloaded," + "and size is:"
                                + downFile.length());
                        listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), true);
                        return;
                    }

                    // Checks free space only for the bytes still missing, the temp length
                    // subtracted from the total.
                    if (!environment.isDownloadDirEnough(fileSize - fileTemp.length())) {
                        status = 2;
                        listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                                210,
                                "storage not ready");
                        return;
                    }

                    // Mode "rwd" writes content through to storage on each write, and seeking to
                    // completeSize overwrites anything past a recorded split boundary.
                    randomDownfile = new RandomAccessFile(fileTemp, "rwd");
                    randomDownfile.seek(completeSize);
                    inputStream = conn.getInputStream();
                    byte buffer[] = new byte[downloadParams.getBufferSize()];

                    int length;
                    // 按时间间隔通知进度
                    long startTime = System.currentTimeMillis();
                    // 限速
                    long startTimeLimit = System.currentTimeMillis();
                    downloadParams.getSpendTime().setStartDownTime();// 耗时
                    while ((length = inputStream.read(buffer)) != -1) {
                        // Cancel is checked after a read but before the write, so that buffer is
                        // dropped; the prefix already written stays in the temp file for the next
                        // resume.
                        if (status == 3) {
                            UpdateLog.d("=======FotaDownloader cancel download=======");
                            break;
                        }

                        downloadParams.getSpendTime().setStartWriteFileTime();// 耗时
                        randomDownfile.write(buffer, 0, length);
                        downloadParams.getSpendTime().printWriteFileTime();
                        completeSize += length;
                        // Progress is reported at most once per getProgressTime milliseconds
                        // rather than once per buffer.
                        if ((System.currentTimeMillis() - startTime) > downloadParams
                                .getProgressTime()) {
                            downloadParams.getSpendTime().setNotifyTime();
                            long progress = completeSize * 100 / fileSize;
                            listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(), false,
                                    (int) progress, completeSize, fileSize);
                            startTime = System.currentTimeMillis();
                            downloadParams.getSpendTime().printNotifyTime();
                        }
                        // 限速
                        downloadSpeedLimiter.limitDownloadSpeed(length,
                                System.currentTimeMillis() - startTimeLimit);
                        // The limiter gets the bytes just read and the time since its last call;
                        // the mark resets after it returns, so time spent inside the limiter is
                        // not counted in the next interval.
                        startTimeLimit = System.currentTimeMillis();
                    }
                    downloadParams.getSpendTime().printDownTime();// 耗时

                    // After a cancel completeSize is below fileSize, so no callback fires and
                    // status stays 3; a stream that ends short without a cancel likewise fires no
                    // callback and leaves status at 1.
                    if (completeSize >= fileSize) {
                        if (downloadParams.isCheckMD5()) {
                            if (!Md5Util.checkFileMD5(fileTemp, fotaRootXmlInfo.getDownloadMd5())) {
                                fileTemp.delete();
                                if (splitPropertiesFile != null && splitPropertiesFile.exists()) {
                                    splitPropertiesFile.delete();
                                }
                                status = 2;
                                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                                        214, "file md5 check error");
                                return;
                            }
                        }

                        if (!fileTemp.renameTo(downFile)) {
                            throw new IOException("file renameTo fail");
                        }

                        // Removed only after the rename succeeds, so a failed rename keeps the
                        // resume record.
                        if (splitPropertiesFile != null && splitPropertiesFile.exists()) {// 下载完成成功后，删除下载开始点状态文件
                            splitPropertiesFile.delete();
                        }

                        status = 4;
                        // False marks a file fetched in this run, as opposed to one found already
                        // complete.
                        listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), false);
                    }
                } else {
                    throw new IOException("responseCode error");
                }
            } catch (SocketTimeoutException ex) {
                status = 2;
                UpdateLog.e("FotaDownloader SocketTimeoutException error:", ex);

                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                        204,
                        "SocketTimeoutException:" + ex.getMessage());

            } catch (SocketException ex) {
                status = 2;
                UpdateLog.e("FotaDownloader SocketException error:", ex);

                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                        203,
                        "SocketException:" + ex.getMessage());

            } catch (IOException ex) {
                status = 2;
                UpdateLog.e("FotaDownloader IOException error:", ex);
                // If free space no longer covers the remaining bytes, the I/O failure is reported
                // as storage error 210 instead of 201.
                if (!environment.isDownloadDirEnough(fileSize - completeSize)) {
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                            210,
                            "IOException:storage not ready");

                } else {
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                            201,
                            "IOException:" + ex.getMessage());
                }
            } catch (Exception ex) {
                status = 2;
                UpdateLog.e("FotaDownloader-Exception-error:", ex);

                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                        250,
                        "Exception:" + ex.getMessage());

            } finally {
                // The finally block closes the file, the stream and the connection on every exit
                // path, including the early returns above.
                if (randomDownfile != null) {
                    try {
                        randomDownfile.close();
                    } catch (IOException e) {
                        UpdateLog.e(
                                "FotaDownloader randomDownfile IOException:" + e.getMessage(), e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        UpdateLog.e(
                                "FotaDownloader InputStream IOException:" + e.getMessage(), e);
                    }
                }
                // The connection is dropped only after the stream is closed, and the disconnect is
                // timed for the spend-time log.
                if (conn != null) {
                    downloadParams.getSpendTime().setStartDisConnTime();// 耗时
                    conn.disconnect();
                    downloadParams.getSpendTime().printDisConnTime();;// 耗时
                }
            }
        }
    }
}
