/*
 * Tests that each screen, once opened, sends its stats hit over HTTP and keeps the reply in
 * retour_DownloadTask and in the log. One StatsServer, started on the proxy port before all tests,
 * receives every hit. The tests wait by sleeping and idling the main looper so that callbacks
 * posted there can run. The last test points the proxy at a closed port to check the failure
 * answer.
 */
package com.quadevel.motscroisesgratuitscinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stats.StatsServer;

/** The screens' stats hits, sent to the stats stand-in where surefire's http.proxyHost/Port point. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest
{
	private static StatsServer stats;

	@BeforeClass
	public static void startStats() throws Exception
	{
		// Integer.getInteger gives null when the property is unset, and unboxing that into the int
		// parameter then throws.
		stats = new StatsServer(Integer.getInteger("http.proxyPort"));
	}

	@Test
	public void helpScreenSendsItsHitASecondAfterOpening() throws Exception
	{
		Aide aide = Robolectric.buildActivity(Aide.class).setup().get();
		assertAnswered(() -> aide.retour_DownloadTask, "23049_Aide");
	}

	@Test
	public void wordListScreenSendsItsHitASecondAfterOpening() throws Exception
	{
		Listemots listemots = Robolectric.buildActivity(Listemots.class).setup().get();
		assertAnswered(() -> listemots.retour_DownloadTask, "23049_Liste_Mots");
	}

	@Test
	public void withNoServerTheAnswerIsNoConnect() throws Exception
	{
		Listemots listemots = Robolectric.buildActivity(Listemots.class).setup().get();
		String statsPort;
		// Binding port 0 and closing the socket at once leaves a free loopback port with no
		// listener, so the request can't connect.
		try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
		{
			statsPort = System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		}
		try
		{
			listemots.EnvoiStats();
			waitFor(() -> listemots.retour_DownloadTask.equals("NO_CONNECT"));
			assertEquals("NO_CONNECT", listemots.retour_DownloadTask);
		}
		finally
		{
			System.setProperty("http.proxyPort", statsPort);
		}
	}

	/** The answer is the stand-in's whole reply (the Apli value and its count), in the screen's field and in the log, and the stand-in counted the hit. */
	private static void assertAnswered(Supplier<String> retour, String apli) throws Exception
	{
		// The reply must be the Apli value, a space and a count, such as "23049_Aide 1", and the
		// same text must also appear in the Aide.TAG log.
		BooleanSupplier answered = () -> retour.get().matches(apli + " [0-9]+")
				&& ShadowLog.getLogsForTag(Aide.TAG).stream().anyMatch(log -> log.msg.equals(retour.get()));
		waitFor(answered);
		assertTrue(answered.getAsBoolean());
		assertTrue(stats.hits(apli) > 0);
	}

	/** Lets the screens' Timers fire and their requests be answered, for five seconds at most. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// 50 rounds of 100 ms give the five-second limit. waitFor doesn't fail on timeout, so
		// callers assert afterwards.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
