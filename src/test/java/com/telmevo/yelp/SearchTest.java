package com.telmevo.yelp;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.telmevo.core.FormIntent;
import com.telmevo.test.input.InputTool;

import junit.framework.TestCase;

/**
 * J2–J8 and J14 through the screens, against the API server stand-in: each test starts on the
 * home screen of one program run.
 */
public class SearchTest extends TestCase {

    protected void setUp() throws Exception {
        App.start();
        App.home();
    }

    /** Waits for the results screen with its search ended, and gives the number of rows. */
    private static int results() throws InterruptedException {
        App.waitFor("the search to end", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
        return App.rows();
    }

    private static String row(int index, String part) {
        return App.text("list_item_" + index + "_" + part);
    }

    /** J2: a tile searches its category near the GPS position, best match first. */
    public void testCategoryTileListsItsBusinesses() throws Exception {
        App.tap("category_text_2");
        assertEquals(3, results());
        assertEquals("Morning Grind Coffee", row(0, "name"));
        assertEquals("11500 Nall Ave, Overland Park, KS, 66211", row(0, "address"));
        assertEquals("57 Reviews", row(0, "numberOfReviews"));
        assertEquals("0.6 mi", row(0, "distance"));
    }

    /** J3: a typed term is searched; a blank one is ignored. */
    public void testTypedTermIsSearchedAndBlankIgnored() throws Exception {
        App.tap("search_field");
        App.typeAndEnter(" ");
        Thread.sleep(500);
        assertTrue(App.onEdt(() -> App.current() instanceof MainForm));

        App.tap("search_field");
        App.typeAndEnter("taco");
        assertEquals(1, results());
        assertEquals("Taco Lantern", row(0, "name"));
    }

    /** J4: "near" splits the phrase into the term and the city. */
    public void testTermNearCity() throws Exception {
        App.tap("search_field");
        App.typeAndEnter("pizza near lawrence");
        assertEquals(1, results());
        assertEquals("Jayhawk Pizza Co.", row(0, "name"));
    }

    /** J5: the tabs ask again, by rating, then by distance, within the radius. */
    public void testSortTabs() throws Exception {
        App.tap("category_text_0");
        assertEquals(5, results());
        App.tap("rating");
        App.waitFor("rating order", () -> App.rows() == 3 && "Prairie Fire Grill".equals(row(1, "name")));
        App.tap("distance");
        App.waitFor("distance order", () -> "Prairie Fire Grill".equals(row(0, "name")));
        assertEquals("Brickyard Pizza Kitchen", row(1, "name"));
    }

    /** J6: the scroll bars page through the home grid and the results. */
    public void testScrollBarsPage() throws Exception {
        assertFalse(App.onEdt(() -> inView("category_text_11")));
        App.onEdt(() -> { InputTool.scrollDown(App.current(), "grid"); return null; });
        App.waitFor("the grid's next page", () -> inView("category_text_11") && !inView("category_text_0"));
        App.onEdt(() -> { InputTool.scrollUp(App.current(), "grid"); return null; });
        App.waitFor("the grid's first page", () -> inView("category_text_0"));

        App.tap("category_text_0");
        assertEquals(5, results());
        assertFalse(App.onEdt(() -> inView("list_item_4_name")));
        App.onEdt(() -> { InputTool.scrollDown(App.current(), "list"); return null; });
        App.waitFor("the next page of rows", () -> inView("list_item_4_name") && !inView("list_item_0_name"));
    }

    /** J7, J8, J14: search again from the results, open a row with its hours, go back. */
    public void testSearchAgainOpenDetailsAndGoBack() throws Exception {
        App.tap("category_text_2");
        results();
        App.tap("search_field");
        App.typeAndEnter("hotel");
        App.waitFor("the new results", () -> "Hearth Hotel".equals(row(0, "name")));

        App.onEdt(() -> { InputTool.touchListItem(App.current(), "list", 0); return null; });
        App.waitFor("the details with hours",
                () -> App.current() instanceof LocationDetailsForm && App.showsArea("Mon-Sun 00:00-24:00"));
        assertEquals("Hearth Hotel", App.text("location_name"));

        App.tap("back");
        App.waitFor("the results again", () -> App.current() instanceof SearchResultsForm);
        assertEquals("Hearth Hotel", row(0, "name"));
        App.tap("back");
        App.waitFor("the home screen", () -> App.current() instanceof MainForm);
    }

    /** J14: the results shown again over their details, then cleared back to: they stay current. */
    public void testClearTopToAScreenTwiceInTheHistory() throws Exception {
        App.tap("category_text_2");
        results();
        App.onEdt(() -> { InputTool.touchListItem(App.current(), "list", 0); return null; });
        App.waitFor("the details", () -> App.current() instanceof LocationDetailsForm);
        show(SearchResultsForm.class, 0L);
        show(SearchResultsForm.class, FormIntent.FLAG_CLEAR_TOP);
        assertSame(App.current(), App.onEdt(() -> App.xlet.getCurrentForm()));
    }

    private static void show(Class form, long flag) {
        FormIntent intent = new FormIntent();
        intent.setFormId(HUXlet.getFormId(form));
        intent.putParam(FormIntent.FLAG, flag);
        App.onEdt(() -> { App.xlet.showForm(intent); return null; });
    }

    /** Whether the component lies inside the visible part of the container that scrolls it. */
    private static boolean inView(String id) {
        Component c = InputTool.findById(App.current(), id);
        Container scroller = c.getParent();
        while (!scroller.isScrollableY()) {
            scroller = scroller.getParent();
        }
        int top = scroller.getAbsoluteY();
        return c.getAbsoluteY() >= top && c.getAbsoluteY() + c.getHeight() <= top + scroller.getHeight();
    }
}
