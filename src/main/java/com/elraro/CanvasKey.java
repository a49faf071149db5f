/*
 * Keeps two life totals that start at 20 and draws them on a full-screen canvas. Each key press
 * first maps the key to a game action to change the player's total, then checks the raw key code
 * to change the opponent's total, reset both or toggle the edit overlay, and finally asks for a
 * repaint. Painting reads these shared fields and redraws the whole screen each time, so every
 * change shows on the next paint.
 */
package com.elraro;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Simple class for Life Gaming Counter
 */
class CanvasKey extends Canvas {

    /**
     * Neither total has a lower or upper bound, so both can go below zero.
     */
    private int life = 20;
    private int lifeOpponent = 20;
    private Font font;
    private Font small;
    private boolean isEdit = false;
    
    public CanvasKey() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    // increase / decrease "player" life counter
    public void ChangeLife(int life) {
        this.life += life;
    }

    // increase / decrease opponent's life counter
    public void ChangeLifeOpponent(int life) {
        this.lifeOpponent += life;
    }

    // Reset life counters to their default values
    public void resetCounters() {
        this.life = 20;
        this.lifeOpponent = 20;
    }

    protected void keyPressed(int keyCode) {
        // Both switches run on every press. The arrow actions change only the player's total, by
        // one or five; for example, LEFT turns 20 into 15.
        switch (getGameAction(keyCode)) {
            case UP:
                ChangeLife(1);
                break;
            case LEFT:
                ChangeLife(-5);
                break;
            case RIGHT:
                ChangeLife(5);
                break;
            case DOWN:
                ChangeLife(-1);
                break;
        }

        switch (keyCode) {
            case KEY_POUND:
                resetCounters();
                break;
            case KEY_STAR:
                toggleEdit();
                break;
            case KEY_NUM0:
                ChangeLifeOpponent(-1);
                break;
            case KEY_NUM5:
                ChangeLifeOpponent(1);
                break;
            case KEY_NUM7:
                ChangeLifeOpponent(-5);
                break;
            case KEY_NUM9:
                ChangeLifeOpponent(5);
                break;
        }

        // Without this request the new totals would not show until the system repaints for some
        // other reason.
        repaint();
    }

    protected void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        int x;
        int y;

        // fill background
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width - 1, height - 1);


        // draw border
        g.setColor(0, 0, 0);
        g.drawRect(0, 0, width - 1, height - 1);

        g.setFont(font);

        x = width / 2;
        y = height / 2;

        g.setColor(0, 255, 0);
        // The player's total sits 50 pixels left of centre and the opponent's 50 pixels right,
        // both 40 above the middle; on a 240x320 screen that is (70,120) and (170,120).
        g.drawString(String.valueOf(this.life), x - 50, y - 40, Graphics.BASELINE | Graphics.HCENTER);

        g.setColor(0xff, 0, 0);
        g.drawString(String.valueOf(this.lifeOpponent), x + 50, y - 40, Graphics.BASELINE | Graphics.HCENTER);

        g.setColor(0, 0, 255);
        g.drawString("MtG Life Counter", x, 30, Graphics.BASELINE | Graphics.HCENTER);

        g.setColor(0, 0, 0);
        g.setFont(small);

        g.drawString("Remaining lives", x, y - 70, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("©2011 Lumen Apps", x, y + 90, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("http://www.lumenapps.example", x, y + 110, Graphics.BASELINE | Graphics.HCENTER);

        try {
            // The image is loaded again on every paint; if loading fails, the exception is dropped
            // and the rest of the screen still draws.
            Image imgMana = Image.createImage("/com/elraro/res/colors.png");
            g.drawImage(imgMana, x, y + 20, Graphics.VCENTER | Graphics.HCENTER);
        } catch (IOException ex) {
        }

        if (isEdit) {
            g.setColor(0xff, 0xff, 0xff);
            // Blanks a 200-pixel band centred vertically, hiding the totals and the image; on a
            // 320-pixel-high screen it covers rows 60 to 259.
            g.fillRect(0, (height - 200) / 2, width - 1, 200);
            g.setFont(font);
            
        }



    }

    /** Toggles the edit overlay.
     */
    private void toggleEdit() {
        // Pressing the star key twice shows and then hides the overlay.
        isEdit = !isEdit;
    }

}
