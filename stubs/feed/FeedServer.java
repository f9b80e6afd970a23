// Stand-in for the live-score feed server, which can't be had: serves a data file whose lines are
// "id|team one|team two|description" as plain UTF-8 text on localhost. Not part of the MIDlet.
//   java stubs/feed/FeedServer.java stubs/feed/matches.txt 8080
// GET /matches gives "id|team one|team two" a line, in file order; GET /match?id=ID gives that
// match's description alone, or 404 for an unknown id.

package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class FeedServer
{
	public static HttpServer start(String dataFile, int port) throws IOException
	{
		List<String[]> matches = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
		{
			String[] fields = line.split("\\|", 4);
			if (fields.length == 4)
			{
				matches.add(fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/matches", exchange -> {
			StringBuilder body = new StringBuilder();
			for (String[] fields : matches)
			{
				body.append(fields[0]).append('|').append(fields[1]).append('|').append(fields[2]).append('\n');
			}
			send(exchange, 200, body.toString());
		});
		server.createContext("/match", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			for (String[] fields : matches)
			{
				if (("id=" + fields[0]).equals(query))
				{
					send(exchange, 200, fields[3]);
					return;
				}
			}
			send(exchange, 404, "unknown match");
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(args[0], Integer.parseInt(args[1]));
		System.out.println("Feed on http://localhost:" + server.getAddress().getPort() + "/");
	}
}
