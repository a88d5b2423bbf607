package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnterGameSurfaceViewTest {

    @Test
    public void getAnswersWithWhatWasPosted() throws Exception {
        String url = StandInServer.start().url() + "/game/city";
        EnterGameSurfaceView.sendHttpRequest(url, "Content-Type: text/plain\r\n", "level=7", 0);
        byte[] body = EnterGameSurfaceView.sendHttpRequest(url, "Accept: text/plain\r\n", "GET:?user=1", 0);
        assertEquals("level=7", new String(body, "UTF-8"));
    }

    @Test
    public void aRejectedStatusGivesNull() {
        assertNull(EnterGameSurfaceView.sendHttpRequest(StandInServer.start().url() + "/game/never-posted", "", "GET:", 0));
    }
}
