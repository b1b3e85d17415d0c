import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless host and drives it as a user does: keys held for
 * a moment, screens read by reflection, since the emulator's class loader owns the MIDlet's
 * classes. One emulator a JVM.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static Object midlet;
    static DisplayAccess display;

    interface Check {
        boolean holds(Object screen) throws Exception;
    }

    /** Starts the MIDlet from target/classes; the record stores stay in memory unless rms says "file". */
    static void start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--logCallLocation", "false",
                "--appclasspath", "target/classes", "CocktailMixerRemixed"});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** Starts the MIDlet and waits out the splash for the main menu. */
    static Object startAtMainMenu(String rms) {
        start(rms);
        return waitFor("ItemListScreen", "Recipes");
    }

    /** Presses Back until the main menu shows (Back on the main menu itself would exit). */
    static Object backToMainMenu() throws Exception {
        for (int i = 0; i < 6 && !describe(screen()).startsWith("ItemListScreen [Recipes,"); i++) {
            press(SOFT_RIGHT);
        }
        return waitFor("ItemListScreen", "[Recipes,");
    }

    static Object screen() {
        return display.getCurrent();
    }

    static void press(int key) {
        display.keyPressed(key);
        sleep(200);
        display.keyReleased(key);
        sleep(100);
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Waits up to ten seconds for a screen that passes the check. */
    static Object waitFor(Check check) {
        Exception last = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(50)) {
            Object current = screen();
            try {
                if (current != null && check.holds(current)) {
                    return current;
                }
            } catch (Exception e) {
                last = e;
            }
        }
        throw new AssertionError("screen not reached; now " + describe(screen()), last);
    }

    /** Waits for a screen of that class whose items, title, body or message hold the text. */
    static Object waitFor(final String className, final String text) {
        return waitFor(new Check() {
            public boolean holds(Object s) throws Exception {
                return s.getClass().getName().equals(className) && (text == null || describe(s).contains(text));
            }
        });
    }

    /** Opens the item of a list that has this text: moves down to it and presses FIRE. */
    static void open(String item) throws Exception {
        List<String> items = items(screen());
        int index = items.indexOf(item);
        if (index < 0) {
            throw new AssertionError(item + " not in " + items);
        }
        int selected = (Integer) call(screen(), "getSelectedIndex");
        press(index > selected ? DOWN : UP, Math.abs(index - selected));
        press(FIRE);
    }

    static List<String> items(Object list) throws Exception {
        List<String> items = new ArrayList<String>();
        int count = ((java.util.Vector<?>) field(list, "itemLines")).size();
        for (int i = 0; i < count; i++) {
            items.add((String) call(list, "getItemText", i));
        }
        return items;
    }

    /** The icon image beside each item of a list. */
    static List<Object> icons(Object list) throws Exception {
        return new ArrayList<Object>((java.util.Vector<?>) field(list, "itemIcons"));
    }

    /** A list's items, or an InfoForm's title, body and message, as one text. */
    static String describe(Object screen) {
        if (screen == null) {
            return "nothing";
        }
        try {
            String name = screen.getClass().getName();
            if (name.equals("ItemListScreen")) {
                return name + " " + items(screen);
            }
            if (name.equals("InfoForm")) {
                return name + " " + field(screen, "titleText") + "\n" + field(screen, "bodyText")
                        + (Boolean.TRUE.equals(field(screen, "loading")) ? "\nmessage: " + field(screen, "loadingTitle") : "");
            }
            return name;
        } catch (Exception e) {
            return screen.getClass().getName() + " (" + e + ")";
        }
    }

    /** Types text into the edit row of an InfoForm and confirms it with OK, as the phone does. */
    static void type(Object form, String text) throws Exception {
        press(FIRE);
        Object editForm = field(form, "editForm");
        waitFor(new Check() {
            public boolean holds(Object s) {
                return s == editForm;
            }
        });
        call(field(form, "editField"), "setString", text);
        display.commandAction((javax.microedition.lcdui.Command) field(form, "okCommand"), (javax.microedition.lcdui.Displayable) editForm);
        waitFor(new Check() {
            public boolean holds(Object s) {
                return s == form;
            }
        });
        // In the window OK runs on the soft key's press, so the form gets that key's release.
        display.keyReleased(SOFT_RIGHT);
        sleep(100);
    }

    static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
