/*
 * Tests two floating views on the game's window manager: the button that showGameFloatView adds,
 * and the icon that MKFloatView shows for a logged-in user. Placement is read from each window's
 * WindowManager.LayoutParams, and presence from the shadow window manager's list of views. Touches
 * are fed in as MotionEvents. Timed behaviour is driven by idling the main looper for a set time,
 * or, for the button, by letting wall-clock time pass while the looper runs.
 */
package com.mk.sdk;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.ui.views.MKFloatView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's float button (GameSDKFloatView) and the logged-in float icon (MKFloatView). */
public class FloatViewTest extends SdkTestBase {

    private boolean onScreen(View view) {
        // A view counts as shown only while the window manager still holds it, which is also how
        // its removal is checked.
        return ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews().contains(view);
    }

    private static WindowManager.LayoutParams place(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** A gesture: DOWN at the first point, MOVE through the others, UP at the last. */
    private static void touch(View view, float... xy) {
        // Coordinates are read in x, y pairs. With one pair, touch(view, 10, 10) is a tap: a DOWN
        // and an UP at the same point.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            dispatch(view, action, xy[i], xy[i + 1]);
        }
        dispatch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void dispatch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private Display display() {
        return game.getWindowManager().getDefaultDisplay();
    }

    @Test
    public void showAddsTheButtonAtTheLeftOrRightEdgeAt70PercentAndHideRemovesIt() {
        initGame();
        MkSDK.getInstance().hideGameFloatView(game);
        assertNull(floatButton());

        MkSDK.getInstance().showGameFloatView(game);
        View button = floatButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button starts at the left edge with y at 70% of the display height, truncated: an
        // 800-pixel-high display gives 560.
        assertEquals(0, place(button).x);
        assertEquals((int) (display().getHeight() * 0.7), place(button).y);

        // A first argument of 1 moves the button to the right edge, so x becomes the display width
        // minus the button's own width.
        GameSDKFloatView.getInstance().showGameSDKFloatView(1, 0.7, true);
        assertEquals(display().getWidth() - place(button).width, place(button).x);
    }

    /** Runs the main looper for this much real time, as the button's idle thread counts in it. */
    private static void runFor(Duration time) throws InterruptedException {
        // Looping on the wall clock instead of idleFor lets time pass for a thread outside the
        // looper. The last idle runs anything posted during the final sleep.
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    @Test
    public void idleButtonTucksAtTheEdgeAfterHideAndShowWithOneThreadCounting() throws Exception {
        initGame();
        MkSDK.getInstance().hideGameFloatView(game);
        MkSDK.getInstance().showGameFloatView(game);
        View window = floatButton();

        // the earlier thread is still asleep: were it to count too, the button would tuck by 9 s
        runFor(Duration.ofSeconds(12));
        // Hide and show restart the count, so the button is not yet tucked 12 seconds after
        // showing. It is tucked by 18 seconds.
        assertEquals(0, place(window).x);
        runFor(Duration.ofSeconds(6));
        // Tucked means two thirds of the window lie past the left edge: a 90-pixel-wide window
        // sits at x -60.
        assertEquals(-place(window).width * 2 / 3, place(window).x);
    }

    @Test
    public void dragMovesTheButtonAndReleaseSnapsToTheNearerEdge() {
        initGame();
        View window = floatButton();
        View button = window.findViewWithTag("float_ib");
        int size = button.getLayoutParams().width;
        int width = display().getWidth(), height = display().getHeight();

        // While dragged, the window's corner follows the finger minus half the button size, so the
        // finger stays at the centre. With size 100, a move to (width - 60, 200) puts the window
        // at (width - 110, 150).
        dispatch(button, MotionEvent.ACTION_DOWN, 10, 10);
        dispatch(button, MotionEvent.ACTION_MOVE, width - 60, 200);
        assertEquals(width - 60 - size / 2, place(window).x);
        assertEquals(200 - size / 2, place(window).y);
        dispatch(button, MotionEvent.ACTION_UP, width - 60, 200);
        // Released on the right half, the button snaps so that its right side meets the screen
        // edge.
        assertEquals(width - size, place(window).x);

        // dropped at the bottom on the left: to the left edge, lifted above the bottom
        touch(button, 10, 10, 60, height - 5);
        assertEquals(0, place(window).x);
        // A drop near the bottom lifts the window so its top is one and a half button sizes above
        // the bottom: with size 100 and height 800, y is 650.
        assertEquals(height - size * 3 / 2, place(window).y);
        assertEquals(0, ShadowToast.shownToastCount()); // a drag is no tap
    }

    @Test
    public void tapOpensTheUserCentreOnlyWhenLoggedIn() {
        initGame();
        View button = floatButton().findViewWithTag("float_ib");
        // A DOWN and UP at one point count as a tap. Before login it only shows a toast and starts
        // no activity.
        touch(button, 10, 10);
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game.getApplication()).peekNextStartedActivity());

        register("floater");
        // After registering, the same tap opens the user centre.
        touch(button, 10, 10);
        next(MKUserCenterActivity.class);
    }

    @Test
    public void iconShowsOnlyForALoggedInUser() {
        initGame();
        MKFloatView.getInstance(game).showFloatView();
        // Before login showFloatView adds nothing to the window manager.
        assertFalse(onScreen(MKFloatView.getInstance(game)));

        register("floater");
        MKFloatView.getInstance(game).showFloatView();
        assertTrue(onScreen(MKFloatView.getInstance(game)));
    }

    /** How far the animation last started on the image moves it sideways at its end. */
    private static float animatedShift(ImageView image) {
        Animation animation = image.getAnimation();
        // The animation is sized for a 100×100 view in a 100×100 parent and sampled 10 seconds
        // after a start at 0, well past its end. The matrix therefore holds the final offset, and
        // MTRANS_X is its horizontal part.
        animation.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        animation.setStartTime(0);
        animation.getTransformation(10_000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void draggedIconSnapsToTheNearerEdgeAndSlidesOutFiveSecondsLater() {
        initGame();
        register("floater");
        MKFloatView icon = MKFloatView.getInstance(game);
        icon.showFloatView();
        idle();
        ImageView image = (ImageView) icon.getChildAt(0);
        int width = display().getWidth();

        // Dropped on the left half, the icon snaps to x 0. Its slide-out starts five seconds
        // later, not after four.
        touch(icon, 10, 10, 100, 300);
        assertEquals(0, place(icon).x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(image.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A negative shift means it slides out to the left. From the right edge it slides to the
        // right.
        assertTrue(animatedShift(image) < 0);

        touch(icon, 10, 10, width - 40, 300);
        // On the right side the icon's window x equals the full display width.
        assertEquals(width, place(icon).x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(animatedShift(image) > 0);
        // After sliding out, the icon is still attached to the window manager.
        assertTrue(onScreen(icon));
    }

    @Test
    public void tapOnTheDockedIconRemovesItAndOpensTheUserCentre() {
        initGame();
        register("floater");
        MKFloatView icon = MKFloatView.getInstance(game);
        icon.showFloatView();
        touch(icon, 10, 10);
        // A tap on the docked icon removes it from the window manager before the user centre
        // opens.
        assertFalse(onScreen(icon));
        next(MKUserCenterActivity.class);
    }
}
