/*
 * Downloads an update package that the server holds as numbered parts, and resumes from a partial
 * temp file. download validates the split count and calls init, which checks size, paths, an
 * already finished file, the temp file and free space. saveDownloadInfo then derives the resume
 * point from the temp file's length. A worker thread fetches each remaining part with a Range
 * request and buffers it in memory. It checks the part's MD5 against the response ETag, appends it
 * to the temp file, and at the end verifies the whole file and renames it. The status field is
 * shared between the caller and that thread: 0 after a successful init, 1 once the worker is
 * started, 2 alongside error callbacks, 3 on cancel and 4 on completion.
 */
package com.yunos.wear.sdk.fota.db;

import com.yunos.fotasdk.api.IDownloader;
import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.client.IFotaListener;
import com.yunos.fotasdk.download.DownloadInfo;
import com.yunos.fotasdk.model.DownloadParams;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.util.FotaUtils;
import com.yunos.fotasdk.util.Md5Util;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;

public class SplitDownloader implements IDownloader {
	private final String TAG = "SplitDownloader";

	/**
	 * Resume arithmetic assumes every part before the current one is exactly this long, so the
	 * temp file length divided by it gives the part index and the remainder gives the bytes
	 * already held of that part.
	 */
	private static final long SplitSize = 10 * 1024 * 1024; // 10M

	/**
	 * Sentinels returned by read in place of a byte count; being negative, they cannot be mistaken
	 * for a real count.
	 */
	private static final int READ_CANCELL = -2;
	private static final int READ_SLOW = -3;

	private FotaRootXmlInfo fotaRootXmlInfo;
	private DownloadInfo downInfo;

	/** 下载状态 */
	private int status = -1;
	/** 缓存文件 */
	private File fileTemp = null;
	/** 下载完成改名后的文件 */
	private File downFile = null;
	/** 文件大小 */
	private long fileSize;
	/** 分拆后的url地址 */
	private String[] splitUrls;

	private String localName;
	private String localPath;

	/* 下载中时的监听执行队列 */
	private IFotaListener listener = null;
	private IFotaEnvironment environment = null;
	private IDownloadSpeedLimiter downloadSpeedLimiter = null;

	/**
	 * Set while a worker runs; a worker started while it is true returns at once without touching
	 * the file.
	 */
	private AtomicBoolean isDownloading = new AtomicBoolean(false);

	/**
	 * The environment and speed limiter are taken from the listener once, so the listener must not
	 * be null.
	 */
	public SplitDownloader(FotaRootXmlInfo fotaRootXmlInfo, IFotaListener listener) {
		this.fotaRootXmlInfo = fotaRootXmlInfo;
		this.listener = listener;
		this.environment = listener.getEnvironment();
		this.downloadSpeedLimiter = listener.getDownloadSpeedLimiter();
	}

	/**
	 * Hands the limiter the size of the last chunk and the milliseconds since the previous call;
	 * any waiting is left to the limiter.
	 */
	private void limitDownloadSpeed(long byteSize, long begin) {
		downloadSpeedLimiter.limitDownloadSpeed(byteSize, begin);
	}

	/**
	 * 初始化断线下载所需参数， 如上次下载的数据大小，文件块个数等
	 * 
	 * @return
	 */
	private boolean saveDownloadInfo(DownloadParams downloadParams) {
		boolean result = false;
		if (0 == status) {

			long completeSize = fileTemp.length();
			this.splitUrls = this.getSplitUrls(downloadParams.getDownloadUrl(), fotaRootXmlInfo.getSplitNum());
			if (null == splitUrls || splitUrls.length == 0) {
				status = 2;
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 211, "split Urls is null");
				return result;
			}
			if (completeSize <= 0) {
				this.downInfo = new DownloadInfo(0, true, 0, 0);
			} else {
				int splitCompleteNum = (int) (completeSize / SplitSize);
				long splitCompeleteSize = completeSize % SplitSize;

				this.downInfo = new DownloadInfo(completeSize, true, splitCompleteNum, splitCompeleteSize);
			}

			result = true;
		}

		return result;
	}

	/**
	 * Resets status to -1 and runs its checks in order; each failure sets status 2 and reports its
	 * own code (202 size, 210 directory or space). An existing final file sets status 4 and
	 * reports completion with true, but it returns false so no worker starts.
	 */
	private boolean init(DownloadParams downloadParams ) {
		this.status = -1;
		boolean result = false;
		try {
			fileSize = FotaUtils.computeFileSize(fotaRootXmlInfo.getSize());
			Log.s(TAG, TAG + " 获得下载文件大小:" + fileSize);
			if (fileSize <= 0) {
				status = 2;
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 202, "getContentLength fileSize<=0");
				return result;
			}
			localName = FotaUtils.getFileName(downloadParams.getDownloadUrl());
			localPath = environment.getFileDownloadDir(fotaRootXmlInfo.getFotaKeyName());
			if (localPath == null) {
				status = 2;
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "storage dir not ready!");
				return result;
			}
			downFile = new File(localPath, localName);
			Log.s(TAG, TAG + " download file:" + downFile.getAbsolutePath());
			if (downFile.exists()) {
				status = 4;
				Log.s(TAG, downFile.getAbsolutePath() + "  have downloaded(SplitDownloader),and size is:" + downFile.length());
				// 通知升级
				this.listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), true);
				return result;
			}

			// The temp file is created empty if absent, so later length reads are 0 rather than
			// failing.
			fileTemp = new File(localPath, localName + downloadParams.getTempSuffixName());
			if (!fileTemp.exists()) {
				Log.s(TAG, TAG + " createNewFile file:" + fileTemp.getName());
				fileTemp.createNewFile();
			}
			// Only the bytes still missing must fit: fileSize 100 MiB with a 40 MiB temp file asks
			// for 60 MiB.
			if(!environment.isDownloadDirEnough(fileSize - fileTemp.length())){
				status = 2;
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210, "storage space is not enough.");
				return result;
			}

			this.status = 0;
			result = this.saveDownloadInfo(downloadParams);

		} catch (IOException e) {

			Log.e(TAG, TAG + " error:", e);
			status = 2;
			// After an I/O failure, reports 210 when the whole file would not fit, otherwise 201
			// with the exception message.
			if((fileSize > 0) && (!environment.isDownloadDirEnough(fileSize)))
			{
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 210,"storage space is not enough.");
			
			} else {
				this.listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(), status, 201,"IOException:" + e.getMessage());
			}

		}
		return result;
	}

	/**
	 * 下载取消，这里只是改变下载状态，正在进行的下载在检查到该状态后结束
	 * 
	 * @return
	 */
	@Override
	public boolean cancelDownload() {
		// Only flips status to 3; the worker sees it before each part, and read checks it between
		// chunks.
		Log.s(TAG, TAG + " cancelDownload======");
		this.status = 3;
		return true;
	}

	/**
	 * Returns without waiting; the worker thread starts only when init succeeded and left status
	 * at 0. Status is set to 1 before the thread starts.
	 */
	@Override
	public void download(DownloadParams downloadParams ) {
		
		// A null params object is replaced with defaults, and a null or empty URL with the
		// package's own URL.
		if(downloadParams == null ){
			downloadParams = new DownloadParams();
		}	
		if(downloadParams.getDownloadUrl() == null || "".equals(downloadParams.getDownloadUrl()))
			downloadParams.setDownloadUrl(fotaRootXmlInfo.getDownloadUrl());
		
		// A single part or none cannot be split-downloaded, so this is reported as error 202.
		if (fotaRootXmlInfo.getSplitNum() <= 1) {

			status = 2;
			this.listener
					.onDownloadError(
							fotaRootXmlInfo.getFotaKeyName(),
							status,
							202,
							TAG + " SplitNum<=1 ");
			return;
		}

		boolean flag = this.init(downloadParams);
		if (flag && this.status == 0) {
			this.status = 1;
			SplitDownloadWorker sWorker = new SplitDownloadWorker(downloadParams);
			new Thread(sWorker).start();
		}
	}

	/**
	 * Runs on its own thread; its fields start from downInfo and advance as each verified part is
	 * appended.
	 */
	class SplitDownloadWorker implements Runnable {
		private long completeSize;		
		private DownloadParams downloadParams ;
		private int splitCompleteNum;
		/** 当前任务中已经下载好的 分拆文件 的大小 */
		private long splitCompleteSize;
		
		public SplitDownloadWorker(DownloadParams downloadParams ) {
			this.downloadParams = downloadParams;
		}

		@Override
		public void run() {
				FileOutputStream fos = null;
				try {
					if(isDownloading.get()) return ;

					isDownloading.set(true);
					// 2)读取断点续传信息后再开始下载
					completeSize = downInfo.getCompleteSize();
					splitCompleteNum = downInfo.getSplitCompleteNum();
					splitCompleteSize = downInfo.getSplitCompleteSize();
					if (completeSize > 0) {
						// 将读取现有进度显示出来
						int progress = (int) (completeSize * 100 / fileSize);
						listener.onDownloadProgress(fotaRootXmlInfo.getFotaKeyName(), true, progress, completeSize, fileSize);
					}
					// 3)打开储存分块下载文件的文件流
					fos = new FileOutputStream(fileTemp, completeSize > 0);
					HttpURLConnection connection ;
					int read;
					int splitNum;
					// 4)循环处理分拆过的文件
					for (int i = splitCompleteNum; i < splitUrls.length; i++) {

						 if (status == 3) {
							 Log.s(TAG, TAG + " download cancel");
							 break; // 增加取消业务逻辑
						 }
						downloadParams.getSpendTime().setStartConnTime();
						connection = null;
						InputStream input = null;
						splitNum = i + 1;
						try {
							Log.s(TAG, TAG + "开始下载第" + splitNum + "个文件");
							Log.s(TAG, TAG + " url:" + splitUrls[i]);
							// 开启连接
							URL url = new URL(splitUrls[i]);
							HttpHost httpHost = downloadParams.getProxyHost() ;
							if (httpHost == null) {
								connection = (HttpURLConnection) url.openConnection();
							} else {
								connection = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(httpHost.getHostName(), httpHost.getPort())));
							}
							
							
							// 请求参数
							connection.setConnectTimeout(downloadParams.getConnectTimeout());
							connection.setReadTimeout(downloadParams.getReadTimeout());
							connection.setRequestMethod("GET");
							connection.setUseCaches(false);
							// 请求头属性
							Log.s(TAG, TAG + " splitCompeleteSize:" + splitCompleteSize);
							// The range offset is relative to the current part, not the whole
							// file: only the first resumed part can be nonzero, because it is
							// reset after each part is written.
							connection.setRequestProperty("Range", "bytes=" + splitCompleteSize + "-");
							connection.connect();
							int responseCode = connection.getResponseCode();
							downloadParams.getSpendTime().printConnTime();
							Log.s(TAG, TAG + " responseCode:" + responseCode);
							if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
								status = 2;
								listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
										status, 205,
										"split connection response code error:" + responseCode);
								isDownloading.set(false);
								return; // 下载异常处理
							}
							// A resumed part must come back as 206; a 200 would resend the whole
							// part, and appending it would duplicate bytes.
							if (splitCompleteSize > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
								status = 2;
								listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
										status, 205,
										"split connection response not "
												+ HttpURLConnection.HTTP_PARTIAL);
								isDownloading.set(false);
								return; // 下载异常处理
							}
							// read data to file
							input = connection.getInputStream();
							int totalSize = connection.getContentLength();
							Log.s(TAG, TAG + " split size：" + totalSize);
							// The body must fit in what remains of the part, and an unknown length
							// (-1) is rejected. The whole remainder is buffered in memory, up to
							// 10 MiB.
							if (totalSize < 0 || totalSize > SplitSize - splitCompleteSize) {
								status = 2;
								listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
										status, 205,
										"split content length error:" + totalSize);
								isDownloading.set(false);
								return; // 下载异常处理
							}
							byte[] buffer = new byte[totalSize];
							read = read(input, buffer,downloadParams);
							// ---增加md5 返回字节数组文件计算
							boolean md5FileCheck = false;
							 // The ETag covers the whole part, so the bytes already on disk are
							 // read back and prefixed before checking. Resuming part index 2 with
							 // 4 MiB held reads those bytes from offset 20 MiB.
							 if (splitCompleteSize > 0) {
								 // 续传的分块需要拼接已下载部分再校验
								 int offset = (int) (splitCompleteNum * SplitSize);
								 byte[] tempBufs = new byte[(int) (totalSize + splitCompleteSize)];
								 byte[] temp = new byte[(int) (splitCompleteSize)];
								 read(fileTemp, temp, offset);
								 System.arraycopy(temp, 0, tempBufs, 0, temp.length);
								 System.arraycopy(buffer, 0, tempBufs,
								 temp.length, buffer.length);
								 md5FileCheck = Md5Util.checkFileMD5(tempBufs, getEtag(connection));
							 } else {
								 md5FileCheck = Md5Util.checkFileMD5(buffer,getEtag(connection));
							 }
							 // On cancel nothing from this part is written, and the loop ends. The
							 // final check then fails, because splitCompleteNum falls short of the
							 // part count.
							 if (read == READ_CANCELL) {
								 Log.s(TAG, TAG + " download while cancel");
								 break;
							
							 }//增加速度慢的错误定义
							 if (read == READ_SLOW) {
							
								 status = 2;
								 // 分拆文件未完全下载完成
								 listener
								 .onDownloadError(
								 fotaRootXmlInfo.getFotaKeyName(),
								 status,
								 215,
								 "Network download speed is too slow");
								 isDownloading.set(false);
							
								 return; // 下载异常处理
								 }
							// 校验
							if (!md5FileCheck) {
								status = 2;
								// 分拆文件未完全下载完成
								listener
										.onDownloadError(
												fotaRootXmlInfo.getFotaKeyName(),
												status,
												214,
												"the error split is " + splitNum);
								isDownloading.set(false);

								return; // 下载异常处理
							}
							 // Only verified parts reach the file; the counters advance so the
							 // next part is requested from offset 0.
							 fos.write(buffer,0,totalSize);
							 splitCompleteNum++;
							 splitCompleteSize = 0;
							
						} finally {
							// Runs on every exit from the part, including the early returns, so
							// streams and connections are released.
							if ( input != null) {
								try {
									input.close();
								} catch (IOException e) {
									Log.e(TAG,TAG+ "-IOException -error:", e);
								}
							}
							if (connection != null) {
								downloadParams.getSpendTime().setStartDisConnTime();
								connection.disconnect();
								downloadParams.getSpendTime().printDisConnTime();
							}
						}
					}
					// 5)全部分块下载完成后校验并重命名文件

					if (splitCompleteNum == fotaRootXmlInfo.getSplitNum()) {

						// The whole-file MD5 check is optional. On a mismatch the temp file is
						// deleted, so the next attempt starts from zero.
						if (downloadParams.isCheckMD5() && (!Md5Util.checkFileMD5(fileTemp,
								fotaRootXmlInfo.getDownloadMd5()))) {
							fileTemp.delete();
							status = 2;
							listener
									.onDownloadError(
											fotaRootXmlInfo.getFotaKeyName(),
											status,
											214,
											"file md5 check error");
							isDownloading.set(false);
							return; // 下载异常处理
						} else {
							// A failed rename becomes an IOException and is reported through the
							// handler below as 210 or 201.
							if (fileTemp.renameTo(downFile)) {
								status = 4;
								listener.onDownloadComplete(fotaRootXmlInfo.getFotaKeyName(), false);
							} else {
								throw new IOException("file renameTo fail");
							}
						}
					} else if (completeSize > fileSize) { // 增加分块下载时大小超过整包
						status = 2;
						listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
								status, 211,
								"split files size is greater than Whole File");
						return;
					}

				} catch (SocketTimeoutException e) {
					status = 2;
					Log.e(TAG,TAG+ "-SocketTimeoutException-error:", e);
					listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
							status, 204,
							"SocketTimeoutException:" + e.getMessage());

				} catch (SocketException e) {
					status = 2;
					Log.e(TAG,TAG+ "-SocketException-error:", e);
					listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
							status, 203,
							"SocketException:" + e.getMessage());

				} catch (IOException e) {
					status = 2;
					Log.e(TAG,TAG+ "-IOException--error:", e);
					if((!environment.isDownloadDirEnough(fileSize-completeSize)))
					{
						listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
								status, 210,
								"storage not ready");
					}
					else 
					{
						listener.onDownloadError(fotaRootXmlInfo.getFotaKeyName(),
							status, 201,"IOException:" + e.getMessage());
					}

				} finally {

					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							Log.e(TAG,TAG+ "-fos--error:", e);
						}
					}
				// Cleared on every exit, so a later download call can start a new worker.
				isDownloading.set(false);
			}
		}
	}

	/**
	 * Inserts "_n" before ".zip": "pkg.zip" with 3 parts gives pkg_1.zip, pkg_2.zip and pkg_3.zip.
	 * Any other suffix gives null.
	 */
	private String[] getSplitUrls(String downloadUrl, int splitNum) {
		if (downloadUrl.endsWith(".zip")) {
			String[] urls = new String[splitNum];
			String oldUrl = downloadUrl.substring(0, downloadUrl.length() - 4);
			for (int i = 1; i <= splitNum; i++) {
				urls[i - 1] = oldUrl + "_" + i + ".zip";
			}
			return urls;
		} else {
			return null;
		}
	}

	/**
	 * 获取应答值etag
	 * 
	 * @param connection
	 * @return
	 */
	private String getEtag(HttpURLConnection connection){
		// Looks up the header by the exact key "ETag" and takes its first value, stripping its
		// first and last characters when it is longer than two. It returns "" when the header is
		// absent and null when the lookup throws.
		String etag = null ;
		try {
			Map<String, List<String>> map = connection.getHeaderFields();
			List<String> etagValue = map.get("ETag");
			etag = "";
			if (etagValue != null && !etagValue.isEmpty()) {
				etag = etagValue.get(0);
			}
			// 采用etag时严格校验,剪切掉字符串的前后双下引号进行校验
			if (etag != null && etag.length() > 2) {
				etag = etag.substring(1, etag.length() - 1);
			}
		} catch (Exception e) {
			etag = null;
			Log.e(TAG, "getEtag error:", e);
		}
		
		return etag;
	}

	/**
	 * Fills buffer from offset for length bytes and returns the count read, which is smaller if
	 * the stream ends early. It returns READ_CANCELL or READ_SLOW instead when those conditions
	 * arise. Progress is reported at most every progressTime ms.
	 */
	public int read(InputStream inputstream, byte[] buffer, int offset, int length,DownloadParams downloadParams)
			throws IOException {
		if (length < 0) {
			throw new IllegalArgumentException("Length must not be negative: " + length);
		}
		int remaining = length;
		long startTime= System.currentTimeMillis();
		
		long tempStartTime = System.currentTimeMillis();
		long begin = System.currentTimeMillis();
		int tempTotalRead =0;
		while (remaining > 0) {
			if (status == 3) {
				return READ_CANCELL; // 增加取消判断处理
			}
			// location is how far into the requested range the buffer is already filled, so each
			// read continues where the last stopped.
			int location = length - remaining;
			int count = inputstream.read(buffer, offset + location, remaining);
			if (-1 == count) {
				break;
			}
			remaining -= count;
			
			long currentTime= System.currentTimeMillis();
			if (currentTime - startTime  > downloadParams.getProgressTime()) {
				// The temp file does not yet hold this part, so bytes read so far are added to its
				// length. A 20 MiB temp file plus 3 MiB read of 100 MiB gives 23.
				long currentSize = this.fileTemp.length()+(length -remaining);
				int progress = (int) (100 * currentSize / fileSize);
				// 通知下载进度
				listener.onDownloadProgress(this.fotaRootXmlInfo.getFotaKeyName(), false, progress, currentSize, fileSize);
				startTime = System.currentTimeMillis();
			}
			
			if(downloadParams.isCheckDownloadSpeed()
					&&System.currentTimeMillis() - tempStartTime  >downloadParams.getDownloadCheckInterval()) 
			{
				// Speed is measured over the bytes since the last check: 512,000 bytes over 2,000
				// ms is 256,000 B/s. With a minimum of 300 (×1024 = 307,200) this returns
				// READ_SLOW.
				long tempDownloadSpeed = (length-remaining-tempTotalRead)*1000/(System.currentTimeMillis() - tempStartTime ); 
				tempStartTime = System.currentTimeMillis();
				tempTotalRead = length-remaining;
				if(tempDownloadSpeed<downloadParams.getMinDownloadSpeed()*1024)  return READ_SLOW;
			}
			// begin is reset after each call, so every chunk is timed on its own.
			limitDownloadSpeed(count, System.currentTimeMillis() - begin); // 增加对下载速度的限制
			begin = System.currentTimeMillis();
		}
		return length - remaining;
	}

	/**
	 * Reads into the whole buffer from index 0.
	 */
	public int read(InputStream input, byte[] buffer,DownloadParams downloadParams) throws IOException {
		return this.read(input, buffer, 0, buffer.length,downloadParams);
	}

	/**
	 * Reads exactly buffer.length bytes starting at the given file offset; readFully throws
	 * EOFException if the file is shorter. The offset is an int, so positions past 2 GiB cannot be
	 * expressed.
	 */
	public void read(File file, byte[] buffer, int offset) throws IOException {
		RandomAccessFile inStream = null;
		try {
			inStream = new RandomAccessFile(file, "rw");
			inStream.seek(offset);
			inStream.readFully(buffer);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e(TAG,TAG+ " InputStream IOException -error:", e);
				}
			}
		}
	}

}
