import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public final class StringUtil {

    /**
     * the parts of text between the separators, in order
     */
    public static String[] split(String text, String sep) {
        // Empty text gives one empty part, and separators side by side or at either end give empty
        // parts. "a,,b" split on "," is {"a", "", "b"}.
        Vector parts = new Vector();
        int start = 0;
        int at;
        // sep must not be empty, or indexOf finds it at start every time and the loop never ends.
        while ((at = text.indexOf(sep, start)) != -1) {
            parts.addElement(text.substring(start, at));
            start = at + sep.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
