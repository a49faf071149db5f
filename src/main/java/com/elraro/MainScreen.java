package com.elraro;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** Starter midlet form.
 */
public class MainScreen extends MIDlet {

    private Display display;
    private Command exit;
    private Command fullS;

    public void startApp() {
        // startApp runs again on resume after pauseApp: the canvas built first stays current.
        if (display != null) {
            return;
        }
        // This is final so the anonymous listener can reach it. Only the first startApp call builds
        // the canvas, so both counters start at 20.
        final Canvas canvas = new CanvasKey();
        display = Display.getDisplay(this);
        exit = new Command("Exit", Command.STOP, 1);
        canvas.addCommand(exit);
        canvas.setCommandListener(new CommandListener() {

            private boolean fullScreen = false;

            public void commandAction(Command c, Displayable d) {
                String label = c.getLabel();
                // Commands are told apart by label, so these strings must match the labels given
                // at creation.
                if (label.equals("Exit")) {
                    notifyDestroyed();
                } else if (label.equals("FullScreen")) {
                    // This starts false, so the first command switches full-screen on.
                    fullScreen = !fullScreen;
                    canvas.setFullScreenMode(fullScreen);
                }
            }
        });

        fullS = new Command("FullScreen", Command.ITEM, 2);
        canvas.addCommand(fullS);
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
