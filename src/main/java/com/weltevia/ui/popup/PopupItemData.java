/*
 * Holds the state of one popup entry: an int value array with a selected index that is clamped
 * into it, text fields, a formatter, and the button and list view attached to it. Only the button,
 * the list and the selection have setters here.
 */
package com.weltevia.ui.popup;

import com.weltevia.ui.widget.ItemListView;
import com.weltevia.ui.widget.TextButton;

public class PopupItemData
{
	private int position;
	private int [] values;
	private String label;
	private int count;
	private TextButton item;
	private ItemListView list;
	private String hint;
	private int selected;
	private LabelFormatter formatter;
	
	/**
	 * Gives back the position field.
	 */
	public int getName()
	{
		return position;
	}
	
	public int[] getValues()
	{
		return values;
	}
	
	public String getLabel()
	{
		return label;
	}

	public int getCount() {
		return count;
	}

	public TextButton getItem() {
		return item;
	}
	
	public void setItem(TextButton item)
	{
		this.item = item;
	}
	
	public ItemListView getList() {
		return list;
	}
	
	public void setList(ItemListView list)
	{
		this.list = list;
	}

	/**
	 * Gives back the hint field.
	 */
	public String getGroup() {
		return hint;
	}

	public int getSelected() 
	{
		return selected;
	}

	public LabelFormatter getFormatter() {
		return formatter;
	}
	
	/**
	 * Clamps the index into the value array; for example, with 3 values, 5 becomes 2 and -1
	 * becomes 0. With an empty array a positive index becomes -1.
	 */
	public void setSelected(int selected) 
	{
		if (selected <= 0)
		{
			selected = 0;
		}
		else if (selected >= values.length)
		{
			selected = values.length - 1;
		}
		
		this.selected = selected;
	}
}
