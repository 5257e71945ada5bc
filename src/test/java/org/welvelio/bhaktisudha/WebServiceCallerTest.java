/*
 * Calls WebServiceCaller against WebServiceStandIn, which is started before each test and reused
 * if an earlier class already bound the port. It checks the parsed JSON of the three listing
 * operations, and checks that a SOAP fault or an unreachable address both come back as an empty
 * string.
 */
package org.welvelio.bhaktisudha;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallerTest {

    @Before
    public void standIn() throws Exception {
        TestSupport.startStandIn();
    }

    @Test
    public void callsReturnTheStandInsRowsCountAndAudioRows() throws Exception {
        WebServiceCaller caller = new WebServiceCaller();
        JSONArray all = new JSONObject(caller.GetAllBhajan()).getJSONArray("pList");
        // bhajans.tsv yields 27 rows. GetBhajanRows below reports the same 27, because the server
        // answers it with the size of its row list.
        assertEquals(27, all.length());
        JSONObject first = all.getJSONObject(0);
        assertEquals(101, first.getInt("BhajanId"));
        assertEquals("અમૃત વાણી", first.getString("BhajanNameGuj"));
        // Both URLs are the request's Host plus /granthamrut/, followed by bhajan/ or audio/ and
        // the file column.
        assertEquals(TestSupport.SERVER + "bhajan/101.html", first.getString("BhajanFile"));
        assertEquals(TestSupport.SERVER + "audio/101.mp3", first.getString("BhajanAudioFile"));

        assertEquals(27, new JSONObject(caller.GetBhajanRows()).getJSONArray("pList").getJSONObject(0).getInt("Count"));

        JSONArray audio = new JSONObject(caller.GetAllAudio()).getJSONArray("pList");
        // Only rows with an audio file are listed, 4 of the 27. Index 3 is the last of them, id
        // 801.
        assertEquals(4, audio.length());
        assertEquals(801, audio.getJSONObject(3).getInt("BhajanId"));
    }

    @Test
    public void faultsAndSilenceGiveEmptyText() {
        // The server answers only its three operations; anything else gets an HTTP 500 SOAP fault,
        // which the caller turns into "".
        assertEquals("", new WebServiceCaller().GetPrasang());

        String address = System.getProperty("bhaktisudha.webservice");
        // Nothing answers on loopback port 1 here, so the connection fails. A new WebServiceCaller
        // is built after the change so that it uses the new address.
        System.setProperty("bhaktisudha.webservice", "http://127.0.0.1:1/granthamrut/webservice2.asmx");
        try {
            assertEquals("", new WebServiceCaller().GetAllBhajan());
        } finally {
            // Restoring needs the property to have been set before, because System.setProperty
            // rejects a null value.
            System.setProperty("bhaktisudha.webservice", address);
        }
    }
}
