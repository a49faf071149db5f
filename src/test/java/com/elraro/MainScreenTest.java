/*
 * Tests the MainScreen MIDlet by booting it in a headless MicroEmulator, waiting for its CanvasKey
 * screen to become current, then injecting key presses and commands through DisplayAccess. Results
 * are read back by painting the display into a recording Graphics and matching the strings it
 * logs, so counter checks rely on the drawing colors: green for the player, red for the opponent.
 * Each key press is synchronized with the emulator's event thread before any assertion. Because
 * start runs before every test, each test gets a freshly launched MIDlet whose counters are
 * expected at 20 and 20.
 */
package com.elraro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the MIDlet in headless MicroEmulator and drives it as the phone would. */
public class MainScreenTest {

    /**
     * Set by start and shared by all helpers; display and canvas stay null until the new MIDlet
     * shows its CanvasKey.
     */
    private MIDlet midlet;
    private DisplayAccess display;
    private Canvas canvas;

    /** Records what paint draws: "color:text", "image", "fill color x y w h", colors in hex. */
    private static class RecordingGraphics extends Graphics {
        /**
         * Entries appear in paint order; only fills, strings and images are recorded, while
         * drawRect and setFont leave no trace.
         */
        final List<String> drawn = new ArrayList<String>();
        private int color;

        public void setColor(int rgb) { color = rgb; }
        public void setFont(Font font) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void fillRect(int x, int y, int w, int h) {
            // toHexString drops leading zeros, so green 0x00ff00 is logged as "ff00" and white as
            // "ffffff".
            drawn.add("fill " + Integer.toHexString(color) + " " + x + " " + y + " " + w + " " + h);
        }
        public void drawString(String text, int x, int y, int anchor) {
            drawn.add(Integer.toHexString(color) + ":" + text);
        }
        public void drawImage(Image image, int x, int y, int anchor) {
            drawn.add("image");
        }
    }

    @Before
    public void start() throws InterruptedException {
        // Remembers any MIDlet left current by an earlier launch, so it is not mistaken for the
        // new one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--appclassloader", "system", "com.elraro.MainScreen"});
        // Polls every 20 ms for up to 10 seconds until the new MainScreen's display shows a
        // CanvasKey; the assertion below fails if it never does.
        long end = System.currentTimeMillis() + 10000;
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof MainScreen && midlet != before) {
                display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
                if (display != null && display.getCurrent() instanceof CanvasKey) {
                    canvas = (Canvas) display.getCurrent();
                }
            }
        }
        assertTrue("the MIDlet shows its CanvasKey", canvas != null);
    }

    private List<String> screen() {
        RecordingGraphics g = new RecordingGraphics();
        display.paint(g);
        return g.drawn;
    }

    /** Presses a key and waits until the emulator's event thread has handled it. */
    private void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially queues behind events already pending, so the countdown firing shows the key
        // press has been handled; the wait gives up after 5 seconds.
        display.getDisplay().callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    private void assertCounters(int player, int opponent) {
        List<String> drawn = screen();
        // Both values must be drawn, the player's in green and the opponent's in red; the failure
        // message lists everything drawn.
        assertTrue(drawn.toString(), drawn.contains("ff00:" + player) && drawn.contains("ff0000:" + opponent));
    }

    private void command(String label) {
        // Dispatches the first command whose label matches to the canvas and throws if no command
        // has that label.
        Enumeration<?> commands = display.getCurrentUI().getCommandsUI().elements();
        while (commands.hasMoreElements()) {
            Command c = ((CommandUI) commands.nextElement()).getCommand();
            if (c.getLabel().equals(label)) {
                display.commandAction(c, canvas);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    @Test
    public void startShowsTitleCountersAndImage() {
        List<String> drawn = screen();
        assertCounters(20, 20);
        assertTrue(drawn.toString(), drawn.contains("ff:MtG Life Counter"));
        assertTrue("the image resource loads", drawn.contains("image"));
    }

    @Test
    public void gameKeysChangeThePlayersCounter() throws InterruptedException {
        // getKeyCode turns game actions into this device's key codes; the expected values show UP
        // adds 1, DOWN subtracts 1, RIGHT adds 5 and LEFT subtracts 5.
        press(canvas.getKeyCode(Canvas.UP));
        assertCounters(21, 20);
        press(canvas.getKeyCode(Canvas.DOWN));
        assertCounters(20, 20);
        press(canvas.getKeyCode(Canvas.RIGHT));
        assertCounters(25, 20);
        press(canvas.getKeyCode(Canvas.LEFT));
        assertCounters(20, 20);
    }

    @Test
    public void digitKeysChangeTheOpponentsCounter() throws InterruptedException {
        // Expected steps: 0 subtracts 1, 5 adds 1, 7 subtracts 5 and 9 adds 5 on the opponent's
        // counter.
        press(Canvas.KEY_NUM0);
        assertCounters(20, 19);
        press(Canvas.KEY_NUM5);
        assertCounters(20, 20);
        press(Canvas.KEY_NUM7);
        assertCounters(20, 15);
        press(Canvas.KEY_NUM9);
        assertCounters(20, 20);
    }

    @Test
    public void poundResetsBothCounters() throws InterruptedException {
        press(canvas.getKeyCode(Canvas.LEFT));
        press(Canvas.KEY_NUM9);
        // From 20 and 20, LEFT gives the player 15 and 9 gives the opponent 25.
        assertCounters(15, 25);
        press(Canvas.KEY_POUND);
        assertCounters(20, 20);
    }

    @Test
    public void resumeAfterPauseKeepsTheCounters() throws Exception {
        press(canvas.getKeyCode(Canvas.UP));
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        // The later key press confirms the canvas still handles input after the pause and resume,
        // and the player's 21 must survive; the expected values show key 1 changes neither
        // counter.
        press(Canvas.KEY_NUM1);
        assertCounters(21, 20);
    }

    @Test
    public void starTogglesTheEditOverlay() throws InterruptedException {
        // Example: on a 240 by 320 canvas the band is "fill ffffff 0 60 239 200", a white strip
        // 200 pixels tall centered vertically.
        String band = "fill ffffff 0 " + (canvas.getHeight() - 200) / 2 + " " + (canvas.getWidth() - 1) + " 200";
        press(Canvas.KEY_STAR);
        assertTrue(screen().contains(band));
        press(Canvas.KEY_STAR);
        assertFalse(screen().contains(band));
    }

    @Test
    public void fullScreenCommandTogglesFullScreenMode() {
        command("FullScreen");
        assertTrue(display.isFullScreenMode());
        command("FullScreen");
        assertFalse(display.isFullScreenMode());
    }

    @Test
    public void exitCommandEndsTheMIDlet() throws InterruptedException {
        command("Exit");
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds until a different MIDlet, or none, is current.
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
