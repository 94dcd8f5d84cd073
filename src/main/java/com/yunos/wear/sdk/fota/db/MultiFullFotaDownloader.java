/*
 * Downloads one FOTA package, named by the key in FotaRootXmlInfo, into the environment's download
 * directory. The remaining bytes are split across three worker threads that all write into one
 * temporary file. download() resolves the URL, init() checks the paths and creates the temp file,
 * and startDownload() probes the server. It then chooses between resuming, restarting or finishing
 * at once, and hands off to balance() and progressShow(). The shared status field carries state
 * between the caller, cancelDownload() and the workers, which poll it between reads, and all
 * results reach the caller only through IFotaListener callbacks.
 */
package com.yunos.wear.sdk.fota.db;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.wear.sdk.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;

public class MultiFullFotaDownloader implements IDownloader {

    private final String TAG = "MultiFullFotaDownloader";

    private final static int threadNum = 3;

    /**
     * Created fresh by balance() on each download; startDownload() and progressShow() read each
     * worker's length and finished fields from it, so it must be set before they run.
     */
    private DownloadThread[] threads;

    private String localPath;

    private String localName;

    /**
     * Total package size in bytes, including bytes already in the temp file when resuming; it is
     * the denominator for every progress value.
     */
    private long fileSize;

    /**
     * -1 before any download, 0 after init() succeeds, 1 while downloading, 2 whenever
     * onDownloadError is reported, 3 after cancelDownload(), 4 once the final file is in place.
     */
    private int status = -1;

    /**
     * Partial download named localName plus the params' temp suffix; its length is the resume
     * offset, and it is renamed to downFile when complete.
     */
    private File fileTemp = null;
    
    private File downFile = null;
    
    private FotaRootXmlInfo fotaRootXmlInfo;
    
    private IFotaListener listener = null;
    
    private IFotaEnvironment environment = null;
    
    private IDownloadSpeedLimiter downloadSpeedLimiter = null;

    /**
     * The environment and speed limiter are fetched once from the listener here, so the listener
     * must already provide them at construction.
     */
    public MultiFullFotaDownloader(FotaRootXmlInfo fotaRootXmlInfo,IFotaListener listener) {
        this.fotaRootXmlInfo = fotaRootXmlInfo;
        this.listener = listener;
        this.environment = listener.getEnvironment();
        this.downloadSpeedLimiter = listener.getDownloadSpeedLimiter();
    }

    /**
     * Returns true only when the final file is absent and the temp file exists. A missing
     * directory, an already downloaded file or an IOException each report through the listener and
     * return false, and an existing file is reported as complete rather than as an error.
     */
    private boolean init(DownloadParams downloadParams) {
        boolean res = false;
        try {
            // 初始化本地路径
            localName = FotaUtils.getFileName(downloadParams.getDownloadUrl());
            localPath =environment.getFileDownloadDir(fotaRootXmlInfo.getFotaKeyName());
            if (localPath == null) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 210,"storage dir not ready!");
                return res;
            }

            // 检验是否已经下载好了
            downFile = new File(localPath, localName);
            // Both resolved names must stay inside the download directory, because localName comes
            // from the URL and a name with ".." could otherwise point outside it.
            if (!isInsideDir(new File(localPath, "."), downFile)) {
                throw new IOException("invalid download file name:" + localName);
            }
            Log.s(TAG, "FotaDownloader download file getAbsolutePath:"
                    + downFile.getAbsolutePath());
            if (downFile.exists()) {
                status = 4;
                Log.s(TAG, downFile.getAbsolutePath() + "  have downloaded(FotaDownloader),and size is:" + downFile.length());
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(),true);
                return res;
            }

            // 创建临时文件
            fileTemp = new File(localPath, localName + downloadParams.getTempSuffixName());
            if (!isInsideDir(new File(localPath, "."), fileTemp)) {
                throw new IOException("invalid download file name:" + fileTemp.getName());
            }
            if (!fileTemp.exists()) {
                Log.s(TAG, "FotaDownloader createNewFile file:" + fileTemp.getName());
                fileTemp.createNewFile();
            }

            status = 0;
            res = true;

        } catch (IOException e) {
            Log.e(TAG, "FotaDownloader IO error:", e);
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,
                    201,
                    "IOException:" + e.getMessage());
        }
        return res;
    }

    /**
     * Compares canonical paths after forcing a trailing separator on the base: with base
     * "/data/fota" a plain prefix check would accept "/data/fota2/x", but "/data/fota/" rejects
     * it. Throws if either path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void download(DownloadParams downloadParams) {
        // A null params object is replaced by defaults, and an empty URL falls back to the one in
        // the root xml info, so a caller may pass nothing.
        if (downloadParams == null) downloadParams = new DownloadParams();
        if (downloadParams.getDownloadUrl() == null 
                || "".equals(downloadParams.getDownloadUrl())) {
            downloadParams.setDownloadUrl(fotaRootXmlInfo.getDownloadUrl());
        }
        boolean flag = init(downloadParams);
        // init() can return false after already reporting completion, so the download starts only
        // on a true result with status 0.
        if (flag && status == 0) {
            status = 1;
            // 开始下载
            startDownload(downloadParams);
        }
    }

    @Override
    public boolean cancelDownload() {
        Log.s(TAG, "FotaDownloader=========cancelDownload======");
        status = 3;
        return true;
    }

    /**
     * Runs on the caller's thread and blocks until every worker finishes, because progressShow()
     * loops until then.
     */
    public void startDownload(DownloadParams downloadParams)
    {
        HttpURLConnection urlConn = null;
        InputStream bis = null;
        FileOutputStream fileOutStream = null;
        boolean hasFileOutStream = false;
        boolean hasBis = false;
        long completeSize = 0;

        try
        {
            boolean isPartialContent = false;
            
            completeSize = fileTemp.length(); // 已下载完成的大小

            if (completeSize > 0) {
                isPartialContent = true;
            }

            Log.s(TAG, "FotaDownloader remote url:" + downloadParams.getDownloadUrl());
            // 远程连接
            urlConn = getDownloadConnection(downloadParams);

            int responseCode = urlConn.getResponseCode();
            Log.s(TAG, "FotaDownloader responseCode:" + responseCode);
            if (responseCode != HttpStatus.SC_OK
                    && responseCode !=HttpStatus.SC_PARTIAL_CONTENT) {
                throw new IOException("responseCode error");
            }
            // A 200 reply to a resume means the server is sending the whole file, so the temp file
            // is truncated and the download restarts from byte zero.
            if (isPartialContent && responseCode == HttpStatus.SC_OK) {
                // 服务器未返回部分内容，从头下载
                new FileOutputStream(fileTemp).close();
                completeSize = 0;
                isPartialContent = false;
            }

            // getContentLength() returns -1 when the length is unknown, which the check below
            // turns into error 202. On a 206 reply it is the remaining byte count, hence adding
            // completeSize: 1500 remaining plus 500 on disk gives 2000.
            fileSize = urlConn.getContentLength(); // 远程文件大小

            if(isPartialContent)
            {
            	fileSize += completeSize;
            }
            if (fileSize <= 0) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,
                202,
                "getContentLength fileSize<=0");
                return;
            }

            // 续传
            if (completeSize > 0) {
            	if(responseCode != HttpStatus.SC_PARTIAL_CONTENT)
            	{
            		 throw new IOException("FotaDownloader responseCode error");
            	}
            }
            if(completeSize >0)
            {
            	// For example, 500 bytes on disk of 2000 gives progress 25.
            	int newProgress = (int) (completeSize * 100 / fileSize);
            	listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(),true,newProgress, completeSize, fileSize);
            }
            // A temp file already at full size counts as finished and is renamed without starting
            // any worker.
            if (fileTemp.length() >= fileSize)
            {//临时文件比完整版本大，都下完了
                boolean isrename = fileTemp.renameTo(downFile);
                if (!isrename) {
                    throw new IOException("FotaDownloader file renameTo fail");
                }
                status = 4;

                Log.s(TAG, downFile.getAbsolutePath() + "  (FotaDownloader)have downloaded,"+ "and size is:" + downFile.length());
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(),true);
                return;
            }
            // Only the bytes still missing must fit in the download directory.
            if (!environment.isDownloadDirEnough(fileSize - fileTemp.length())) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 
                        210,
                        "storage not ready");
                return;
            }
            balance(downloadParams,threadNum, completeSize, fileSize);//设置分发给多线程下载的任务。

            progressShow(downloadParams,fileSize);//显示进度。

            // After the workers stop, their written byte counts are added to the resume offset to
            // decide between completion and failure.
            for (int i = 0; i < threads.length; i++) {
                completeSize += threads[i].length;
            }
            if(completeSize >= fileSize)
            {
            	boolean isrename = fileTemp.renameTo(downFile);
                if (!isrename) {
                    throw new IOException("file renameTo fail");
                }
                status = 4;
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(),false);
            }
            else if (status != 3)
            {
                // A cancelled download (status 3) skips this and returns without an error; any
                // other shortfall is reported as an IOException.
                throw new IOException("download incomplete");
            }
            return;
            
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "FotaDownloader SocketTimeoutException error:", e);
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status,
                    204,
                    "SocketTimeoutException:" + e.getMessage());
        } catch (SocketException e) {
            Log.e(TAG, "FotaDownloader SocketException error:", e);
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,
                    203,
                    "SocketException:" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "FotaDownloader IOException error:", e);
            status = 2;
            // Free space is rechecked first, so a full disk is reported as 210 instead of the
            // generic 201.
            if (!environment.isDownloadDirEnough(fileSize - completeSize)) {
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,
                        210,
                        "IOException:storage not ready");
                return;
            }
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,
                    201,
                    "IOException:" + e.getMessage());
            return;
        } finally { // 释放资源
            if (hasFileOutStream)
            {
                try {
                    fileOutStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "FotaDownloader FileOutputStream IOException:" + e.getMessage(), e);
                }
            }
            if (hasBis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e(TAG, "FotaDownloader InputStream IOException:" + e.getMessage(), e);
                }
            }
            // disconnect() releases the probing connection on early returns as well.
            if (urlConn != null) {
                urlConn.disconnect();
                urlConn = null;
            }
        }
    }

    
    /**
     * Opens and connects a new GET connection on each call, through an HTTP proxy when the params
     * supply a proxy host. Caching is disabled and the params' connect and read timeouts apply.
     * The probe in startDownload() and every worker each call it.
     */
    public HttpURLConnection getDownloadConnection(DownloadParams downloadParams) throws IOException {
        URL url = new URL(downloadParams.getDownloadUrl());
        HttpHost host = downloadParams.getProxyHost();
        HttpURLConnection urlConn = null;
        if (host == null) {
            urlConn = (HttpURLConnection)url.openConnection();
        } else {
            urlConn = (HttpURLConnection) url.openConnection(new Proxy(
                    Proxy.Type.HTTP, new InetSocketAddress(
                            host.getHostName(),
                            host.getPort())));
        }
        urlConn.setConnectTimeout(downloadParams.getConnectTimeout()); // 设定建立连接的超时时间
        urlConn.setReadTimeout(downloadParams.getReadTimeout()); // 设定接受响应数据的超时时间
        urlConn.setRequestMethod("GET");
        urlConn.setUseCaches(false);
        urlConn.connect();
        return urlConn;
    }
    /**
     * Pre-sizes the temp file to totalSize so each worker can write at its own offset. It then
     * starts one worker per part, each with its own RandomAccessFile positioned at its start.
     */
    private void balance(final DownloadParams downloadParams,int threadNum, long completed, long totalSize) throws IOException {

       // Adding one rounds the share up so the parts cover the remainder. For example, 1000 bytes
       // from offset 0 over three threads gives parts of 334 starting at 0, 334 and 668, and the
       // last worker stops at end of stream after 332 bytes.
       long partSize = (totalSize - completed) / threadNum + 1;  //一条线程下大约多少东西（平均值）

        RandomAccessFile file = new RandomAccessFile(fileTemp, "rw");
        file.setLength(totalSize);
        file.close();

        threads = new DownloadThread[threadNum];

        for (int i = 0; i < threads.length; i++) {
        	long currentPartSize = partSize;
            long startPos = i * partSize + completed;// 当前线程的下载位置，诸如 第1线程下第一部分  第2线程下第二部分，以此类推。
            RandomAccessFile currentPart = new RandomAccessFile(fileTemp,
                    "rw");
            currentPart.seek(startPos); // 定位
            threads[i] = new DownloadThread(downloadParams, startPos,
            		currentPartSize, currentPart);
            new Thread(threads[i]).start();
        }
        return;
    }

    /**
     * Polls the workers without sleeping itself, so the speed limiter sets the pace. It returns
     * once the summed byte counts reach fileSize or every worker has set finished.
     */
    private void progressShow(DownloadParams downloadParams,long fileSize) {	//显示进度
        int sumSize = 0;
        long time = System.currentTimeMillis();
        long sleepNum = System.currentTimeMillis();
        boolean allFinished = false;
        while (sumSize < fileSize && !allFinished) {
            sumSize = 0;
            allFinished = true;
            for (int i = 0; i < threads.length; i++) {
            	sumSize = sumSize + threads[i].length;
            	allFinished = allFinished && threads[i].finished;
            }
            // Progress is reported at most once per getProgressTime() milliseconds, and sumSize
            // counts only bytes written by this run's workers.
            if(System.currentTimeMillis() - time > downloadParams.getProgressTime())  //控制进度显示时间间隔
            {
              int newProgress = (int) (sumSize * 100L/fileSize);
              listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(), false, newProgress,sumSize, fileSize);
              time = System.currentTimeMillis();
            }
            // Gives the limiter the bytes written so far in this run and the milliseconds since
            // the previous pass, so it can delay the loop to cap throughput.
            downloadSpeedLimiter.limitDownloadSpeed(sumSize, System.currentTimeMillis() - sleepNum);
            sleepNum = System.currentTimeMillis();
        }
    }

    /**
     * Worker that streams one part of the file. It reads the response on its own connection,
     * discards bytes up to startPos, then writes up to currentPartSize bytes at its file offset.
     */
    private class DownloadThread implements Runnable {

    	private DownloadParams downloadParams;
    	
        private long startPos;

        private long currentPartSize;

        private RandomAccessFile currentPart;

        /**
         * Bytes this worker has written in this run; the polling thread reads it while the worker
         * updates it.
         */
        private int length = 0;

        /**
         * Volatile so the polling loop sees completion. It is set in finally, so it becomes true
         * even when the worker fails.
         */
        private volatile boolean finished = false;

        public DownloadThread(DownloadParams downloadParams,long startPos, long currentPartSize,RandomAccessFile currentPart) {
        	this.downloadParams = downloadParams;
            this.startPos = startPos;
            this.currentPartSize = currentPartSize;
            this.currentPart = currentPart;
        }

        @Override
        public void run() {
            try {
                    HttpURLConnection urlConn = getDownloadConnection(downloadParams);
                    InputStream is = urlConn.getInputStream();          
                    long toSkip = this.startPos;
                    // skip() may return 0 before the end of the stream, so a single read() tells a
                    // stall from the end; a -1 there aborts the worker.
                    while (toSkip > 0) { // 更新下载开始的位置
                        long skipped = is.skip(toSkip);
                        if (skipped <= 0) {
                            if (is.read() == -1) {
                                throw new IOException("skip failed");
                            }
                            skipped = 1;
                        }
                        toSkip -= skipped;
                    }
                    byte[] by = new byte[10 * 1024];
                    int hasRead = 0;
                    while (length < currentPartSize) {
                        // 判断下载异常或是否结束
                        hasRead = is.read(by);
                        if (hasRead == -1) {
                            break;
                        }
                        // Cancellation is checked after each read, so the bytes from that read are
                        // not written.
                        if (status == 3) {
                            Log.s(TAG, "=======FotaDownloader cancel download=======");
                            break;
                        }
                        currentPart.write(by, 0, hasRead); // 写入文件

                        length += hasRead;
                    }
                    currentPart.close();
                    is.close();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                finished = true;
            }
        }
    }

}
