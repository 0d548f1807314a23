package standin.adservice;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdServiceTest {

    @After
    public void tearDown() {
        AdService.stop();
        Inventory.use(null);
    }

    /** Lists keep the entries that agree with the parameters; a list section answers its first match. */
    @Test
    public void answersFromInventoryByParameters() throws Exception {
        Inventory.use("{\"cards\":{\"code\":0,\"ads\":[{\"pid\":\"a\",\"n\":1},{\"pid\":\"b\",\"n\":2},{\"n\":3}]},"
                + "\"reward\":[{\"position\":\"x\",\"n\":1},{\"n\":2}],\"schedule\":null}");
        AdService.start();
        assertEquals("200 {\"code\":0,\"ads\":[{\"pid\":\"b\",\"n\":2},{\"n\":3}]}", call("GET", "/ad/cards?pid=b", null));
        assertEquals("200 {\"n\":2}", call("POST", "/ad/reward?usr=u", "position=y"));
        assertEquals("204 ", call("GET", "/ad/schedule", null));
        assertEquals("404 ", call("GET", "/ad/nothing", null));
        assertTrue(call("GET", "/files/ad.png", null).startsWith("200 \u0089PNG"));
        assertEquals("POST /ad/reward?usr=u position=y", AdService.requests().get(1));
    }

    private static String call(String method, String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://ads-server.example:8080" + path).openConnection();
        conn.setRequestMethod(method);
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        int code = conn.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        for (int b; in != null && (b = in.read()) >= 0; ) {
            body.write(b);
        }
        return code + " " + body.toString("ISO-8859-1");
    }
}
