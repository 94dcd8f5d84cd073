/*
 * Throttles downloads by sleeping the calling thread when a chunk arrived faster than the allowed
 * rate. The rate is 512 KiB/s normally and 10 KiB/s while the system reports low memory. Memory is
 * rechecked at most every three seconds, and the chosen limit and its timestamp are kept per
 * instance. Nothing is throttled unless the static needLimit flag is set.
 */
package com.yunos.wear.sdk.fota;

import android.app.ActivityManager;
import android.content.Context;

import com.yunos.fotasdk.client.IDownloadSpeedLimiter;
import com.yunos.fotasdk.util.UpdateLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DownloadSpeedLimiter implements IDownloadSpeedLimiter
{
    /**
     * Shared by all instances; while false, limitDownloadSpeed returns at once and no memory query
     * runs.
     */
    public static boolean needLimit = false;        
        
    private static final long MIN_LIMIT = 10 * 1024;        
    private static final long DEFAULT_LIMIT = 512 * 1024;
    
    private Context context = null;
    private ActivityManager am = null;    
    /**
     * Reused for every query; getMemoryInfo fills the inherited fields, while the fields
     * RuntimeInfo adds keep their defaults.
     */
    private RuntimeInfo mi = new RuntimeInfo();
    
    private long mTimeStamp = 0;
    private long mLimit = DEFAULT_LIMIT;
    
    public DownloadSpeedLimiter(Context context)
    {
    	this.context = context;
    	am = (ActivityManager)(this.context.getSystemService(Context.ACTIVITY_SERVICE));    	
    }  
    
    public void limitDownloadSpeed(long netReadCnt, long netReadTime)
    {
        if(!needLimit)
            return;
        
        // Memory is queried on the first call and then at most once per 3000 ms; calls in between
        // reuse mLimit.
        if(mTimeStamp==0 || System.currentTimeMillis()-mTimeStamp>3000)
        {
            getRuntimeInfo();
            if(mi.lowMemory)
            {
            	UpdateLog.d("lowMemory speed limit "+" "+MIN_LIMIT) ;
                mLimit = MIN_LIMIT;
            }    
            else            	
            	mLimit = DEFAULT_LIMIT;

            mTimeStamp = System.currentTimeMillis();
        }
        
        if(mLimit<=0)
            return;
        
        // needTime is the milliseconds the bytes should take at mLimit bytes per second. For
        // example, 1,048,576 bytes at 512 KiB/s gives 2000 ms. If the read took 500 ms, the thread
        // sleeps 1500 ms. netReadTime is treated as milliseconds, since the difference goes to
        // Thread.sleep.
        double needTime = ((double)netReadCnt)/((double)mLimit/1000);
        // The cast truncates, so a shortfall under 1 ms gives no sleep.
        long diffTime = (long)(needTime-(double)netReadTime);
        if(diffTime>0)
        {
        	try {
				UpdateLog.d("====Thread.sleep===DownloadSpeedLimiter:");
				Thread.sleep(diffTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }   
    
    private void getRuntimeInfo()
    {
        am.getMemoryInfo(mi);   
    }
    
    /**
     * Extends the platform MemoryInfo so it can be passed to getMemoryInfo; toString prints the
     * inherited lowMemory, threshold and availMem with its own fields.
     */
    class RuntimeInfo extends ActivityManager.MemoryInfo
    {
        public long totalMem = 0;
        public double availMemPercent = 1;
        public int cpuPercent = 0;
        @Override
        public String toString()
        {
        	StringBuffer sbf = new StringBuffer();
            return sbf.append("MemoryInfo").append("——").append("lowMemory:")
            		.append(lowMemory).append(",").append("threshold:")
            		.append(threshold).append(",").append("availMem:")
            		.append(availMem).append(",").append("totalMem:")
            		.append(totalMem).append(",").append("availMemPercent:")
            		.append(availMemPercent).append(",").append("cpuPercent:")
            		.append(cpuPercent).toString();
        }
    }
    
    /**
     * Reads the first line of /proc/meminfo and multiplies its second whitespace-separated token
     * by 1024. For example, "1024000 kB" gives 1,048,576,000. Returns 0 if the file cannot be
     * read.
     */
    @SuppressWarnings("unused")
	private long getTotalMemory() 
    {  
        long totalMemory = 0;
        String filepath = "/proc/meminfo";  
        String lineString;
        String[] subString;   
     
        try 
        {  
        	FileReader fr = new FileReader(filepath);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            lineString = localBufferedReader.readLine();
            subString = lineString.split("\\s+");
            totalMemory = Integer.valueOf(subString[1]).intValue() * 1024;
            localBufferedReader.close();  
        } 
        catch (IOException e) {}        
     
        return totalMemory;  
    }
    
    /**
     * Runs top once with five entries and logs each output line; the result is 0 whatever the
     * output.
     */
    private int getCpuPercent() 
    {
    	try 
    	{
    		ProcessBuilder pb = new ProcessBuilder("/system/bin/top","-n","1","-m","5");
    		Process p = pb.start();
    		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
    		while(true) 
    		{
    			String line = br.readLine();    			
    			if(line == null) 
    				break;
    			
    			UpdateLog.d(line);
    		}
    		
    		br.close();
    	} 
    	catch (IOException e) 
    	{
    		e.printStackTrace();
    	}
    	
    	return 0;
    }    
}
