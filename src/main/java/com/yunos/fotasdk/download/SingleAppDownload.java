/*
 * Downloads one system app package over HTTP into a per-package directory, resuming from a
 * temporary file and reporting progress through an IFotaListener. download fills in a default URL
 * and calls init to resolve the final and temporary files. init stops early when the final file
 * already exists or no directory is available; otherwise download runs downloadWorker on the
 * calling thread. The worker requests a byte range starting at the temporary file's length and
 * streams into that file, throttled by the speed limiter. When enough bytes arrive it renames the
 * file and asks the environment to verify it. cancelDownload only sets the shared status field,
 * which the read loop checks; error codes put in DownloadResult are 201 for I/O, 202 for a bad
 * length, 203 for a socket error, 204 for a timeout, 206 for a failed verification and 210 for
 * storage.
 */
package com.yunos.fotasdk.download;

import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.DownloadResult;
import com.yunos.fotasdk.model.SystemAppXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.fotasdk.util.UpdateLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpHost;

/**
 * 系统应用下载(单个)
 *
 */
public class SingleAppDownload {

    /**
     * Values for the status field, which is also copied into DownloadResult through setStatus;
     * before init runs, status holds -1.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_CANCEL = 3;
    private static final int STATUS_COMPLETE = 4;

    /**
     * Expected total size in bytes: the response Content-Length plus any bytes already in the
     * temporary file. getProgress divides by it when no multi-file total is given.
     */
    private long fileSize;
    /**
     * Written by cancelDownload and read inside the read loop, so a cancel stops the transfer
     * after the current read returns.
     */
    private int status = -1;//系统应用下载状态
    private File fileTemp = null;
    private File downFile = null;
    private String localName;
    private String localPath;
    private IFotaListener listener = null;
    private IFotaEnvironment environment = null;
    private SystemAppXmlInfo systemAppXmlInfo;
    private IDownloadSpeedLimiter downloadSpeedLimiter = null;
    
    /**
     * The environment and speed limiter come from the listener, so the listener must be non-null;
     * the limiter is called on every chunk read.
     */
    public SingleAppDownload(SystemAppXmlInfo systemAppXmlInfo,IFotaListener listener) {
        this.systemAppXmlInfo = systemAppXmlInfo;
        this.listener = listener;
        environment = listener.getEnvironment();
        downloadSpeedLimiter = listener.getDownloadSpeedLimiter();
    }
    
    /**
     * Returns true only when the temporary file is ready and a transfer is needed. It returns
     * false both on error and when the final file already exists, and in both cases result is
     * already filled in. An existing final file counts as complete without any size check or
     * verification.
     */
    private boolean init(DownloadResult result,DownloadParams param) {        
        boolean bOK = false;
        try {
            localName = FotaUtils.getFileName(param.getDownloadUrl());
            localPath = environment.getFileDownloadDir(systemAppXmlInfo.getPackageName());
            // No download directory for this package: the error is reported with code 210 and no
            // file is created.
            if (localPath == null) {
                status = STATUS_ERROR;
                result.setStatus(status);
                result.setErrCode(210);
                result.setErrMsg("storage dir not ready!");
            }else {
                downFile = new File(localPath,localName);
                // The canonical path is put in the result before any transfer, so it is set even
                // when the download later fails.
                result.setLocalFile(downFile.getCanonicalPath());
                if (downFile.exists()) {
                    status = STATUS_COMPLETE;
                    UpdateLog.d(downFile.getAbsolutePath() + "  have downloaded(SingleAppDownloader),and size is:"+ downFile.length());
                    result.setStatus(status);
                    result.setBegin(true);
                    result.setCompleteSize(downFile.length());
                    result.setFileSize(downFile.length());
                } else {
                    // The temporary name is the final name plus the suffix, e.g. "a.apk" with
                    // ".tmp" gives "a.apk.tmp". An existing temporary file is kept so its length
                    // can serve as the resume offset.
                    fileTemp = new File(localPath,localName + param.getTempSuffixName());
                    if (!fileTemp.exists()) {
                        UpdateLog.d("SingleAppDownloader createNewFile file:" + fileTemp.getName());
                        fileTemp.createNewFile();
                    }
                    status = STATUS_INIT;
                    bOK = true;
                }
            }
        } catch (IOException e) {            
            UpdateLog.e("SingleAppDownloader IO error:",e);
            status = STATUS_ERROR;
            result.setStatus(status);
            result.setErrCode(201);
            result.setErrMsg(e.getMessage());
        }
        return bOK;
    }
    
    /**
     * 下载系统应用
     * @param param 下载参数
     * @return 下载结果，包括是否开始下载，错误码，提示字符串，下载进度等信息
     */ 
    public DownloadResult download(DownloadParams param) {        
        DownloadResult result = new DownloadResult();
        result.setPackageName(systemAppXmlInfo.getPackageName());
        // A null param is replaced with defaults, and a null or empty URL falls back to the URL
        // from the app's XML info.
        if (param == null) {
            param = new DownloadParams();
        }
        if (param.getDownloadUrl() == null || "".equals(param.getDownloadUrl())) {
            param.setDownloadUrl(systemAppXmlInfo.getDownloadUrl());
        }
        boolean bOK = init(result,param);
        // The transfer runs synchronously. The worker's boolean is ignored, so callers read the
        // outcome from result.
        if (bOK && status == STATUS_INIT) {
            status= STATUS_DOWNLOADING;
            downloadWorker(param,result);
        }
        return result;
    }

    /**
     * Only sets the flag, and always returns true. If this is called before download, init later
     * overwrites the status with STATUS_INIT, so that cancel has no effect.
     */
    public boolean cancelDownload() {        
        UpdateLog.d("SingleAppDownloader=========cancelDownload======");
        status = STATUS_CANCEL;
        return true;
    }
  
    private boolean downloadWorker(DownloadParams param,DownloadResult result) {        
        boolean ret = false;
        long completeSize = 0;
        InputStream in = null;
        HttpURLConnection http = null;
        FileOutputStream out = null;
        try {
            //获取已经下载的文件大小（临时文件），实现断点续传
            boolean rangeBegin = false;
            // The resume offset is the temporary file's length; 0 means a fresh download.
            completeSize = fileTemp.length();
            if(completeSize > 0) {
                rangeBegin = true;            
            }
            UpdateLog.d("SingleAppDownloader remote url:" + param.getDownloadUrl());
            URL url = new URL(param.getDownloadUrl());
            HttpHost proxyHost = param.getProxyHost();
            if (proxyHost == null) {
                http = (HttpURLConnection) url.openConnection();
            } else {
                http = (HttpURLConnection) url.openConnection(
                        new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(proxyHost.getHostName(),proxyHost.getPort())));
            }
            http.setConnectTimeout(param.getConnectTimeout());
            http.setReadTimeout(param.getReadTimeout());
            http.setRequestMethod("GET");
            http.setUseCaches(false);
            // The Range header is always sent, as "bytes=0-" for a fresh download.
            http.setRequestProperty("Range", "bytes=" + completeSize + "-");
            http.connect();
            int responseCode = http.getResponseCode();
            UpdateLog.d("SingleAppDownloader responseCode:" + responseCode);
            // Any code other than 200 or 206 goes to the IOException handler, which reports code
            // 210 or 201.
            if (!(responseCode == 200 || responseCode == 206)){
                throw new IOException("responseCode error");
            }
            // getContentLength gives -1 when the length is unknown. For a resumed request it
            // counts only the remaining bytes, so the offset is added: with 400 bytes on disk and
            // 600 remaining, fileSize becomes 1000.
            fileSize = http.getContentLength();
            if (rangeBegin) {
                fileSize = fileSize + completeSize;
            }
            UpdateLog.d("SingleAppDownloader 获得下载文件大小:" + fileSize);
            if (fileSize <= 0) {
                status = STATUS_ERROR;
                result.setStatus(status);
                result.setErrCode(202);
                result.setErrMsg("getContentLength fileSize<=0");
                return false;
            }
            // The server ignored the Range header and answered 200, so the partial data cannot be
            // appended. The temporary file is deleted so the next call starts from zero.
            if (completeSize > 0 && responseCode != 206){
                fileTemp.delete();
                throw new IOException("SingleAppDownloader responseCode error");
            }
            
            // A single callback with the resume flag set to true reports the starting point before
            // any new bytes arrive.
            if (completeSize > 0) {
                // A totalFileSize of 0 means progress is relative to this file alone. Otherwise
                // this file is one part of a larger total, offset by totalCompleteSize.
                if (param.getTotalFileSize() == 0) {
                    listener.onDownloadProgress(param.getFotaKeyName(),true,
                            getProgress(completeSize,param), 
                            completeSize, fileSize);
                } else {
                    listener.onDownloadProgress(param.getFotaKeyName(),true,
                            getProgress(completeSize,param),
                            param.getTotalCompleteSize()+completeSize,
                            param.getTotalFileSize());
                }                
            }
            
            //判断是否已经完成
            if (fileTemp.length() >= fileSize) {
                // The temporary file already holds the full size, so it is renamed and reported
                // complete. This path returns before the storage check and does not call
                // verifyPackage.
                if (!fileTemp.renameTo(downFile)) {
                    throw new IOException("SingleAppDownloader file renameTo fail");
                }
                status = STATUS_COMPLETE;
                UpdateLog.d(downFile.getAbsolutePath() + "  (SingleAppDownloader)have downloaded,and size is:"+ downFile.length());
                result.setStatus(status);
                result.setBegin(true);
                result.setCompleteSize(downFile.length());
                result.setFileSize(downFile.length());
                return true;
            }
            
            // Only the remaining bytes must fit: with 1000 total and 400 on disk, the check asks
            // for 600.
            if (!environment.isDownloadDirEnough(fileSize-fileTemp.length())) {
                status = STATUS_ERROR;
                result.setStatus(status);
                result.setErrCode(210);
                result.setErrMsg("storage not ready");
                return false;
            }   
            //开始下载
            out = new FileOutputStream(fileTemp,rangeBegin);
            in = http.getInputStream();
            // Appends when resuming and truncates otherwise.
            byte[] buf = new byte[param.getBufferSize()];
            int length = 0;
            long startTime = System.currentTimeMillis();
            long startTimeDownloadSpeedLimiter = System.currentTimeMillis();
            while ((length = in.read(buf)) != -1) {
                // The check runs after a read, so the chunk just read is dropped. The bytes
                // already written stay in the temporary file for a later resume.
                if (status == STATUS_CANCEL) {
                    UpdateLog.d("=======SingleAppDownloader cancel download=======");
                    break;
                }
                out.write(buf, 0, length);
                completeSize += length;
                // Progress callbacks are throttled to at most one every progressTime milliseconds.
                if ((System.currentTimeMillis() - startTime) > param.getProgressTime()) {
                    // 回调进度
                    if (param.getTotalFileSize() == 0) {
                        listener.onDownloadProgress(param.getFotaKeyName(), false,
                            getProgress(completeSize, param), 
                            completeSize, fileSize);
                    } else {
                        listener.onDownloadProgress(param.getFotaKeyName(), false,
                                getProgress(completeSize, param),
                                param.getTotalCompleteSize()+completeSize, param.getTotalFileSize());
                    }
                    startTime = System.currentTimeMillis();
                }
                // The limiter gets the chunk length and the milliseconds since the last chunk,
                // including write and callback time, and then the timer restarts.
                downloadSpeedLimiter.limitDownloadSpeed(length,System.currentTimeMillis() - startTimeDownloadSpeedLimiter );
                startTimeDownloadSpeedLimiter = System.currentTimeMillis();
            }
            // The file is renamed first and then verified. On failure the package file is deleted,
            // and so is its parent when that directory is named after the package.
            if (completeSize >= fileSize) {
                if (!fileTemp.renameTo(downFile)) {
                    throw new IOException("file renameTo fail");
                }
                //校验安装包
                if(environment.verifyPackage(downFile)) {
                    status = STATUS_COMPLETE;
                    result.setStatus(status);
                    result.setCompleteSize(downFile.length());
                    result.setFileSize(downFile.length());
                    ret = true;
                } else {
                    status = STATUS_ERROR;
                    result.setStatus(status);
                    result.setErrCode(206);
                    result.setErrMsg("校验安装包失败");
                    downFile.delete();//删除安装包
                    // File.delete does not remove a directory that is not empty, so other contents
                    // of the package directory survive.
                    if(downFile.getParentFile().getName().equals(systemAppXmlInfo.getPackageName())){
                        downFile.getParentFile().delete();//如果删除安装包后其父目录为空,删除其父文件夹
                    }
                    ret = false;
                }
            }else {
                // If the stream ended short without a cancel, result status is not set here and
                // ret stays false.
                if (status == STATUS_CANCEL) {
                    result.setStatus(status);
                }
            }
        } catch (SocketTimeoutException e) {
            ret = false;
            status = STATUS_ERROR;
            UpdateLog.e("SingleAppDownloader SocketTimeoutException error:",e);
            result.setStatus(status);
            result.setErrCode(204);
            result.setErrMsg("SocketTimeoutException:" + e.getMessage());
        } catch (SocketException e) {
            ret = false;
            status = STATUS_ERROR;
            UpdateLog.e("SingleAppDownloader SocketException error:",e);
            result.setStatus(status);
            result.setErrCode(203);
            result.setErrMsg("SocketException:" + e.getMessage());            
        }catch (IOException e) {
            ret = false;
            status = STATUS_ERROR;
            UpdateLog.e("SingleAppDownloader IOException error:",e);
            // Checks again whether the remaining bytes fit, to tell an out-of-space write failure
            // (210) from other I/O errors (201).
            if (!environment.isDownloadDirEnough(fileSize-completeSize)) {
                result.setStatus(status);
                result.setErrCode(210);
                result.setErrMsg("IOException:storage not ready");
            } else {                
                result.setStatus(status);
                result.setErrCode(201);
                result.setErrMsg("IOException:" + e.getMessage());
            }            
        } finally {
            // The finally block runs on every path, including the early returns, so streams are
            // closed and the connection is dropped each time.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    UpdateLog.e("SingleAppDownloader FileOutputStream IOException:" + e.getMessage(),e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    UpdateLog.e("SingleAppDownloader InputStream IOException:" + e.getMessage(),e);
                }
            }           
            if(http != null){
                http.disconnect();
            }           
        }
        return ret;
    }   
    /**
     * Gives a whole percentage, multiplying before dividing in long arithmetic. For example, 250
     * of 1000 bytes gives 25. With a multi-file total, 2000 done plus 500 over 10000 also gives
     * 25.
     */
    private int getProgress(long compeleteSize,DownloadParams param) {       
        int finalProgress;
        if (param.getTotalFileSize() == 0) {
            finalProgress = (int) (compeleteSize*100 / fileSize );
        } else {
            finalProgress = (int) ((param.getTotalCompleteSize()+compeleteSize)*100 / param.getTotalFileSize());
        }
        return finalProgress;
    }
}
