/*
 * Tests the control screen against a simulated YdDevice. Each test connects through Host, feeds
 * status packets or touches, then runs the fragment's refresh task tick by tick and checks the
 * frames the device received and the widgets. In every frame expected here, byte 0 is 81, byte 1
 * equals the frame length and byte 2 is the type that framesOfType matches.
 */
package com.ble.yd6129;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.BatteryFragment;

import device.YdDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The control screen as the app shows it after connecting, driven by its own tick (UiTickTask 1).
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {
    private YdDevice yd;
    private BatteryFragment screen;

    @Before
    public void connect() {
        yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        // connectedTo launches the activity and taps this device's row, so the control screen is
        // already shown and linked.
        screen = Host.connectedTo(yd).batteryFragment;
    }

    private void tick(int times) throws InterruptedException {
        // refreshTask is run by hand because Host gave the fragment a timer that schedules
        // nothing.
        Host.tick(screen.refreshTask, times);
    }

    private static void touch(View view, int action, float x) {
        // Only the action and x vary; y is 1 and the meta state 0, and the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void status(int mode, int switchState, int setPoint, int counter, int power, int battery) {
        yd.mode = mode;
        yd.switchState = switchState;
        yd.setPoint = setPoint;
        yd.counter = counter;
        yd.power = power;
        yd.battery = battery;
        yd.sendStatus();
        // sendStatus pushes one status packet, and idle runs the main looper so EventHandler hands
        // it to parsePacket before the test goes on.
        Host.idle();
    }

    private int framesOfType(int type) {
        return (int) yd.frames.stream().filter(frame -> frame[2] == type).count();
    }

    @Test
    public void statusPacketReachesRowsBarTimeAndBattery() throws InterruptedException {
        // A counter of 125 is expected to show as "2:05", that is 2 * 60 + 5; the two ticks let
        // the refresh task move the packet's values onto the widgets.
        status(2, 1, 40, 125, 0, 60);
        tick(2);

        assertTrue(screen.modeTwoRadio.isChecked());
        assertFalse(screen.modeOneRadio.isChecked());
        assertTrue(screen.secondaryRadio.isChecked());
        assertTrue(screen.allModesRadio.isChecked());
        assertTrue(screen.levelSeekBar.isEnabled());
        assertEquals(40, screen.levelSeekBar.getProgress());
        assertEquals("2:05", screen.timeView.getText().toString());
        assertEquals(60, screen.batteryView.batteryLevel);
        // A status packet by itself sends nothing back to the device.
        assertTrue(yd.frames.isEmpty());
    }

    @Test
    public void touchOnModeRowSendsFiveModeFramesOneAtATime() throws InterruptedException {
        // Touching a mode row checks its radio at once; the frames follow on later ticks.
        touch(screen.modeLayoutThree, MotionEvent.ACTION_DOWN, 1);
        assertTrue(screen.modeThreeRadio.isChecked());
        // One frame is out by tick 6 and five by tick 60, so the sends are spread over ticks
        // rather than sent together.
        tick(6);
        assertEquals(1, yd.frames.size());
        tick(54);

        assertEquals(5, yd.frames.size());
        for (byte[] frame : yd.frames) {
            // Byte 3 carries the mode, 3 for the third row, and the device then reports that mode.
            assertArrayEquals(new byte[]{81, 5, 1, 3, 0}, frame);
        }
        assertEquals(3, yd.mode);
    }

    @Test
    public void dragOnLevelBarSendsFiveLevelFrames() throws InterruptedException {
        status(1, 0, 1, 0, 1, 50);
        tick(2);
        View bar = screen.levelSeekBar;
        // A press and release at half the width is expected to pick a level between 30 and 70, a
        // range wide enough to allow for the bar's padding.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        int level = screen.levelSeekBar.getProgress();
        assertTrue(level > 30 && level < 70);
        tick(60);

        assertEquals(5, framesOfType(2));
        // The fifth frame carries the chosen level in byte 3, and afterwards the device's setPoint
        // and the bar both hold that level.
        assertArrayEquals(new byte[]{81, 4, 2, (byte) level}, yd.frames.get(4));
        assertEquals(level, yd.setPoint);
        assertEquals(level, screen.levelSeekBar.getProgress());
    }

    @Test
    public void renameSendsFiveNameFramesWithToastsButNotTooLongOrEmptyNames() throws InterruptedException {
        screen.inputField.setText("Room 1");
        // Confirm empties the field at once; the five name frames and five toasts come over the
        // following ticks.
        touch(screen.confirmButton, MotionEvent.ACTION_DOWN, 1);
        assertEquals("", screen.inputField.getText().toString());
        tick(60);
        assertEquals(5, framesOfType(4));
        // The name frame is 11 bytes long: three header bytes, then the UTF-8 name padded with
        // zeros, with "Room 1" filling 6 of the 8 name bytes.
        byte[] expected = Arrays.copyOf(new byte[]{81, 11, 4}, 11);
        System.arraycopy("Room 1".getBytes(StandardCharsets.UTF_8), 0, expected, 3, 6);
        assertArrayEquals(expected, yd.frames.get(0));
        assertEquals("Room 1", yd.device.getName());
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("已发送：Room 1", ShadowToast.getTextOfLatestToast());

        // Nine bytes exceed the 8 name bytes, so no frame is sent and five too-long toasts appear
        // instead, taking the count from 5 to 10.
        screen.inputField.setText("灯光房"); // 9 UTF-8 bytes
        touch(screen.confirmButton, MotionEvent.ACTION_DOWN, 1);
        tick(60);
        assertEquals(5, yd.frames.size());
        assertEquals(10, ShadowToast.shownToastCount());
        assertEquals("名称过长", ShadowToast.getTextOfLatestToast());

        // This confirm has an empty name, which sends no frame and shows no toast.
        touch(screen.confirmButton, MotionEvent.ACTION_DOWN, 1);
        tick(60);
        assertEquals(5, yd.frames.size());
        assertEquals(10, ShadowToast.shownToastCount());
    }

    @Test
    public void doubleTapOnTimeSendsOneTypeThreeFrame() throws InterruptedException {
        // Two ACTION_UP events sent back to back fall well within the 300 ms window that counts as
        // a double tap.
        touch(screen.timeView, MotionEvent.ACTION_UP, 1);
        touch(screen.timeView, MotionEvent.ACTION_UP, 1);
        tick(24);
        // Exactly one frame, type 3 with value 1, follows in 24 ticks, although the ticks keep
        // running.
        assertEquals(1, yd.frames.size());
        assertArrayEquals(new byte[]{81, 4, 3, 1}, yd.frames.get(0));
    }

    @Test
    public void silentDeviceIsShownPoweredOffWithoutTime() throws InterruptedException {
        // The status is sent once and never repeated, so what the screen shows depends on how many
        // ticks pass without a packet.
        status(1, 0, 30, 125, 1, 70);
        tick(1);
        assertEquals("2:05", screen.timeView.getText().toString());

        // At tick 350 without a packet the time is blanked, and at tick 401 the screen shows power
        // off and a battery level of 0.
        tick(349);
        assertEquals("", screen.timeView.getText().toString());
        tick(51);
        assertFalse(screen.powerOn);
        assertEquals(0, screen.batteryView.batteryLevel);
    }

    @Test
    public void batteryStepsByTwentyWhilePoweredAndWraps() throws InterruptedException {
        // With power on, a reported 35 is first shown as 40, then every 51 ticks it steps up 20
        // until 100 and wraps back to the reported 35.
        status(1, 0, 30, 125, 1, 35);
        tick(1);
        assertEquals(40, screen.batteryView.batteryLevel);
        int[] shown = new int[4];
        for (int i = 0; i < shown.length; i++) {
            tick(51);
            shown[i] = screen.batteryView.batteryLevel;
        }
        assertArrayEquals(new int[]{60, 80, 100, 35}, shown);
    }
}
