package com.telmevo.yelp;

import com.sun.lwuit.Button;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.list.ListModel;
import com.telmevo.test.input.InputTool;
import com.telmevo.yelp.api.model.CategoryDB;
import com.telmevo.yelp.api.model.SearchCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * J11: the star on the results field keeps the typed search as a home tile, in the record store,
 * where a fresh program (another JVM) finds it; tapping the star again asks before it removes it.
 */
public class FavoritesTest extends TestCase {

    public void testStarAddsAndRemovesAHomeTile() throws Exception {
        App.start();
        App.tap("search_field");
        App.typeAndEnter("pizza");
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
        assertFalse(star());
        App.tap("favorite_button");
        assertTrue(star());
        App.home();
        assertEquals("pizza", App.text("category_text_12"));
        assertTrue(tilesInAFreshProgram().contains("pizza"));

        App.onEdt(() -> {
            InputTool.scrollDown(App.current(), "grid");
            return null;
        });
        App.tap("ListItem#12");
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
        App.tap("favorite_button");
        App.waitFor("the question", () -> App.current() instanceof Dialog);
        assertEquals("Remove \"pizza\" from Home screen?", App.text("dialog_message"));
        App.tap("yes");
        App.waitFor("the results again", () -> App.current() instanceof SearchResultsForm);
        assertFalse(star());
        App.home();
        assertNull(App.find("category_text_12"));
        assertFalse(tilesInAFreshProgram().contains("pizza"));
    }

    private static boolean star() {
        return App.onEdt(() -> ((Button) App.find("favorite_button")).isSelected());
    }

    /** The home tiles a new start of the program reads from the record store, in a child JVM. */
    private static List<String> tilesInAFreshProgram() throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Dxlet.data.dir=" + App.dataDir.getPath(),
                "-cp", System.getProperty("java.class.path"), FavoritesTest.class.getName())
                .redirectErrorStream(true).start();
        List<String> tiles = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("tile: ")) {
                tiles.add(line.substring(6));
            }
        }
        assertEquals(0, p.waitFor());
        assertTrue("the predefined tiles: " + tiles, tiles.contains("hospitals"));
        return tiles;
    }

    /** Child JVM: prints the categories the home grid would show. */
    public static void main(String[] args) {
        ListModel model = CategoryDB.getInstance().getDataModel();
        for (int i = 0; i < model.getSize(); i++) {
            System.out.println("tile: " + ((SearchCategory) model.getItemAt(i)).getName());
        }
    }
}
