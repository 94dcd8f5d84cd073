/*
 * Runs a camera-based code scanner inside a support-library fragment. Once the fragment is resumed
 * and its preview SurfaceView exists, it opens the camera on a worker thread, starts preview and
 * asks the CameraManager for single preview frames, passing the KakaLibScanController set by the
 * host. The controller drives the scan through the KakaLibPreviewController methods: request
 * another frame, stop frames, play the lock animation around a decoded region, or play the success
 * sound. Call order matters: onResume builds a fresh CameraManager and starts the camera either at
 * once or from surfaceCreated, and onPause closes the driver. Zoom by SeekBar or touch, a torch
 * toggle and decoding a gallery image share the inScanning flag, which gates both frame requests
 * and the scan view.
 */
package com.cyrarex.kakalib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibPreviewController;
import com.cyrarex.kakalib.camera.CameraManager;
import com.cyrarex.kakalib.util.ImageTool;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.KakaLibTitleBarHelper;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibCameraDialogHelper;
import com.cyrarex.kakalib.views.CameraLocateView;
import com.cyrarex.kakalib.views.KakaLibBarCodeScanView;

import java.io.File;
import java.io.IOException;

import org.sample.widget.R;

/**
 * scanController is read when onCreate builds the dialog helper, so the helper keeps whatever
 * value was set before onCreate. Frame requests and album decoding read the field at call time.
 */
public class CaptureCodeFragment extends Fragment implements KakaLibPreviewController {
    private static final String TAG = "ScanFragment";
    private ViewGroup rootView;
    private SurfaceView previewView;
    private View seekbarComponent;
    /**
     * When false, the zoom bar is never shown and touch zoom on the preview is ignored.
     */
    private boolean needZoom = true;
    private SeekBar zoomSeekBar;
    /**
     * Highest zoom index the camera reports, set in setInitZoom.
     */
    private int maxZoom;
    /**
     * Camera zoom steps per SeekBar step, computed as maxZoom / maxZoomCount.
     */
    private int unitOfZoom;
    /**
     * Maximum SeekBar progress. It drops to maxZoom when the camera offers fewer than 7 steps and
     * stays lowered for this instance.
     */
    private int maxZoomCount = 7;
    /**
     * Milliseconds the zoom bar stays visible after a touch or drag ends.
     */
    private static final int ZOOMBAR_HIDE_DELY = 2000;

    /**
     * Passed to openDriver on every camera start; changeCameraFacing replaces it.
     */
    protected boolean frontPrecedence;// true:前置优先；false：后置优先
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    protected static final int REQUEST_CODE_GET_ALBUM = 1;
    private KakaLibBarCodeScanView barCodeScanView;
    private KakaLibCameraDialogHelper viewHelper;
    private TextView textViewTopTip;
    private KakaLibScanController scanController;
    private CameraManager cameraManager;
    /**
     * Set in onResume and cleared in onPause. The camera thread and initCamera open the driver
     * only while it is true, so a surface callback that arrives after pause does not open the
     * camera.
     */
    private boolean isResume;
    /**
     * While true, frames are requested and the scan view may show. stopCameraFrame clears it;
     * restartPreviewMode and a cancelled album pick set it.
     */
    private boolean inScanning;
    private SoundPool mSoundPool;
    /**
     * True between surfaceCreated and surfaceDestroyed. resumed uses it to start the camera at
     * once instead of waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Non-null while the picked-image overlay covers the preview. onResume skips the open-camera
     * dialog in that case, and restartPreviewModeAndRequestOneFrame removes and clears it.
     */
    private View albumResultUI;
    private CameraLocateView imageViewLock;
    private boolean needShowScanView = true;
    /**
     * Static, so the SDK global init runs once per process, not once per fragment instance.
     */
    private static boolean hasSdkGlobalInit = false;
    /**
     * True from onCreate until the first pause, or until setInitZoom finds zoom unusable. It makes
     * the first successful camera start flash the zoom bar.
     */
    private boolean needShowZoomAtFirst;
    private View poweredby;

    public boolean isInScanning() {
        return inScanning;
    }

    public void setInScanning(boolean inScanning) {
        this.inScanning = inScanning;
    }

    public void setScanController(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    private static final int WHAT_SEEKBAR_SHOW = 0;
    private static final int WHAT_SEEKBAR_HIDE = 1;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It shows or hides
     * the zoom bar; showing honours needZoom, hiding does not.
     */
    @SuppressLint("HandlerLeak")
    private Handler seekBarHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SEEKBAR_SHOW:
                    if (seekbarComponent != null && needZoom) {
                        seekbarComponent.setVisibility(View.VISIBLE);
                    }
                    break;
                case WHAT_SEEKBAR_HIDE:
                    if (seekbarComponent != null) {
                        seekbarComponent.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        };
    };
    /**
     * Notified on the UI thread when changeCameraFacing has closed the old camera and when the new
     * camera start finishes.
     */
    private ChangeCameraFacingCallback changeCameraFacingCallback;
    /**
     * Static start time set in onCreate, used only to log the time until the open-camera dialog is
     * dismissed.
     */
    private static long time = 0;
    private ImageButton imageButtonScanTorch;
    private ImageButton buttonQRDecodeGetPhotoFromAlbum;

    /**
     * Both methods are invoked through runOnUiThread.
     */
    public static interface ChangeCameraFacingCallback {
        void closeOldCameraFinish(boolean successed);

        void startNewCameraFinish(boolean successed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the logged elapsed time covers the whole creation.
        time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        KakaLibLog.printTime("CaptureCodeFragment onCreate");
        
        if (!hasSdkGlobalInit) {
            KaKaLibConfig.sdkGlobalInit(getActivity());
            hasSdkGlobalInit =  true;
        }
        
        KakaLibLog.printTime("CaptureCodeFragment KaKaLibConfig.sdkGlobalInit()");
        // The helper receives the controller as it is at this moment.
        viewHelper = new KakaLibCameraDialogHelper(scanController);
        initSoundPool();
        frontPrecedence = KaKaLibConfig.useFrontCameraDefault;
        KakaLibLog.Logd(TAG, "frontPrecedence " + frontPrecedence);
        // Starting in the scanning state makes the first successful camera start request a frame.
        setInScanning(true);
        needShowZoomAtFirst = true;
        KakaLibLog.printTime("CaptureCodeFragment onCreate end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KakaLibLog.Logi(TAG, "&&&&&&onCreateView");
        KakaLibLog.printTime("CaptureCodeFragment onCreateView");
        // The layout id is looked up by name through KakaLibResourceUtil; views, strings and
        // drawables below use the same kind of lookup.
        int layoutId = KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_capture_fragment",
                com.belbedor.fiiwatch.R.layout.abc_action_bar_home);
        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
        KakaLibLog.Logi(TAG, "&&&&&&onCreateView inflate end");
        initViews(rootView);
        KakaLibLog.Logi(TAG, "&&&&&&onCreateView initViews end");
        KakaLibLog.printTime("CaptureCodeFragment onCreateView end");
        return rootView;
    }

    /**
     * Nothing is added to the bundle, and the super implementation is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Called on every return to the foreground, including after the gallery picker closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        KakaLibLog.printTime("CaptureCodeFragment onResume");

        // onActivityResult runs before onResume and assigns albumResultUI synchronously, so a
        // successful pick skips the open-camera dialog here.
        if (albumResultUI == null) {
            KakaLibCameraDialogHelper.showOpenCameraDialog(getFragmentManager());
            KakaLibLog.printTime("CaptureCodeFragment KakaLibCameraDialogHelper.showOpenCameraDialog() end");
        }
        resumed();
        KakaLibLog.printTime("CaptureCodeFragment resumed end");
        // The scan view stays hidden until startNewCameraFinish reports a successful camera start.
        setInnerScanViewVisibility(View.INVISIBLE);
        // Resets the torch button to its off tag and icon after each resume.
        initScanTorch();
        KakaLibLog.printTime("CaptureCodeFragment initScanTorch end");
        setBottomTipTextView();
        KakaLibLog.printTime("CaptureCodeFragment onResume end");
    }

    /**
     * Builds a new CameraManager each time, including when called from changeCameraFacing. With an
     * existing surface the camera starts now; otherwise a new SurfaceView is inserted and the
     * start waits for surfaceCreated.
     */
    private void resumed() {
        KakaLibLog.Logi(TAG, "&&&&&&showOpenCameraDialog end,hasSurface" + hasSurface);
        cameraManager = new CameraManager(getActivity().getApplicationContext());
        if (hasSurface) {
            initCameraAndStartPreview(frontPrecedence);
        } else {
            KakaLibLog.Logi(TAG, "------addCallback");
            addSurfaceView();
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.addCallback(surfaceHolderCallback);
            // Push-buffer surfaces are required for camera preview on older Android versions;
            // newer versions ignore this deprecated setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Replaces any earlier preview SurfaceView with a new full-size one at child index 0, so it is
     * drawn behind the other overlays.
     */
    private void addSurfaceView() {
        ViewGroup viewGroup = rootView;
        if (previewView != null) {
            viewGroup.removeView(previewView);
        }
        previewView = new SurfaceView(getActivity());
        previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(previewView, 0);
    }

    /**
     * Tip text comes from the "ExtraTipMsg" intent extra. A missing or empty extra falls back to
     * the library string and leaves visibility as it is; a provided tip also forces the view
     * visible.
     */
    private void setBottomTipTextView() {
        if (textViewTopTip != null) {
            String tip = null;
            if(getActivity()!=null&&getActivity().getIntent()!=null){
                tip = getActivity().getIntent().getStringExtra("ExtraTipMsg");
            }
            if (TextUtils.isEmpty(tip)) {
                textViewTopTip.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_bar_qr_code"));
            } else {
                textViewTopTip.setVisibility(View.VISIBLE);
                textViewTopTip.setText(tip);
            }

        }
    }

    /**
     * The scan view is hidden and the camera closed before super.onPause. Afterwards a pending
     * zoom-bar show is cancelled and a hide is posted. needShowZoomAtFirst is cleared so later
     * resumes do not flash the bar.
     */
    @Override
    public void onPause() {
        isResume = false;
        KakaLibLog.Logi(TAG, "------onPause");
        dismissScanViewAnim();
        paused();
        KakaLibLog.Logi(TAG, "------onPause end");
        super.onPause();
        seekBarHandeler.removeMessages(WHAT_SEEKBAR_SHOW);
        seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_HIDE);
        needShowZoomAtFirst = false;
    }

    /**
     * Shared by onPause and changeCameraFacing. The surface callback is removed only while
     * hasSurface is false, that is, while the fragment is still waiting for surfaceCreated.
     */
    private void paused() {
        if (KaKaLibConfig.needInitAnim) {
            KakaLibCameraDialogHelper.showOpenCameraDialog(getFragmentManager());
        }
        closeCameraDriver();
        KakaLibLog.Logi(TAG, "------cameraManager.closeDriver end");
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.removeCallback(surfaceHolderCallback);
            hasSurface = false;
        }
    }

    @Override
    public void onStop() {
        KakaLibLog.Logi(TAG, "------onStop");
        // Dismissed without animation, since the fragment is leaving the screen.
        KakaLibCameraDialogHelper.dismissOpenCameraDialogWithOutAnim(getFragmentManager());
        super.onStop();
    }

    /**
     * surfaceCreated starts the camera; initCameraAndStartPreview does nothing unless the fragment
     * is resumed. surfaceDestroyed only clears the flag, because closing the camera is left to
     * onPause.
     */
    private Callback surfaceHolderCallback = new Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            KakaLibLog.Logi(TAG, "------ WARNING *** surfaceCreated() ");

            // A null holder is only logged; the camera start reads previewView.getHolder() rather
            // than this argument.
            if (holder == null) {
                KakaLibLog.Loge(TAG, "----- WARNING *** surfaceCreated() gave us a null surface!");
            }
            if (!hasSurface) {
                hasSurface = true;
            }
            initCameraAndStartPreview(frontPrecedence);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            KakaLibLog.Logi(TAG, "------ WARNING *** surfaceChanged() ");
        }
    };

    /**
     * A readable path shows the overlay and hands the path to the controller, leaving inScanning
     * false as decodeQRFromAlbum set it. A cancelled pick, a failed pick or an unresolved path
     * sets inScanning back to true. No frame is requested here; the camera start after onResume
     * requests it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GET_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                String path = getImagePathFromActivityResultIntent(data);
                if (!TextUtils.isEmpty(path)) {
                    addUI4AlbumResult(path);
                    scanController.performDecodeDecode(path);
                    return;
                }
            }
            setInScanning(true);
        }
    }

    /**
     * The overlay is inflated synchronously, so albumResultUI is non-null at once. The thumbnail
     * is decoded on a worker thread, and the overlay is added on the UI thread only if decoding
     * produced a bitmap.
     */
    private void addUI4AlbumResult(final String path) {
        if (rootView != null) {
            albumResultUI = getActivity().getLayoutInflater().inflate(
                    KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_layout_result_of_album",
                            com.belbedor.fiiwatch.R.layout.abc_list_menu_item_checkbox), null);

            final ImageView imageView = (ImageView) albumResultUI.findViewById(KakaLibResourceUtil.getIdByName(
                    getActivity(), "kakalibImageViewPhotoFromAlbum", com.yunos.wear.R.color.kakalib_color_dark_grey));
            new Thread(new Runnable() {

                @Override
                public void run() {
                    KakaLibLog.Logd(TAG, "path" + path);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    final Point size = KaKaLibUtils.getScreenSize(activity);
                    // Thumbnail bounds are 1.3 times the screen size, e.g. 1404 x 2496 for a 1080
                    // x 1920 screen.
                    final Bitmap bitmap = ImageTool.createThumbnail(new File(path), (int) (size.x * 1.3),
                            (int) (size.y * 1.3), true);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                    // A narrow bitmap gets half the screen width. For example, on
                                    // a 1080-wide screen a 300-wide bitmap gives 900 < 1080 and
                                    // 540 px, while a 400-wide bitmap gives 1200 and the full 1080
                                    // px.
                                    layoutParams.width = bitmap.getWidth() * 3 < size.x ? size.x / 2 : size.x;
                                    layoutParams.height = layoutParams.height;
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setImageBitmap(bitmap);
                                    albumResultUI.setLayoutParams(rootView.getLayoutParams());
                                    // addView throws if the child already has a parent, so any
                                    // earlier attachment is removed first.
                                    rootView.removeView(albumResultUI);
                                    rootView.addView(albumResultUI);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Progress is mapped to camera zoom. Starting a drag cancels the pending hide and shows the
     * bar; releasing schedules a hide after ZOOMBAR_HIDE_DELY.
     */
    private OnSeekBarChangeListener onZoomSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            KakaLibLog.Loge(TAG, "onStopTrackingTouch");
            seekBarHandeler.sendEmptyMessageDelayed(WHAT_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELY);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            KakaLibLog.Loge(TAG, "onStartTrackingTouch");
            seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
            seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_SHOW);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            KakaLibLog.Loge(TAG, "onProgressChanged");
            // setProgress also triggers this callback, so the enabled check keeps the camera
            // untouched while zoom is unsupported or not yet set up.
            if (seekBar.isEnabled()) {
                // For example, with maxZoom 30 and maxZoomCount 7, unitOfZoom is 4. Progress 6
                // gives 24 < 26, so zoom is 24. Progress 7 gives 28, which is not < 26, so zoom is
                // 30 and the top step reaches the true maximum despite integer division.
                if (unitOfZoom * progress < (maxZoom - unitOfZoom)) {
                    cameraManager.changeZoom(unitOfZoom * progress);
                } else {
                    cameraManager.changeZoom(maxZoom);
                }
            }
        }
    };

    /**
     * Wires every view by name. imageViewLock draws relative to barCodeScanView, and the zoom bar
     * starts disabled until setInitZoom confirms zoom support.
     */
    private void initViews(View view) {
        initHeaders(view);
        textViewTopTip = (TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewTopTip",
                R.color.actionbar_selector_color));
        poweredby = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "poweredby", R.color.rank_tx_color));
        barCodeScanView = (KakaLibBarCodeScanView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "barCodeScanView", com.yunos.wear.R.color.white));
        imageViewLock = (CameraLocateView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "imageViewLock", R.color.head_bar_bg));
        imageViewLock.setBoxView(barCodeScanView);

        imageButtonScanTorch = (ImageButton) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "imageButtonScanTorch", R.color.headbar_title_color));
        initScanTorch();
        seekbarComponent = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "seekbarComponent",
                R.color.setting_text_2));
        zoomSeekBar = (SeekBar) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "kakalib_seekbar",
                R.color.setting_line_bg));
        zoomSeekBar.setEnabled(false);
        
        // Returning false leaves dragging to the SeekBar itself; this listener only drives the
        // bar's show and hide timing.
        zoomSeekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        KakaLibLog.Loge(TAG, "onTouch ACTION_DOWN");
                        seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
                        seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_SHOW);
                        break;
                    case MotionEvent.ACTION_UP:
                        KakaLibLog.Loge(TAG, "onTouch ACTION_UP");
                        seekBarHandeler.sendEmptyMessageDelayed(WHAT_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELY);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        
        zoomSeekBar.setOnSeekBarChangeListener(onZoomSeekBarChangeListener);
        View helpButton = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonInfo",
                R.color.headbar_menu_color));
        helpButton.setOnClickListener(buttonClickListener);
    }

    /**
     * The title bar's right image button becomes the album picker, and the left button acts as
     * Back and shows the scan title.
     */
    private void initHeaders(View view) {
        buttonQRDecodeGetPhotoFromAlbum = (ImageButton)view.findViewById(KakaLibTitleBarHelper
                .getRightImageButtonId(getActivity()));
        
        buttonQRDecodeGetPhotoFromAlbum.setVisibility(View.VISIBLE);
        buttonQRDecodeGetPhotoFromAlbum.setImageResource(com.belbedor.fiiwatch.R.drawable.abc_textfield_search_right_default_holo_light);
        buttonQRDecodeGetPhotoFromAlbum.setBackgroundDrawable(null);
        buttonQRDecodeGetPhotoFromAlbum.setOnClickListener(buttonClickListener);
        Button leftButton = (Button)view.findViewById(KakaLibTitleBarHelper.getLeftButtonId(getActivity()));
        leftButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        leftButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_activity_name_scan"));
    }

    /**
     * Dispatches by comparing the clicked id with the ids looked up by name.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonInfo", R.color.headbar_menu_color)) {
                UserTrackHelper.onButtonClick("huoyansdk_main_help");
                viewHelper.showScanHelpDialog(getActivity());

            } else if (id == KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonScanTorch",
                    R.color.headbar_title_color)) {
                torchButtonClick((ImageButton)v);

            } else if (id == KakaLibTitleBarHelper.getRightImageButtonId(getActivity())) {
                decodeQRFromAlbum();
            }
        }
    };

    /**
     * Without flash hardware the button is removed from layout. Otherwise tag false marks the
     * torch as off; torchButtonClick reads and flips that tag. Runs from initViews and on each
     * onResume.
     */
    protected void initScanTorch() {
        boolean hasFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            imageButtonScanTorch.setVisibility(View.GONE);
        } else {
            imageButtonScanTorch.setTag(false);
            imageButtonScanTorch.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                    "kakalib_scan_flashlight_normal",
                    com.belbedor.fiiwatch.R.drawable.abc_textfield_search_default_holo_dark));
            imageButtonScanTorch.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * Frame delivery stops before the picker opens. If starting the picker throws, for example
     * when no activity handles ACTION_PICK, a toast is shown and scanning restarts.
     */
    public void decodeQRFromAlbum() {
        stopCameraFrame();
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_GET_ALBUM);
        } catch (Exception e) {
            ToastUtil.toastLongMsg(getActivity(), "获取图片失败");
            restartPreviewModeAndRequestOneFrame();
        }
    }

    /**
     * Flips the tag and disables the button while the torch is switched on a worker thread. The
     * tag, icon and enabled state are then updated together on the UI thread.
     */
    public void torchButtonClick(final ImageButton v) {
        final Boolean newTorchSetting = !(Boolean) v.getTag();
        v.setEnabled(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (cameraManager != null) {
                    KakaLibLog.Logd("TAG", "start set flashLight");
                    if (cameraManager != null) {
                        cameraManager.setTorch(newTorchSetting);
                        KakaLibLog.Logd("TAG", "end set flashLight");
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                v.setTag(newTorchSetting);
                                if (newTorchSetting) {
                                    v.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                                            "kakalib_scan_flashlight_effect",
                                            com.belbedor.fiiwatch.R.drawable.abc_tab_unselected_pressed_holo));
                                } else {
                                    v.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                                            "kakalib_scan_flashlight_normal",
                                            com.belbedor.fiiwatch.R.drawable.abc_textfield_search_default_holo_dark));
                                }
                                v.setEnabled(true);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Only runs while resumed. A worker thread opens the camera, dismisses the open-camera dialog,
     * starts preview and requests the first frame if scanning. Any failure shows the error dialog,
     * and startNewCameraFinish reports the outcome either way.
     */
    @SuppressWarnings("deprecation")
    private void initCameraAndStartPreview(final boolean frontPrecedence) {
        KakaLibLog.printTime("initCameraAndStartPreview start frontPrecedence="+frontPrecedence);
        if (isResume) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean successed = false;
                    try {
                        initCamera(previewView.getHolder(), frontPrecedence);
                        successed = true;
                        KakaLibLog.printTime("initCamera end");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (successed) {
                        viewHelper.dismissOpenCameraDialog(getActivity());
                        KakaLibLog.printTime("开始到结束动画用时" + (System.currentTimeMillis() - time));
                        // successed is reused, so startNewCameraFinish receives false if either
                        // the open or the preview start fails.
                        successed = invokeCameraPreviewMethod();
                        if (successed) {
                            if (inScanning) {
                                KakaLibLog.printTime("restartPreviewModeAndRequestOneFrame start");
                                restartPreviewModeAndRequestOneFrame();
                                KakaLibLog.printTime("restartPreviewModeAndRequestOneFrame end");
                            }
                        } else {
                            viewHelper.showOpenCameraErrorDialog(getActivity());
                        }
                        KakaLibLog.printTime("invokeCameraPreviewMethod end");
                    } else {
                        viewHelper.showOpenCameraErrorDialog(getActivity());
                    }
                    KakaLibLog.printTime("startNewCameraFinish start");
                    startNewCameraFinish(successed);
                    KakaLibLog.Logd(TAG, "inScanning=" + inScanning);
                    KakaLibLog.printTime("initCameraAndStartPreview end");
                }
            }).start();
        }
    }

    /**
     * Called from the camera worker thread, so all view work is posted to the UI thread. Success
     * shows the scan view, configures zoom and, on the first start, flashes the zoom bar for
     * ZOOMBAR_HIDE_DELY. Failure disables the zoom bar.
     */
    private void startNewCameraFinish(final boolean successed) {
        KakaLibLog.Logd(TAG, "startNewCameraFinish=" + successed);
        KakaLibLog.Logd(TAG, "startNewCameraFinish changeCameraFacingCallback=" + getChangeCameraFacingCallback());
        final Activity activity = getActivity();
        KakaLibLog.Logd(TAG, "startNewCameraFinish getActivity() != null =" + (activity != null));
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (successed) {
                    setInnerScanViewVisibility(View.VISIBLE);
                    setInitZoom();
                    // setInitZoom, just above, clears this flag when zoom is unusable, so no flash
                    // follows.
                    if (needShowZoomAtFirst) {
                        seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
                        seekBarHandeler.removeMessages(WHAT_SEEKBAR_SHOW);
                        seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_SHOW);
                        seekBarHandeler.sendEmptyMessageDelayed(WHAT_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELY);
                    }
                } else {
                    zoomSeekBar.setEnabled(false);
                }
            }
        });
        if (getChangeCameraFacingCallback() != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    getChangeCameraFacingCallback().startNewCameraFinish(successed);
                }
            });
        }
    }

    /**
     * With maxZoom 30: maxZoomCount stays 7, unitOfZoom = 30/7 = 4, bar max 7, start progress 14/5
     * = 2, camera zoom 8. With maxZoom 5: count 5, unit 1, progress 2, zoom 2. Unsupported zoom,
     * maxZoom ≤ 1 or any exception disables the bar and cancels the first-time flash.
     */
    public void setInitZoom() {
        try {
            if (cameraManager != null) {
                Camera camera = cameraManager.getCamera();
                if (camera != null && camera.getParameters().isZoomSupported() && zoomSeekBar != null) {
                    int maxZoom_inner = camera.getParameters().getMaxZoom();
                    if (maxZoom_inner > 1) {
                        // This runs while the bar is still disabled, so the change listener leaves
                        // camera zoom alone.
                        zoomSeekBar.setProgress(camera.getParameters().getZoom());
                        zoomSeekBar.setEnabled(true);
                        maxZoom = maxZoom_inner;
                        if (maxZoom < maxZoomCount) {
                            maxZoomCount = maxZoom;
                        }

                        unitOfZoom = maxZoom / (maxZoomCount);
                        zoomSeekBar.setMax(maxZoomCount);
                        zoomSeekBar.setProgress((2 * maxZoomCount) / 5);
                        cameraManager.changeZoom(unitOfZoom * ((2 * maxZoomCount) / 5));
                        // Touch zoom on the preview is attached only once zoom support is
                        // confirmed.
                        previewView.setOnTouchListener(new ZoomTouchListener());
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (zoomSeekBar != null) {
            zoomSeekBar.setEnabled(false);
        }
        needShowZoomAtFirst = false;
    }

    /**
     * Posts the notification to the UI thread; nothing happens without a callback or an attached
     * activity.
     */
    private void closeOldCameraFinish(final boolean successed) {
        if (changeCameraFacingCallback != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    changeCameraFacingCallback.closeOldCameraFinish(successed);
                }
            });

        }
    }

    /**
     * Synchronized with closeCameraDriver so that opening on the worker thread and closing on the
     * main thread cannot interleave. An already open camera means a repeated surface callback, so
     * it returns without reopening.
     */
    private synchronized void initCamera(SurfaceHolder surfaceHolder, boolean frontPrecedence) throws OutOfMemoryError,
            RuntimeException, IOException {
        Log.w(TAG, "------initCamera() called");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            cameraManager = new CameraManager(getActivity());
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "------initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        if (isResume) {
            cameraManager.openDriver(surfaceHolder, frontPrecedence);
        }
    }

    /**
     * Preview is stopped before the driver is closed.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            KakaLibLog.Logi(TAG, "--->?call stopCurrentMode");
            cameraManager.stopPreview();
            KakaLibLog.Logi(TAG, "--->?call stopPreview");
            cameraManager.closeDriver();
            KakaLibLog.Logi(TAG, "--->?call closeDriver");
        }
    }

    /**
     * Rebinds the current SurfaceView holder, then asks the CameraManager for a preview frame,
     * passing scanController. It also shows the scan view if it was hidden. Returns false when not
     * scanning, when there is no manager, or when the request throws.
     */
    private boolean requestOneFramePreviewCallback() {
        KakaLibLog.Logd(TAG,
                "requestOneFramePreviewCallback...inScanning=" + inScanning + ",cameraManager==null"
                        + (cameraManager == null));
        if (cameraManager != null && inScanning) {
            try {
                cameraManager.updatePreviewDisplayHolder(previewView.getHolder());
                cameraManager.requestPreviewFrame(scanController);
                if (barCodeScanView != null && barCodeScanView.getVisibility() != View.VISIBLE) {
                    startScanViewAnim();
                }
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * inScanning is cleared first so the posted visibility update hides the scan view.
     */
    private void stopReceptFramePreviewCallback() {
        setInScanning(false);
        dismissScanViewAnim();
    }

    /**
     * Posted to the UI thread because the callers include worker threads.
     */
    private void dismissScanViewAnim() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setInnerScanViewVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * At most 10 streams on the system audio stream. Any exception leaves mSoundPool null, which
     * turns playSound into a no-op.
     */
    private void initSoundPool() {
        try {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            mSoundPool.load(getActivity(), KakaLibResourceUtil.getRawIdByName(getActivity(), "kakalib_scan",
                    com.yunos.wear.R.xml.preferences), 1);
        } catch (Exception e) {
            mSoundPool = null;
        }
    }

    private void playSound() {
        if (mSoundPool != null) {
            // Plays at full volume on both channels, with no loop, at normal rate.
            mSoundPool.play(1, 1, 1, 0, 0, 1);
        }
    }

    /**
     * The rectangle is in camera preview coordinates, so CameraLocateView also gets the preview
     * size to scale it. For example, x=100, y=200, w=300, h=300 gives Rect(100, 200, 400, 500). It
     * is skipped when the scan view is turned off or the size is zero.
     */
    public void lockTargetArea(DecodeResult result) {
        KakaLibLog.Logd(TAG, "lockTargetArea start");
        if (needShowScanView && result.width != 0 && result.height != 0) {
            // 需要 camera的 preview size
            Rect rect = new Rect();
            rect.left = result.x;
            rect.right = result.x + result.width;
            rect.top = result.y;
            rect.bottom = result.y + result.height;
            KakaLibLog.Logd(TAG, "lockTargetArea to rect " + rect);

            imageViewLock.setCameraResolution(cameraManager.getCameraPreviewSize());
            imageViewLock.setRects(rect);
            KakaLibLog.Logd(TAG, "lockTargetArea end");
        }
    }

    /**
     * file: URIs give their path directly, and other URIs are queried for the DATA column. The
     * path is kept only if that file exists, and any exception leaves the result null.
     */
    private String getImagePathFromActivityResultIntent(Intent data) {
        String path = null;
        try {
            if (data != null && data.getData() != null) {
                Uri originalUri = data.getData(); // 获得图片的uri
                if ("file".equals(originalUri.getScheme())) {
                    path = originalUri.getPath();
                } else {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // 好像是android多媒体数据库的封装接口，具体的看Android文档
                    Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
                    // 按我个人理解 这个是获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    path = cursor.getString(column_index);
                }
                // A null path makes the File constructor throw NullPointerException, which the
                // catch below turns into a null result.
                File file = new File(path);
                if (file != null && file.exists()) {
                    KakaLibLog.Logi(TAG, "pick image file exists:" + file.exists());
                    path = file.getAbsolutePath();
                } else {
                    path = null;
                }
                KakaLibLog.Logi(TAG, "pick image:" + path);
            }
        } catch (Exception e) {
            KakaLibLog.Loge("TAG", "get image error:" + e.getLocalizedMessage());
        }

        return path;
    }

    @Override
    public boolean invokeCameraPreviewMethod() {
        boolean successed = false;
        if (cameraManager != null && cameraManager.isOpen()) {
            try {
                cameraManager.startPreviewRetry();
                successed = true;
            } catch (Exception e) {
                KakaLibLog.Loge(TAG, e.getLocalizedMessage());
                successed = false;
            }
        }
        return successed;
    }

    @Override
    public boolean restartPreviewMode() {
        setInScanning(true);
        return true;// 不用处理
    }

    @Override
    public boolean restartPreviewModeAndRequestOneFrame() {
        final Activity activity = getActivity();
        if (albumResultUI != null && rootView != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.removeView(albumResultUI);
                    albumResultUI = null;
                }
            });
        }
        if (!restartPreviewMode()) {
            return false;
        }
        KakaLibLog.Logd(TAG, "restartPreviewModeAndRequestOneFrame...");
        if (cameraManager != null && cameraManager.isOpen()) {
            startScanViewAnim();
            return requestOneFramePreviewCallback();
        } else {
            return false;
        }
    }

    /**
     * Visibility is still subject to needShowScanView and inScanning inside
     * setInnerScanViewVisibility.
     */
    private void startScanViewAnim() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setInnerScanViewVisibility(View.VISIBLE);
                barCodeScanView.requestLayout();
            }
        });
    }

    @Override
    public boolean requestCameraFrame() {
        requestOneFramePreviewCallback();
        return false;
    }

    @Override
    public boolean stopCameraFrame() {
        stopReceptFramePreviewCallback();
        return false;// 不连续调
    }

    @Override
    public boolean playLockAnim(final DecodeResult result) {
        lockTargetArea(result);
        return false;
    }

    @Override
    public boolean playScanSuccessSound() {
        playSound();
        return false;// 不连续调
    }

    @Override
    public android.graphics.Point getPreviewSize() {
        android.graphics.Point point;
        if (cameraManager == null) {
            KakaLibLog.Logd(TAG, "cameraManager == null");
            point = null;
        } else {
            point = cameraManager.getCameraPreviewSize();
        }
        return point;
    }

    /**
     * Uses INVISIBLE, which keeps the layout space. Devices without flash keep the button hidden
     * even when showFlag is true. Requires an attached activity when showFlag is true.
     */
    public void setTorchButtonShow(boolean showFlag) {
        if (imageButtonScanTorch != null) {
            if (showFlag
                    && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                imageButtonScanTorch.setVisibility(View.VISIBLE);
            } else {
                imageButtonScanTorch.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setGetImageFromAlbumButtonVisibility(boolean showFlag) {
        if (buttonQRDecodeGetPhotoFromAlbum != null) {
            if (showFlag) {
                buttonQRDecodeGetPhotoFromAlbum.setVisibility(View.VISIBLE);
            } else {
                buttonQRDecodeGetPhotoFromAlbum.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setTopTipViewVisibility(boolean needShowFlag) {
        if (textViewTopTip != null) {
            if (needShowFlag) {
                textViewTopTip.setVisibility(View.VISIBLE);
            } else {
                textViewTopTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPoweredbyViewVisibility(boolean needShowFlag) {
        if (poweredby != null) {
            if (needShowFlag) {
                poweredby.setVisibility(View.VISIBLE);
            } else {
                poweredby.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When false, the bar is hidden at once; when true, its current visibility is kept.
     */
    public void setZoomController(boolean b) {
        needZoom = b;
        if (seekbarComponent != null) {
            setInnerZoomControllerVisibility(seekbarComponent.getVisibility());
        }
    }

    /**
     * Returns false before the views exist.
     */
    private boolean setInnerZoomControllerVisibility(int visibility) {
        if (barCodeScanView != null) {
            if (needZoom) {
                seekbarComponent.setVisibility(visibility);
            } else {
                seekbarComponent.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * The requested visibility applies only when needShowScanView and inScanning are both true;
     * otherwise the view is forced INVISIBLE. Returns false before the views exist.
     */
    private boolean setInnerScanViewVisibility(int visibility) {
        if (barCodeScanView != null) {
            if (needShowScanView && inScanning) {
                barCodeScanView.setVisibility(visibility);
            } else {
                barCodeScanView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        return false;
    }

    public boolean isUseFrontCamera() {
        KakaLibLog.Logd(TAG, "isUseFrontCamera....");
        if (cameraManager != null) {
            return cameraManager.isUseFrontCamera();
        } else {
            KakaLibLog.Logd(TAG, "isUseFrontCamera cameraManager ==null");
            return false;
        }
    }

    /**
     * Reapplies the view's current visibility under the new flag, so turning it back on while the
     * view is hidden keeps it hidden until the next camera start or frame request.
     */
    public boolean setScanViewVisibility(boolean needShowScanView) {
        this.needShowScanView = needShowScanView;
        return setInnerScanViewVisibility(barCodeScanView == null ? View.INVISIBLE : barCodeScanView.getVisibility());
    }

    /**
     * Closes the current camera synchronously on the calling thread and reports the close. It then
     * stores the new preference, and resumed builds a new manager and restarts.
     * startNewCameraFinish later reports the new camera's outcome.
     */
    public void changeCameraFacing(boolean frontPrecedence) {
        paused();
        closeOldCameraFinish(true);// 已经关闭
        this.frontPrecedence = frontPrecedence;
        resumed();
    }

    public ChangeCameraFacingCallback getChangeCameraFacingCallback() {
        return changeCameraFacingCallback;
    }

    public void setChangeCameraFacingCallback(ChangeCameraFacingCallback changeCameraFacingCallback) {
        this.changeCameraFacingCallback = changeCameraFacingCallback;
    }

    /**
     * Returns null before onCreateView has run.
     */
    public View findViewByIdForExternal(int id) {
        View subView = null;
        if (rootView != null) {
            subView = rootView.findViewById(id);
        }
        return subView;
    }

    /**
     * mode counts fingers: 1 after the first down, plus one for each extra pointer. One finger
     * drags vertically, with upward movement zooming in. Two or more fingers pinch. Both paths
     * move the SeekBar, whose listener sets camera zoom.
     */
    public class ZoomTouchListener implements OnTouchListener {
        float oldDist;
        float oldY;
        private int mode = 0;
        float textSize = 0;
        int unint = 50;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the touch pass through while zoom is off or unavailable.
            if (!needZoom || cameraManager == null || zoomSeekBar == null || !zoomSeekBar.isEnabled()) {
                return false;
            }
            int height = zoomSeekBar.getMeasuredHeight();
            // Pixels of vertical drag per zoom step. For example, a 700 px bar with maxZoomCount 7
            // gives 100 * 3 / 5 = 60 px.
            int unit = (height / maxZoomCount) * 3 / 5;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    oldY = event.getY();
                    KakaLibLog.Loge(TAG, "onTouch ACTION_DOWN");
                    seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
                    seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_SHOW);
                    // Pinch distance change per step, e.g. 1080 / 7 = 154 px on a 1080-wide
                    // screen.
                    unint = KaKaLibUtils.getScreenSize(getActivity()).x / 7;
                    mode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                    KakaLibLog.Loge(TAG, "onTouch ACTION_UP");
                    seekBarHandeler.sendEmptyMessageDelayed(WHAT_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELY);
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode -= 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    mode += 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode >= 2) {
                        float newDist = spacing(event);
                        float delta = 0;
                        // For example, oldDist 300, newDist 470 and unint 154: 470 > 454, so delta
                        // = 170 / 154 ≈ 1.1 and one step in. oldDist then moves to 470, so the
                        // next step is measured from there.
                        if (newDist > oldDist + unint) {
                            delta = (newDist - oldDist) / unint;
                            zoom(delta);
                            oldDist = newDist;
                        }
                        if (newDist < oldDist - unint) {
                            delta = (newDist - oldDist) / unint;
                            zoom(delta);
                            oldDist = newDist;

                        }
                    } else {
                        float newY = event.getY();
                        float delta = 0;
                        if (Math.abs(newY - oldY) > unit) {
                            // Negated because screen y grows downward. For example, oldY 500, newY
                            // 430 and unit 60: |−70| > 60, so delta = 70 / 60 ≈ 1.17 and one step
                            // in.
                            delta = -(newY - oldY) / unit;
                            zoom(delta);
                            oldY = newY;
                        }
                    }
                    break;
            }
            // Consumes every event while zoom is enabled.
            return true;
        }

        /**
         * The sum is truncated, then clamped to [0, max]. For example, progress 3 with delta 1.9
         * gives 4, and with delta −1.9 gives 1.
         */
        private void zoom(float delta) {
            KakaLibLog.Logd(TAG, "zoom:" + delta);
            int newProgress = (int) (zoomSeekBar.getProgress() + delta);
            if (newProgress < 0) {
                newProgress = 0;
            }
            if (newProgress > zoomSeekBar.getMax()) {
                newProgress = zoomSeekBar.getMax();
            }
            KakaLibLog.Logd(TAG, "zoom newProgress" + newProgress);
            zoomSeekBar.setProgress(newProgress);
        }

        /**
         * Distance between pointers 0 and 1. Called only on a pointer-down or when mode is at
         * least 2, when a second pointer is expected.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Null until the first onResume; each resume or camera-facing change replaces it.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

}
