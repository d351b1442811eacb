package com.telmevo.test.input;

/**
 * A CommandTranslator that understands plain-text commands.
 * <p>
 * It treats every command as an element id to touch on the screen,
 * i.e. does what was the default behavior before the introduction of
 * JSON-commands.
 * 
 *
 */
public class SimpleCommandTranslator extends CommandTranslator {

    String doCommand(String command, CommandListener listener) {
        String id = command.trim();
        listener.doTouchById(id);
        return null;
    }
}
