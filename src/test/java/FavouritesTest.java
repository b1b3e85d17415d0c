/*
 * Uses file-backed record stores under a temporary user.home to add two rum cocktails as
 * favourites, delete the first, and check that the remaining one survives into a fresh JVM. The
 * second JVM runs this class's main, which starts the program on the same home, opens My
 * Favourites and prints its items; restart reads that printed line. Other tests also call
 * addFavourite to set up a favourite.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

/** Favourites: added from a cocktail page, listed, deleted, and kept in the record store "favs". */
public class FavouritesTest {
    @Test
    public void addListDeleteAndKeepAcrossARestart() throws Exception {
        File home = Files.createTempDirectory("favourites-home").toFile();
        // Set before the start, so the record stores live in this new, empty directory, which
        // restart hands to the second JVM.
        System.setProperty("user.home", home.getPath());
        Phone.startAtMainMenu("file");

        Phone.open("My Favourites");
        // An empty list describes as "[]", which marks the empty favourites screen.
        Object empty = Phone.waitFor("ItemListScreen", "[]");
        assertEquals("You have no favourites", Phone.field(empty, "emptyText"));
        Phone.backToMainMenu();

        addFavourite("Mojito");
        addFavourite("Cuba Libre");
        Phone.backToMainMenu();
        Phone.open("My Favourites");
        Object favourites = Phone.waitFor("ItemListScreen", "Mojito");
        assertEquals(Arrays.asList("Mojito", "Cuba Libre"), Phone.items(favourites));

        Phone.press(Phone.SOFT_LEFT); // Select, Delete, Email
        // One press down from Select reaches Delete, which removes the selected first item,
        // Mojito.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        // The same list object is read again, so it changes in place.
        assertEquals(Collections.singletonList("Cuba Libre"), Phone.items(favourites));

        assertEquals("[Cuba Libre]", restart(home));
    }

    /** Opens a rum cocktail's page, presses "Add Fav." and checks the message and the label. */
    static void addFavourite(String cocktail) throws Exception {
        Phone.backToMainMenu();
        Phone.open("Recipes");
        Phone.waitFor("ItemListScreen", "Vodka");
        Phone.open("Rum");
        // Only cocktails in the Rum list can be added this way.
        Phone.waitFor("ItemListScreen", cocktail);
        Phone.open(cocktail);
        Object page = Phone.waitFor("InfoForm", cocktail);
        assertEquals(Collections.singletonList("Add Fav."), Phone.field(page, "primaryItems"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("InfoForm", "message: Favourite Added");
        // Once added, the page drops its Add Fav. item.
        assertTrue(((Vector<?>) Phone.field(page, "primaryItems")).isEmpty());
    }

    /** Starts the program again in another JVM on the same record stores; gives its favourites. */
    private static String restart(File home) throws Exception {
        Process later = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-Djava.awt.headless=true", "-Dsun.reflect.inflationThreshold=2147483647",
                "-cp", System.getProperty("java.class.path"), "FavouritesTest").redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = later.getInputStream();
        for (int b; (b = in.read()) != -1; ) {
            output.write(b);
        }
        later.waitFor();
        String text = output.toString("UTF-8");
        // The last such line is used, in case earlier output holds the same text.
        int at = text.lastIndexOf("Favourites: ");
        assertTrue(text, at >= 0);
        return text.substring(at + "Favourites: ".length()).trim();
    }

    /** The later start: prints the listed favourites. */
    public static void main(String[] args) throws Exception {
        Phone.startAtMainMenu("file");
        Phone.open("My Favourites");
        Object favourites = Phone.waitFor(new Phone.Check() {
            public boolean holds(Object screen) throws Exception {
                // Matching by identity with the MIDlet's favourite list works even when that list
                // is empty.
                return screen == Phone.field(Phone.midlet, "favouriteList");
            }
        });
        System.out.println("Favourites: " + Phone.items(favourites));
        // Ending the JVM closes its output, so restart's read loop reaches end of stream.
        System.exit(0);
    }
}
