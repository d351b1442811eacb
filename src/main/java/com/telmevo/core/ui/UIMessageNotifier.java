/*
 * Shows short status messages through one shared instance and can blank them again after a delay.
 * Each public update first asks the xlet whether this message type and text may be drawn, then a
 * synchronized step cancels any pending clear and dispatches the text. On VP2 builds the text goes
 * to registered listeners; on other builds it is stored in a painter that TopPainter draws, and
 * the current form is repainted, both through a DisplayExecutor.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.DisplayExecutor;
import com.telmevo.core.scheduler.RealTimeScheduler;

import java.util.ArrayList;
import java.util.List;

import org.microemu.log.Logger;

public class UIMessageNotifier {

    public static final int VR_TEXT_COLOR = 0x47CC47;
    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFF;

    /**
     * Message types passed to the permission check and, on VP2, to listeners; callers that give no
     * type get MESSAGE_TYPE_OTHER.
     */
    public static final int MESSAGE_TYPE_NETWORK = 0;
    public static final int MESSAGE_TYPE_OTHER = 1;
    public static final int MESSAGE_TYPE_ERROR = 2;

    /**
     * Handle of the latest blanking task; every update that passes the permission check cancels
     * it, so only the newest timed message can clear the area.
     */
    private TaskHandle clearTask;
    /**
     * Created only on VP2 builds; also serves as the lock for register, unregister and dispatch.
     */
    private List listeners;

    /**
     * Created only on builds other than VP2; holds the text and color that are drawn.
     */
    private SpeechAreaPainter painter;

    private DisplayExecutor displayExecutor = new DisplayExecutor();

    /**
     * The build variant decides which of listeners or painter exists; the other stays null.
     */
    private UIMessageNotifier() {
        if (BuildConfig.isVP2()) {
            listeners = new ArrayList();
        } else {
            painter = new SpeechAreaPainter();
        }
    }

    public static UIMessageNotifier getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final UIMessageNotifier INSTANCE = createInstance();

        private static UIMessageNotifier createInstance() {
            return new UIMessageNotifier();
        }
    }

    public static interface OnMessageChangedListener {

        /**
         * This method will be called if message indicator should be updated with this <code>text</code>.
         *
         * @param text text to show
         * @param messageType type of the message
         */
        void onMessageChanged(String text,int messageType);
    }

    public void registerListener(OnMessageChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(OnMessageChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void updateTextForPeriod(final String text, final int delay) {
        updateTextForPeriod(MESSAGE_TYPE_OTHER, text, delay);
    }

    public void updateTextForPeriod(final int messageType, final String text, final int delay) {
        updateTextForPeriod(messageType, text, delay, DEFAULT_TEXT_COLOR);
    }

    public void updateTextForPeriod(final String text, final int delay, final int color){
        updateTextForPeriod(MESSAGE_TYPE_OTHER,text,delay,color);
    }

    /**
     * When the check refuses the message nothing changes: the old text stays and any pending clear
     * keeps running.
     */
    public void updateTextForPeriod(final int messageType, final String text, final int delay, final int color){
        if (!AbstractHUXlet.xlet.isVRAreaMessageDrawingCurrentlyAllowed(messageType,text)) {
            return;
        }
        doUpdateTextForPeriod(messageType, text, delay, color);
    }

    /**
     * Shows the text, then schedules a task that blanks it after delay, in place of any pending
     * clear. The blanking goes through updateText, so it passes the same permission check and
     * cancels clearTask.
     */
    private synchronized void doUpdateTextForPeriod(final int messageType, final String text, final int delay, final int color) {
        if (clearTask != null){
            clearTask.cancel();
        }
        dispatchMessage(messageType, text, color);

        // The clear calls updateText with an empty string and the same type and color, so it
        // blanks the painter or reaches listeners as an empty message.
        clearTask = DelayedExecutor.getInstance().schedule(new Runnable() {
            public void run() {
                updateText(messageType, "",color);
            }
        }, delay, null, delay);
    }

    public void updateText(final String text) {
        updateText(MESSAGE_TYPE_OTHER, text, DEFAULT_TEXT_COLOR);
    }

    public void updateText(final int messageType, final String text) {
        updateText(messageType, text, DEFAULT_TEXT_COLOR);
    }

    public void updateText(final String text, final int color){
        updateText(MESSAGE_TYPE_OTHER, text, color);
    }

    public void updateText(final int messageType, final String text, final int color){
        if (!AbstractHUXlet.xlet.isVRAreaMessageDrawingCurrentlyAllowed(messageType,text)) {
            return;
        }
        doUpdateText(messageType, text, color);
    }

    private synchronized void doUpdateText(final int messageType, final String text, final int color){
        // Inside a scheduled task that has since been cancelled, such as a clear superseded by a
        // newer message, this returns without touching the display.
        TaskHandle currentTask = RealTimeScheduler.getCurrentTask();
        if (currentTask != null && currentTask.isCancelled()){
            return;
        }
        // An explicit update drops a timed message's pending clear, so the new text stays until
        // something else changes it.
        if (clearTask != null){
            clearTask.cancel();
        }
        dispatchMessage(messageType, text,color);
    }

    private void dispatchMessage(final int messageType, final String text,final int color){
        // The painter path repeats the permission check just before storing the text; a refusal
        // leaves the previous text on screen.
        if (!BuildConfig.isVP2()){
            if (!AbstractHUXlet.xlet.isVRAreaMessageDrawingCurrentlyAllowed(messageType,text)) {
                return;
            }
            // Fields are set on the calling thread; the repaint is queued on the display executor
            // so the next paint picks them up.
            painter.setText(text);
            painter.setColor(color);
            // Failures while queuing or repainting only log a warning and never reach the caller.
            try {
                displayExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            Form f = Display.getInstance().getCurrent();
                            if (f != null) {
                                f.repaint();
                            }
                        } catch (Exception e) {
                            Logger.warn("No current display! " + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                Logger.warn("No current display! " + e.getMessage());
            }

        } else {
            // Listeners run on the display executor with the list locked, so registration waits
            // until each has seen the message; color is not passed on.
            displayExecutor.execute(new Runnable() {
                public void run() {
                    synchronized (listeners) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OnMessageChangedListener listener = (OnMessageChangedListener) listeners.get(i);
                            listener.onMessageChanged(text,messageType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws the current text at a fixed point; nothing is drawn while text is still null before
     * the first dispatch.
     */
    private class SpeechAreaPainter implements Painter {
        private static final int TEXT_X = 40;
        private static final int TEXT_Y = 375;
        private static final String TEXT_FONT = "Font13";
        private Font font;
        private int color = DEFAULT_TEXT_COLOR;
        private String text;

        private SpeechAreaPainter() {
            setFont(ResourceManager.getInstance().getFont(TEXT_FONT));

            TopPainter.getInstance().addPainter(this);
        }

        private void setFont(final Font f) {
            font = f;
        }

        private void setColor(final int color){
            this.color = color;
        }

        private void setText(final String text) {
            this.text = text;
        }

        public void paint(Graphics g, Rectangle r) {
            if (text != null) {
                if (font != null) {
                    g.setFont(font);
                }
                g.setAlpha(255);
                g.setColor(color);
                g.drawString(text, TEXT_X,  TEXT_Y);
            }
        }
    }

}
