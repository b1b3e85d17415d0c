/*
 * Starts the MIDlet, chooses Exit, and checks that a closing SplashCanvas appears and that the
 * MIDlet's context then goes to null, polling every 100 ms for up to ten seconds.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitShowsClosingSplashThenDestroysTheMidlet() throws Exception {
        Phone.startAtMainMenu("memory");
        javax.microedition.midlet.MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertNotNull(MIDletBridge.getMIDletContext(midlet));

        Phone.open("Exit");
        Phone.waitFor("SplashCanvas", null);
        for (long end = System.currentTimeMillis() + 10000; MIDletBridge.getMIDletContext(midlet) != null
                && System.currentTimeMillis() < end; Phone.sleep(100)) {
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
