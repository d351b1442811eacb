package com.telmevo.yelp;

import com.telmevo.test.input.InputTool;

import junit.framework.TestCase;

import kona.speech.vr.Session;

/**
 * J12: the home screen's mic starts a voice session; the words said to it, handed over the way the
 * host's "say" command does, run a search and the results screen lists the pizza places.
 */
public class VoiceSearchTest extends TestCase {

    public void testSaidPhraseShowsItsResults() throws Exception {
        App.start();
        App.onEdt(() -> {
            InputTool.touchByUIID(App.current(), "ButtonMic");
            return null;
        });
        App.waitFor("a listening voice session", () -> Session.say("pizza"));
        App.waitFor("the pizza results", () -> App.current() instanceof SearchResultsForm
                && InputTool.getListSize(App.current(), "list") > 0);
        assertTrue(App.onEdt(() -> App.contains(App.current(), " > pizza")));
        assertEquals("Brickyard Pizza Kitchen", App.text("list_item_0_name"));
    }
}
