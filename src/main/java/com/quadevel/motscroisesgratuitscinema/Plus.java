/*
 * Empty activity that the screens' "plus" menu item starts; it adds nothing to Activity.
 */
package com.quadevel.motscroisesgratuitscinema;

import android.app.Activity;

public class Plus extends Activity
{
}
