/*
 * Drives the My Drinks form: each of three slots opens an ingredient list where an ingredient or
 * (No Ingredient) is chosen, and a fourth row, the search arrow, lists the cocktails that use the
 * chosen ones. The tests check the order of results and each result's star icon: with two
 * ingredients, cocktails using both get a full star and those using one get a half star; with
 * three, all three gives a full star, two a half and one a quarter. A slot keeps its choice until
 * it is filled again, so fill sets all three each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** My Drinks: three ingredient slots, then the cocktails that use them, ranked with star icons. */
public class MyDrinksTest {
    /**
     * The entry that clears a slot; its text also identifies the ingredient list.
     */
    static final String NONE = "(No Ingredient)";

    @BeforeClass
    public static void start() {
        Phone.startAtMainMenu("memory");
    }

    @Before
    public void atMyDrinks() throws Exception {
        Phone.backToMainMenu();
        Phone.open("My Drinks");
        // The form has no item text to match, so only its class is checked.
        Phone.waitFor("ScrollMenuScreen", null);
    }

    @Test
    public void twoIngredientsRankCocktailsWithBothFirst() throws Exception {
        Object results = search("White Rum", "Lime Juice", NONE);
        assertEquals(Arrays.asList("Mojito", "Daiquiri", "Cuba Libre", "Margarita", "Gin Fizz", "Moscow Mule",
                "Cosmopolitan"), Phone.items(results));
        assertStars(results, "starImage", "starImage", "starImage", "halfStarImage", "halfStarImage", "halfStarImage",
                "halfStarImage");

        Phone.open("Cuba Libre");
        Phone.waitFor("InfoForm", "Cuba Libre");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Cuba Libre");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ScrollMenuScreen", null);
    }

    @Test
    public void noIngredientShowsTheMessageAndNoSearch() throws Exception {
        Object form = fill(NONE, NONE, NONE);
        select(3);
        Phone.press(Phone.FIRE);
        Phone.sleep(500);
        // The same form stays on screen, so no result list was opened.
        assertSame(form, Phone.screen());
        assertEquals(Boolean.TRUE, Phone.field(form, "overlayVisible"));
        assertEquals("Select Ingredient", Phone.field(form, "overlayTitle"));
        Phone.press(Phone.SOFT_LEFT); // any key closes the message
        assertEquals(Boolean.FALSE, Phone.field(form, "overlayVisible"));
    }

    @Test
    public void oneIngredientLeftGivesFullStars() throws Exception {
        // Choosing NONE for the first two slots below clears these choices, leaving only Gin, and
        // every Gin cocktail gets a full star.
        fill("Vodka", "Champagne", NONE);
        Object results = search(NONE, NONE, "Gin");
        assertEquals(Arrays.asList("Martini", "Gin Fizz"), Phone.items(results));
        assertStars(results, "starImage", "starImage");
    }

    @Test
    public void threeIngredientsRankAllThenPairsThenSingles() throws Exception {
        Object results = search("White Rum", "Lime Juice", "Sugar Syrup");
        assertEquals(Arrays.asList("Mojito", "Daiquiri", "Cuba Libre", "Gin Fizz", "Margarita", "Moscow Mule",
                "Cosmopolitan"), Phone.items(results));
        // Mojito and Daiquiri use all three, Cuba Libre and Gin Fizz use two, and the rest use
        // one, so Gin Fizz now ranks above Margarita.
        assertStars(results, "starImage", "starImage", "halfStarImage", "halfStarImage", "quarterStarImage",
                "quarterStarImage", "quarterStarImage");
    }

    @Test
    public void searchInTheLeftMenuSearchesFromASlot() throws Exception {
        fill("Gin", NONE, NONE);
        select(0);
        Phone.press(Phone.SOFT_LEFT); // Select, Search
        // One press down from Select reaches Search.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Arrays.asList("Martini", "Gin Fizz"), Phone.items(results()));
    }

    /** Fills the three slots, then presses the search arrow and returns the result list. */
    private static Object search(String first, String second, String third) throws Exception {
        fill(first, second, third);
        select(3);
        Phone.press(Phone.FIRE);
        return results();
    }

    private static Object results() {
        return Phone.waitFor(new Phone.Check() {
            public boolean holds(Object screen) throws Exception {
                // Identity with the MIDlet's result list tells it apart from the ingredient lists,
                // which are also ItemListScreens.
                return screen == Phone.field(Phone.midlet, "resultList");
            }
        });
    }

    private static Object fill(String... ingredients) throws Exception {
        for (int slot = 0; slot < ingredients.length; slot++) {
            select(slot);
            Phone.press(Phone.FIRE);
            // (No Ingredient) among the items shows that the ingredient list has opened.
            Phone.waitFor("ItemListScreen", NONE);
            Phone.open(ingredients[slot]);
            Phone.waitFor("ScrollMenuScreen", null);
        }
        return Phone.screen();
    }

    /** Moves the selection of the My Drinks form to a slot (0 to 2) or the search arrow (3). */
    private static void select(int index) throws Exception {
        Object form = Phone.screen();
        // At most twelve presses, so a selection that never reaches the index ends in the
        // assertion below rather than looping forever.
        for (int i = 0; i < 12 && (Integer) Phone.call(form, "getSelectedIndex") != index; i++) {
            Phone.press((Integer) Phone.call(form, "getSelectedIndex") < index ? Phone.DOWN : Phone.UP);
        }
        assertEquals(index, Phone.call(form, "getSelectedIndex"));
    }

    private static void assertStars(Object results, String... images) throws Exception {
        List<Object> icons = Phone.icons(results);
        for (int i = 0; i < images.length; i++) {
            // Icons are compared by identity with the MIDlet's image field named in images, one
            // name for each listed item in order.
            assertSame(Phone.items(results).get(i) + " has " + images[i], Phone.field(Phone.midlet, images[i]), icons.get(i));
        }
    }
}
