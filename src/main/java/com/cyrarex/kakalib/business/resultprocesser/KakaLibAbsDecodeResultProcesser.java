package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;

/**
 * Handles what a decode flow finds. handleDecodeResult returning true makes the controller go back to
 * scanning mode; decodeFailed returning true means the processor asks for the next frame itself.
 */
public abstract class KakaLibAbsDecodeResultProcesser {
    private final KakaLibScanController scanController;
    private final FragmentActivity fragmentActivity;

    public KakaLibAbsDecodeResultProcesser(KakaLibScanController scanController, FragmentActivity fragmentActivity) {
        this.scanController = scanController;
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * T is whatever the flow's decode returned and is not checked here; cast to what the bound
     * flow returns.
     */
    public abstract <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper);

    public boolean decodeFailed(Throwable exception) {
        // Default false: the processor does not ask for the next frame itself.
        return false;
    }

    public boolean decodePrepare() {
        return true;
    }

    public boolean needPlayDecodeSuccessSound() {
        // On by default for every success; override to return false and stay silent.
        return true;
    }

    public boolean needShowDecodeSuccessAnimation() {
        // On by default for every success; override to return false and skip the animation.
        return true;
    }

    public KakaLibScanController getScanController() {
        return scanController;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
