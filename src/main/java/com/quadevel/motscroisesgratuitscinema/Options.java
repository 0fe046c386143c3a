/*
 * Empty activity that the screens' options menu item starts; it adds nothing to Activity.
 */
package com.quadevel.motscroisesgratuitscinema;

import android.app.Activity;

public class Options extends Activity
{
}
