package com.telmevo.test.input;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The file command source hands each line written to its file to the translator once, waits at
 * the end of the file, and reads the file again after a pause released it.
 */
public class FileCommandSourceTest extends TestCase {

    public void testReadsEachLineOnceAndAgainAfterAPause() throws Exception {
        File file = File.createTempFile("touchInput", null);
        final List<String> commands = new ArrayList<String>();
        CommandTranslator translator = new CommandTranslator() {
            String doCommand(String command, CommandListener listener) {
                commands.add(command);
                return null;
            }
        };
        FileCommandSource source = new FileCommandSource(file.getPath());
        append(file, "search_field");
        assertTrue(source.waitForNewCommand(translator, null));
        assertFalse(source.waitForNewCommand(translator, null));

        source.releaseResources();
        assertFalse(source.waitForNewCommand(translator, null));
        append(file, "ok");
        assertTrue(source.waitForNewCommand(translator, null));
        assertEquals("[search_field, ok]", commands.toString());
        source.releaseResources();
        file.delete();
    }

    private static void append(File file, String line) throws Exception {
        FileWriter w = new FileWriter(file, true);
        w.write(line + "\n");
        w.close();
    }
}
