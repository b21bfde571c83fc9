/*
 * Base fragment that inflates the subclass layout, lets init set it up and defers data loading
 * until the page is visible. onCreateView and setUserVisibleHint both call isCanLoadData. It runs
 * lazyLoad whenever the view exists and the page is visible, and runs stopLoad when an already
 * loaded page is hidden. onDestroyView clears both flags, so a recreated view loads again.
 */
package ltd.hyct.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;

import ltd.hyct.common.dialog.LoadDialog;

public abstract class BaseFragment extends Fragment {
    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final String TAG = BaseFragment.class.getSimpleName();
    private View view;
    private LoadDialog LoadingDialog;

    protected abstract int setContentView();

    public abstract void init(Bundle savedInstanceState, View view);

    //已加载过的页面变为不可见时调用
    protected void stopLoad(){}

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isInit is set before isCanLoadData, so a fragment already visible at creation loads
        // here, once init(...) has set up its views.
        view = inflater.inflate(setContentView(), container, false);
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true)
                .init();
        init(savedInstanceState, view);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * Hints that arrive before the view exists are ignored here and re-checked in onCreateView.
     * lazyLoad runs on every visible check, not only the first, so a page shown twice loads twice.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    /**
     * Returns early when there is no host activity or it is finishing. One dialog is created per
     * fragment and reused, and a call while it is showing does nothing.
     */
    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (LoadingDialog == null) {
            LoadingDialog = new LoadDialog(getActivity());
        }
        if(LoadingDialog.isShowing()){
            return;
        }
        if (getActivity() == null) {
            return;
        }
        LoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        try {
            if (LoadingDialog != null && LoadingDialog.isShowing()) {
                LoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
