/*
 * Supplies the update client with a download location, free-space checks, package lookups and
 * package signature verification. isEnoughDownloadSpace chooses a base directory (external
 * storage, then the download cache, then the app files dir) and stores it as "DownloadDir".
 * getFileDownloadDir reads that value, runs the space check first when it is absent, and creates
 * <base>/osupdate/<pkg_name>. When isDownloadDirEnough finds too little room, resetDownloadDir
 * clears "DownloadDir" and the osupdate folders. The next getFileDownloadDir call therefore
 * chooses a base again.
 */
package com.yunos.wear.sdk.fota;

import android.app.Service;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RecoverySystem;
import android.os.StatFs;

import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.util.UpdateLog;
import com.yunos.wear.sdk.utils.Log;

import java.io.File;

public class UpdateEnvironment implements IFotaEnvironment {
	private UpdateService context;
	private SharedPreferenceUtils dbUtils;
	public UpdateEnvironment(UpdateService context) {
		this.context = context;
		this.dbUtils = new SharedPreferenceUtils(this.context);
	}
	public SharedPreferenceUtils getDbUtils() {
		return this.dbUtils;
	}
	@Override
	public String getFileDownloadDir(String pkg_name) {
		String tempPath = getFileDownloadBaseDir();
		if(tempPath == null) {
			boolean flag = isEnoughDownloadSpace(524288000); // APK大小不能超过500M，这里更新文件必须空余500M以上空间且前面步骤无误
			// With no location large enough, the caller receives a null path.
			if(!flag) return null;
			tempPath = getFileDownloadBaseDir();
		}

		// The path is <base>/osupdate/<pkg_name> and is stored as "FinalDownloadDir".
		String finalPath = tempPath + File.separator + "osupdate" + File.separator + pkg_name ;
		File finalDir = new File(finalPath);
		// The result of mkdirs is ignored, so an existing directory is fine.
		finalDir.mkdirs();

		dbUtils.putString("FinalDownloadDir", finalPath);

		Log.e("Environment", finalPath);
		return finalPath;
	}

	/**
	 *  若本地下载目录有误, 调用此方法进行重置. 操作是清空所有下载过的目录
	 */
	public void resetDownloadDir() {
		// 清除SharedPreferences中本地目录路径
		dbUtils.removeShared("DownloadDir");
		// 删除本地dir内容
		try{
			// All three candidate bases are cleared, whichever one was chosen.
			String tempPath = Environment.getDownloadCacheDirectory().getPath() + File.separator + "osupdate";
			UpdateUtils.deleteDir(tempPath, false);
			tempPath = context.getFilesDir().getPath() + File.separator + "osupdate";
			UpdateUtils.deleteDir(tempPath, false);
			tempPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "osupdate";
			UpdateUtils.deleteDir(tempPath, false);
			UpdateLog.d("resetDownloadDir success!");
		} catch(Exception e) {
			UpdateLog.e("resetDownloadDir:" + e.getMessage(), e);
		}
	}
	/**
	 * 判断空余空间优先级: sdcard / /cache / /data  当sdcard可用时, 优先使用sdcard; 当sdcard不可用时, 使用/cache; 如/cache不可用, 则使用/data
	 */
	public boolean isEnoughDownloadSpace(long fileSize) {
		String dataBasePath = context.getFilesDir().getPath();
		long dataDiskSpace = getDirAvailableSize(dataBasePath);
		boolean flag = false;
		// When the chip property contains the tested text, external storage is skipped entirely.
		boolean isAMLogic =context.getLocalEnvironment().getSystemProperty("ro.yunos.product.chip", "").contains("amlogic");
		// External storage and the cache each need room for the file, plus the data partition must
		// stay above MIN_DATA_INSTALL_SIZE_LEFT. The data partition alone needs the file plus
		// MIN_DATA_SIZE_LEFT.
		if(!isAMLogic && getDirAvailableSize(Environment.getExternalStorageDirectory().getPath()) > fileSize
				&& dataDiskSpace > FotaConfig.MIN_DATA_INSTALL_SIZE_LEFT)
		{		// 更新文件大小+20M升级过程余量
			dbUtils.putString("DownloadDir", Environment.getExternalStorageDirectory().getPath());
			flag = true;
		} else if (getDirAvailableSize(Environment.getDownloadCacheDirectory().getPath()) > fileSize
			&& dataDiskSpace > FotaConfig.MIN_DATA_INSTALL_SIZE_LEFT)
		{
			dbUtils.putString("DownloadDir", Environment.getDownloadCacheDirectory().getPath());
			flag = true;
		} else if(dataDiskSpace > fileSize + FotaConfig.MIN_DATA_SIZE_LEFT) {
			// 预留50M空余空间
			dbUtils.putString("DownloadDir", context.getFilesDir().getPath());
			flag = true;
		}
		return flag;
	}
	
	public String getFileDownloadBaseDir() {
		String tempPath = dbUtils.getString("DownloadDir", null);
		 return tempPath;
	}
	
	@Override
	public boolean isDownloadDirEnough(long fileSize) {
		String path = getFileDownloadBaseDir();
		// Only bases under /data/ get the extra margin. A null base reads as 0 bytes, so any
		// positive size fails and triggers a reset.
		if (path != null && path.startsWith("/data/")) {
			fileSize += FotaConfig.MIN_DATA_SIZE_LEFT; // 预留50M空余空间
		}
		boolean result = getDirAvailableSize(path) >= fileSize;
		if (!result) {
			//清空所有下载路径下的下载记录
			resetDownloadDir();
		}
		return result;
	}

	/**
	 * 获取目录的可用空间
	 * 
	 * @param path directory path
	 * @return available bytes, 0 if path is null
	 */
	private long getDirAvailableSize(String path) {
		if (path == null)
			return 0;

		StatFs statfs = new StatFs(path);
		long blockSize = statfs.getBlockSize();
		long blocks = statfs.getAvailableBlocks();
		// Both factors are longs before the multiply, so large disks do not overflow an int.
		long availableSize = blockSize * blocks;

		UpdateLog.d("path=" + path + ", availableSize=" + availableSize);
		return availableSize;
	}

	public PackageInfo getPackageInfo(String packageName) {
		PackageInfo versionInfo = null;
		try {
			// Returns null when the package is not installed.
			versionInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return versionInfo;
	}

	public Service getContext() {
		return context;
	}

	@Override
	public boolean verifyPackage(File file) {
		boolean result = true;
		try {
			// Passing null listener and null certificate file makes the platform check against its
			// default certificates. Any exception, including an I/O failure, reports the package
			// as invalid.
			RecoverySystem.verifyPackage(file, null, null);
		} catch (Exception e) {
			result = false;
			UpdateLog.e("update file [" + file.getAbsolutePath() + "] signature verify failed!", e);
		}
		return result;
	}
}
