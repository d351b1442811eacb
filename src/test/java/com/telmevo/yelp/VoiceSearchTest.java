package com.telmevo.yelp;

import com.telmevo.test.input.InputTool;

import junit.framework.TestCase;

import kona.speech.vr.Session;

/**
 * J12: the home screen's mic starts a voice session; the words said to it, handed over the way the
 * host's "say" command does, run a search and the results screen lists the pizza places; a row
 * number said there opens that row.
 */
public class VoiceSearchTest extends TestCase {

    public void testSaidPhraseShowsItsResults() throws Exception {
        App.start();
        say("pizza");
        App.waitFor("the pizza results", () -> App.current() instanceof SearchResultsForm
                && InputTool.getListSize(App.current(), "list") > 0);
        assertTrue(App.onEdt(() -> App.contains(App.current(), " > pizza")));
        assertEquals("Brickyard Pizza Kitchen", App.text("list_item_0_name"));

        // On the results screen a spoken row number opens that row.
        final String second = App.text("list_item_1_name");
        say("two");
        App.waitFor("the second row's details", () -> App.current() instanceof LocationDetailsForm
                && App.contains(App.current(), second));
    }

    /** Taps the current screen's mic and says the words to the session once it listens. */
    private static void say(final String words) throws InterruptedException {
        App.onEdt(() -> {
            InputTool.touchByUIID(App.current(), "ButtonMic");
            return null;
        });
        App.waitFor("a listening voice session", () -> Session.say(words));
    }
}
