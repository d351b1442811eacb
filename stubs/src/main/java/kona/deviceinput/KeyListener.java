/*
 * Stand-in for the head unit's platform API (kona.deviceinput): told of hardware key presses and knob turns.
 */
package kona.deviceinput;

public interface KeyListener {

    void onKeyUp(int keyCode);

    void onKeyDown(int keyCode);

    void onSteps(int knob, int steps);
}
