/*
 * Stand-in for the Brasaria pay server, a game's server that is not here: a small HTTP server on
 * this machine, at the address of the manifest's "brasaria_pay_server" setting.
 * POST /charge: a charge for a prop in products.properties (beside this file) gets a new order id
 * and code 21000, with its charge type and channel data; any other prop gets 21004.
 * POST /paylog: keeps and prints the success log of a paid order.
 */
package brasaria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class Brasaria_PayServer {

	/** prop id = charge type,pay type[,product code] */
	public final Properties products = new Properties();

	/** The success logs received, oldest first. */
	public final List<JSONObject> paylogs = new CopyOnWriteArrayList<JSONObject>();

	private final AtomicLong mLastOrder = new AtomicLong(System.currentTimeMillis());

	private final HttpServer mServer;

	private Brasaria_PayServer(URL url) throws IOException {
		InputStream in = Brasaria_PayServer.class.getResourceAsStream("products.properties");
		products.load(in);
		in.close();
		mServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String path = exchange.getRequestURI().getPath();
					JSONObject req = read(exchange);
					if ("/charge".equals(path)) {
						reply(exchange, 200, charge(req));
					} else if ("/paylog".equals(path)) {
						paylogs.add(req);
						System.out.println("pay server: success log " + req);
						reply(exchange, 200, new JSONObject().put("code", 21000));
					} else {
						reply(exchange, 404, new JSONObject().put("code", 404));
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		mServer.start();
	}

	/** Starts the server at the address of the given setting, e.g. http://127.0.0.1:18086. */
	public static Brasaria_PayServer start(String url) throws IOException {
		return new Brasaria_PayServer(new URL(url));
	}

	public void stop() {
		mServer.stop(0);
	}

	private JSONObject charge(JSONObject req) throws JSONException {
		String product = products.getProperty(req.optString("propId"));
		if (product == null) {
			return new JSONObject().put("code", 21004).put("msg", "unknown prop");
		}
		String[] row = product.split(",");
		JSONObject channelData = new JSONObject().put("payType", row[1]);
		if (row.length > 2) {
			channelData.put("productCode", row[2]);
		}
		return new JSONObject().put("code", 21000)
				.put("orderId", String.valueOf(mLastOrder.incrementAndGet()))
				.put("chargeType", row[0]).put("channelData", channelData);
	}

	private static JSONObject read(HttpExchange exchange) throws IOException, JSONException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		return new JSONObject(body.toString("utf-8"));
	}

	private static void reply(HttpExchange exchange, int status, JSONObject res) throws IOException {
		byte[] body = res.toString().getBytes("utf-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
