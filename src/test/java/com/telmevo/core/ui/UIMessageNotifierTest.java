package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.telmevo.core.AbstractHUForm;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.yelp.HUXlet;

import java.awt.Panel;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

/**
 * UIMessageNotifier draws its message over the current form; a message for a period is cleared
 * after it, unless a later message replaced it (a later one for a period is cleared after its own).
 */
public class UIMessageNotifierTest extends TestCase {

    private Panel screen;

    /** Counts the pixels of the message colour where the notifier draws its text. */
    private int messagePixels() throws InterruptedException {
        Thread.sleep(200);
        BufferedImage shot = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
        screen.getComponent(0).paint(shot.getGraphics());
        int count = 0;
        for (int y = 370; y < 420; y++) {
            for (int x = 30; x < 400; x++) {
                count += (shot.getRGB(x, y) & 0xffffff) == UIMessageNotifier.VR_TEXT_COLOR ? 1 : 0;
            }
        }
        return count;
    }

    public void testPeriodMessageIsClearedUnlessReplaced() throws Exception {
        screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        AbstractHUXlet.xlet = new HUXlet();
        Display.getInstance().callSeriallyAndWait(() -> new AbstractHUForm() {
        }.show());
        UIMessageNotifier notifier = UIMessageNotifier.getInstance();

        notifier.updateTextForPeriod("Searching", 400, UIMessageNotifier.VR_TEXT_COLOR);
        assertTrue(messagePixels() > 20);
        Thread.sleep(400);
        assertEquals(0, messagePixels());

        notifier.updateTextForPeriod("Searching", 400, UIMessageNotifier.VR_TEXT_COLOR);
        notifier.updateText("Found 3 places", UIMessageNotifier.VR_TEXT_COLOR);
        Thread.sleep(400);
        assertTrue(messagePixels() > 20);

        notifier.updateTextForPeriod("Searching", 400, UIMessageNotifier.VR_TEXT_COLOR);
        notifier.updateTextForPeriod("Found 3 places", 1200, UIMessageNotifier.VR_TEXT_COLOR);
        Thread.sleep(400);
        assertTrue(messagePixels() > 20);
    }
}
