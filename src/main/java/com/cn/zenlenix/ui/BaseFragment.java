/*
 * Base fragment that inflates the subclass layout, lets initViews bind it, and runs lazyLoad at
 * most once per view lifetime. The load fires only when the view exists and the user-visible hint
 * is true, whichever of onViewCreated or setUserVisibleHint arrives second. onDestroyView clears
 * both flags, so a recreated view loads again.
 */
package com.cn.zenlenix.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    /**
     * TAG 名
     */
    public String TAG = getClass().getSimpleName();
    /**
     * 预备好布局的view
     */
    protected View mRootView;
    /**
     * view是否预备好
     */
    private boolean isViewPrepared;
    /**
     * 懒加载标记
     */
    private boolean isLoaded;

    @Nullable
    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container does not hold the view when it is
        // returned.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initViews(mRootView, savedInstanceState);
        // Detaches mRootView if it already has a parent, since adding a view that still has a
        // parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    protected <T extends View> T $(@NonNull View layoutView, @IdRes int resId) {
        return layoutView.findViewById(resId);
    }

    public abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page may be shown before its view exists (ViewPager sets the hint first), so the view
        // being ready may start the load too.
        isViewPrepared = true;
        lazyLoadPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadPrepared();
    }

    /**
     * 懒加载预准备数据
     */
    private void lazyLoadPrepared() {
        // isLoaded turns repeat hint changes or view callbacks into no-ops until onDestroyView
        // clears it.
        if (getUserVisibleHint() && isViewPrepared && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * Empty by default; subclasses override it to start their deferred work.
     */
    protected void lazyLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewPrepared = false;
        isLoaded = false;
    }
}
