/*
 * Tests the exit screen that mkExit opens. Confirming answers true to the callback and finishes
 * both the exit screen and the game. Cancel or the back key answers false and leaves the game
 * running. Answers collect in a list so each test can check their order and count.
 */
package com.mk.sdk;

import android.view.KeyEvent;

import com.mk.sdk.ui.activity.other.MKExitActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The exit screen. */
public class ExitTest extends SdkTestBase {
    private final List<Boolean> answers = new ArrayList<>();

    private MKExitActivity askToExit() {
        // answers::add is the callback, so every element in the list is an answer the SDK
        // delivered.
        MkSDK.getInstance().mkExit(answers::add);
        return next(MKExitActivity.class);
    }

    @Test
    public void confirmAnswersTrueAndEndsTheGame() {
        initGame();
        MKExitActivity exit = askToExit();
        click(exit, "mk_exit_confirm_btn");
        assertEquals(Arrays.asList(true), answers);
        assertTrue(exit.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelAndBackKeyAnswerFalseAndTheGameGoesOn() {
        initGame();
        MKExitActivity exit = askToExit();
        click(exit, "mk_exit_cancel_btn");
        assertTrue(exit.isFinishing());

        exit = askToExit();
        // A back press is sent as both a key-down and a key-up, as a real key would send it.
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(exit.isFinishing());
        assertEquals(Arrays.asList(false, false), answers);
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitWithoutCallbackStillEndsTheGameOnConfirm() {
        initGame();
        MkSDK.getInstance().mkExit();
        click(next(MKExitActivity.class), "mk_exit_confirm_btn");
        // Without a callback, confirming still finishes the game.
        assertTrue(game.isFinishing());
    }
}
