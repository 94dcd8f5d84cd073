/*
 * Downloads one update package that the server serves as numbered zip pieces of at most 10 MiB
 * each, joining them in order into a temporary file that is renamed to the final name once every
 * piece is in. download() claims a process-wide busy flag, and init() and saveDownloadInfo() size
 * the job and pick the resume point from the temp file's length. A SplitDownloadWorker thread then
 * fetches each piece with a Range request, buffers it through read(), checks it against the ETag
 * and writes it. The shared status field carries cancellation into both loops.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;

/**
 * Each instance serves the one package described by fotaRootXmlInfo; every outcome is reported
 * through the listener rather than returned.
 */
public class SplitDownloader implements IDownloader {

    /**
     * Outcome tags that read() puts in ReadReturn; the worker compares them with equals to choose
     * between breaking out, failing, or going on to check and write the piece.
     */
    private static final String READ_CANCELL = "read_cancell";
    private static final String READ_SLOW = "read_slow";
    private static final String READ_IO_ERROR = "read_io_error";
    private static final String READ_OK = "read_ok";

    /**
     * Built by getSplitUrls in saveDownloadInfo; the worker indexes it by piece number, so it has
     * as many entries as getSplitNum().
     */
    private String[] splitUrls;
    /**
     * Expected size of the whole package in bytes, used as the denominator for progress
     * percentages and for free-space checks.
     */
    private long fileSize;
    private String localName;
    private String localPath;
    /**
     * Resume point computed by saveDownloadInfo and read once at the start of the worker.
     */
    private DownloadInfo downInfo;
    /**
     * Set to -1 on entering init, 0 once init is ready, 1 when the worker starts, 2 on each
     * reported error, 3 by cancelDownload and 4 when the file is complete; the worker and read()
     * poll it for 3 to stop.
     */
    private int status = -1;
    private File fileTemp = null;
    private File downFile = null;
    private IFotaListener listener = null;
    private IFotaEnvironment environment = null;
    private FotaRootXmlInfo fotaRootXmlInfo;
    /**
     * Static, so at most one download of this class runs per process across instances; set by
     * download() and cleared on every exit path of the worker.
     */
    private static AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * Static flag set by cancelDownload so that a later download() call waits for the old worker
     * to finish instead of returning at once.
     */
    private static boolean isCancel = false;

    private IDownloadSpeedLimiter downloadSpeedLimiter = null;

    /**
     * Set as a side effect of both property helpers; the worker relies on that to delete the
     * marker file after a piece is rewritten.
     */
    private File splitPropertiesFile = null;

    /**
     * mlistener must not be null, since its environment and speed limiter are fetched here and
     * kept for the life of the instance.
     */
    public SplitDownloader(FotaRootXmlInfo fotaRootXmlInfo, IFotaListener mlistener) {
        this.fotaRootXmlInfo = fotaRootXmlInfo;
        listener = mlistener;
        environment = mlistener.getEnvironment();
        downloadSpeedLimiter = mlistener.getDownloadSpeedLimiter();
    }

    @SuppressWarnings("static-access")
    private void limitDownloadSpeed(long buffLen, long time) {
        downloadSpeedLimiter.limitDownloadSpeed(buffLen, time);
    }

    /**
     * Decides where the worker resumes; it acts only when init has set status to 0, and returns
     * false with error 211 if the URL does not end in .zip.
     */
    private boolean saveDownloadInfo(DownloadParams params) {
        boolean ret = false;
        if (status == 0){
            long filePartDownLength = fileTemp.length();
            UpdateLog.d("SplitDownloader saveDownloadInfo 获得下载文件大小completeSize:"+filePartDownLength);
            splitUrls = getSplitUrls(params.getDownloadUrl(),fotaRootXmlInfo.getSplitNum());
            if(null != splitUrls && splitUrls.length != 0){
                // An empty temp file starts from piece 0 at byte 0.
                if ((filePartDownLength <= 0)) {
                    filePartDownLength = 0;
                    downInfo = new DownloadInfo(filePartDownLength, true, 0, 0);
                } else {
                    // A marker file overrides the length-based computation: the named piece is
                    // fetched again from its first byte.
                    String finishSplitNum = getFinishSplitNumByProperties();
                    if(null == finishSplitNum){
                        //count file size
                        long splitSize = 10 * 1024 * 1024;
                        // With 25 MiB already on disk, splitCompleteNum is 2 and splitCompleteSize
                        // is 5 MiB, so the worker continues the third piece from byte 5242880 of
                        // that piece.
                        int splitCompleteNum = (int) (filePartDownLength / splitSize);
                        long splitCompleteSize = filePartDownLength % splitSize;
                        downInfo = new DownloadInfo(filePartDownLength, true, splitCompleteNum,splitCompleteSize);
                    }else{
                        // Integer.valueOf throws NumberFormatException on a malformed value; that
                        // propagates into init's generic Exception handler and is reported as code
                        // 250.
                        downInfo = new DownloadInfo(filePartDownLength, true, Integer.valueOf(finishSplitNum),0);
                    }
                }
                ret = true;
            }else{
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 211, "split Urls is null");
            }
        }
        return ret;
    }

    /**
     * Resolves size, paths and the temp file, then hands off to saveDownloadInfo; returns true
     * only when a resume point was set. An already finished download reports completion and
     * returns false, so download() starts no worker.
     */
    private boolean init(DownloadParams params) {
        status = -1;

        try {
            // The size comes from the package metadata, not from an HTTP header; zero or less
            // aborts with code 202.
            fileSize = FotaUtils.computeFileSize(fotaRootXmlInfo.getSize());
            UpdateLog.d("SplitDownloader 获得下载文件大小:"+fileSize);
            if(fileSize <= 0){
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 202, "getContentLength fileSize<=0");
                return false;
            }

            localName = FotaUtils.getFileName(params.getDownloadUrl());

            localPath = this.environment.getFileDownloadDir(fotaRootXmlInfo.getFotaKeyName());
            if (localPath == null) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,210,"storage dir not ready!");
                return false;
            }
            downFile = new File(localPath, localName);
            UpdateLog.d("SplitDownloader download file:" + downFile.getAbsolutePath());
            // An existing final file means a previous run completed, so nothing is fetched and the
            // listener hears onDownloadComplete with true.
            if (downFile.exists()) {
                status = 4;
                UpdateLog.d(downFile.getAbsolutePath() + "  have downloaded(SplitDownloader),"
                        + "and size is:" + downFile.length());
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(),true);
            }else {
                fileTemp = new File(localPath, localName + params.getTempSuffixName());
                if (!fileTemp.exists()) {
                    UpdateLog.d("SplitDownloader createNewFile file:" + fileTemp.getName());
                    fileTemp.createNewFile();
                }

                //judge storage space
                if(!environment.isDownloadDirEnough(fileSize - fileTemp.length())){
                    status = 2;
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 210, "storage space is not enough.");
                    return false;
                }
                status = 0;
                return saveDownloadInfo(params);
            }
        } catch (IOException ex) {
            UpdateLog.e("SplitDownloader error:", ex);
            status = 2;
            // Space is rechecked against the whole package size so that a full disk is reported as
            // 210 rather than as a generic 201.
            if(fileSize > 0 && !environment.isDownloadDirEnough(fileSize)){
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 210, "storage space is not enough.");
            }else{
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 201,"IOException:" + ex.getMessage());
            }
        }catch(Exception ex){
            status = 2;
            UpdateLog.e("SplitDownloader-Exception-error:", ex);
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 250,"Exception:"+ex.getMessage());
        }
        return false;
    }


    @Override
    public boolean cancelDownload() {
        UpdateLog.d("SplitDownloader cancelDownload======");
        status = 3;
        isCancel = true;
        return true;
    }

    @Override
	public void download(DownloadParams params){
        // When a download is running and has been cancelled, this call blocks in 100 ms steps
        // until the old worker clears the flag, then takes it over; when one is running without
        // cancellation, the call does nothing.
        if(isDownloading.get()){
            if(isCancel){
                while(isDownloading.get()){
                    sleep(100);
                }
                isDownloading.set(true);
                isCancel = false;
                UpdateLog.d("SplitDownloader download wait thread finish，download again");
            }else{
                return;
            }
        }else{
            isDownloading.set(true);
        }
        // A null params object or an empty URL falls back to defaults and to the URL from the
        // package metadata.
        if (params == null) {
            params = new DownloadParams();
        }
        if (params.getDownloadUrl() == null || "".equals(params.getDownloadUrl())) {
            params.setDownloadUrl(fotaRootXmlInfo.getDownloadUrl());
        }

        // Only packages split into more than one piece are handled here; otherwise error 202 is
        // reported.
        if(fotaRootXmlInfo.getSplitNum() > 1){
            boolean ret = init(params);
            if (ret && status == 0) {
                status = 1;
                SplitDownloadWorker downloadWorker = new SplitDownloadWorker(params);
                new Thread(downloadWorker).start();
            }else{
                // The flag is released here because no worker will run to release it.
                isDownloading.set(false);
            }
        }else{
            status = 2;
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,202,"SplitDownloader SplitNum<=1 ");
            isDownloading.set(false);
        }
    }

    /**
     * Derives piece URLs by replacing the .zip suffix with _1.zip through _N.zip, e.g. …/pkg.zip
     * with 3 pieces gives …/pkg_1.zip, …/pkg_2.zip and …/pkg_3.zip; any other suffix yields null.
     */
    private String[] getSplitUrls(String url,int splitNum){
        if(url.endsWith(".zip")){
            String[] splitUrls = new String[splitNum];
            String temp = url.substring(0, url.length() - 4);
            for(int i = 1; i <= splitNum; i++){
                splitUrls[i-1] = temp + "_" + i + ".zip";
            }
            return splitUrls;
        }
        return null;
    }

    /**
     * Returns the first ETag value with its first and last characters removed, so a quoted "abc"
     * becomes abc; it returns an empty string when the header is absent and null when reading
     * headers throws. The result is passed to Md5Util.checkFileMD5 with the piece bytes.
     */
    private String getEtag(HttpURLConnection connection){
        List<String> etag;
        String etagList = "";
        try {
            etag = connection.getHeaderFields().get("ETag");
            if(etag != null){
                if(!etag.isEmpty()){
                    etagList = etag.get(0);
                }
            }
            // Values of two characters or fewer are kept as they are.
            if (null != etagList && etagList.length() > 2) {
                etagList = etagList.substring(1, etagList.length() - 1);
            }
        } catch (Exception e) {
            UpdateLog.e("getEtag error:", e);
            etagList = null;
        }
        return etagList;
    }

    /**
     * Result of read(): one of the READ_* tags, the number of bytes placed in the buffer before
     * stopping, and the exception message for READ_IO_ERROR.
     */
    class ReadReturn {

        private String status;
        private int completeSize;
        private String message;

        ReadReturn(String status,int completeSize,String message){
            this.status = status;
            this.completeSize = completeSize;
            this.message = message;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getCompleteSize() {
            return completeSize;
        }

        public void setCompleteSize(int completeSize) {
            this.completeSize = completeSize;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }

    /**
     * Runs on its own thread and owns the temp file handle for the whole run; its fields track the
     * resume point as pieces complete.
     */
    class SplitDownloadWorker implements Runnable {

        private DownloadParams downloadParams;
        private long completeSize;
        /**
         * Index of the next piece to fetch; it doubles as the count of pieces already finished.
         */
        private int splitCompleteNum;
        /**
         * Bytes of the current piece already on disk; only the first piece fetched in a run can
         * start non-zero.
         */
        private long splitCompleteSize;


        public SplitDownloadWorker(DownloadParams params) {
            this.downloadParams = params;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream is = null;
            byte[] buffer = null;
            RandomAccessFile fos = null;
            try {
                completeSize = downInfo.getCompleteSize();
                splitCompleteNum = downInfo.getSplitCompleteNum();
                splitCompleteSize = downInfo.getSplitCompleteSize();
                // Reports the resumed position once before any network traffic, e.g. 25 MiB of 100
                // MiB gives 25 percent.
                if(completeSize > 0){
                    int percent = (int) (completeSize * 100L / fileSize);

                    listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(),true,percent,
                            completeSize,
                            fileSize);
                }

                int finishDownNum = 0;
                // Mode rwd writes content synchronously to the storage device, so bytes written
                // here are on disk before the next step and the next run's length-based resume
                // sees them.
                fos = new RandomAccessFile(fileTemp, "rwd");
                finishDownNum = splitCompleteNum;
                for (int curDownNum = finishDownNum; curDownNum < splitUrls.length; curDownNum++) {
                    // Reset per piece so the finally block only closes this piece's stream and
                    // connection.
                    connection = null;
                    is = null;
                    try {
                        // Cancellation is checked between pieces; a cancel during a piece is
                        // handled inside read().
                        if (status == 3) {
                            UpdateLog.d("SplitDownloader download cancel");
                            break;
                        }
                        downloadParams.getSpendTime().setStartConnTime();
                        UpdateLog.d("SplitDownloader 当前下载线程为:" + Thread.currentThread().getName());
                        UpdateLog.d("SplitDownloader开始下载第" + (curDownNum+1) + "个文件");
                        UpdateLog.d("SplitDownloader url:"+splitUrls[curDownNum]);
                        URL url = new URL(splitUrls[curDownNum]);
                        HttpHost proxyHost = downloadParams.getProxyHost();
                        if (proxyHost == null) {
                            connection = (HttpURLConnection) url.openConnection();
                        } else {
                            SocketAddress addr = new InetSocketAddress(proxyHost.getHostName(), proxyHost.getPort());
                            Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                            connection = (HttpURLConnection) url.openConnection(proxy);
                        }
                        connection.setConnectTimeout(downloadParams.getConnectTimeout());
                        connection.setReadTimeout(downloadParams.getReadTimeout());
                        connection.setRequestMethod("GET");
                        connection.setUseCaches(false);
                        UpdateLog.d("SplitDownloader splitCompeleteSize:" + splitCompleteSize);
                        // Asks for the piece from the offset already held, e.g. bytes=5242880- to
                        // continue after 5 MiB, or bytes=0- for a fresh piece.
                        connection.setRequestProperty("Range", "bytes="+(0+splitCompleteSize)+"-");

                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        downloadParams.getSpendTime().printConnTime();
                        UpdateLog.d("SplitDownloader responseCode:" + responseCode);
                        // Any status other than 200 or 206 ends the run; the return still passes
                        // through the outer finally, which closes the file.
                        if ((responseCode != 200) && responseCode != 206) {
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,205,
                                    "split connection response code error:" + responseCode);
                            isDownloading.set(false);
                            return;
                        }
                        // A 200 on a resumed piece would resend the piece from byte 0, which would
                        // not line up with the bytes already on disk, so only 206 is accepted
                        // then.
                        if(splitCompleteSize > 0 && responseCode != 206){
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,205,
                                    "split connection response not 206");
                            isDownloading.set(false);
                            return;
                        }
                        is = connection.getInputStream();

                        // The whole remaining piece is held in memory, so its length must be known
                        // and fit within 10 MiB minus the bytes already held.
                        int buffLength = connection.getContentLength();
                        UpdateLog.d("SplitDownloader split size："+buffLength);
                        if (buffLength < 0 || buffLength > 10 * 1024 * 1024L - splitCompleteSize) {
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,205,
                                    "split content length error:" + buffLength);
                            isDownloading.set(false);
                            return;
                        }
                        buffer = new byte[buffLength];
                        // read() may stop early; only the first getCompleteSize() bytes of the
                        // buffer are filled in that case.
                        ReadReturn readReturn = read(is, buffer, downloadParams);
                        // On a read failure the partial bytes are appended to the temp file so the
                        // next run's length-based resume continues after them.
                        if (READ_IO_ERROR.equals(readReturn.status)) {
                            fos.seek(fileTemp.length());
                            UpdateLog.d("SplitDownloader下载出错，文件指针位置："+fos.getFilePointer());
                            fos.write(buffer, 0,readReturn.getCompleteSize());
                            UpdateLog.d("SplitDownloader下载出错，写入切片大小："+readReturn.getCompleteSize());
                            status = 2;
                            if(!environment.isDownloadDirEnough(fileSize - completeSize)){
                                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,210,"storage not ready");
                            }else{
                                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,201, "IOException:" + readReturn.getMessage());
                            }
                            isDownloading.set(false);
                            return;
                        } else if (READ_CANCELL.equals(readReturn.status)) {
                            fos.seek(fileTemp.length());
                            UpdateLog.d("SplitDownloader下载取消，文件指针位置："+fos.getFilePointer());
                            fos.write(buffer, 0,readReturn.getCompleteSize());
                            UpdateLog.d("SplitDownloader下载取消，写入切片大小："+readReturn.getCompleteSize());
                            UpdateLog.d("SplitDownloader download while cancel");
                            break;
                        } else if (READ_SLOW.equals(readReturn.status)) {
                            fos.seek(fileTemp.length());
                            UpdateLog.d("SplitDownloader下载速度过慢，文件指针位置："+fos.getFilePointer());
                            fos.write(buffer, 0,readReturn.getCompleteSize());
                            UpdateLog.d("SplitDownloader下载速度过慢，写入切片大小："+readReturn.getCompleteSize());
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,215, "Network download speed is too slow");
                            isDownloading.set(false);
                            return;
                        }

                        boolean checkfile = false;
                        if (splitCompleteSize > 0) {
                            // a resumed split is checked together with the part already on disk
                            int offset = (int) (splitCompleteNum * 10 * 1024 * 1024L);
                            byte[] tempdownbuffer = new byte[(int) (buffLength + splitCompleteSize)];

                            byte[] lastdownbuff = new byte[(int) (splitCompleteSize)];

                            // Reads back the splitCompleteSize bytes already written for this
                            // piece so the digest covers the piece from its first byte.
                            read(fileTemp, lastdownbuff, offset);
                            System.arraycopy(lastdownbuff,0,tempdownbuffer,0,lastdownbuff.length);
                            System.arraycopy(buffer,0,tempdownbuffer,lastdownbuff.length,buffer.length);
                            checkfile = Md5Util.checkFileMD5(tempdownbuffer, getEtag(connection));
                        }else{
                            checkfile = Md5Util.checkFileMD5(buffer, getEtag(connection));
                        }
                        // On a failed check of a resumed piece, its index goes into the marker
                        // file so the next run fetches it from byte 0 and rewrites it in place; a
                        // failed fresh piece writes nothing, so the next run starts it over from
                        // the temp file's length.
                        if (!checkfile) {
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 214,
                                    "the error split is " + (curDownNum + 1));
                            if(splitCompleteSize != 0){
                                putProperties(curDownNum);
                            }
                            isDownloading.set(false);
                            return;
                        }
                        // With a marker present, the piece goes to its fixed slot at index times
                        // 10 MiB, overwriting the bytes that failed the check; otherwise it is
                        // appended. The lookup also sets splitPropertiesFile for the delete below.
                        if(null == getFinishSplitNumByProperties()){
                            fos.seek(fileTemp.length());
                        }else{
                            long filePointer = 10 * 1024 * 1024L * curDownNum;
                            fos.seek(filePointer);
                        }
                        UpdateLog.d("SplitDownloader文件指针位置："+fos.getFilePointer());
                        fos.write(buffer);
                        UpdateLog.d("SplitDownloader，写入切片内容大小："+buffer.length);
                        // The marker is removed once its piece is written, so later pieces append
                        // again.
                        if(null != splitPropertiesFile && splitPropertiesFile.exists()){
                            splitPropertiesFile.delete();
                        }
                        // Advance; every following piece starts at byte 0.
                        splitCompleteNum = splitCompleteNum + 1;
                        splitCompleteSize = 0;
                    }finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                UpdateLog.e("SplitDownloader-IOException -error:", e);
                            }
                        }
                        if (connection != null) {
                            downloadParams.getSpendTime().setStartDisConnTime();
                            connection.disconnect();
                            downloadParams.getSpendTime().printDisConnTime();
                        }
                    }
                }
                // Only when every piece is in is the optional whole-file MD5 checked and the temp
                // file renamed; a cancelled run falls through with the temp file left in place for
                // resuming.
                if(splitCompleteNum == fotaRootXmlInfo.getSplitNum()){
                    if(downloadParams.isCheckMD5()){
                        if(!Md5Util.checkFileMD5(fileTemp, fotaRootXmlInfo.getDownloadMd5())){
                            // A whole-file mismatch discards the temp file, so the next run starts
                            // from the first piece.
                            fileTemp.delete();
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status, 214, "file md5 check error");
                            isDownloading.set(false);
                            return;
                        }
                    }
                    if (fileTemp.renameTo(downFile)) {
                        status = 4;
                        listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(),false);
                    }else{
                        // Thrown into the IOException handler below, which reports 210 or 201
                        // depending on free space.
                        throw new IOException("file renameTo fail");
                    }
                }else if(completeSize > fileSize){
                    status = 2;
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,211,"split files size is greater than Whole File");
                }
            } catch (SocketTimeoutException e){
                status = 2;
                UpdateLog.e("SplitDownloader-SocketTimeoutException-error:", e);
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,204, "SocketTimeoutException:" + e.getMessage());
            } catch (SocketException e) {
                status = 2;
                UpdateLog.e("SplitDownloader-SocketException-error:", e);
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,203, "SocketException:" + e.getMessage());
            } catch (IOException e) {
                status = 2;
                UpdateLog.e("SplitDownloader-IOException--error:", e);
                if(!environment.isDownloadDirEnough(fileSize - completeSize)){
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,210,"storage not ready");
                }else{
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,201, "IOException:" + e.getMessage());
                }
            } catch (Exception e) {
                status = 2;
                UpdateLog.e("SplitDownloader-Exception-error:", e);
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),status,250, "Exception:" + e.getMessage());
            }finally{
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        UpdateLog.e("SplitDownloader-fos--error:", e);
                    }
                }
                // Cleared on every path out of run, including the early returns above, so
                // download() can start again.
                isDownloading.set(false);
                UpdateLog.d("SplitDownloader 当前下载线程退出:" + Thread.currentThread().getName());
            }

        }
    }


    /**
     * Tries to fill the whole buffer from its start.
     */
    public ReadReturn read(InputStream localInputStream, byte[] pBuffer, DownloadParams params)  {
        return read(localInputStream, pBuffer, 0, pBuffer.length, params);
    }

    /**
     * Reads until length bytes arrive, the stream ends, status becomes 3, a read throws, or the
     * measured rate falls too low; the result records which case ended it and how many bytes were
     * placed from offset.
     */
    public ReadReturn read(InputStream localInputStream, byte[] b, int offset, int length, DownloadParams params) {
        if (length < 0) {
            throw new IllegalArgumentException("Length must not be negative: " + length);
        }
        int remaining = length;
        long progress_t1 = System.currentTimeMillis();
        long check_t1 = System.currentTimeMillis(); //检验下载速度的开始时间
        long check_count = 0; //检验下载速度的计数
        long limit_t1 = System.currentTimeMillis();
        while (remaining > 0) {
             if(status == 3){
                 return new ReadReturn(READ_CANCELL,length-remaining,null);
             }

             int i = 0;
             try{
                 i = localInputStream.read(b, offset + (length - remaining), remaining);
             }catch(Exception e){
                 UpdateLog.e("SplitDownloader InputStream IOException -error:", e);
                 return new ReadReturn(READ_IO_ERROR,length-remaining,e.getMessage());
             }
             // An end of stream before the buffer is full still returns READ_OK, with the shorter
             // count.
             if (-1 == i) {
                 break;
             }
             remaining -= i;
             // Progress adds the bytes read into the buffer to what the temp file already holds,
             // e.g. 20 MiB on disk plus 3 MiB read, out of 100 MiB, gives 23 percent.
             if(System.currentTimeMillis() - progress_t1 > params.getProgressTime()){
                 long completeSize = fileTemp.length() + length - remaining;
                 int percent = (int) (completeSize  * 100L / fileSize);
                 listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(),false,percent, completeSize, fileSize);
                 progress_t1 = System.currentTimeMillis();
             }

             if(params.isCheckDownloadSpeed() &&
                (System.currentTimeMillis() - check_t1) > params.getDownloadCheckInterval()){
                 // Rate in bytes per second over the interval since the last check, e.g. 300000
                 // bytes in 3000 ms is 100000 B/s, which fails a minimum of 100 because that
                 // minimum is compared as 102400 B/s.
                 long speed = ((length - remaining - check_count) * 1000 ) / (System.currentTimeMillis() - check_t1);
                 check_t1 = System.currentTimeMillis();
                 check_count = length - remaining;
                 if (speed < params.getMinDownloadSpeed() * 1024) {
                     return new ReadReturn(READ_SLOW,length-remaining,null);
                 }
             }
             // The limiter gets each chunk size together with the time since the previous chunk.
             limitDownloadSpeed(i, System.currentTimeMillis() - limit_t1);
             limit_t1 = System.currentTimeMillis();
        }
        return new ReadReturn(READ_OK,length-remaining,null);
    }

    /**
     * Fills the buffer from the file at the given offset; readFully throws EOFException if the
     * file ends first, which the worker reports as an IOException.
     */
    public void read(File file, byte[] buffer, int offset) throws IOException {
        RandomAccessFile fos = null;
        try {
            fos = new RandomAccessFile(file, "rw");
            fos.seek(offset);
            fos.readFully(buffer);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    UpdateLog.e("SplitDownloader InputStream IOException -error:", e);
                }
            }
        }
    }

    /**
     * Interruption is logged and ignored, so the wait loop in download() keeps polling.
     */
    private void sleep(long time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            UpdateLog.e("SplitDownloader-InterruptedException -error:", e);
        }
    }


    /**
     * Reads finishSplitNum from the marker file beside the download, returning null when the file
     * or key is missing or loading fails. It also sets splitPropertiesFile, which the worker later
     * deletes.
     */
    private String getFinishSplitNumByProperties() {
        String finishSplitNum = null;
        InputStream inputStream = null;
        try{
            Properties properties = new Properties();
            splitPropertiesFile = new File(localPath, localName+".properties");
            if(!splitPropertiesFile.exists()){
                return finishSplitNum;
            }
            inputStream = new FileInputStream(splitPropertiesFile);
            properties.load(inputStream);
            finishSplitNum = properties.getProperty("finishSplitNum");
        }catch(Exception e){
            UpdateLog.e("SplitDownloader getProperties  error:",e);
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    UpdateLog.e("SplitDownloader getProperties error:", e);
                }
            }
        }
        return finishSplitNum;
    }

    /**
     * Loads any existing marker, sets finishSplitNum to the given piece index and writes it back;
     * failures are only logged, and without a marker the next run resumes from the temp file's
     * length.
     */
    private void putProperties(int curDownNum) {
        InputStream inputStream = null;
        OutputStream output = null;
        try{
            splitPropertiesFile = new File(localPath, localName+".properties");
            if(!splitPropertiesFile.exists()){
                UpdateLog.d("createNewFile file:" + splitPropertiesFile.getName());
                splitPropertiesFile.createNewFile();
            }
            inputStream = new FileInputStream(splitPropertiesFile);
            Properties properties = new Properties();
            properties.load(inputStream);
            properties.setProperty("finishSplitNum",String.valueOf(curDownNum));
            // Opened only after the load, since opening for output truncates the file.
            output = new FileOutputStream(splitPropertiesFile);
            properties.store(output,null);
        }catch(Exception e){
            UpdateLog.e("SplitDownloader putProperties error:", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                UpdateLog.e("SplitDownloader putProperties error:", e);
            }
        }
    }

}
