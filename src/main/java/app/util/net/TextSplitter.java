package app.util.net;

import java.util.ArrayList;

/**
 * Cuts a text into pieces that a single request can carry. The pieces joined give the text back
 * unchanged.
 */
public class TextSplitter {

    /**
     * Each piece holds at most limit characters and ends after the last space or sentence end
     * within that limit; only a run with neither is cut hard at the limit.
     */
    public static ArrayList<String> split(String text, int limit) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            // limit must be positive. With 0 or less, end never passes start, an empty piece is
            // added, and the loop never ends.
            int end = Math.min(start + limit, text.length());
            if (end < text.length()) {
                int cut = end;
                // Scans back from the limit. A break character stays at the end of the piece it
                // closes. If cut falls back to start, the window has no break and end stays at the
                // hard limit, so each round still advances.
                while (cut > start && !isBreak(text.charAt(cut - 1))) {
                    --cut;
                }
                if (cut > start) {
                    end = cut;
                }
            }
            parts.add(text.substring(start, end));
            start = end;
        }

        return parts;
    }

    private static boolean isBreak(char c) {
        return Character.isWhitespace(c) || c == '.' || c == '!' || c == '?' || c == ';';
    }
}
