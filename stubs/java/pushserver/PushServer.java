package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's push server, which is not rebuilt here: on a loopback port it answers
 * each request to the push path with the JSON message that it was started with, and keeps the last
 * request body it was sent.
 */
public class PushServer
{
	public static final String PATH = "/tf_api/push.do";

	private final HttpServer server;
	private final byte[] message;
	private volatile String lastRequest;

	public PushServer(String message) throws IOException
	{
		this.message = message.getBytes(StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::answer);
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		try (InputStream in = exchange.getRequestBody())
		{
			lastRequest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, message.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(message);
		}
	}

	/** The URL to give the app's push-URL setting. */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public String lastRequest()
	{
		return lastRequest;
	}

	public void stop()
	{
		server.stop(0);
	}
}
