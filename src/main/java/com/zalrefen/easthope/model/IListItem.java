/*
 * Contract for list items whose clickable state can be read and set.
 */
package com.zalrefen.easthope.model;

public interface IListItem {
    public boolean isClickable();
    public void setClickable(boolean isClickable);
}
