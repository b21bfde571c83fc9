/*
 * Decoding runs on the caller's thread inside analyze, which both calls the callback and returns
 * the text. lib_zxing's fragment instead decodes camera preview frames on its own and only calls
 * back.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for CaptureFragment of lib_zxing 2.2 (yipianfengye; not served by the registry), the
 * camera scanner. There is no camera here: the host hands it each picture through analyze(Bitmap);
 * it reads the QR code with zxing and tells the AnalyzeCallback the text, or that none was found.
 * Its view is the layout given through CodeUtils.setFragmentArgs (else an empty frame).
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args != null ? args.getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** Reads the QR code in a camera picture and reports the outcome; returns the text or null. */
    public String analyze(Bitmap picture) {
        String result = CodeUtils.decode(picture);
        if (analyzeCallback != null) {
            if (result != null) {
                analyzeCallback.onAnalyzeSuccess(picture, result);
            } else {
                analyzeCallback.onAnalyzeFailed();
            }
        }
        return result;
    }
}
