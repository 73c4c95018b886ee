/*
 * Draws an on-screen keypad and turns touches on it into KeyHandler calls. With a KeyboardLayout,
 * keys sit in fixed rows sized by the layout, with shorter rows centred and a bottom row of
 * toggle, marker and dismiss keys. Without one, setSize packs the chars, a backspace, a two-cell
 * dismiss key and an optional marker run into a near-square grid stored in cells. setSize must run
 * after the chars or layout are set and before setPosition, draw or any touch, since those read
 * the sizes, origin and cells it computes. onTouch records the key under a press and fires it when
 * the tap ends on the same key.
 */
package com.weltevia.keypad;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.lang.KeyboardLayout;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

public class KeypadWidget extends Component {

	private int rows = 3;
	private int columns = 9;
	/**
	 * Grid mode only: row-major key codes, where 0 is an empty cell, 8 backspace, '\n' dismiss and
	 * markerChar the marker run.
	 */
	private char[] cells;
	/**
	 * Layout mode only: pixel shift of each row so shorter rows are centred under the first;
	 * entries 0 and 3 stay 0.
	 */
	private int[] rowOffsets;
	private boolean ltr = true;
	/**
	 * Key under the last press inside the widget, 0 when none; draw also uses it for the pressed
	 * highlight.
	 */
	private char pressedKey;
	/**
	 * 0 means no marker key is placed.
	 */
	private char markerChar = 0;
	/**
	 * Number of cells the dismiss key takes at the end of the grid.
	 */
	private int newlineCount = 2;
	private int markerSpan;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Grid index of the first '\n' cell; only that cell draws the dismiss key.
	 */
	private int submitStart;
	/**
	 * Grid index where the marker run starts; draw paints the whole run from that cell.
	 */
	private int markerStart;
	/**
	 * Top-left of the key area, set by setPosition so the keys are centred in the component.
	 */
	private int originX;
	private int originY;
	private int totalCells;
	private int charCount;
	private int padding;

	private KeyboardLayout layout;
	private ArrayList<Character> chars;
	private int[] rowSizes;
	/**
	 * When set, keys whose uppercase form is missing here are drawn grey and their taps are not
	 * passed to inputChar.
	 */
	private String allowedChars;

	private Bitmap2 deleteIcon;
	private Bitmap2 dismissIcon;

	private boolean compact;
	/**
	 * True while the layout's alternate chars and row sizes are shown; flipped by the 0x02 key.
	 */
	private boolean altLayout;

	private TextStyle textPaint;
	private TextStyle fillPaint;
	private TextStyle borderPaint;

	private KeyHandler keyHandler;
	private TextStyle dismissPaint = Theme.platform.createTextStyle();

	public KeypadWidget(Component parent) {
		super(parent);

		borderPaint = Theme.platform.createTextStyle();
		borderPaint.setFillColor(Colors.colorBlack);
		borderPaint.setStrokeWidth(2);
		borderPaint.setPaintStyle(PaintStyle.STROKE);

		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setFillColor(Colors.colorWhite);
		fillPaint.setPaintStyle(PaintStyle.FILL);

		textPaint = Theme.platform.createTextStyle();
		textPaint.setFillColor(Colors.colorBlack);
		textPaint.setPaintStyle(PaintStyle.FILL);
		textPaint.setHorizontalAlign(Alignment.CENTER);
		textPaint.setVerticalAlign(Alignment.CENTER);
	}

	public final void setKeyHandler(KeyHandler handler) {
		this.keyHandler = handler;
	}

	/**
	 * Ignored once a layout is set, so the layout's chars are kept.
	 */
	public final void setChars(ArrayList<Character> chars) {
		if (this.layout == null) {
			this.chars = chars;
		}
	}

	/**
	 * A null layout keeps the previous chars and row sizes and puts setSize, draw and touch
	 * handling in grid mode.
	 */
	public final void setLayout(KeyboardLayout layout) {
		this.layout = layout;

		if (this.layout != null) {
			this.chars = layout.chars;
			this.rowSizes = layout.rowSizes;
		}
	}
	
	/**
	 * Recomputes the keys for the current size; does nothing while hidden.
	 */
	public void rebuildKeys(){
		if(this.isVisible()){
			setSize(width, height);
		}
	}

	/**
	 * Takes effect at the next setSize.
	 */
	public final void setMarker(char markerChar) {
		this.markerChar = markerChar;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// Each char gets a cell, plus two for dismiss and one for backspace; a marker adds three
		// more. Example: 26 chars with a marker give 32 cells.
		charCount = chars.size();
		totalCells = charCount + newlineCount + 1;

		if (markerChar != 0) {
			totalCells += 3;
		}

		padding = 1;

		// In layout mode the first row's size sets the column count and cells is not filled, since
		// draw and charAt place keys from rowSizes directly.
		if (layout != null) {
			columns = rowSizes[0];
			rows = compact ? 3 : 4;
			cellWidth = (width - (2 * padding) - 1) / columns;
			cellHeight = Math.round((height - (2 * padding) - 1) / rows);

			// The bottom row gives two cells to the 0x02 toggle and two to dismiss, leaving the
			// rest to the marker.
			markerSpan = columns - 4;

			rowOffsets = new int[4];
			// Example: row sizes 10 and 9 with 30-pixel cells shift row 1 by 15 pixels, half a
			// cell.
			rowOffsets[1] = (int) ((rowSizes[0] - rowSizes[1]) / 2.0 * cellWidth);
			rowOffsets[2] = (int) ((rowSizes[0] - rowSizes[2])/ 2.0 * cellWidth);

			return;
		}

		int r = -1;
		int c = -1;

		int smallest = 100;

		// Tries each column count from 2 up, with rows rounded up to hold every cell, and keeps
		// the one whose cell width and height differ least; ties keep fewer columns. Example: 32
		// cells in 360 by 120 pixels: 9 columns give 4 rows of 40 by 30 (diff 10), 10 columns 4
		// rows of 36 by 30 (diff 6), 11 columns 3 rows of 32 by 40 (diff 8), so 10 by 4 wins.
		for (int i = 2; i <= totalCells; i++) {
			int wdt = totalCells / i + (totalCells % i == 0 ? 0 : 1);
			int nw = width / i;
			int nh = height / wdt;

			int diff = nh == 0 ? 1000 : Math.abs(nh - nw);

			if (diff < smallest) {
				r = wdt;
				c = i;
				smallest = diff;
			}
		}

		// No column count gave a difference under 100, or there are fewer than two cells, so all
		// cells go in one row.
		if (c == -1) {
			r = 1;
			c = totalCells;
		}

		columns = c;
		rows = r;

		// Drops columns while one fewer still holds every cell, since the test equals (columns -
		// 1) * rows >= totalCells. Example: 10 by 4 for 32 cells shrinks to 9 and then 8, where
		// the grid is exactly full.
		if (columns > rows) {
			while ((columns * rows) - totalCells >= rows && columns > 2) {
				columns--;
			}
		}

		padding = 1;
		cellWidth = (width - (2 * padding) - 1) / columns;
		cellHeight = Math.round((height - (2 * padding) - 1) / rows);

		int cnt = (columns * rows);
		// free counts the cells left empty once every key is placed.
		int free = cnt - (totalCells);

		// With a marker, if only one cell of the last row is used, drop that row and count one
		// cell fewer so the grid is exactly full.
		if (free == columns - 1 && markerChar != 0) {
			markerSpan = 2;
			totalCells--;
			rows--;
			cnt = columns * rows;
			free = 0;
		}

		cells = new char[cnt];

		// The dismiss key takes the last two cells of the grid.
		submitStart = cnt - newlineCount;

		int i;
		for (i = 0; i < newlineCount; i++) {
			cells[submitStart + i] = '\n';
		}

		// Place marker field
		if (markerChar > 0) {
			// markerStart is the first cell of the marker run. Example: 9 columns, 36 cells gives
			// a marker at 30..32 and submit at 34..35.
			switch (columns) {
			// Narrow grids use fixed offsets from the end; with 3 columns one empty cell stays
			// between the marker and dismiss.
			case 2:
			case 4:
				markerSpan = 2;
				markerStart = cnt - 4;
				break;
			case 3:
				if (markerSpan == 2) {
					markerStart = cnt - 5;
				} else {
					markerSpan = 3;
					markerStart = cnt - 6;
				}
				break;
			case 5:
				markerSpan = 3;
				markerStart = cnt - 5;
				break;
			default:
				// Wider grids centre a two- or three-cell run in the last row; an even column
				// count uses two cells where three were counted, hence free++.
				if (columns % 2 == 0) {
					markerSpan = 2;
					markerStart = cnt - (columns / 2) - 1;
					free++;
				} else {
					markerSpan = 3;
					markerStart = cnt - (columns / 2) - 2;
				}

				// canDraw limits widening to the empty cells and to the room left in the last row
				// beside dismiss.
				int canDraw = Math.min(columns - markerSpan - newlineCount, free);

				// Each step widens the run by one cell on each side, keeping it centered. The
				// widened run would end at markerStart + markerSpan + 1, which must not pass
				// submitStart.
				for (i = canDraw; i >= 2; i -= 2) {
					// Example: 9 columns, 36 cells and 4 free give canDraw 4; the first step turns
					// 30..32 into 29..33, then 29 + 1 + 5 passes submitStart 34 and the loop
					// stops.
					if (markerStart + 1 + markerSpan > submitStart)
						break;

					markerSpan += 2;
					markerStart--;
				}
			}

			for (i = 0; i < markerSpan; i++) {
				cells[markerStart + i] = markerChar;
			}
		}

		// Starts at the last cell of the next-to-last row and moves up a row at a time past
		// occupied cells; a one-row grid uses cell 0. In the 9 by 4 example cell 26 is empty and
		// takes the backspace.
		int k = rows == 1 ? 0 : cnt - columns - 1;

		// Find free space to put backspace character
		while (cells[k] != 0) {
			k -= columns;
		}

		// Up to five rows get a single backspace cell; taller grids write as many as the rows
		// above the last leave over after the chars, starting two cells before k.
		if (rows <= 5) {
			free = 1;
		} else {
			free = columns * (rows - 1) - charCount;
		}

		if (free == 1) {
			cells[k] = (char) 8;
		} else {
			for (i = 0; i < free; i++) {
				cells[(k - 2) + i] = (char) 8;
			}
		}

		// Place chars
		k = 0;
		for (i = 0; i < charCount; i++) {
			// Chars take the remaining empty cells in order, skipping the fixed keys; in the 9 by
			// 4 example the 26 chars take 0..25 and cells 27 and 28 stay empty.
			while (cells[k] != 0) {
				k++;
			}

			cells[k] = chars.get(i);
			k++;
		}
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);

		// The pixels left over by the whole-cell division are split evenly on both sides.
		originX = (width - (cellWidth * columns)) / 2 + x;
		originY = (height - (cellHeight * rows)) / 2 + y;
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);

		// Labels are 65% of the smaller cell side; key bodies are 90% of a cell, centred by the
		// paddings, with corner radii of 15%.
		int charSize = Math.min(cellWidth, cellHeight);

		textPaint.setSize((int) (charSize * 0.65f));

		int halfCellW = (int) (cellWidth * 0.5);
		int halfCellH = cellHeight / 2;

		int iconSize = (int) (cellWidth * 0.9);
		int iconPadding = (cellWidth - iconSize) / 2;
		int iconSizeY = (int) (cellHeight * 0.9);
		int iconPaddingY = (cellHeight - iconSizeY) / 2;

		int xRadiusSize = (int) (cellWidth * 0.15);
		int yRadiusSize = (int) (cellHeight * 0.15);

		// Uppercases layout chars for the allowedChars check.
		LanguageConverter converter = LanguageManager.getInstance()
				.getLanguage(AppRegistry.languageCode);

		// Compact applies only with a layout.
		boolean compactLayout = layout == null ? false : compact;

		// Right-to-left grid mode starts k at the end of the first row and walks each row
		// backward.
		int k = ltr ? 0 : columns - 1;
		int charOffset = 0;
		int rowOffset = 0;

		for (int j = 0; j < rows; j++) {
			// Layout chars are read row by row through charOffset, so chars must hold the sum of
			// the row sizes.
			int rowShift = layout == null ? 0 : rowOffsets[j];

			// In a layout, the third row starts one cell early for the '-' or dismiss key
			for (int i = (!compactLayout && (layout == null || altLayout)) || j != 2 ? 0 : -1; i < columns; i++) {
				boolean drawBorder = true;
				
				char cell;
				
				// Layout slots are chosen in order: row chars, then '-', backspace, dismiss, the
				// 0x02 toggle and the 0x01 marker; any other slot draws nothing.
				if (layout != null) {
					if(j <= 2 && i >= 0 && i < rowSizes[j]){
						cell = chars.get(charOffset + i);
						
						if (allowedChars != null
								&& !allowedChars.contains(Character.toString(converter
										.toUpperChar(cell)))) {
							drawBorder = false;
						}
					} else if (!compactLayout && !altLayout && j == 2 && i == -1) {
						cell = '-';
					} else if (j == 2 && i == columns - 1) {
						cell = (char) 8;
					} else if (!compactLayout && j == 3 && i == columns - 2) {
						cell = '\n';
					} else if (compactLayout && j == 2 && i == -1) {
						cell = '\n';
					} else if (j == 3 && i == 0) {
						// Toggles the alternate layout
						cell = (char) 0x02;
					} else if (j == 3 && i == 2) {
						// Marker key
						cell = (char) 0x01;
					} else {
						continue;
					}
				} else {
					cell = cells[k];
					
					// In grid mode only letters are greyed; digits and symbols always draw
					// enabled.
					if (allowedChars != null) {
						String str = Character.toString(cell);

						if (Character.isLetter(cell) && !allowedChars.contains(str.toUpperCase())) {
							drawBorder = false;
						} else {
							drawBorder = true;
						}
					}
				}

				// Select key background color
				fillPaint.setFillColor(drawBorder && pressedKey == cell ? Colors.colorLightGray
						: Colors.colorWhite);

				// Dismiss spans two cells, so grid mode draws it only from its first cell at
				// submitStart. The icon is centred in the first cell, then shifted by half a cell
				// to centre it on the whole key; compact shifts it an eighth of a cell.
				if (cell == '\n') {
					if(k == submitStart || layout != null){
						int keyX;
						
						if(compactLayout){
							keyX = originX + iconPadding;
						}else{
							keyX = (cellWidth * i + originX) + iconPadding;
						}
						
						int size = compactLayout ? cellWidth / 8 : cellWidth / 2;
						int keyY = (cellHeight * j + originY) + iconPaddingY;
						// In compact layout the key fills the gap left of the shifted third row,
						// rowShift pixels less padding.
						int keyWidth = compactLayout == true ? (layout != null ? (rowShift
								- (iconPadding * 2))
								: (iconSize + cellWidth))
								: (iconSize + cellWidth);
	
						// The bitmap is cached and reloaded only when the key size changes.
						if (dismissIcon == null
								|| dismissIcon.getWidth() != iconSize
								|| dismissIcon.getHeight() != iconSizeY) {
							dismissIcon = Theme.platform.loadBitmap("text/dismiss.png", iconSize,
									iconSizeY);
						}
	
						int iconPaddingX = (cellWidth - dismissIcon.getWidth()) / 2;
						int marginY = (cellHeight - dismissIcon.getHeight()) / 2;
	
						canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
								xRadiusSize, yRadiusSize, fillPaint);
						canvas.drawBitmap(dismissIcon, keyX + iconPaddingX + size,
								keyY + marginY - 1, dismissPaint);
						canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
								xRadiusSize, yRadiusSize, borderPaint);
					}
				} else  if(!altLayout && layout != null && cell == '-'){
					// The '-' key sits in the row's first cell at originX, ignoring the row shift.
					int keyX = originX + iconPadding;
					int keyY = (cellHeight * j + originY) + iconPaddingY;
					
					canvas.drawRoundRect(keyX, keyY, iconSize, iconSizeY,
							xRadiusSize, yRadiusSize, fillPaint);
					canvas.drawText("-", originX + halfCellW, keyY
							+ halfCellH - iconPaddingY - 1, textPaint);
					canvas.drawRoundRect(keyX, keyY, iconSize, iconSizeY,
							xRadiusSize, yRadiusSize, borderPaint);
				}else if (cell == 8) {
					// The delete key fills the space right of the last drawn char key
					int keyX = rowOffset + iconSize + iconPadding + iconPadding;
					int keyY = (cellHeight * j + originY) + iconPaddingY;
					int keyWidth = (((left + width) - keyX) - (iconPadding));
					int elementW = (int) (keyWidth * 0.75);

					if ((deleteIcon == null) || deleteIcon.getWidth() != elementW
							|| deleteIcon.getHeight() != iconSizeY) {
						deleteIcon = Theme.platform.loadBitmap(
								"text/delete_key.png", elementW, iconSizeY);
					}

					int iconPaddingXDelete = (keyWidth - elementW) / 2;
					int marginYDelete = (cellHeight - iconSizeY) / 2;

					canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
							xRadiusSize, yRadiusSize, fillPaint);
					canvas.drawBitmap(deleteIcon, keyX + iconPaddingXDelete - 1,
							keyY + marginYDelete - 1, dismissPaint);
					canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
							xRadiusSize, yRadiusSize, borderPaint);
				} else if (cell == 0x02) {
					int keyX = (cellWidth * i + originX) + iconPadding;
					int keyY = (cellHeight * j + originY) + iconPaddingY;
					// The toggle spans two cells, with its "123" label centred on the boundary
					// between them.
					int keyWidth = iconSize + cellWidth;

					if (dismissIcon == null
							|| dismissIcon.getWidth() != iconSize
							|| dismissIcon.getHeight() != iconSizeY) {
						dismissIcon = Theme.platform.loadBitmap("text/dismiss.png", iconSize,
								iconSizeY);
					}

					canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
							xRadiusSize, yRadiusSize, fillPaint);
					canvas.drawText("123", (cellWidth * i + cellWidth) + originX,
							keyY + halfCellH - iconPaddingY - 1, textPaint);
					canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
							xRadiusSize, yRadiusSize, borderPaint);
				}else if ((layout == null && cell == markerChar) || cell == 0x01) {
					// Only the first cell of a grid marker run draws; the key covers markerSpan
					// cells with its label centred on them. Example: span 3 and 40-pixel cells
					// give a 116-pixel key (36 plus 80) with the label 60 pixels right of the
					// run's first cell edge.
					if (k == markerStart || layout != null) {
						String text = Character.toString(markerChar);
						int keyWidth = iconSize + (cellWidth * (markerSpan - 1));
						int extraPad = (halfCellW + (cellWidth * (markerSpan - 1)) / 2);
						int keyX = (cellWidth * i + originX) + iconPadding;
						int keyY = (cellHeight * j + originY) + iconPaddingY;

						canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
								xRadiusSize, yRadiusSize, fillPaint);
						canvas.drawRoundRect(keyX, keyY, keyWidth, iconSizeY,
								xRadiusSize, yRadiusSize, borderPaint);
						canvas.drawText(text, (cellWidth * i + extraPad)
								+ originX, keyY + halfCellH - iconPaddingY - 1, textPaint);
					}
				} else if (cell > 0) {
					String text = Character.toString(cell);
					// Saved for a delete key later in the row.
					rowOffset = (cellWidth * i + originX) + rowShift + iconPadding;
					int keyY = (cellHeight * j + originY) + iconPaddingY;
					int keyHeight = 0;

					// A pressed enabled key is drawn twice as tall and raised by one key height,
					// so it shows above the touch point.
					if (pressedKey == cell && drawBorder) {
						keyY -= iconSizeY;
						keyHeight = iconSizeY * 2;
					} else {
						keyHeight = iconSizeY;
					}

					// The text and border paints are shared by all keys, so a disabled key's grey
					// is set back to black after drawing it.
					if (!drawBorder) {
						textPaint.setFillColor(Colors.colorLightGray);
						borderPaint.setFillColor(Colors.colorLightGray);
					}

					canvas.drawRoundRect(rowOffset, keyY, iconSize,
							keyHeight, xRadiusSize, yRadiusSize, fillPaint);
					canvas.drawRoundRect(rowOffset, keyY, iconSize,
							keyHeight, xRadiusSize, yRadiusSize, borderPaint);
					canvas.drawText(text, (cellWidth * i + halfCellW)
							+ rowShift + originX, keyY + halfCellH
							- iconPaddingY - 1, textPaint);

					if (!drawBorder) {
						textPaint.setFillColor(Colors.colorBlack);
						borderPaint.setFillColor(Colors.colorBlack);
					}
				}
				
				// Example, 9 columns right to left: k runs 8 down to 0, then -1 makes (k + 1) % 9
				// zero and k jumps by 18 to 17, the end of the next row.
				if(layout == null){
					if (ltr) {
						k++;
					} else {
						k--;

						if ((k + 1) % columns == 0) {
							k += columns * 2;
						}
					}
				}
			}

			if (layout != null && j <= 2) {
				// Moves to the first char of the next layout row.
				charOffset += rowSizes[j];
			}
		}
	}

	/**
	 * Maps a point to a grid index. Java division truncates toward zero, so points less than a
	 * cell left of or above the origin still land in column or row 0, and farther ones return
	 * index 0; points past the right or bottom clamp to the last column or row. Right-to-left
	 * mirrors the column.
	 */
	private int indexAt(int tx, int ty) {
		int j = (tx - originX) / cellWidth;

		if (j >= columns - 1) {
			j = columns - 1;
		}

		if (j < 0) {
			return 0;
		}

		int i = (ty - originY) / cellHeight;

		if (i >= rows) {
			i = rows - 1;
		}

		if (i < 0) {
			return 0;
		}

		int loc = columns * i + j;
		loc = ltr ? columns * i + j : columns * i + (columns - j - 1);

		return loc;
	}

	/**
	 * Maps a point to a layout key, 0 for none. The column is measured from the row's shifted
	 * start; only row 2 may have a negative column, for the key left of its chars. Row 3 is split
	 * by x alone: the first two cells give the 0x02 toggle, the last two dismiss, the rest
	 * markerChar.
	 */
	private char charAt(int tx, int ty) {
		int i = (ty - originY) / cellHeight;

		if (i < 0) {
			return 0;
		} else if (i >= rows) {
			i = rows - 1;
		}

		int j = (tx - originX - rowOffsets[i]) / cellWidth;

		if (i != 2 && j < 0) {
			return 0;
		}

		if (j >= columns - 1) {
			j = columns - 1;
		}
		
		if(i == 0){
			return chars.get(j);
		}else if(i == 1 && j >= 0 && j < rowSizes[1]){
			return chars.get(rowSizes[0] + j); 
		}else if(compact && i == 2 && tx - originX < rowOffsets[i]){
			return '\n';
		}else if(i == 2 && !altLayout && tx < (originX + cellWidth)){
			return '-';
		}else if(i == 2 && (j >= 0 && j < rowSizes[2]) && tx - originX < width - cellWidth){
			return chars.get(rowSizes[0] + j + rowSizes[1]);
		}else if(i == 2 && j >= rowSizes[2]){
			return (char) 8;
		}else if(i == 3 && tx - originX >= width - cellWidth * 2){
			return '\n';
		}else if(i == 3 && tx - originX < cellWidth*2){
			return (char) 0x02;
		}else if(i == 3 && tx - originX >= cellWidth*2){
			return markerChar;
		}else{
			return 0;
		}
	}
	
	/**
	 * Grid mode reads the cell under the point; layout mode asks charAt.
	 */
	private char keyAt(TouchEvent event) {
		if (layout != null) {
			return charAt(event.getX(), event.getY());
		} else {
			int loc = indexAt(event.getX(), event.getY());

			return cells[loc];
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		// A press inside records the key; any touch outside the widget clears it.
		if (hitTest(event)) {
			if (event.isPress()) {
				pressedKey = keyAt(event);
			}
		} else {
			pressedKey = 0;
		}

		// A key fires only with a handler set, isTapWithin(1000, 1000) true, the current or start
		// point inside, and the key under the current point still the pressed one, so sliding onto
		// another key cancels.
		if (keyHandler != null) {
			if (pressedKey != 0
					&& (event.isTapWithin(1000, 1000))
					&& (containsPoint(event.getX(), event.getY()) || containsPoint(
							event.getStartX(), event.getStartY()))) {
				if (keyAt(event) == pressedKey) {
					if (pressedKey == 8) {
						keyHandler.deleteChar();
					} else if (pressedKey == '\n') {
						keyHandler.dismiss();
					} else if (pressedKey == 0x02) {
						// Swaps between the layout's main and alternate chars and rebuilds the
						// rows; this reads layout, so it relies on layout mode.
						altLayout = !altLayout;
						
						if(altLayout){
							chars = layout.altChars;
							rowSizes = layout.altRowSizes;
						}else{
							chars = layout.chars;
							rowSizes = layout.rowSizes;
						}
						
						setSize(width, height);
					} else if (allowedChars == null
							|| allowedChars.contains(Character
									.toString(LanguageManager.getInstance()
											.getCurrentLanguage()
											.toUpperChar(pressedKey)))) {
						// Char and marker keys are sent only if allowedChars is unset or holds
						// their uppercase form in the current language.
						keyHandler.inputChar(pressedKey);
					}
				}
			}
		}

		// Release always clears the pressed key, ending its highlight.
		if (event.isRelease()) {
			pressedKey = 0;
		}
	}
}
