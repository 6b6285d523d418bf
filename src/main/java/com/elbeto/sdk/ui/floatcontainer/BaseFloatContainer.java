/*
 * Shows a floating panel as a retained DialogFragment whose dialog keeps showing until dismissal
 * is allowed, and hosts one content fragment inside its layout. show() either adds this container
 * through a transaction after setting DialogFragment's internal shown flags by reflection, or,
 * when a fragment already sits under the same tag, re-shows that fragment's dialog instead. The
 * InternalDialog built in onCreateDialog ignores hide(), lets show() through only on its first
 * call or while dismissAllowed is true, and sizes its window by screen orientation. Attached
 * VisibilityFragment children are collected, and the back key is routed to whichever fragment
 * VisibilityHelper reports as visible.
 */
package com.elbeto.sdk.ui.floatcontainer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elbeto.sdk.core.app.SdkContext;
import com.elbeto.sdk.core.floatview.api.VisibilityFragment;
import com.elbeto.sdk.core.floatview.helper.VisibilityHelper;
import com.elbeto.sdk.core.util.DensityUtil;
import com.elbeto.sdk.core.util.DrawableUtil;
import com.elbeto.sdk.core.util.LogUtil;
import com.elbeto.sdk.core.util.SdkR;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * 悬浮框容器,以DialogFragment来实现.
 * <p>里面包含{@link #contentFragment}(子Fragment)</p>
 */
public abstract class BaseFloatContainer extends DialogFragment {
    /**
     * Log tag shared by this container's own log lines; the static InternalDialog passes the
     * literal string instead.
     */
    private final String TAG = "BaseFloatContainer";
    /**
     * 内容Fragment,需要继承{@link BaseFloatFragment}
     */
    BaseFloatFragment contentFragment;
    /**
     * 子Fragment的集合
     */
    private final LinkedList<VisibilityFragment> childFragments = new LinkedList<>();
    /**
     * 决定{@link #onDismiss(DialogInterface)}中是否调用super.onDismiss(),
     * 以及{@link InternalDialog}能否再次执行super.show().
     * */
    private boolean dismissAllowed= defaultDismissAllowed();

    /**
     * dismiss时是否可以通过{@link #dismiss()}方法移除这个悬浮框.
     * @return 默认返回true
     */
    protected boolean defaultDismissAllowed() {
        // Runs from the field initializer while the object is being constructed, before subclass
        // fields are set, so an override must return a constant rather than read its own fields.
        return true;
    }

    /**
     * Walks up the superclass chain comparing fully qualified names and returns the first match,
     * or null once getSuperclass() reaches null past Object. Example: for Foo extends
     * BaseFloatContainer it checks Foo, then BaseFloatContainer, then returns
     * android.app.DialogFragment.
     */
    Class<?> findClassInHierarchy(Class<?> cls,String clsName){
        Class<?> ret=null;
        if(!cls.getName().equals(clsName)){
            if(cls.getSuperclass()!=null){
                ret=findClassInHierarchy(cls.getSuperclass(),clsName);
            }
        }else{
            ret=cls;
        }
        return ret;
    }

    /**
     * 强制容器Fragment dismiss掉.
     */
    public void dismissForcibly() {
        // Set before dismissing so that the dialog's own onDismiss callback reaches
        // super.onDismiss and InternalDialog.show() is no longer held back by canShowDialog().
        dismissAllowed = true;
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment found under tag must be a BaseFloatContainer or the cast throws
        // ClassCastException; on that branch this instance is not added, so this path puts no
        // second container under the same tag.
        if(manager==null||manager.findFragmentByTag(tag)==null) {
            showByReflection(manager,tag);
        }else {
            ((BaseFloatContainer) manager.findFragmentByTag(tag)).reshowDialog();
        }
    }

    /**
     *
     * @param manager {@link FragmentManager}
     * @param tag {@link String} 标识用
     */
    void showByReflection(FragmentManager manager, String tag){
        // 通过反射将DialogFragment的mDismissed置为false、mShownByMe置为true,再以commitAllowingStateLoss添加本Fragment
        Class<?> dialogFragmentClass=findClassInHierarchy(this.getClass(), "android.app.DialogFragment");//android.app.DialogFragment
        // When the class is not found the flags are left alone and the fragment is still added
        // below.
        if(dialogFragmentClass!=null){
            try {
                // getDeclaredField is needed because the fields are private members declared on
                // DialogFragment itself; the values set mirror the state DialogFragment.show()
                // sets before it commits.
                Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed"); //NoSuchFieldException
                mDismissed.setAccessible(true);
                mDismissed.set(this,false);

                Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe"); //NoSuchFieldException
                mShownByMe.setAccessible(true);
                mShownByMe.set(this, true);
                LogUtil.info(TAG,"[invokeShowByReflect]执行成功");
            } catch (NoSuchFieldException | IllegalAccessException e ) {
                e.printStackTrace();
                LogUtil.info(TAG,"[invokeShowByReflect]catch->"+e.getMessage() );
            }
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this,tag);
        // commitAllowingStateLoss lets the add go through after the host activity has saved its
        // state, where commit() would throw IllegalStateException; the add can then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 再次显示BaseFloatContainer对象
     */
    void reshowDialog() {
        // showNow() calls Dialog.show() directly, skipping the canShowDialog/firstShow gate, so
        // re-showing works even while dismissAllowed is false. A dialog not yet created makes this
        // a no-op.
        if (getDialog() instanceof InternalDialog) {
            ((InternalDialog) getDialog()).showNow();
        } else if (getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * 是否是竖屏
     * @param context 上下文
     * @return 是否是竖屏
     */
    protected boolean isPortrait(@Nullable Context context){
        // Prefers the given context's configuration and falls back to the system-wide
        // configuration when the context is null.
        return context != null ? context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT : isPortraitScreen();
    }

    /**
     * 是否是竖屏
     * @return 是否是竖屏
     */
    protected boolean isPortraitScreen(){
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debug(TAG, "onActivityCreated");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Only VisibilityFragment children are recorded; the list is not de-duplicated, so a child
        // attached twice appears twice until onDestroy clears it.
        if (childFragment instanceof VisibilityFragment) {
            childFragments.add((VisibilityFragment)childFragment);
        }
        LogUtil.debug(TAG, String.format("[%s]onAttachFragment", TAG) + ",childFragment:" + childFragment.getClass().getSimpleName());
    }

    /**
     * 创建内容Fragment
     * @return 被包裹在容器内的内容Fragment
     */
    protected BaseFloatFragment createContentFragment(){
        // The default null means onViewCreated adds no content fragment unless a subclass
        // overrides this.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance, with dismissAllowed and childFragments, across activity
        // recreation such as rotation.
        setRetainInstance(true);
    }

    abstract static class InternalDialog extends Dialog {
        /**
         * Lets the very first show(), the one DialogFragment makes in onStart, through even while
         * canShowDialog() is false.
         */
        private boolean firstShow = true;

        public InternalDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        protected abstract boolean canShowDialog();

        //call super.show() just used in reshowDialog
        public void showNow() {
            super.show();
            LogUtil.info("BaseFloatContainer", "[InternalDialog]showNow->执行super.show()");
        }

        /**
         * A no-op, so calls such as the one DialogFragment makes to hide() in onStop leave the
         * window showing.
         */
        @Override
        public void hide() {
            // 不执行隐藏
        }

        @Override
        public void show() {
            LogUtil.info("BaseFloatContainer", "[InternalDialog]show->removeAfterDismiss():" + canShowDialog() + ",isShowInvokeFirst:" + firstShow);
            // Example: with dismissAllowed false, the first call shows the window and clears
            // firstShow; any later call is ignored, and only reshowDialog through showNow() can
            // bring it back.
            if (canShowDialog() || firstShow) {
                this.firstShow = false;
                super.show();
                LogUtil.info("BaseFloatContainer", "[InternalDialog]执行super.show()");
            } else {
                LogUtil.info("BaseFloatContainer", "[InternalDialog]show->忽略");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new InternalDialog(getActivity(), getTheme()) {
            @Override
            protected boolean canShowDialog() {
                // Reads the container's field on each call, so dismissForcibly() changes the
                // answer at once.
                return dismissAllowed;
            }

            @Override
            public void setContentView(View view) {
                /*
                    no title for current Dialog
                */
                final Window window = getWindow();
                // Must run before super.setContentView, because a Window rejects feature requests
                // once content has been set.
                window.requestFeature(Window.FEATURE_NO_TITLE);

                /*
                    set isShowFullScreen depends on Activity
                 */
                boolean isActivityFullScreen=(getActivity().getWindow().getAttributes().flags& WindowManager.LayoutParams.FLAG_FULLSCREEN)==WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // Copies the host activity's fullscreen flag so the dialog does not bring back the
                // status bar.
                if(isActivityFullScreen) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                super.setContentView(view);
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics metrics=getContext().getResources().getDisplayMetrics();
                // Example: 1080x1920 is portrait, giving a full-screen centered window; 1920x1080
                // gives width (int)(1920*0.56) = 1075 at full height, docked at the end edge.
                if(metrics.widthPixels<metrics.heightPixels) {//portrait float suspended window's width is match_parent
                    params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER;
                }else {
                    params.width = (int) (metrics.widthPixels * 0.56);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.END;
                }

                // 将属性设置给窗体
                window.setAttributes(params);
                // No dimming and a transparent window background leave the activity visible and
                // let the rounded background from onCreateView form the visible panel.
                window.setDimAmount(0f);
                window.setBackgroundDrawableResource(
                        android.R.color.transparent);

            }
        };
        dialog.setOnKeyListener( new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Only the release of the back key is handled. With no visible fragment, or when
                // it returns false, false falls through to the dialog's default back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtil.debug(TAG, "BaseFloatContainer监听到返回键");
                    VisibilityFragment visibleFragment = VisibilityHelper.getInstance().getCurrentVisibilityFragment();
                    if (visibleFragment != null) {
                        LogUtil.debug("SFVisibilityHelper", "currentVisibilityFragment->" + visibleFragment.getClass().getSimpleName());
                        return visibleFragment.onBackPressed();
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    public LinkedList<VisibilityFragment> getChildFragments() {
        return childFragments;
    }

    protected int getContainerId() {
        return SdkR.id.float_content;
    }

    protected int getLayoutId(){
        return SdkR.layout.float_container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The radius is converted from 10dp with the application context. Portrait rounds the
        // first four of the eight values, landscape the first two and the last two.
        int roundRectRadius = DensityUtil.dp2px(SdkContext.getApplicationContext(), 10f);//background
        float[] radius;
        if (isPortrait(rootView.getContext())) {
            radius = new float[]{roundRectRadius, roundRectRadius, roundRectRadius, roundRectRadius, 0, 0, 0, 0};
        } else {
            radius = new float[]{roundRectRadius, roundRectRadius, 0, 0, 0, 0, roundRectRadius, roundRectRadius};
        }
        rootView.setBackground(DrawableUtil.createRoundRectDrawable(getResources().getColor(SdkR.color.float_background), radius));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, String.format("[%s]onDestroy", TAG));
        // Clearing stops the retained instance from keeping references to destroyed children.
        childFragments.clear();
    }


    /**
     *
     * @param dialog The Dialog that was dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // With dismissAllowed false the base handling is skipped, so a dialog closed by back or
        // cancel leaves the fragment added and reshowDialog can bring it back.
        if (dismissAllowed) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentView = view.findViewById(getContainerId());
        // The content fragment is only created when the layout contains the container view, and not
        // when the view is rebuilt from saved state, which already holds it. A null result adds nothing.
        if (contentView != null && savedInstanceState == null) {
            contentFragment = createContentFragment();
            if (contentFragment != null) {
                // Added to the child fragment manager, so onAttachFragment records it if it is a
                // VisibilityFragment.
                getChildFragmentManager().beginTransaction().add(getContainerId(), contentFragment).commitAllowingStateLoss();
            }
        }
    }
}
