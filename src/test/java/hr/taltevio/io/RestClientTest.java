/*
 * Starts a local JDK HttpServer that answers 200 only to HEAD and 405 to anything else, so a 200
 * from RestClient.request shows that HEAD was sent. It also checks Util.parseDateTime on an
 * HTTP-date header value.
 */
package hr.taltevio.io;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
	@Test
	public void headRequestsAreSentAndHttpDatesParsed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A length of -1 sends no response body, as a HEAD reply must have none.
				exchange.sendResponseHeaders("HEAD".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
			RestClient rc = new RestClient(url, RestClient.HttpMethod.HEAD, null, null, RuntimeEnvironment.getApplication());
			assertEquals(200, rc.request());
		} finally {
			server.stop(0);
		}
		// Expires and Last-Modified values
		assertEquals(784111777000L, Util.parseDateTime("Sun, 06 Nov 1994 08:49:37 GMT"));
	}
}
