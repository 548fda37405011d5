/*
 * Holds one list row's text view and check box, read back from the row's tag.
 */
package com.zalrefen.easthope.model;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public TextView tv = null;
	public CheckBox cb = null;
}
