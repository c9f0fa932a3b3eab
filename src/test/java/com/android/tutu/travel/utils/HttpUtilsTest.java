package com.android.tutu.travel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.tutu.travel.TutuTestRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TutuTestRunner.class)
public class HttpUtilsTest {

    private final HttpUtils httpUtils = new HttpUtils();

    @Test
    public void postSendsTheParamAsOneFormField() throws Exception {
        final String[] received = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            httpUtils.URL = "http://localhost:" + server.getAddress().getPort() + "/travel";
            HttpResponse response = httpUtils.post("id=7&city=北京");
            assertEquals(200, response.getStatusLine().getStatusCode());
            assertEquals("updateTravel=id=7&city=北京", URLDecoder.decode(received[0], "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void keyValueStringPairKeepsOnlyListedWellFormedPairs() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("code", "0");
        params.put("msg", "ok");
        assertEquals("code=0&msg=ok", httpUtils.generateRequestString(params));
        assertEquals("", httpUtils.generateRequestString(null));

        Map<String, String> parsed = httpUtils.parseResponseString("code=0&msg=ok&empty=&eq=a=b",
                Arrays.asList("code", "empty", "eq"));
        assertEquals(Collections.singletonMap("code", "0"), parsed);
    }

    @Test
    public void xmlPairReadsListedTagsAndNullForMissingOnes() {
        String xml = httpUtils.generateRequestXML(Collections.singletonMap("user", "li"));
        Map<String, Object> parsed = httpUtils.parseResponseXml(xml, Arrays.asList("user", "token"));
        assertEquals("li", parsed.get("user"));
        assertNull(parsed.get("token"));
        assertEquals(2, parsed.size());
    }

    @Test
    public void jsonPairReadsTopKeyThenNestedObjectUntilAKeyIsMissing() {
        assertEquals("{\"code\":\"0\"}", httpUtils.generateRequestJson(Collections.singletonMap("code", "0")));
        Map<String, String> parsed = httpUtils.parseResponseJson("{\"code\":\"0\",\"data\":{\"name\":\"x\",\"city\":\"y\"}}",
                Arrays.asList("code", "data", "name", "missing", "city"));
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("code", "0");
        expected.put("name", "x");
        assertEquals(expected, parsed);
    }
}
