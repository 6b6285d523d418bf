/*
 * Tests BaseFloatContainer through ExampleFloatContainer, shown as a dialog-backed fragment tagged
 * "panel" in a plain activity at xxhdpi. showPanel runs before each test and idles the main looper
 * so the show transaction has committed. The tests check the window and background shape in
 * portrait and landscape, reuse of one dialog across repeated shows and activity recreation,
 * forced dismissal, Back routing to the visible child fragment, VisibilityHelper tracking through
 * hide and show, and removeSelf restoring a hidden target. Page records the visibility and Back
 * callbacks a fragment receives, in order.
 */
package com.elbeto.sdk.ui.floatcontainer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrevik.example.ExampleFloatContainer;
import com.elbeto.sdk.core.app.SdkContext;
import com.elbeto.sdk.core.floatview.helper.VisibilityHelper;
import com.elbeto.sdk.core.util.SdkR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The corner radii asserted in pixels depend on this density qualifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class BaseFloatContainerTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private FragmentManager manager;
    private BaseFloatContainer container;

    @Before
    public void showPanel() {
        // Initialised before any SDK panel code runs.
        SdkContext.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        manager = activity.getFragmentManager();
        container = new ExampleFloatContainer();
        container.show(manager, "panel");
        // show() commits asynchronously; idling runs the transaction so the dialog and content
        // fragment exist.
        shadowOf(getMainLooper()).idle();
    }

    /** A page that records the visibility it hears and the Back presses that reach it. */
    public static class Page extends BaseFloatFragment {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            // Calls super before recording, so the base class still handles the change.
            super.onVisibilityChanged(isVisible);
            heard.add("visible " + isVisible);
        }

        @Override
        public boolean onBackPressed() {
            // ArrayList.add returns true, so every Back press is reported as consumed.
            return heard.add("back");
        }
    }

    private float[] corners() {
        // GradientDrawable radii come as eight values, an x and y pair for each corner in the
        // order top-left, top-right, bottom-right, bottom-left.
        return ((GradientDrawable) container.getView().getBackground()).getCornerRadii();
    }

    @Test
    public void showsAsFullDialogWithContentFragmentAndTopCornersRounded() {
        assertTrue(container.getDialog().isShowing());
        assertTrue(container.contentFragment instanceof ExampleFloatContainer.PanelFragment);
        assertSame(container.getView(), container.contentFragment.getView().getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getDialog().getWindow().getAttributes().width);
        // Only the two top corners are rounded, by 30 px.
        assertArrayEquals(new float[]{30, 30, 30, 30, 0, 0, 0, 0}, corners(), 0f);
        assertEquals(activity.getColor(SdkR.color.float_background),
                ((GradientDrawable) container.getView().getBackground()).getColor().getDefaultColor());
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeTakes56PercentAtTheEndWithItsStartCornersRounded() {
        WindowManager.LayoutParams params = container.getDialog().getWindow().getAttributes();
        // The width is truncated from 56% of the display width; a 2000 px wide display gives 1120.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.56), params.width);
        assertEquals(Gravity.END, params.gravity);
        // Top-left and bottom-left are rounded, the side facing into the screen when the panel
        // sits at the end.
        assertArrayEquals(new float[]{30, 30, 0, 0, 0, 0, 30, 30}, corners(), 0f);
    }

    @Test
    public void showAgainReshowsTheOneDialogAndDismissForciblyRemovesIt() {
        Dialog dialog = container.getDialog();
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // As a game opens its panel again: a new instance under the same tag.
        new ExampleFloatContainer().show(manager, "panel");
        shadowOf(getMainLooper()).idle();
        // The first container's dialog shows again: the second instance is not added, as the
        // manager still holds only the original container.
        assertTrue(dialog.isShowing());
        assertEquals(Collections.singletonList(container), manager.getFragments());
        // Showing again does not add a second content fragment.
        assertEquals(1, container.getChildFragmentManager().getFragments().size());

        container.dismissForcibly();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // dismissForcibly also removes the fragment, so the tag no longer resolves.
        assertNull(manager.findFragmentByTag("panel"));
    }

    @Test
    public void aRecreatedActivityKeepsThePanelWithOneContentFragment() {
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreation the manager holds the same container object, still with a single
        // content fragment attached to its view.
        assertSame(container, controller.get().getFragmentManager().findFragmentByTag("panel"));
        assertEquals(1, container.getChildFragmentManager().getFragments().size());
        assertSame(container.getView(), container.contentFragment.getView().getParent());
    }

    @Test
    public void backGoesToTheVisibleFragment() {
        Page page = new Page();
        container.getChildFragmentManager().beginTransaction().add(SdkR.id.float_content, page).commit();
        shadowOf(getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The dialog consumes Back by passing it to the page; no toast appears and the dialog
        // stays open.
        assertTrue(container.getDialog().dispatchKeyEvent(back));
        assertEquals("[back]", page.heard.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(container.getDialog().isShowing());
    }

    @Test
    public void hidingAParentTakesItsChildrenOutOfVisibilityHelper() {
        BaseFloatFragment parent = container.contentFragment;
        Page child = new Page();
        parent.getChildFragmentManager().beginTransaction().add(SdkR.id.float_content, child).commit();
        shadowOf(getMainLooper()).idle();
        // A child nested inside the content fragment becomes the current visibility fragment.
        assertSame(child, VisibilityHelper.getInstance().getCurrentVisibilityFragment());

        container.getChildFragmentManager().beginTransaction().hide(parent).commit();
        shadowOf(getMainLooper()).idle();
        // With its parent hidden, neither the child nor the parent is current.
        assertNotSame(child, VisibilityHelper.getInstance().getCurrentVisibilityFragment());
        assertNotSame(parent, VisibilityHelper.getInstance().getCurrentVisibilityFragment());

        container.getChildFragmentManager().beginTransaction().show(parent).commit();
        shadowOf(getMainLooper()).idle();
        assertSame(child, VisibilityHelper.getInstance().getCurrentVisibilityFragment());
        // The child hears hidden and then visible again, once each.
        assertEquals("[visible false, visible true]", child.heard.toString());
    }

    @Test
    public void removeSelfShowsTheHiddenTargetFragment() {
        BaseFloatFragment target = container.contentFragment;
        BaseFloatFragment page = new ExampleFloatContainer.PanelFragment();
        // The target is hidden while the page is shown, and removeSelf must show it again.
        page.setTargetFragment(target, 0);
        Bundle arguments = new Bundle();
        arguments.putString("item", "gem");
        page.setArguments(arguments);
        container.getChildFragmentManager().beginTransaction()
                .hide(target).add(SdkR.id.float_content, page).commit();
        shadowOf(getMainLooper()).idle();
        assertTrue(target.isHidden());

        page.removeSelf();
        shadowOf(getMainLooper()).idle();
        assertFalse(target.isHidden());
        assertFalse(page.isAdded());
        // The arguments bundle still holds its value after removal.
        assertEquals("gem", arguments.getString("item"));
        // The restored target becomes the current visibility fragment again.
        assertSame(target, VisibilityHelper.getInstance().getCurrentVisibilityFragment());
    }
}
