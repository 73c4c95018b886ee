package com.weltevia.ui.widget;

import java.util.ArrayList;

/**
 * Manages a single selection group. Only one of the items in the group can be
 * selected at a time. At least one item must be selected at all times unless deselectable is set
 * to true. With deselectable, no items may be selected.
 */
public class SelectionGroup implements ToggleListener
{
	/** Currently selected item */
	private Checkable selected;

	/** List of group members */
	private ArrayList<Checkable> members = new ArrayList<Checkable>();

	/** Listener for toggle events */
	private ToggleListener listener;

	/**
	 * True if the group may have no selected items.
	 * By default this is false.
	 */
	private boolean deselectable;

	/**
	 * Constructor
	 * @param listener interface to receive toggle events
	 * @param members initial members of the group
	 */
	public SelectionGroup(ToggleListener listener, Checkable[] members)
	{
		this.listener = listener;
		for (int i = 0; i < members.length; i++)
		{
			addMember(members[i]);
		}
	}

	/**
	 * Add member to the group.
	 * If nothing is selected yet, this member becomes selected.
	 * @param member new member to be added
	 */
	public void addMember(Checkable member)
	{
		members.add(member);
		// Members start unchecked. The first member ever added becomes the selection.
		member.setChecked(false);
		member.setToggleListener(this);
		if (selected == null)
		{
			selected = member;
			selected.setChecked(true);
		}
	}

	@Override
	public void onToggled(Checkable toggled, boolean isSelected)
	{
		// Toggling the current selection clears it only when deselectable. Otherwise it is
		// re-checked so a selection remains.
		if (selected == toggled)
		{
			if (deselectable)
			{
				selected.setChecked(false);
				selected = null;
				notifyListener();
			}
			else
			{
				selected.setChecked(true);
			}
		}
		else if (isSelected)
		{
			// An unchecked toggle from a non-selected member is ignored.
			if (selected != null)
				selected.setChecked(false);
			selected = toggled;
			selected.setChecked(true);
			notifyListener();
		}
	}

	public Checkable getSelected()
	{
		return selected;
	}

	public void setSelected(ToggleButton member)
	{
		// Does not notify the listener. null clears the selection even when the group is not
		// deselectable.
		if (member == null)
		{
			if (selected != null)
				selected.setChecked(false);
		}
		else if (selected != member)
		{
			if (selected != null)
				selected.setChecked(false);
			member.setChecked(true);
		}
		this.selected = member;
	}

	/**
	 * Set whether the group can have no selected items
	 * @param deselectable if true then no items may be selected
	 */
	public void setDeselectable(boolean deselectable)
	{
		this.deselectable = deselectable;
	}

	public void notifyListener()
	{
		if (listener != null)
			listener.onToggled(selected, selected != null);
	}

	public void setListener(ToggleListener listener)
	{
		this.listener = listener;
	}
}
