/*
 * Holds a grid of pages, shows one at a time, and moves between them by drag gestures. Page index
 * i sits at column i % columns and row i / columns. A drag along one axis brings in the
 * neighbouring page, and releasing past half a page commits the change and notifies the
 * PageListener. setPages and setColumns must be called before the first touch. Until setPages,
 * currentPage is null and the drag and hit-test paths dereference it, and the grid maths divides
 * by columns. During a drag the switcher positions the pages itself, so setPosition leaves them
 * alone while transitioning is set.
 */
package com.weltevia.b.n.layout;

import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.core.Theme;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

/**
 * Container Widget that contains multiple pages, but switches only one at a time.
 */
public class PageSwitcher extends Component {
	private ArrayList<Component> pages;
	/**
	 * nextIndex is the neighbour chosen by the current drag, or -1 when there is none.
	 */
	private int currentIndex, nextIndex, columns, rows;
	private int gap;
	/**
	 * The axis is fixed when a drag starts: true for a horizontal drag and false for a vertical
	 * one.
	 */
	private boolean horizontal;
	private boolean transitioning;
	/**
	 * forward is true when the finger moves toward negative coordinates (left or up), which brings
	 * in the next page in index order.
	 */
	private boolean forward;
	private Component currentPage, nextPage;
	private PageListener listener;
	
	public PageSwitcher(Component parent) {
		super(parent);
		
		// This extra space separates the current page from the incoming one during a drag, and it
		// is included in the commit threshold.
		gap = Theme.platform.getScreenInfo().dpToPxY(40);
	}
	
	/**
	 * Set number of rows.
	 * @param rows
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}
	
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Set number of columns.
	 * @param columns
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}
	
	/**
	 * setPages must come first, since the index comes from pages. A page that is not in the list
	 * gets index -1.
	 */
	public void setCurrentPage(Component page) {
		currentPage = page;
		currentIndex = pages.indexOf(page);
		
		currentPage.setPosition(left, top);
	}
	
	/**
	 * The list must be non-empty, because it is read at index 0.
	 */
	public void setPages(ArrayList<Component> pages) {
		this.pages = pages;
		currentIndex = 0;
		currentPage = pages.get(currentIndex);
	}
	
	public void setListener(PageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		// The clip keeps a page that is partly slid out from drawing outside the switcher. The
		// restore at the end pairs with this clip.
		canvas.clipRect(left, top, width, height);
		System.out.println("Clipping x:"+left+", y:"+top+", width:"+width+", height:"+height);
		
		if (transitioning) {
			currentPage.draw(canvas);
			nextPage.draw(canvas);
		} else if (currentPage != null) {
			currentPage.draw(canvas);
		}
		
		canvas.restore();
	}
	
	@Override
	public void onTouch(TouchEvent event) {
		if (event.isMove()) {
			int deltaX = event.getX() - event.getStartX();
			int deltaY = event.getY() - event.getStartY();
			if (transitioning) {			
				if (!horizontal) {
					// For a vertical drag the Y delta is used in place of deltaX, so the direction
					// test below works on either axis.
					deltaX = deltaY;
				}
				
				// If the drag still points the same way, the pages only slide. If it has reversed
				// through the start point, the neighbour on the other side is chosen instead.
				if ((deltaX < 0) == forward) {
					positionPages(deltaX);
				} else {
					prepareTransition(deltaX);
				}
			} else {
				// Moves under 10px on both axes are ignored, so a small jitter neither starts a
				// drag nor fixes its axis.
				if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
					return;
				}
				horizontal = Math.abs(deltaX) > Math.abs(deltaY);
				if (horizontal) {
					prepareTransition(deltaX);
				} else {
					prepareTransition(deltaY);
				}
			}
		} else if (event.isRelease() && transitioning) {
			int deltaX = event.getX() - event.getStartX();
			int deltaY = event.getY() - event.getStartY();
			transitioning = false;
			// A page change commits only when the drag went past half of the page size plus gap.
			// With a width of 400 and a gap of 40, that means more than 220px horizontally. A
			// shorter drag snaps back to the current page.
			if ((horizontal && Math.abs(deltaX) > (width + gap)/2)
					|| (!horizontal && Math.abs(deltaY) > (height + gap)/2)) {
				currentIndex = nextIndex;
				currentPage = nextPage;
				if (listener != null) {
					listener.onPageChanged(currentPage);
				}
			}
			nextPage = null;
			currentPage.setPosition(left, top);
		} else {
			// When no drag is active, the event goes to the current page, but only if it falls
			// inside that page.
			if (currentPage.hitTest(event)) {
				currentPage.onTouch(event);
			}
		}
	}
	
	private void prepareTransition(int movement) {
		nextIndex = -1;
		forward = movement < 0;
		// For example, with columns=3 and rows=2, index 4 is column 1, row 1. A forward horizontal
		// drag picks index 5, while a forward vertical drag finds no neighbour because it is
		// already on the last row.
		int x = currentIndex % columns;
		int y = currentIndex / columns;
		if (horizontal) {
			if (forward && x < columns - 1) {
				nextIndex = currentIndex + 1;
				
			} else if (!forward && x > 0) {
				nextIndex = currentIndex - 1;
			}
		} else {
			if (forward && y < rows - 1) {
				nextIndex = currentIndex + columns;
			} else if (!forward && y > 0) {
				nextIndex = currentIndex - columns;
			}
		}
		// An index past the end of the list, as in a partly filled last row, also means there is
		// no neighbour.
		nextPage = (nextIndex == -1 || nextIndex >= pages.size() ? null : pages.get(nextIndex));
		
		positionPages(movement);
		// With no neighbour, the drag does not start and the current page stays in place.
		transitioning = (nextPage != null);
	}
	
	private void positionPages(int movement) {
		if (nextPage == null) {
			currentPage.setPosition(left, top);
		} else if (horizontal) {
			currentPage.setPosition(left+movement, top);
			if (forward) {
				// The incoming page sits one page size plus gap beyond the current page, on the
				// side it enters from, and moves with the same offset.
				nextPage.setPosition(left+width + movement + gap, top);
			} else {
				nextPage.setPosition(left-width + movement - gap, top);
			}
		} else {
			currentPage.setPosition(left, top+movement);
			if (forward) {
				nextPage.setPosition(left, top+height + movement + gap);
			} else {
				nextPage.setPosition(left, top-height + movement - gap);
			}
		}
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Every page gets the switcher's full size, so pages that are not shown are already sized
		// when they slide in.
		if (pages != null) {
			for (int a = 0; a < pages.size(); a++) {
				pages.get(a).setSize(width, height);
			}
		}
	}
	
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		if (!transitioning && currentPage != null) {
			currentPage.setPosition(x, y);
		}
	}
}
