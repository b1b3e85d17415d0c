/*
 * Sends the favourite Daiquiri by email through the app's HTTP request, which reaches a local
 * process running stubs/CocktailMailService.java because the http.proxyHost and http.proxyPort
 * properties point at it. The service writes each accepted message as a file in a temporary
 * outbox, so tests count and read those files. Setup waits until the service accepts connections,
 * then starts the MIDlet and adds the favourite once for all tests. Each test resets the proxy
 * port, since some tests point it at an empty port or at a local HttpServer to get the app's error
 * messages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Emailing a favourite through the stand-in for the cocktail mail service (stubs/). */
public class EmailTest {
    /**
     * Launched as a single-file source program by the running JVM's own java launcher; destroyed
     * after all tests.
     */
    static Process service;
    static int servicePort;
    static File outbox;

    @BeforeClass
    public static void start() throws Exception {
        outbox = Files.createTempDirectory("outbox").toFile();
        // A port found free just before the service is told to bind it.
        servicePort = freePort();
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CocktailMailService.java",
                String.valueOf(servicePort), outbox.getPath(), "src/main/resources/cocktail.csv").inheritIO().start();
        // Polls every 200 ms for up to 30 seconds; the assertion fails early if the process has
        // already exited.
        for (long end = System.currentTimeMillis() + 30000; !listening(servicePort); Phone.sleep(200)) {
            assertTrue("the mail service stand-in did not start", System.currentTimeMillis() < end && service.isAlive());
        }
        // Pointing the HTTP proxy at localhost routes the app's request to whatever listens on
        // http.proxyPort, which is set before each test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        Phone.startAtMainMenu("memory");
        FavouritesTest.addFavourite("Daiquiri");
    }

    @AfterClass
    public static void stop() {
        service.destroy();
    }

    @Before
    public void atMainMenu() throws Exception {
        Phone.backToMainMenu();
        // Reset before every test because two tests point the proxy elsewhere.
        System.setProperty("http.proxyPort", String.valueOf(servicePort));
    }

    @Test
    public void sentCocktailIsInTheOutboxAndTheAddressIsOfferedAgain() throws Exception {
        assertEquals("Cocktail Sent", send("friend@mail.example"));
        File[] messages = outbox.listFiles();
        assertEquals(1, messages.length);
        // Daiquiri's uid 2 comes from the cocktail data file the service was given.
        assertEquals("To: friend@mail.example\nCocktail: Daiquiri (uid 2)\n",
                new String(Files.readAllBytes(messages[0].toPath()), "UTF-8"));

        Phone.backToMainMenu();
        // The form fills in the address that was last sent.
        assertEquals("friend@mail.example", Phone.field(openEmailForm(), "editText"));
    }

    @Test
    public void addressBeyondLatin1ReachesTheServiceWhole() throws Exception {
        int before = outbox.listFiles().length;
        assertEquals("Cocktail Sent", send("\u0142ukasz@mail.example"));
        // Messages are numbered from 1, so the new file is one past the earlier count.
        File message = new File(outbox, "message-" + (before + 1) + ".txt");
        String text = new String(Files.readAllBytes(message.toPath()), "UTF-8");
        assertTrue(message.delete()); // the outbox keeps one message for the test that counts them
        assertEquals("To: \u0142ukasz@mail.example\nCocktail: Daiquiri (uid 2)\n", text);
    }

    @Test
    public void badAddressIsAnEmailProblemAndSendsNothing() throws Exception {
        int before = outbox.listFiles().length;
        // The one-second pause gives any late request time to reach the outbox before the count
        // shows that nothing was sent.
        assertEquals("Email Problem", send("abc"));
        Phone.sleep(1000);
        assertEquals(before, outbox.listFiles().length);
    }

    @Test
    public void addressTheServiceRefusesIsAnEmailError() throws Exception {
        // This address passes the app's own check, but the service turns it down.
        assertEquals("Email Error", send("friend.at@home"));
    }

    @Test
    public void nothingListeningIsNetworkError102() throws Exception {
        // A port that was free a moment ago has no listener, so the connection fails.
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
        assertEquals("Network Error 102", send("friend@mail.example"));
    }

    @Test
    public void answersThatAreNoCodeOrNotOk() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Held in an array so the handler lambda reads a status the test changes between requests.
        final int[] status = {200};
        server.createContext("/", exchange -> {
            byte[] body = "sent!".getBytes("US-ASCII");
            exchange.sendResponseHeaders(status[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            // A body that is no number counts as 0
            assertEquals("Cocktail Sent", send("friend@mail.example"));
            Phone.backToMainMenu();
            // The same body with status 500 gives Network Error 100.
            status[0] = 500;
            assertEquals("Network Error 100", send("friend@mail.example"));
        } finally {
            server.stop(0);
        }
    }

    /** My Favourites, then Email in its left menu. */
    private static Object openEmailForm() throws Exception {
        Phone.open("My Favourites");
        Phone.waitFor("ItemListScreen", "Daiquiri");
        Phone.press(Phone.SOFT_LEFT); // Select, Delete, Email
        // Two presses down from Select reach Email.
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SOFT_LEFT);
        return Phone.waitFor("InfoForm", "Enter you email address");
    }

    /** Types the address into the email form, presses its send icon and gives the message shown. */
    private static String send(String address) throws Exception {
        Object form = openEmailForm();
        Phone.type(form, address);
        Phone.press(Phone.DOWN); // scrolls down to the send icon
        Phone.press(Phone.FIRE);
        // describe adds "\nmessage: " only while the form shows its loading message, so this waits
        // for the outcome of the send.
        Phone.waitFor("InfoForm", "\nmessage: ");
        // The message is read from the form's field, without describe's prefix.
        return (String) Phone.field(form, "loadingTitle");
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the socket closes on return, leaving the port
        // unused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static boolean listening(int port) {
        // A successful connect means the service is accepting.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
