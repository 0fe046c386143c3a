/*
 * Stand-in for the stats server at www.stats-host.example, which can't be had here: it serves
 * /stats/stats2010_hor_java.php on this machine's loopback, records each hit under its Apli value
 * and answers with that value and how many hits it has had so far ("23049_Aide 1"). The screens
 * keep their URL and reach it as their HTTP proxy (http.proxyHost / http.proxyPort).
 */
package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsServer
{
	private final Map<String, Integer> hits = new ConcurrentHashMap<>();

	/** Starts serving on the given loopback port (0 for any free one). */
	public StatsServer(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/stats/stats2010_hor_java.php", exchange ->
		{
			String apli = "";
			String query = exchange.getRequestURI().getQuery();
			for (String parametre : query == null ? new String[0] : query.split("&"))
				if (parametre.startsWith("Apli="))
					apli = parametre.substring(5);
			byte[] answer = (apli + " " + hits.merge(apli, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody())
			{
				body.write(answer);
			}
		});
		server.start();
	}

	/** How many hits this Apli value has had. */
	public int hits(String apli)
	{
		return hits.getOrDefault(apli, 0);
	}
}
