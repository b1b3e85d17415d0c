/*
 * Starts the MIDlet without waiting for the menu, catches its splash screen, then checks the full
 * main menu and that the splash's progress reached 100.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashWithProgressThenMainMenu() throws Exception {
        Phone.start("memory");
        Object splash = Phone.waitFor("SplashScreen", null);

        Object menu = Phone.waitFor("ItemListScreen", "Recipes");
        assertEquals(Arrays.asList("Recipes", "Classic Cocktails", "Search", "My Drinks", "Drinking Games",
                "My Favourites", "Information", "A-Z Index", "Exit"), Phone.items(menu));
        assertEquals(100, Phone.field(splash, "progress"));
    }
}
