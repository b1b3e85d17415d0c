/*
 * Walks the shipped data through the main menu's browsing sections, checking each list's items in
 * order and some text of a sample page. Every test starts from the main menu, which the @Before
 * method restores by pressing Back, and several end by pressing Back to check the way up through
 * the earlier screens. Lists are matched through Phone.describe, so waiting for an item's text
 * both picks the screen and shows that its contents have loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Recipes, Classic Cocktails, the A-Z Index, Drinking Games and Information, on the shipped data. */
public class BrowsingTest {
    @BeforeClass
    public static void start() {
        // In-memory record stores are enough, since no test here adds favourites.
        Phone.startAtMainMenu("memory");
    }

    @Before
    public void atMainMenu() throws Exception {
        // Back is pressed up to six times, so each test starts at the main menu whatever screen
        // the previous test left.
        Phone.backToMainMenu();
    }

    @Test
    public void recipesByCategoryThenACocktailPage() throws Exception {
        Phone.open("Recipes");
        // Waiting for a category's text, not only the screen class, keeps the main menu (also an
        // ItemListScreen) from passing the check.
        Object categories = Phone.waitFor("ItemListScreen", "Vodka");
        assertEquals(Arrays.asList("Vodka", "Whiskey", "Gin", "Rum", "Champagne", "Tequila", "Specialty", "Shooters",
                "Smoothies", "Mocktails"), Phone.items(categories));
        Phone.open("Rum");
        Object rum = Phone.waitFor("ItemListScreen", "Mojito");
        assertEquals(Arrays.asList("Mojito", "Daiquiri", "Cuba Libre"), Phone.items(rum));
        Phone.open("Daiquiri");
        String page = Phone.describe(Phone.waitFor("InfoForm", "Daiquiri"));
        // 3/4 and 1/2 are drawn as the fraction glyphs '>' and '<'
        assertTrue(page, page.contains("2 oz White Rum\n> oz Lime Juice\n< oz Sugar Syrup\n\nGlass: Cocktail Glass"));

        // SOFT_RIGHT is Back: from the recipe page it returns to the Rum list, and a second press
        // returns to the categories, which Mocktails identifies.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Cuba Libre");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Mocktails");
    }

    @Test
    public void classicCocktails() throws Exception {
        Phone.open("Classic Cocktails");
        Object classics = Phone.waitFor("ItemListScreen", "Mojito");
        assertEquals(Arrays.asList("Mojito", "Daiquiri", "Margarita", "Martini", "Manhattan"), Phone.items(classics));
        Phone.open("Margarita");
        String page = Phone.describe(Phone.waitFor("InfoForm", "Margarita"));
        assertTrue(page, page.contains("Salt half the rim of the glass, shake everything hard with ice, and strain."));
    }

    @Test
    public void azIndexLettersThenCocktails() throws Exception {
        Phone.open("A-Z Index");
        // Waiting for the letters' common ending tells this list apart from the main menu.
        Object letters = Phone.waitFor("ItemListScreen", "cocktails)");
        // Only letters that have cocktails are listed, each with its count, and the count keeps
        // the plural even for one, as in "D (1 cocktails)".
        assertEquals(Arrays.asList("C (2 cocktails)", "D (1 cocktails)", "G (1 cocktails)", "M (6 cocktails)"),
                Phone.items(letters));
        Phone.open("M (6 cocktails)");
        Object m = Phone.waitFor("ItemListScreen", "Mojito");
        // The M list is not alphabetical: Mojito comes before Margarita.
        assertEquals(Arrays.asList("Mojito", "Margarita", "Martini", "Moscow Mule", "Manhattan", "Mimosa"), Phone.items(m));
        Phone.open("Martini");
        String page = Phone.describe(Phone.waitFor("InfoForm", "Martini"));
        // The method text keeps its line break between sentences.
        assertTrue(page, page.contains("until very cold.\nStrain and garnish"));
        assertTrue(page, page.contains("2 < oz Gin\n< oz Dry Vermouth\n1 Olive\n"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Mimosa");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "M (6 cocktails)");
    }

    @Test
    public void drinkingGames() throws Exception {
        Phone.open("Drinking Games");
        Object games = Phone.waitFor("ItemListScreen", "Coin Toss");
        assertEquals(Arrays.asList("Coin Toss", "Ten Questions", "Story Chain"), Phone.items(games));
        Phone.open("Ten Questions");
        String page = Phone.describe(Phone.waitFor("InfoForm", "Ten Questions"));
        assertTrue(page, page.contains("yes or no.\nIf nobody guesses"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Story Chain");
    }

    @Test
    public void informationPages() throws Exception {
        Phone.open("Information");
        Object info = Phone.waitFor("ItemListScreen", "Glossary");
        assertEquals(Arrays.asList("Help", "Glossary", "Ingredients", "Glass Types", "About"), Phone.items(info));
        Phone.open("Help");
        // The newline after the title matches a page titled Help.
        assertTrue(Phone.describe(Phone.waitFor("InfoForm", "Help\n")).contains("Recipes lists the cocktails"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Glossary");

        Phone.open("Ingredients");
        // Sweet Vermouth only identifies the ingredient list; Dry Vermouth is then opened from the
        // same list.
        Phone.waitFor("ItemListScreen", "Sweet Vermouth");
        Phone.open("Dry Vermouth");
        String ingredient = Phone.describe(Phone.waitFor("InfoForm", "Dry Vermouth"));
        // endsWith shows that the details follow the description after a blank line and that
        // nothing, such as a message, comes after them.
        assertTrue(ingredient, ingredient.endsWith("A fortified white wine, flavoured with herbs.\n\nAlcohol: 18%\n"
                + "Brands: Any French-style vermouth\nSubstitutes: Dry white wine"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Sweet Vermouth");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("ItemListScreen", "Glossary");

        Phone.open("Glass Types");
        Phone.waitFor("ItemListScreen", "Copper Mug");
        Phone.open("Champagne Flute");
        String glass = Phone.describe(Phone.waitFor("InfoForm", "Champagne Flute"));
        // Glass pages end with their volume in millilitres.
        assertTrue(glass, glass.endsWith("keeps the bubbles longer.\n\nVolume: 180ml"));
    }
}
