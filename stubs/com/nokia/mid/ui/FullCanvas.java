package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves.
 * It is only what the game uses: a MIDP canvas that covers the whole screen.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * a canvas without title or soft key bar
     */
    protected FullCanvas() {
        // Nokia's FullCanvas also defines soft key codes such as KEY_SOFTKEY1; this stub does not.
        this.setFullScreenMode(true);
    }
}
