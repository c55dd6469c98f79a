/*
 * Checks JsonParser's three readers on one result whose "ws" slots each hold "cw" candidates with
 * a word "w" and score "sc". The iat reader joins each slot's first candidate. The grammar reader
 * lists every candidate with its score, and the local grammar reader adds the top-level "sc".
 * Input that is not this shape gives an empty string.
 */
package com.velnetor.destiny;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    private static final String RESULT = "{\"sc\":70,\"ws\":[{\"cw\":[{\"w\":\"打开\",\"sc\":60},"
            + "{\"w\":\"打\",\"sc\":20}]},{\"cw\":[{\"w\":\"地图\",\"sc\":80}]}]}";
    private static final String LINES = "【结果】打开【置信度】60\n【结果】打【置信度】20\n【结果】地图【置信度】80\n";

    @Test
    public void iatJoinsFirstCandidates() {
        // The first slot gives 打开 and the second gives 地图, so the second candidate 打 is left out.
        assertEquals("打开地图", JsonParser.parseIatResult(RESULT));
    }

    @Test
    public void grammarListsCandidatesWithScores() {
        assertEquals(LINES, JsonParser.parseGrammarResult(RESULT));
    }

    @Test
    public void localGrammarAddsOverallScore() {
        assertEquals(LINES + "【总置信度】70\n", JsonParser.parseLocalGrammarResult(RESULT));
    }

    @Test
    public void notSuchJsonGivesEmpty() {
        assertEquals("", JsonParser.parseIatResult("not json"));
        assertEquals("", JsonParser.parseGrammarResult("{\"ws\":1}"));
        assertEquals("", JsonParser.parseLocalGrammarResult("{\"ws\":[]}"));
    }
}
