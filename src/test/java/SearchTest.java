/*
 * Covers the Search screen: typing a name into its edit row, searching from the icon below it or
 * from the left menu, opening a result and going Back, and the empty result list. The second test
 * checks that FIRE while the left menu is open chooses the menu's item, Edit, rather than acting
 * on the selected search icon.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {
    @BeforeClass
    public static void start() {
        Phone.startAtMainMenu("memory");
    }

    @Before
    public void atMainMenu() throws Exception {
        Phone.backToMainMenu();
    }

    @Test
    public void searchByNameWithTheIconAndWithTheLeftMenu() throws Exception {
        Phone.open("Search");
        Object form = Phone.waitFor("InfoForm", "search for a cocktail name");

        // Upper case and a trailing space still find the names starting with Ma, so neither the
        // case nor that space affects the search.
        Phone.type(form, "MA ");
        Phone.press(Phone.DOWN); // scrolls down to the search icon
        Phone.press(Phone.FIRE);
        Object results = Phone.waitFor("ItemListScreen", "Martini");
        assertEquals(Arrays.asList("Margarita", "Martini", "Manhattan"), Phone.items(results));
        Phone.open("Manhattan");
        assertTrue(Phone.describe(Phone.waitFor("InfoForm", "Manhattan")).contains("2 dashes Aromatic Bitters"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Martini");
        Phone.press(Phone.SOFT_RIGHT);
        // Back from the results returns to the search form, not to the main menu.
        Phone.waitFor("InfoForm", "search for a cocktail name");

        Phone.press(Phone.UP); // back to the edit row
        Phone.type(form, "zombie");
        Phone.press(Phone.SOFT_LEFT); // opens the left menu: Edit, Search
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        // "[]" matches the empty result list.
        Object none = Phone.waitFor("ItemListScreen", "[]");
        assertEquals(Collections.emptyList(), Phone.items(none));
        assertEquals("No cocktails found.", Phone.field(none, "emptyText"));
        Phone.press(Phone.SOFT_LEFT); // nothing to select: the key does nothing and Back still answers
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("InfoForm", "search for a cocktail name");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "[Recipes,");
    }

    @Test
    public void fireOnTheOpenMenuChoosesItsItemWhenTheIconIsSelected() throws Exception {
        Phone.open("Search");
        final Object form = Phone.waitFor("InfoForm", "search for a cocktail name");
        Phone.type(form, "mar");
        Phone.press(Phone.DOWN); // selects the search icon
        Phone.press(Phone.SOFT_LEFT); // opens the left menu at Edit
        // With the menu open at Edit, FIRE opens the edit form instead of searching.
        Phone.press(Phone.FIRE);
        final Object editForm = Phone.field(form, "editForm");
        Phone.waitFor(s -> s == editForm);
        Phone.display.commandAction((javax.microedition.lcdui.Command) Phone.field(form, "cancelCommand"),
                (javax.microedition.lcdui.Displayable) editForm);
        Phone.waitFor(s -> s == form);
        // The pause gives time for a search, had one started, to replace the form.
        Phone.sleep(500);
        assertSame(form, Phone.screen());
    }
}
