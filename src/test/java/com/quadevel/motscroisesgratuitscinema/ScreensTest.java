/*
 * Robolectric tests that build the Aide and Listemots screens and check what each one shows: an
 * AdView banner, plus either the help page loaded with JavaScript on or the fixed text saying the
 * word list is unavailable. Both screens share one three-item options menu, which assertMenu
 * checks by selecting each item and reading the started activity back from the shadow. The last
 * test covers the hours since install, which both screens read from a file in the app's private
 * ToutMesFichiers directory.
 */
package com.quadevel.motscroisesgratuitscinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Test
	public void helpScreenLoadsTheVolumesHelpPageUnderTheBanner()
	{
		Aide aide = Robolectric.buildActivity(Aide.class).setup().get();
		assertTrue(aide.findViewById(R.id.adView) instanceof AdView);
		WebView webview = aide.findViewById(R.id.webview1);
		assertEquals("http://www.puzzle-help.example/fr/motscroises/app/aide.php?volume=23049",
				shadowOf(webview).getLastLoadedUrl());
		assertTrue(webview.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void wordListScreenSaysTheListIsNotAvailable()
	{
		Listemots listemots = Robolectric.buildActivity(Listemots.class).setup().get();
		assertTrue(listemots.findViewById(R.id.adView) instanceof AdView);
		TextView textv = listemots.findViewById(R.id.textView1);
		assertEquals("La liste des mots n'est pas disponible pour ce volume.", textv.getText().toString());
	}

	@Test
	public void menusOpenOptionsHelpAndMore()
	{
		assertMenu(Robolectric.buildActivity(Aide.class).setup().get());
		assertMenu(Robolectric.buildActivity(Listemots.class).setup().get());
	}

	private static void assertMenu(Activity screen)
	{
		Menu menu = new RoboMenu(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		int[] items = { R.id.menu_options, R.id.menu_aide, R.id.menu_plus };
		Class<?>[] opened = { Options.class, Aide.class, Plus.class };
		for (int i = 0; i < items.length; i++)
		{
			// getNextStartedActivity takes the intent off Robolectric's queue, so each round sees
			// only the activity started by its own item.
			assertTrue(screen.onOptionsItemSelected(menu.findItem(items[i])));
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// An id the screen doesn't handle must give false and start nothing, so the queue is empty
		// after the loop.
		assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void hoursSinceInstallComeFromTheInstallFile() throws Exception
	{
		Aide aide = Robolectric.buildActivity(Aide.class).setup().get();
		Listemots listemots = Robolectric.buildActivity(Listemots.class).setup().get();
		// With no install file written yet, both screens report the fixed 9999999.
		assertEquals(9999999, aide.GetTempsDepuisInitialisation());
		assertEquals(9999999, listemots.GetTempsDepuisInitialisation());

		File install = new File(aide.getDir("ToutMesFichiers", Context.MODE_PRIVATE), "install_23049.dat");
		// Writes the hour count of one day ago (milliseconds divided by 3600000 per hour, minus
		// 24), so both screens, which read the same app directory, give 24.
		Files.write(install.toPath(), Long.toString(System.currentTimeMillis() / 3600000 - 24).getBytes());
		assertEquals(24, aide.GetTempsDepuisInitialisation());
		assertEquals(24, listemots.GetTempsDepuisInitialisation());
	}
}
