/*
 * Coordinates QR scanning by taking camera preview frames, decoding them on a background executor
 * through a registered decode flow, and routing the outcome back to that flow's result processor
 * and to a preview controller. Flows are registered by name, and one of them is chosen as the
 * current preview flow; a separate album flow decodes images from a file path. The volatile
 * engineIsIdle flag lets only one preview frame be decoded at a time: it is cleared when a frame
 * is accepted and set again on every success, failure or early exit. Camera actions such as
 * stopping frames, requesting another frame or restarting preview are forwarded to the injected
 * preview controller.
 */
package com.cyrarex.kakalib;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.KakaLibPreviewController;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibQRCodeFromAlbumDecodeFlow;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.common.executor.AsyncTaskExecInterface;
import com.cyrarex.kakalib.common.executor.AsyncTaskExecManager;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;

import java.util.HashMap;

/**
 * 对扫描操作进行集中调度
 *
 */
public final  class KakaLibScanController implements Camera.PreviewCallback, KakaLibPreviewController {
    private static final String TAG = "ScanController";
    
    /**
     * Target of every camera-side call below; when it is null, those calls do nothing and return
     * false or null.
     */
    private  KakaLibPreviewController currentPreviewController;//负责相机界面的调度

    /**
     * Gate for preview decoding. onPreviewFrame starts a decode only while this is true and clears
     * it at once, so frames that arrive during a decode are dropped rather than queued.
     */
    private volatile boolean engineIsIdle = true;
    
    /**
     * Registered decode flows keyed by getFlowName(); registering a second flow with the same name
     * replaces the first.
     */
    private HashMap<String, KakaLibAbsDecodeFlow> decodeFlowsHashMap;

    private AsyncTaskExecInterface taskExec;

    /**
     * Used only by the path-based performDecodeDecode; it does not need to be registered in the
     * map.
     */
    private KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow;

    /**
     * Read again inside each async callback, so if the flow is switched while a decode runs, the
     * callbacks reach the newly selected flow.
     */
    private KakaLibAbsDecodeFlow currentPreviewDecodeFlow;

    private FragmentActivity fragmentActivity;


    public KakaLibQRCodeFromAlbumDecodeFlow getmAlbumDecodeFlow() {
        return mAlbumDecodeFlow;
    }

    public void setmAlbumDecodeFlow(KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow) {
        this.mAlbumDecodeFlow = mAlbumDecodeFlow;
    }

    private HashMap<String, KakaLibAbsDecodeFlow> getDecodeFlowsHashMap() {
        return decodeFlowsHashMap;
    }
    public  KakaLibAbsDecodeFlow getCurrentPreviewDecodeFlow() {
        return currentPreviewDecodeFlow;
    }
    
   /**
    * 构造函数
    * @param previewController, 操作界面调度
    */
    public KakaLibScanController(KakaLibPreviewController previewController,FragmentActivity fragmentActivity) {
        KaKaLibUtils.downloadPageMessageCheck();
        Log.i("ScanController", "huoyanSDKVersion:huoyanSDK2.4.1");

        // Every decode task in this class runs through this executor rather than through
        // AsyncTask's own execute.
        taskExec = new AsyncTaskExecManager().build();
        decodeFlowsHashMap = new HashMap<String, KakaLibAbsDecodeFlow>();
        currentPreviewController = previewController;

        this.fragmentActivity = fragmentActivity;
        //首次运行时候需要手动打开
        engineIsIdle = true;
    }

    /**
     * 注册新的扫描行为
     * @param decodeFlowInterface
     * @return
     */
   public synchronized boolean registerDecodeResultProcesser(KakaLibAbsDecodeFlow decodeFlowInterface){
       boolean res = false;
       // Flows without a name are rejected and false is returned, since the name is the map key.
       if(decodeFlowInterface != null && !TextUtils.isEmpty(decodeFlowInterface.getFlowName())){
           getDecodeFlowsHashMap().put(decodeFlowInterface.getFlowName(), decodeFlowInterface);
           res = true;
       }
       return res;
   }
   
   /**
    * 取消注册
    * @param decodeFlowInterface
    * @return
    */
   public synchronized boolean unRegisterDecodeResultProcesser(KakaLibAbsDecodeFlow decodeFlowInterface) {
       boolean res = false;
       // Removes by name, so any registered flow with the same name is removed; it still returns
       // true when nothing was registered under that name.
       if(decodeFlowInterface != null && !TextUtils.isEmpty(decodeFlowInterface.getFlowName())){
           getDecodeFlowsHashMap().remove(decodeFlowInterface.getFlowName());	
           res = true;
       }
       return res;
   }

   /**
    * 设置当前的扫描行为
    * @param currentDecodeFlow
    * @return
    */
   public synchronized boolean setCurrentPreviewDecodeFlow(KakaLibAbsDecodeFlow currentDecodeFlow) {
       boolean res = false;
       // Only a flow whose name is already registered can be made current; otherwise the current
       // flow is left unchanged.
       if(currentDecodeFlow != null && !TextUtils.isEmpty(currentDecodeFlow.getFlowName()) && getDecodeFlowsHashMap().containsKey(currentDecodeFlow.getFlowName())){
           this.currentPreviewDecodeFlow = currentDecodeFlow;
           res = true;
       }
       return res;
   }

    /**
     * 设置当前的扫描行为
     * @param decodeName
     * @return
     */
    public synchronized boolean setCurrentPreviewDecodeFlowByTag(String decodeName) {
        boolean res = false;
        HashMap<String, KakaLibAbsDecodeFlow> decodeFlows = getDecodeFlowsHashMap();
        // Looks up by registered name; an unknown name returns false and keeps the current flow.
        KakaLibAbsDecodeFlow temp = decodeFlows.get(decodeName);
        if(null != temp) {
            setCurrentPreviewDecodeFlow(temp);
            res = true;
        }
        return res;
    }
   
   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
       KakaLibLog.Logd(TAG, "onPreviewFrame ..." + engineIsIdle);
       try {
           // Only the thread that sees the flag set takes the frame; the flag stays false until
           // the decode result or failure is handled.
           if (engineIsIdle) {
               engineIsIdle = false;
               Camera.Size previewSize = camera.getParameters().getPreviewSize();
               // The preview size and format are read from the camera for each frame and passed
               // with the raw bytes to the wrapper.
               KakaLibImageWrapper imageWrapper = new KakaLibImageWrapper(data, previewSize.width, previewSize.height, camera.getParameters().getPreviewFormat());

               performDecodeDecode(imageWrapper);
           }
       } catch (Exception e) {
           // Any exception while building the wrapper or starting the task reopens the gate, so
           // the next frame can be tried.
           engineIsIdle = true;
           KakaLibLog.Loge(TAG, "onPreviewFrame e:" + e.getLocalizedMessage());
       }
   }


   
   /**
    * 操作编码过程
    * @param imageWrapper
    */
   private void performDecodeDecode(final KakaLibImageWrapper imageWrapper) {
       KakaLibLog.Logd(TAG, "performDecodeDecode ...");
       // With no current flow, the gate is reopened and the frame is dropped, and no frame is
       // requested again here.
       if(getCurrentPreviewDecodeFlow() == null) {
           KakaLibLog.Logd(TAG, "performDecodeDecode  getCurrentPreviewDecodeFlow() == null...");
           engineIsIdle = true;
           return;
       }
       KakaLibAbsDecodeResultProcesser decodeResultProcesser = getCurrentPreviewDecodeFlow().getDecodeResultProcesser();
       if(decodeResultProcesser != null) {
           // decodePrepare runs on the calling thread before the task is queued, so the processor
           // sees it ahead of any result or failure callback.
           decodeResultProcesser.decodePrepare();
       }
       AsyncTask<Void, Exception, Object> decodeAsyncTask = new AsyncTask<Void, Exception, Object>() {
           @Override
           protected Object doInBackground(Void... params) {
               Object decodeResult = null;
               try {
                   KakaLibLog.Logd(TAG, "performDecodeDecode   getCurrentPreviewDecodeFlow().decode(imageWrapper)...");
                   // Runs off the UI thread; only this call and its logging happen in the
                   // background.
                   decodeResult = getCurrentPreviewDecodeFlow().decode(imageWrapper);
               } catch (Exception e){
                   KakaLibLog.Loge(TAG, "currentDecodeFlow:" + getCurrentPreviewDecodeFlow().getFlowName() + ",decode error:" + e.getLocalizedMessage());
                   publishProgress(e);
               }
               // A thrown exception also leaves the result null, so that case publishes the
               // exception and then the null-result exception, and the failure handler runs once
               // for each.
               if(decodeResult == null) {
                   publishProgress(new NullPointerException("decode result is null"));
               }
               return decodeResult;
           }

           @Override
           protected void onProgressUpdate(Exception... values) {
               super.onProgressUpdate(values);
               // Progress updates are delivered on the UI thread, so failure handling and its
               // camera calls happen there.
               handleDecodeFailed(this, getCurrentPreviewDecodeFlow(), values);
           }

           @Override
           protected void onPostExecute(Object decodeResult) {
               super.onPostExecute(decodeResult);
               // Null results are not handled here, because the failure path has already been
               // triggered from doInBackground.
               if(decodeResult != null) {
                   KakaLibLog.Logd(TAG, "onPostExecute ....");
                   handleDecodeSuccess(this, getCurrentPreviewDecodeFlow(), decodeResult, imageWrapper);
               }
           }

       };
       taskExec.execute(decodeAsyncTask);
   }

   //相册扫描联动
    public void performDecodeDecode(final String path) {
        KakaLibQRCodeFromAlbumDecodeFlow qrCodeFromAlbumDecodeFlow = getmAlbumDecodeFlow();
        // Without an album flow set, the call returns without doing anything or reporting back.
        if (qrCodeFromAlbumDecodeFlow != null) {

            KakaLibAbsDecodeResultProcesser decodeResultProcesser = qrCodeFromAlbumDecodeFlow.getDecodeResultProcesser();
            if (decodeResultProcesser != null) {
                decodeResultProcesser.decodePrepare();
            }
            AsyncTask<Void, Exception, Object> decodeAsyncTask = new AsyncTask<Void, Exception, Object>() {
                // Written in doInBackground and read in onPostExecute; AsyncTask makes background
                // writes visible to its post-execute callback.
                private KakaLibImageWrapper imageWrapper;
                @Override
                protected Object doInBackground(Void... params) {
                    DecodeResult decodeResult = null;
                    // The wrapper is built from the file path inside the background task, so
                    // loading the image also happens off the UI thread.
                    imageWrapper = new KakaLibImageWrapper(path);
                    try {
                        decodeResult = getmAlbumDecodeFlow().decode(imageWrapper);
                    } catch (Exception e) {
                        KakaLibLog.Loge(TAG, "currentDecodeFlow:" + getmAlbumDecodeFlow().getFlowName() + ",decode error:" + e.getLocalizedMessage());
                        publishProgress(e);
                    }
                    if (decodeResult == null) {
                        publishProgress(new NullPointerException("decode result is null"));
                    }
                    return decodeResult;
                }

                @Override
                protected void onProgressUpdate(Exception... values) {
                    super.onProgressUpdate(values);
                    // Failures of an album decode use the same handler as preview decodes, so they
                    // also reopen the gate and may request a camera frame.
                    handleDecodeFailed(this, getmAlbumDecodeFlow(), values);
                }

                @Override
                protected void onPostExecute(Object decodeResult) {
                    super.onPostExecute(decodeResult);
                    if (decodeResult != null) {
                        handleDecodeSuccess(this, getmAlbumDecodeFlow(), decodeResult, imageWrapper);
                    }
                }

            };
            taskExec.execute(decodeAsyncTask);
        }
    }

    /**
    * 编码出现错误,进行相机的重新预览操作
    * @param values
    */
   private void handleDecodeFailed(final AsyncTask<Void, Exception, Object> asyncTask, final  KakaLibAbsDecodeFlow decodeFlow, Exception... values) {
       // The gate is reopened before any early return, so a cancelled task or a flow with no
       // processor still lets later frames through.
       engineIsIdle = true;
       Exception exception = null;
       if(values != null && values.length > 0) {
           // Only the first published exception is passed on; each publishProgress call arrives as
           // its own update carrying one value.
           exception = values[0];
       }
       if(asyncTask == null || asyncTask.isCancelled()){
           return;
       }
       if(decodeFlow == null || decodeFlow.getDecodeResultProcesser() == null) {
           return;
       }
      // If the processor returns true it takes over and no frame is requested; false makes the
      // controller ask the camera for the next frame.
      boolean hasCustomBehavior = decodeFlow.getDecodeResultProcesser().decodeFailed(exception);//编码失败后给客户的回调，如果返回true,sdk不在继续打开预览，具体行为由客户定制
      if(hasCustomBehavior == false) {
          requestCameraFrame();
      }
   }

   /**
    * 处理编码成功操作
    * @param result
    * @param imageWrapper
    * @param <T>
    */
   private <T> void handleDecodeSuccess(final AsyncTask<Void, Exception, Object> asyncTask, final KakaLibAbsDecodeFlow decodeFlow, final T result, final KakaLibImageWrapper imageWrapper) {
       KakaLibLog.Logd(TAG, "handleDecodeSuccess....");
       // As on the failure path, the gate is reopened first, so returning early never leaves
       // preview decoding blocked.
       engineIsIdle = true;
       if(asyncTask == null || asyncTask.isCancelled()) {
           return;
       }
       if(decodeFlow == null || result == null) {
           return;
       }
       // Frames are stopped before the processor is called, so preview resumes only if the
       // processor asks for it or through later controller calls.
       stopCameraFrame();
       KakaLibAbsDecodeResultProcesser decodeResultProcesser = decodeFlow.getDecodeResultProcesser();
       if(decodeResultProcesser != null) {
           if(decodeResultProcesser.needPlayDecodeSuccessSound()) {
               playScanSuccessSound();
           }
           // The lock animation needs a DecodeResult, so results of other types only get the
           // sound.
           if(decodeResultProcesser.needShowDecodeSuccessAnimation() && result instanceof DecodeResult) {
               playLockAnim((DecodeResult) result);
           }
          boolean flag = decodeResultProcesser.handleDecodeResult(result,imageWrapper);//编码成功后给客户的回调，如果返回true,sdk在继续打开预览，具体行为由客户定制
           // A true return from handleDecodeResult restarts preview for another scan; false leaves
           // frames stopped.
           if(flag){
               restartPreviewMode();
           }
       }
          //日志
           if(result instanceof DecodeResult) {
               DecodeResult decodeResult = (DecodeResult) result;
               // Only results of type 1 are sent to tracking, with the decoded text as the value.
               if(decodeResult.type == 1) {

                   UserTrackHelper.onButtonClick("huoyansdk_qr","Text=",decodeResult.strCode);
                   try {
                       // When the decoded text equals this fixed marker string, a long toast shows
                       // the app version name and a fixed library label; any exception from
                       // building or showing it is ignored.
                       if("[TELL_ME_HUOYAN_KAKA_GOGOGO_102]".equals(decodeResult.strCode)){
                           String msg = "AppVersion=" + KaKaLibUtils.getAppVersionName(fragmentActivity) + "," + "\n"+ "SO=" + "tbdecode_1.0.1_0807";
                           ToastUtil.toastLongMsg(fragmentActivity,msg);
                       }
                   }catch (Exception e){

                   }

               }
           }

   }

    @Override
    public boolean invokeCameraPreviewMethod() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.invokeCameraPreviewMethod();
        }
        return result;
    }

    @Override
    public boolean restartPreviewMode() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.restartPreviewMode();
        }
        return result;
    }

    @Override
    public boolean restartPreviewModeAndRequestOneFrame() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.restartPreviewModeAndRequestOneFrame();
        }
        return result;
    }


    @Override
    public boolean requestCameraFrame() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.requestCameraFrame();
        }
        return result;
    }
    
    @Override
    public boolean stopCameraFrame() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.stopCameraFrame();
        }
        return result;
    }

    @Override
    public boolean playLockAnim(DecodeResult decodeResult) {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.playLockAnim(decodeResult);
        }
        return result;
    }



    @Override
    public boolean playScanSuccessSound() {
        boolean result = false;
        if(currentPreviewController != null) {
            result = currentPreviewController.playScanSuccessSound();
        }
        return result;
    }

    @Override
    public Point getPreviewSize() {
        // Returns null when no preview controller was given.
        return currentPreviewController != null ? currentPreviewController.getPreviewSize() : null;
    }

}
