import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import org.microemu.MIDletBridge;

/**
 * Starts the game's MIDlet in this JVM's own MicroEmulator, headless, and drives its canvas
 * the way the phone does: keys go in through keyPressed and the game loop handles them.
 */
public final class GameHarness {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int HASH = 35;

    /**
     * start the MIDlet and wait until the title menu is up
     */
    public static GameCanvas start() throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                // The system class loader lets the test and the emulator share GameCanvas and its
                // static fields, so casts and GameCanvas.state work. The screen is 176 by 208.
                org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "176",
                        "208", "GameMIDlet" });
            }
        });
        // A daemon thread, so the emulator does not keep the JVM alive after the tests.
        host.setDaemon(true);
        host.start();
        // 3 is the title menu.
        waitForState(3);
        return current();
    }

    /**
     * wait until the canvas is in the given state and done loading
     */
    public static void waitForState(int state) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            GameCanvas canvas = current();
            // Switching and loading must be over as well, so a state reached mid change does not
            // count.
            if (GameCanvas.state == state && !GameCanvas.switching && canvas != null
                    && !((Boolean) get(canvas, "loading")).booleanValue()) {
                return;
            }
            Thread.sleep(20);
        }
        GameCanvas canvas = current();
        throw new AssertionError("state " + state + " not reached, still " + GameCanvas.state + " switching "
                + GameCanvas.switching + " loading " + (canvas == null ? null : get(canvas, "loading")));
    }

    /**
     * the canvas of the game's MIDlet, the one on screen when there are several; null when none
     * runs. The emulator's own launcher MIDlet runs beside it, so the current MIDlet is not asked.
     */
    public static GameCanvas current() {
        GameCanvas found = null;
        // Any failure here leaves null, which waitForState treats as not ready and polls again.
        try {
            Map contexts = (Map) field(MIDletBridge.class, "midletContexts").get(null);
            for (Iterator i = contexts.keySet().iterator(); i.hasNext();) {
                Object midlet = i.next();
                GameCanvas canvas = midlet instanceof GameMIDlet ? (GameCanvas) get(midlet, "canvas") : null;
                // The first canvas found is kept unless a later one is shown.
                if (canvas != null && (found == null || canvas.isShown())) {
                    found = canvas;
                }
            }
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * press and release a key, and wait until the game loop has handled it
     */
    public static void press(GameCanvas canvas, int key) throws Exception {
        // One 30 s deadline covers all three waits.
        long end = System.currentTimeMillis() + 30000;
        while (((Boolean) get(canvas, "loading")).booleanValue() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        canvas.keyPressed(key);
        // pendingKey changes once the loop has taken the key.
        while (((Integer) get(canvas, "pendingKey")).intValue() == key && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the loop takes the key before handling it, and counts the frame once it is handled
        Object frame = get(canvas, "gcCounter");
        // gcCounter is compared by value, so any change marks the frame that handled the key.
        while (frame.equals(get(canvas, "gcCounter")) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        canvas.keyReleased(key);
        // Gives the loop 60 ms to see the release before the next key.
        Thread.sleep(60);
    }

    /**
     * read a private field of the canvas
     */
    public static Object get(Object target, String name) throws Exception {
        Field f = field(target.getClass(), name);
        return f.get(target);
    }

    /**
     * write a private field of the canvas
     */
    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class type, String name) throws Exception {
        // Climbs the superclasses, so inherited fields are found. The nearest declaration wins.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
