/*
 * Checks where TextSplitter.split cuts a text, and that empty text gives an empty list.
 */
package app.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class TextSplitterTest {

    @Test
    public void cutsAfterTheLastSpaceOrSentenceEndWithinTheLimit() {
        assertEquals(Arrays.asList("bom dia ", "amigo"), TextSplitter.split("bom dia amigo", 10));
        // With limit 5, the backward scan from index 5 stops after the period, giving "Oi."; the
        // next piece stops after the space, giving "Tudo "; the rest, "bem?", is shorter than the
        // limit and is taken whole.
        assertEquals(Arrays.asList("Oi.", "Tudo ", "bem?"), TextSplitter.split("Oi.Tudo bem?", 5));
        assertEquals(Arrays.asList("casa"), TextSplitter.split("casa", 4));
    }

    @Test
    public void cutsHardOnlyARunWithoutBreaks() {
        // "abcdefghij" has no break in its first 8 characters, so "abcd" and "efgh" are hard cuts;
        // "ij " then ends at the space.
        assertEquals(Arrays.asList("abcd", "efgh", "ij ", "kl"), TextSplitter.split("abcdefghij kl", 4));
    }

    @Test
    public void emptyTextGivesNoPieces() {
        assertTrue(TextSplitter.split("", 300).isEmpty());
    }
}
