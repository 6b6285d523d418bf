/*
 * Content fragment placed in a BaseFloatContainer or nested in another BaseFloatFragment, which
 * tells the shared VisibilityHelper whether it and all its ancestor fragments are visible.
 * Visibility is re-checked on resume, on hidden-state changes and when a parent calls
 * onVisibilityChanged, and it is passed on to the VisibilityFragment children recorded as they
 * attach. On destroy the fragment leaves the helper and its parent's child list. It can also add
 * its own nested content fragment, remove itself while re-showing a hidden target fragment, and
 * offers a lazily built FragmentDelegate.
 */
package com.elbeto.sdk.ui.floatcontainer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.sdk.core.floatview.api.AbstractFragmentDelegate;
import com.elbeto.sdk.core.floatview.api.FragmentDelegate;
import com.elbeto.sdk.core.floatview.api.VisibilityFragment;
import com.elbeto.sdk.core.floatview.helper.VisibilityHelper;
import com.elbeto.sdk.core.util.SdkR;
import com.elbeto.sdk.core.util.ToastUtil;

import java.util.LinkedList;

/**
 * 悬浮窗内容Fragment,被{@link BaseFloatContainer}包裹.
 */
public abstract class BaseFloatFragment extends Fragment implements VisibilityFragment {
    /**
     * 内容Fragment,需要继承{@link BaseFloatFragment}
     */
    BaseFloatFragment contentFragment;
    /**
     * Filled in onAttachFragment and read by dispatchVisibility; children remove themselves from
     * it in their onDestroy.
     */
    private final LinkedList<VisibilityFragment> childFragments;
    private FragmentDelegate fragmentDelegate;

    public BaseFloatFragment() {
        childFragments = new LinkedList<>();
    }

    /**
     * 创建内容Fragment
     * @return 被包裹在容器内的内容Fragment
     */
    protected BaseFloatFragment createContentFragment(){
        return null;
    }

    protected void showToast(String info){
        ToastUtil.show(info);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Registration follows the hierarchy check, while the isVisible argument is only passed
        // down unchanged.
        if (isVisibleInHierarchy()) {
            VisibilityHelper.getInstance().addVisibleFragment(this);
        } else {
            VisibilityHelper.getInstance().removeVisibleFragment(this);
        }
        dispatchVisibility(isVisible);
    }

    public void dispatchVisibility(boolean isVisible) {
        // Each child that is a BaseFloatFragment re-checks its own hierarchy and dispatches
        // further, so one call reaches the whole nested tree.
        for (VisibilityFragment childFragment : childFragments) {
            childFragment.onVisibilityChanged(isVisible);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 移除本Fragment,若目标Fragment处于隐藏状态则重新显示它
     */
    protected void removeSelf() {
        // Only a BaseFloatFragment target that is currently hidden is shown, through its own
        // FragmentManager, before this fragment is removed.
        if (getTargetFragment() instanceof BaseFloatFragment && !((BaseFloatFragment) getTargetFragment()).isVisibleInHierarchy()) {
            ((BaseFloatFragment) getTargetFragment()).showSelf();
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    protected int getContainerId() {
        return SdkR.id.float_content;
    }

    public LinkedList<VisibilityFragment> getChildFragments() {
        return childFragments;
    }

    public FragmentDelegate getFragmentDelegate() {
        // Built once per instance and reused, so the release() in onDestroy acts on the same
        // delegate that callers received.
        if (fragmentDelegate == null) {
            fragmentDelegate = new AbstractFragmentDelegate() {
                @Override
                protected Fragment getFragment() {
                    return BaseFloatFragment.this;
                }
            };
        }
        return fragmentDelegate;
    }

    public int getLayoutId(){
        return SdkR.layout.float_container;
    }

    /**
     * 本Fragment或其父Fragment是否处于隐藏状态
     *
     * @return 隐藏时返回true
     */
    protected boolean isHiddenInHierarchy() {
        // Recurses up through BaseFloatFragment parents; any other parent is checked only for its
        // own hidden flag. Example: a fragment whose own flag is false but whose parent is hidden
        // returns true from the second branch.
        if (getParentFragment() instanceof BaseFloatFragment && ((BaseFloatFragment) getParentFragment()).isHiddenInHierarchy()) {
            return true;
        } else if (getParentFragment() != null && getParentFragment().isHidden()) {
            return true;
        }
        // super.isHidden() is this fragment's own hidden flag.
        return super.isHidden();
    }

    public boolean isVisibleInHierarchy() {
        return !isHiddenInHierarchy();
    }

    /**
     * 显示本Fragment
     */
    protected void showSelf() {
        getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof VisibilityFragment) {
            childFragments.add((VisibilityFragment) childFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears its own children, then takes itself out of a BaseFloatFragment parent's list so
        // the parent stops dispatching to it.
        childFragments.clear();
        if (getParentFragment() instanceof BaseFloatFragment) {
            ((BaseFloatFragment) getParentFragment()).getChildFragments().remove(this);
        }
        // Releases the delegate and unregisters from VisibilityHelper, so the back key is no
        // longer routed here.
        getFragmentDelegate().release(this);
        VisibilityHelper.getInstance().removeVisibleFragment(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisibleInHierarchy()) {
            VisibilityHelper.getInstance().addVisibleFragment(this);
        } else {
            VisibilityHelper.getInstance().removeVisibleFragment(this);
        }
        // Children receive the raw !hidden value, while this fragment's registration above uses
        // the hierarchy check.
        dispatchVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on each resume, so a fragment returning to the foreground becomes the
        // helper's visible fragment again when its hierarchy is shown.
        if (isVisibleInHierarchy()) {
            VisibilityHelper.getInstance().addVisibleFragment(this);
        } else {
            VisibilityHelper.getInstance().removeVisibleFragment(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nested content is only added when this layout contains the container view, and not when
        // the view is rebuilt from saved state, which already holds it. A null createContentFragment
        // adds nothing.
        if (view.findViewById(getContainerId()) != null && savedInstanceState == null) {
            contentFragment = createContentFragment();
            if (contentFragment != null) {
                getChildFragmentManager().beginTransaction().add(getContainerId(), contentFragment).commitAllowingStateLoss();
            }
        }
    }


}
