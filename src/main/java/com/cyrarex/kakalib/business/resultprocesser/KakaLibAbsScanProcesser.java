/*
 * Runs logo decoding in rounds of attempts and tells a client LogoScanCallback only at round
 * boundaries. decodePrepare, decodeFailed and handleDecodeResult all go through the inner
 * DefaultLogoDecodeCallback, which shares mCount and mScanTimes with the outer class. A round
 * starts when mCount wraps to 0, and each failure before the last slot requests another camera
 * frame. When a client callback is set, success with non-empty content resets the counter.
 * Subclasses supply onGetReqestApi to turn a raw decode result into a feature object.
 */
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.cyrarex.kaka.decode.LogoDecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;

/**
 * 图像识别处理结果基类
 * ClassName: KakaLibAbsScanProcesser 
 */
public abstract class KakaLibAbsScanProcesser extends KakaLibAbsDecodeResultProcesser {
    public static final int DEFAULT_LOGO_SCAN_TIMES = 30;
    /**
     * -1 means no attempt has been made in the current round; the next onDecodeStart raises it to
     * 0 and fires the client's onDecodeStart.
     */
    private int             mCount                  = -1;
    LogoScanCallback logoDecodeCallback;
    DefaultLogoDecodeCallback defaultLogoDecodeCallback = new DefaultLogoDecodeCallback();
    private int mScanTimes;

    public KakaLibAbsScanProcesser(
            KakaLibScanController controllor,
            FragmentActivity iYellowPageActivity) {
        super(controllor,iYellowPageActivity);
        setLogoScanTimes(DEFAULT_LOGO_SCAN_TIMES);
    }
    
    public void restLogoCount(){
        mCount = -1;
    }
    
    public void setLogoScanCallback(LogoScanCallback callback){
        logoDecodeCallback = callback;
    }
    /**
     * Must be positive: onDecodeStart takes mCount modulo this value, so zero throws
     * ArithmeticException.
     */
    public void setLogoScanTimes(int logoScanTime){
        mScanTimes = logoScanTime;
    }
    
    class DefaultLogoDecodeCallback implements LogoScanCallback {

        @Override
        public <T> void onDecodeFailed(T reason) {
           // With no client callback, the failure is dropped and no new frame is requested.
           if(null != logoDecodeCallback){
               // With 30 scan times, failures at counts 0 to 28 fetch another frame, and only the
               // failure at 29 reaches the client.
               if(mCount == mScanTimes - 1){
                   logoDecodeCallback.onDecodeFailed(reason);
               }else{
                   //继续获取照片进行decode
                   getScanController().requestCameraFrame();
               }
           }
        }

        @Override
        public void onDecodeStart() {
            // With 30 scan times, -1 becomes 0, then 1, and after 29 it wraps back to 0 to start a
            // new round.
            mCount = (mCount + 1) % mScanTimes;
            if (mCount == 0 && logoDecodeCallback != null) {
                logoDecodeCallback.onDecodeStart();
            }
        }

        @Override
        public void onDecodeSuccess(Object feature) {
            LogoDecodeResult fail = (LogoDecodeResult) feature;
            if(null != logoDecodeCallback){
                // Empty content is sent back through decodeFailed, so it counts as a failed
                // attempt that carries the result.
                if(TextUtils.isEmpty(fail.getContent())){
                    decodeFailed(new ScanDecodeFailedException(fail));
                    return;
                }
                restLogoCount();
                logoDecodeCallback.onDecodeSuccess(feature);
            }
        }
        
    }
    
    public static interface  LogoScanCallback{
        public abstract void onDecodeStart();

        public abstract void onDecodeSuccess(Object feature);

        public abstract <T> void onDecodeFailed(T reason);
    }
    
    private static class ScanDecodeFailedException extends Exception{
        private static final long serialVersionUID = 7554732553159707476L;
        private LogoDecodeResult failedFeature;
        
        public LogoDecodeResult getFailedFeature() {
            return failedFeature;
        }
        public ScanDecodeFailedException(LogoDecodeResult failedFeature) {
            super();
            this.failedFeature = failedFeature;
        }
    }

    @Override
    public final boolean decodeFailed(Throwable exception) {
       // Wrapped empty-content results pass their LogoDecodeResult as the reason; any other
       // throwable passes only its message.
       if(exception instanceof ScanDecodeFailedException){
           ScanDecodeFailedException e = (ScanDecodeFailedException) exception;
           defaultLogoDecodeCallback.onDecodeFailed(e.getFailedFeature());
       }else{
           defaultLogoDecodeCallback.onDecodeFailed(exception.getMessage());
       }
       return true;
    }

    @Override
    public final boolean decodePrepare() {
        defaultLogoDecodeCallback.onDecodeStart();
        return true;
    }

    @Override
    public final <T> boolean handleDecodeResult(final T result,final KakaLibImageWrapper wrapper) {
      runNotUiThread(new Runnable() {
            
            @Override
            public void run() {
                // A null return counts as a failed attempt, with the raw result as the reason.
                Object ret = onGetReqestApi(result);
                if(ret == null){
                    defaultLogoDecodeCallback.onDecodeFailed(result);
                }else{
                    defaultLogoDecodeCallback.onDecodeSuccess(ret);
                }
            }
        });
        return true;
    }
    
    public abstract <T> Object onGetReqestApi(T result);
    
    /**
     * Runs the task inline on the calling thread, so handleDecodeResult returns only after
     * onGetReqestApi and the callbacks have finished.
     */
    private void runNotUiThread(Runnable run){
        if(null != run){
            run.run();
        }
    }
}
