/*
 * Downloads one update package that the server offers as numbered split files, fetching the splits
 * in parallel and putting them together in a temporary file. download() runs init(), which checks
 * the split count, size, storage and any finished file, then builds the split URLs and the work
 * queue through saveDownloadInfo() and getSplitUrls(). DownloadMainThread starts one
 * FileWritingWorker and threadNum SplitDownloadWorkers. The workers take SplitData from
 * splitDataQueue and pass each split's bytes as TempData through the bounded tempDataQueue. The
 * single writer places each split at offset (num - 1) * SPLIT_SIZE, and after an optional MD5
 * check the temp file is renamed to the final name. status, failedNum and finishSplitNums are
 * shared between these threads, and split numbers that did not finish are stored in a properties
 * file so a later run can resume them.
 */
package com.yunos.fotasdk.download;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.fotasdk.util.Md5Util;
import com.yunos.fotasdk.util.UpdateLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;

/**
 * Each instance serves one package and owns its executors; the status field tells all threads
 * whether the run is ready, running, failed, cancelled or done.
 */
public class MultiSplitDownloader implements IDownloader
{

    /**
     * 临时文件的后缀名.mfota
     */
    private static final String TEMP_SUFFIX_NAME = ".mfota";
    // 用来判断存放的文件还有几个 没下载的
    private static final String PROPERTIES_SUFFIX_NAME = ".properties";
    /**
     * Property key for the package URL whose splits are listed; a run resumes only when this value
     * equals its own URL.
     */
    private static final String URL_PROPERTIES = "downloadUrl";
    /**
     * Property key for the comma-separated numbers of splits not yet written, for example "3,7".
     */
    private static final String SPLIT_NUMS_PROPERTIES = "unFinishitNums";

    /**
     * Capacity of tempDataQueue: at most 10 downloaded splits of up to SPLIT_SIZE bytes each wait
     * in memory for the writer.
     */
    private static final int MAX_QUEUE_SIZE = 10;
    // 超时 ：以秒为单位
    private static final int MAX_QUEUE_TIME_OUT = 60;

    // 每个分块10M大小的数据
    private static final int SPLIT_SIZE = 10 * 1024 * 1024;

    /**
     * Codes as the code uses them: -1 before and during init, 0 when init succeeded, 1 while
     * downloading, 2 after an error was reported, 3 after cancelDownload, 4 when the file is
     * complete.
     */
    private int status = -1;
    private String downloadUrl;
    private String localPath;
    private String localName;
    /**
     * Partial file named localName + ".mfota" in localPath; the splits are written into it at
     * fixed offsets.
     */
    private File fileTemp = null;
    /**
     * Final file; if it already exists, init reports completion and no download starts.
     */
    private File downFile = null;
    /**
     * Expected package size from fotaRootXmlInfo; used for the storage check and as the divisor
     * for progress.
     */
    private long fileSize;
    private IFotaListener listener = null;
    private IFotaEnvironment environment = null;
    private ExecutorService executor = null;
    /**
     * Single-thread executor created once per instance; after cancelDownload shuts it down, a
     * later submit throws and download() reports error 250.
     */
    private ExecutorService mainExecutor = Executors.newSingleThreadExecutor();
    /**
     * Counts splits given up on: retries used up, not queued within the offer timeout, or write
     * failed. The writer counts these toward its total so it can stop.
     */
    private AtomicInteger failedNum = new AtomicInteger(0);
    private FotaRootXmlInfo fotaRootXmlInfo;
    private LinkedBlockingQueue<TempData> tempDataQueue = null;
    /**
     * Its length is the number of splits this run handles, which is every split or, on resume,
     * only the unfinished ones; it is passed to the writer as its target count.
     */
    private String[] splitUrls;
    /**
     * Split numbers already written to the temp file; the writer thread creates and fills it, and
     * getUnFinishNumStr subtracts it from allNeedDownloadSplitNums.
     */
    private List<Integer> finishSplitNums = null;
    /**
     * Split numbers this run is responsible for, set by getSplitUrls.
     */
    private List<Integer> allNeedDownloadSplitNums = null;

    /**
     * Set when the temp file already existed, which makes getSplitUrls try to resume from the
     * properties file.
     */
    private boolean hasDownLoad = false;
    // 当前正在下载的properties文件，存放没下载完成的分块个数
    private File unFinishPropertiesFile = null;
    /**
     * Work queue of splits still to fetch, sized to its contents; workers take items without
     * blocking.
     */
    private LinkedBlockingQueue<SplitData> splitDataQueue = null;
    /**
     * Set by whichever SplitDownloadWorker ends its loop, so it turns true when the first worker
     * finds the queue empty, while other workers may still be on their last split.
     */
    private AtomicBoolean isSplitDownloadWorkerFinish = new AtomicBoolean(false);

    /**
     * 保存fotaRootXmlInfo和listener，并从listener获取下载环境
     */
    public MultiSplitDownloader(FotaRootXmlInfo fotaRootXmlInfo, IFotaListener listener) {
        this.fotaRootXmlInfo = fotaRootXmlInfo;
        this.listener = listener;
        // The listener must not be null, because its environment is read here and stored for the
        // storage checks.
        this.environment = listener.getEnvironment();
    }

    /**
     * Acts only when init left status at 0; it builds the split URLs and queue, and an empty or
     * null result is reported as error 211.
     */
    private boolean saveDownloadInfo(DownloadParams downloadParams) {
        if (status == 0) {
            splitUrls = getSplitUrls(downloadParams.getDownloadUrl(), fotaRootXmlInfo.getSplitNum());
            if (splitUrls == null || splitUrls.length == 0) {
                this.status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 211, "split Urls is null");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a download should start: a missing URL is filled from
     * fotaRootXmlInfo, the split count and size are checked, an existing final file is reported as
     * complete, and the temp file is created or marked for resume.
     */
    private boolean init(DownloadParams downloadParams) {
        status = -1;
        try {
            if (downloadParams == null) {
                downloadParams = new DownloadParams();
            }
            // A null or empty URL falls back to the URL in fotaRootXmlInfo, so downloadUrl and the
            // split names always come from a non-empty value.
            if (downloadParams.getDownloadUrl() == null || "".equals(downloadParams.getDownloadUrl())) {
                downloadParams.setDownloadUrl(fotaRootXmlInfo.getDownloadUrl());
            }
            this.downloadUrl = downloadParams.getDownloadUrl();
            // A package with one split or fewer is rejected with code 202.
            if (fotaRootXmlInfo.getSplitNum() <= 1) {
                this.status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 202, "SplitDownloader SplitNum<=1 ");
                return false;
            }

            this.fileSize = FotaUtils.computeFileSize(fotaRootXmlInfo.getSize());
            UpdateLog.d("MultiSplitDownloader 获得下载文件大小:" + fileSize);
            if (fileSize <= 0) {// 该文件不能被分割下载成功.
                this.status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 202, "getContentLength fileSize<=0");
                return false;
            }
            this.localName = FotaUtils.getFileName(downloadParams.getDownloadUrl());
            localPath = environment.getFileDownloadDir(fotaRootXmlInfo.getFotaKeyName());

            if (localPath == null) {
                this.status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "storage dir not ready!");
                return false;
            }

            downFile = new File(localPath, localName);
            UpdateLog.d("MultiSplitDownloader download file:" + downFile.getAbsolutePath());
            // A finished file means a complete download: the listener gets onDownloadComplete with
            // true and false is returned so download() starts nothing.
            if (downFile.exists()) {// 判断文件是否存在了
                status = 4;
                UpdateLog.d(downFile.getAbsolutePath() + "have downloaded(MultiSplitDownloader),and size is:" + downFile.length());
                listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), true);
                return false;
            }

            // 初始化临时文件
            fileTemp = new File(localPath, localName + TEMP_SUFFIX_NAME);
            // An existing temp file is left as it is, and hasDownLoad makes getSplitUrls look for
            // the resume list.
            if (!fileTemp.exists()) {
                UpdateLog.d("MultiSplitDownloader createNewFile file:" + fileTemp.getName());
                fileTemp.createNewFile();
            } else {
                hasDownLoad = true;
            }
            // Only the bytes not yet in the temp file must fit: for example fileSize 50 MiB with a
            // 30 MiB temp file asks for 20 MiB.
            if (!environment.isDownloadDirEnough(fileSize - fileTemp.length())) {
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "storage space is not enough.");
                return false;
            }
            status = 0;
            return saveDownloadInfo(downloadParams);
        } catch (IOException e) {
            UpdateLog.e("MultiSplitDownloader error:", e);
            this.status = 2;
            // After an IOException with a known size, a failed space check is reported as code 210
            // before the generic IOException code 201.
            if (fileSize > 0) {
                if (!environment.isDownloadDirEnough(fileSize)) {
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "storage space is not enough.");
                    return false;
                }
            }
            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 201, "IOException:" + e.getMessage());
            return false;
        }
    }

    /**
     * Sets status 3, which every worker loop checks, interrupts both pools, and saves the
     * unfinished split numbers for a later resume.
     */
    @Override
    public boolean cancelDownload() {
        UpdateLog.d("MultiSplitDownloader cancelDownload======");
        status = 3;
        if (executor != null) {
            if (!executor.isTerminated()) {
                executor.shutdownNow();
            }
        }
        if (!mainExecutor.isTerminated()) {
            mainExecutor.shutdownNow();
        }
        writeUnfinishSplitNumsToProperties();
        return true;
    }

    @Override
    public void download(DownloadParams downloadParams) {
        boolean isDownload = init(downloadParams);
        // status is checked again so the run starts only when init reached 0; it is set to 1
        // before the main thread is submitted.
        if (isDownload && status == 0) {
            status = 1;
            try {
                mainExecutor.execute(new DownloadMainThread(downloadParams));
            } catch (Exception e) {
                // 防止mainExecutor提交失败
                writeUnfinishSplitNumsToProperties();
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 250, "new_DownloadMainThread:" + e.getMessage());
            }

        }
    }

    /**
     * Coordinates one run: starts the writer and downloaders, waits for them, then chooses between
     * cancelled, failed and completed.
     */
    private class DownloadMainThread implements Runnable
    {
        private DownloadParams downloadParams;

        public DownloadMainThread(DownloadParams downloadParams) {
            this.downloadParams = downloadParams;
        }

        @Override
        public void run() {
            // A fresh bounded queue for each run; the writer and splitDownload both reach it
            // through this field.
            tempDataQueue = new LinkedBlockingQueue<TempData>(MAX_QUEUE_SIZE);
            CountDownLatch latch = new CountDownLatch(1);
            // One thread per downloader plus one for the writer, so the writer never waits for a
            // free thread.
            executor = Executors.newFixedThreadPool(downloadParams.getThreadNum() + 1);
            try {
                // The writer's constructor opens the temp file; if that fails, code 210 is
                // reported and no downloader starts.
                executor.execute(new FileWritingWorker(latch, tempDataQueue, fileTemp, splitUrls.length));
            } catch (FileNotFoundException e) {
                UpdateLog.e("MultiSplitDownloader error:", e);
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "FileNotFoundException:" + e.getMessage());

                return;
            }
            for (int i = 0; i < downloadParams.getThreadNum(); i++) {
                executor.execute(new SplitDownloadWorker(downloadParams));
            }
            // 一直等待splitDownloadWorker执行完成
            while (true) {
                // Checked once a second, and the wait also ends when status is 3.
                if (isSplitDownloadWorkerFinish.get()) {
                    // splitDownloadWorker执行完成了
                    break;
                } else {
                    if (status == 3) {
                        // 下载被取消了
                        UpdateLog.d("MultiSplitDownloader download  cancel!");
                        break;
                    }
                }
                sleep(1000);
            }
            try {
                // The writer counts down only when its loop ends, that is when written plus failed
                // splits reach the target count or the run is cancelled.
                latch.await();
            } catch (InterruptedException e) {//被中断
                UpdateLog.e("SplitDownloadWorker-InterruptedException -error:", e);
                writeUnfinishSplitNumsToProperties();
                if (!executor.isTerminated()) {
                    executor.shutdownNow();
                }
                status = 2;
                listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 250, "latch InterruptedException error:" + e.getMessage());
                return;
            }
            if (!executor.isTerminated()) {
                executor.shutdownNow();
            }

            // Unfinished numbers are allNeedDownloadSplitNums minus finishSplitNums, for example
            // "1,3" when splits 2 and 4 of 1 to 4 were written.
            String unFinishNumStr = getUnFinishNumStr();
            // Three outcomes: cancelled (cancelDownload has already saved progress), failed (any
            // failed split or an unfinished number, so progress is saved and code 201 reported),
            // or complete.
            if (status == 3) {
                //下载被取消了
                UpdateLog.d("download  cancel,unFinish download split nums: " + unFinishNumStr);
            } else {
                // 判断是下载完成的
                if (failedNum.get() > 0 || (unFinishNumStr != null && !unFinishNumStr.equals(""))) {
                    // 有些没下载成功就退出了
                    writeUnfinishSplitNumsToProperties();
                    status = 2;
                    listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 201, "FileWritingWorker-IOException -error");
                } else {
                    // 等待线程池中的任务全部结束
                    while (true) {
                        // shutdownNow was already called; this waits until every pool thread has
                        // actually ended before the temp file is checked and renamed.
                        if (executor.isTerminated()) {
                            break;
                        }
                        sleep(10);
                    }

                    // MD5 is checked only when requested; a mismatch deletes the temp file, so the
                    // next run finds no temp file and starts over from split 1.
                    if (downloadParams.isCheckMD5() && !Md5Util.checkFileMD5(fileTemp, fotaRootXmlInfo.getDownloadMd5())) {
                        // 刷机包校验失败则删除临时文件
                        fileTemp.delete();
                        status = 2;
                        listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 214, "file md5 check error");
                    } else {
                        UpdateLog.d("multisplit fileTemp file size: " + fileTemp.length());
                        // After a successful rename, init of a later run finds downFile and
                        // reports completion at once.
                        if (!fileTemp.renameTo(downFile)) {
                            status = 2;
                            listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 250, "file renameTo fail");
                        } else {
                            // 去除正在下载的properties文件
                            if (unFinishPropertiesFile != null && unFinishPropertiesFile.exists()) {
                                unFinishPropertiesFile.delete();
                            }
                            status = 4;
                            listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), false);
                        }
                    }
                }
            }
        }

    }

    /**
     * One attempt to fetch a split; any non-200/206 response or exception goes to
     * doSplitDownloadError, which may call this again with one less retry.
     */
    private void splitDownload(DownloadParams downloadParams, SplitData splitData, int retry) {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            UpdateLog.d("MultiSplitDownloader开始下载第" + splitData.num + "个文件");
            UpdateLog.d("MultiSplitDownloader url:" + splitData.splitUrl);

            urlConnection = getDownloadConnection(downloadParams, splitData.splitUrl);
            final int responseCode = urlConnection.getResponseCode();
            UpdateLog.d("MultiSplitDownloader responseCode:" + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {// 206
                doSplitDownloadError(downloadParams, splitData, retry);
                return;
            }
            inputStream = urlConnection.getInputStream();
            // Reads at most SPLIT_SIZE bytes, the size of one slot in the temp file; read() keeps
            // reading until the buffer is full or the stream ends.
            byte[] b = new byte[SPLIT_SIZE];
            int realSize = read(inputStream, b);
            boolean putFlag = false;
            // A shorter split, such as a 3 MiB last split, is copied into an array of exactly that
            // length so the writer writes only real bytes.
            if (realSize < SPLIT_SIZE) {
                byte[] realArray = new byte[realSize];
                System.arraycopy(b, 0, realArray, 0, realSize);
                // Waits up to MAX_QUEUE_TIME_OUT seconds for room; if the writer is that far
                // behind, the split is counted as failed without a retry.
                putFlag = tempDataQueue.offer(new TempData(splitData.num, realArray), MAX_QUEUE_TIME_OUT, TimeUnit.SECONDS);

            } else {
                putFlag = tempDataQueue.offer(new TempData(splitData.num, b), MAX_QUEUE_TIME_OUT, TimeUnit.SECONDS);
            }
            if (!putFlag) {
                failedNum.getAndIncrement();
            }
        } catch (InterruptedException e) {// put方法中断
            UpdateLog.e("MultiSplitDownloader-tempDataQueue-put-InterruptedException-error:", e);
            // An interrupt during the offer takes the same retry path as network errors.
            doSplitDownloadError(downloadParams, splitData, retry);
        } catch (SocketTimeoutException e) {// 连接超时
            UpdateLog.e("MultiSplitDownloader-SocketTimeoutException-error:", e);
            doSplitDownloadError(downloadParams, splitData, retry);
        } catch (SocketException e) {
            UpdateLog.e("MultiSplitDownloader-SocketException-error:", e);
            doSplitDownloadError(downloadParams, splitData, retry);
        } catch (IOException e) {
            UpdateLog.e("MultiSplitDownloader-IOException--error:", e);
            doSplitDownloadError(downloadParams, splitData, retry);
        } catch (Exception e) {
            UpdateLog.e("MultiSplitDownloader-Exception--error:", e);
            doSplitDownloadError(downloadParams, splitData, retry);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    UpdateLog.e("MultiSplitDownloader InputStream close error:", e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();

            }
        }
    }

    /**
     * With retry N a split gets N+1 attempts in total, with 100 ms between them; when retry
     * reaches 0 the split is counted in failedNum.
     */
    public void doSplitDownloadError(DownloadParams downloadParams, SplitData splitData, int retry) {
        if (retry > 0) {
            sleep(100);
            splitDownload(downloadParams, splitData, retry - 1);
        } else {
            failedNum.getAndIncrement();
        }
    }

    /**
     * percent = 100 * temp length / fileSize. Because splits are written at fixed offsets, the
     * length reflects the highest offset written; for example split 3 of a 25 MiB file ends at 25
     * MiB, which gives 100.
     */
    public void downloadProgressShow(boolean isBegin) {
        // 百分比
        long completeSize = fileTemp.length();
        int newProgress = (int) (100 * completeSize / fileSize);
        listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(), isBegin, newProgress, completeSize, fileSize);
    }

    /**
     * Reads from the stream until len bytes are read or the end of the stream
     * is reached.
     *
     * @param is  InputStream to read from
     * @param buf buffer to fill
     * @return number of bytes read, which can be lower than len when the
     * end of stream is reached.
     * @throws IOException for unexpected conditions
     */
    public static int read(InputStream is, byte[] buf, int off, int len)
            throws IOException {
        if (len < 0) {
            throw new IllegalArgumentException("Length must not be negative: " + len);
        }
        int remaining = len;
        // One read call may return fewer bytes than asked for, so reading continues at the next
        // offset; for example with len 10, reads of 4 and then 6 bytes fill the buffer.
        while (remaining > 0) {
            int location = len - remaining;
            int count = is.read(buf, off + location, remaining);
            // At end of stream the partial count is returned, which is how splitDownload learns a
            // split's real length.
            if (-1 == count) { // EOF
                break;
            }
            remaining -= count;
        }
        return len - remaining;
    }

    /**
     * Tries to fill the whole buffer, starting at offset 0.
     */
    public static int read(InputStream is, byte[] buf) throws IOException {
        return read(is, buf, 0, buf.length);
    }


    /**
     * Does nothing when no split is unfinished; otherwise creates the properties file if needed
     * and stores the URL and the list. Any error is only logged.
     */
    private void writeUnfinishSplitNumsToProperties() {
        try {
            String unFinishNumStr = getUnFinishNumStr();
            if (unFinishNumStr == null || unFinishNumStr.equals("")) {
                return;
            }
            unFinishPropertiesFile = new File(localPath, localName + PROPERTIES_SUFFIX_NAME);
            if (!unFinishPropertiesFile.exists()) {
                // 存放未完成下载的文件的信息
                UpdateLog.d("createNewFile file:" + unFinishPropertiesFile.getName());
                unFinishPropertiesFile.createNewFile();
            }
            putProperties(downloadUrl, unFinishNumStr);
        } catch (Exception e) {
            UpdateLog.e("writeUnfinishSplitNumsToProperties error:", e);
        }

    }

    /**
     * Keeps the order of allNeedDownloadSplitNums. If finishSplitNums was never created it becomes
     * empty, so every needed split counts as unfinished; with no needed list the result is "".
     */
    private String getUnFinishNumStr() {
        String unFinishNumStr = "";
        if (finishSplitNums == null) {
            finishSplitNums = new ArrayList<Integer>();
        }
        if (allNeedDownloadSplitNums != null && !allNeedDownloadSplitNums.isEmpty()) {
            for (Integer num : allNeedDownloadSplitNums) {
                if (!finishSplitNums.contains(num)) {
                    if (!unFinishNumStr.equals("")) {
                        unFinishNumStr = unFinishNumStr + "," + num;
                    } else {
                        unFinishNumStr += num;
                    }
                }
            }
        }
        return unFinishNumStr;
    }

    /**
     * 读properties文件
     */

    private Properties getProperties() {
        // Also points unFinishPropertiesFile at the file; a missing file or a load error gives an
        // empty Properties, which getSplitUrls treats as no resume.
        Properties p = new Properties();
        InputStream in = null;
        try {
            unFinishPropertiesFile = new File(localPath, localName + PROPERTIES_SUFFIX_NAME);
            if (!unFinishPropertiesFile.exists()) {
                return p;
            }
            in = new FileInputStream(unFinishPropertiesFile);
            p.load(in);
        } catch (Exception e) {
            UpdateLog.e("MultiSplitDownloader getProperties  error:", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    UpdateLog.e("MultiSplitDownloader getProperties InputStream close error:", e);
                }
            }
        }
        return p;
    }

    /**
     * 写property文件
     */
    private void putProperties(String url, String unFinishNumStr) {
        // Existing entries are loaded first so other keys survive; the file must exist, which
        // writeUnfinishSplitNumsToProperties makes sure of before calling this.
        Properties p = new Properties();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(unFinishPropertiesFile);
            p.load(in);
            p.setProperty(URL_PROPERTIES, url); //保存url
            p.setProperty(SPLIT_NUMS_PROPERTIES, unFinishNumStr);
            out = new FileOutputStream(unFinishPropertiesFile);
            p.store(out, null);
        } catch (Exception e) {
            UpdateLog.e("MultiSplitDownloader putProperties error:", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                UpdateLog.e("MultiSplitDownloader putProperties error:", e);
            }
        }

    }

    /**
     * Null or "" gives an immutable empty list, and so does any token that is not a number, such
     * as "3,x"; getSplitUrls then falls back to fetching every split.
     */
    private List<Integer> parseStringToIntegerList(String idList, String separator) {
        List<Integer> list;

        if (idList == null || idList.equals("")) {
            list = Collections.emptyList();
            return list;
        }

        list = new ArrayList<Integer>();
        try {
            if (idList.indexOf(separator) == -1) {
                int id = Integer.valueOf(idList);
                list.add(id);
            } else {
                String[] Ids = idList.split(separator);

                for (String id : Ids) {
                    list.add(Integer.valueOf(id));
                }
            }
        } catch (NumberFormatException nfe) {
            UpdateLog.e("parseStringToIntegerList error:", nfe);
            list = Collections.emptyList();
        }

        return list;
    }

    /**
     * An interrupt only ends the pause early and is logged; the caller carries on.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            UpdateLog.e("MultiSplitDownloader-InterruptedException -error:", e);
        }
    }

    /**
     * Goes through an HTTP proxy when the params carry a proxy host; connect() is called here, so
     * connection errors come from this method and are handled by splitDownload.
     */
    private HttpURLConnection getDownloadConnection(DownloadParams downloadParams, String downloadUrl) throws IOException {
        final URL url = new URL(downloadUrl);
        HttpURLConnection httpURLConnection;
        HttpHost httpHost = downloadParams.getProxyHost();
        if (httpHost == null) {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpHost.getHostName(), httpHost.getPort())));
        }
        httpURLConnection.setConnectTimeout(downloadParams.getConnectTimeout());
        httpURLConnection.setReadTimeout(downloadParams.getReadTimeout());
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.connect();
        return httpURLConnection;
    }

    /**
     * Drops the last four characters (".zip") and names split i baseUrl_i.zip, for example pkg.zip
     * with 3 splits gives pkg_1.zip to pkg_3.zip. Resume needs the same URL and a non-empty list,
     * and null is returned if the URL does not end in .zip and there is no resume.
     */
    private String[] getSplitUrls(String url, int splitNum) {
        try {
            // A URL shorter than four characters throws here; that is caught below and gives null.
            String baseUrl = url.substring(0, url.length() - 4);
            //如果已有临时文件，即需要做断点下载
            if (hasDownLoad) {
                // 读取需要继续下载的properties文件
                Properties p = getProperties();
                // 如果URL改变了，重新下载全部的splits
                if (url.equals(p.get(URL_PROPERTIES)) && p.get(SPLIT_NUMS_PROPERTIES) != null) {
                    //只下载未完成的分块，本次separator设定为","
                    List<Integer> nums = parseStringToIntegerList((String) p.get(SPLIT_NUMS_PROPERTIES), ",");
                    // Only the listed splits are queued, and they keep their original numbers so
                    // the writer places them at the right offsets.
                    if (nums != null && !nums.isEmpty()) {
                        String[] urls = new String[nums.size()];
                        splitDataQueue = new LinkedBlockingQueue<SplitData>(nums.size());
                        allNeedDownloadSplitNums = nums;
                        int urlIndex = 0;
                        for (Integer num : nums) {
                            urls[urlIndex] = (baseUrl + "_" + num + ".zip");
                            urlIndex++;
                            splitDataQueue.add(new SplitData(num, baseUrl + "_" + num + ".zip"));
                        }
                        return urls;
                    }
                }
            }
            // A full download numbers the splits from 1 to splitNum.
            if (url.endsWith(".zip")) {
                String[] urls = new String[splitNum];
                splitDataQueue = new LinkedBlockingQueue<SplitData>(splitNum);
                allNeedDownloadSplitNums = new ArrayList<Integer>();
                for (int i = 1; i <= splitNum; i++) {
                    urls[i - 1] = baseUrl + "_" + i + ".zip";
                    splitDataQueue.add(new SplitData(i, baseUrl + "_" + i + ".zip"));
                    allNeedDownloadSplitNums.add(i);
                }
                return urls;
            }
        } catch (Exception e) {
            UpdateLog.e("MultiSplitDownloader getSplitUrls error:", e);
        }
        return null;
    }

    /**
     * The only thread that writes the temp file; it closes the file whichever way its loop ends.
     */
    private class FileWritingWorker implements Runnable
    {
        CountDownLatch latch;
        LinkedBlockingQueue<TempData> tempDataQueue;
        RandomAccessFile file;
        int count = 0;
        int split;

        public FileWritingWorker(CountDownLatch latch, LinkedBlockingQueue<TempData> tempDataQueue, File file, int split) throws FileNotFoundException {
            this.latch = latch;
            this.tempDataQueue = tempDataQueue;
            this.file = new RandomAccessFile(file, "rw");
            this.split = split;
        }

        @Override
        public void run() {
            try {
                downloadProgressShow(true);
                finishSplitNums = new ArrayList<Integer>();
                // Ends when written plus failed splits reach the target count, for example 4
                // written and 1 failed out of 5.
                while (count + failedNum.get() < split) {
                    if (status == 3) {
                        // 下载被取消了
                        UpdateLog.d("MultiSplitDownloader download  cancel!");
                        break;
                    }
                    // Checks the queue without blocking and pauses 30 ms on each pass, so it can
                    // also notice a cancel.
                    if (!tempDataQueue.isEmpty()) {
                        try {
                            TempData td = tempDataQueue.poll();
                            // The long cast keeps the offset from overflowing int: split 3 starts
                            // at 20971520, and from split 206 on the product is larger than
                            // Integer.MAX_VALUE.
                            file.seek((long) (td.num - 1) * SPLIT_SIZE);
                            file.write(td.data);
                            downloadProgressShow(false);
                            count++;
                            finishSplitNums.add(td.num);
                        } catch (IOException e) {
                            failedNum.getAndIncrement();
                            UpdateLog.e("FileWritingWorker-IOException -error:", e);
                        }
                    }
                    sleep(30);
                }
                latch.countDown();
            } finally {
                try {
                    file.close();
                } catch (IOException e) {
                    UpdateLog.e("FileWritingWorker InputStream close error:", e);
                }
            }
        }
    }

    /**
     * All workers share splitDataQueue, and poll removes each item, so every split is taken by
     * only one worker; a worker stops on an empty queue or on cancel.
     */
    private class SplitDownloadWorker implements Runnable
    {
        private DownloadParams downloadParams;

        public SplitDownloadWorker(DownloadParams downloadParams) {
            this.downloadParams = downloadParams;
        }

        @Override
        public void run() {
            SplitData splitData = null;
            while ((splitData = splitDataQueue.poll()) != null) {
                if (status == 3) {
                    // 下载被取消了
                    UpdateLog.d("MultiSplitDownloader download  cancel!");
                    break;
                }
                splitDownload(downloadParams, splitData, downloadParams.getRetryCount());
                sleep(30);
            }
            isSplitDownloadWorkerFinish.set(true);
        }

    }

    /**
     * One unit of work: a 1-based split number and its URL.
     */
    private class SplitData
    {
        int num;
        String splitUrl;

        public SplitData(int num, String splitUrl) {
            this.num = num;
            this.splitUrl = splitUrl;
        }
    }

    /**
     * One downloaded split on its way to the writer; data holds exactly the split's bytes.
     */
    private class TempData
    {
        int num;
        byte[] data;

        public TempData(int num, byte[] data) {
            this.num = num;
            this.data = data;
        }

    }

}
