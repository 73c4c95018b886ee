/*
 * Shows text with a small inline markup (tab, italic, bold, indented list) in a box that can
 * scroll. setText splits the text into word and tag tokens. layoutText then picks a font size and
 * calls layoutLines, which wraps the tokens into TextLine runs and sets lineCount and
 * contentHeight; it runs from setText once a width is known, and from setSize. updateVisibleRange
 * turns scrollOffset into the firstLine..lastLine window that draw paints. In auto-size mode the
 * font size is searched so the text fills the height; otherwise the size is fixed and the content
 * grows. Dragging changes scrollOffset, and a tap in the middle half of the box calls the
 * listener.
 */
package com.weltevia.ui.widget;

import com.weltevia.common.util.DoubleUtil;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;

import java.util.ArrayList;
import java.util.HashSet;

public class MarkupTextView extends ScrollIndicator {

	/**
	 * A value of -1 means unset; layoutText then replaces it with the default or the large size.
	 */
	private int	fontSize				= -1;
	private String							text					= "";
	/**
	 * Words and tag tokens in reading order, rebuilt by setText; "\n" marks a forced line break.
	 */
	private ArrayList<String> tokens				= new ArrayList<String>();
	/**
	 * Runs of text in a single style; several runs with the same index share one visual line.
	 */
	private ArrayList<TextLine>	lines;
	private TextStyle									paint;
																		
	/**
	 * Computed as topPadding plus lineHeight times lineCount; it is the scroll length and the
	 * preferred height.
	 */
	private int														contentHeight;
	/**
	 * Lines whose top y is less than indentLimit are shifted right by indent, both in layout and
	 * in draw.
	 */
	private int														indent, indentLimit;											
	private int														spaceWidth			= 0;							
	/**
	 * The visual lines inside the scrolled viewport; draw paints from firstLine up to, but not
	 * including, lastLine.
	 */
	private int														firstLine, lastLine;								
	private int														lineHeight;
	/**
	 * When non-zero, used directly as the font size by layoutText; set by loadLineHeight.
	 */
	private int														preferredLineHeight;
																		
	private Alignment									horizontalAlign	= Alignment.LEFT;
	private Alignment									verticalAlign		= Alignment.TOP;
	/**
	 * The number of visual lines from the last layout, which is not the same as lines.size().
	 */
	private int														lineCount;


	private boolean												autoSize				= true;
	private int														textWidth;													
	private boolean												largeText;
	private boolean												fitContent;
	private boolean												rawText;
	/**
	 * Pixels scrolled from the top, kept within 0..contentHeight - height by setSize and onTouch.
	 */
	private int														scrollOffset;									
	private int														topPadding, sidePadding;
	private ClickListener									listener;
	private int														touchSlop;
	/**
	 * When non-zero, auto-size layout multiplies height by it before choosing a font.
	 */
	private double												scale;
	private int														titleId;

	/**
	 * Paddings and touch slop are converted from dp once, here; the paint starts black, left and
	 * top aligned, normal style, at the default size.
	 */
	public MarkupTextView(Component parent) {
		super(parent, true);
		ScreenInfo sinfo = Theme.platform.getScreenInfo();
		topPadding = sinfo.dpToPxY(5);
		sidePadding = sinfo.dpToPxY(5);
		touchSlop = sinfo.dpToPxX(10);
		setFillColor(Colors.colorWhite);
		paint = Theme.platform.createTextStyle();
		paint.setFillColor(Colors.colorBlack);
		paint.setSize(defaultFontSize());
		paint.setHorizontalAlign(Alignment.LEFT);
		paint.setVerticalAlign(Alignment.TOP);
		paint.setPaintStyle(PaintStyle.FILL);
		paint.setFontStyle(FontStyle.NORMAL);
	}

	/**
	 * Chooses a dp size by screen size class and converts it to pixels, with a floor of 16; for
	 * example, if 20 dp converts to 15 px, 16 is returned.
	 */
	public static int defaultFontSize() {
		ScreenInfo sinfo = Theme.platform.getScreenInfo();
		int size = sinfo.dpToPxX(sinfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 40 : sinfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 25
				: sinfo.sizeClass == ScreenInfo.SizeClass.LARGE_PHONE ? 22 : 20);
		return size < 16 ? 16 : size;
	}

	public static int largeFontSize() {
		ScreenInfo sinfo = Theme.platform.getScreenInfo();
		int size = sinfo.dpToPxX(sinfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 30 : sinfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 22
				: sinfo.sizeClass == ScreenInfo.SizeClass.LARGE_PHONE ? 20 : 18);
		return size < 16 ? 16 : size;
	}

	public String getText() {
		return text;
	}

	/**
	 * The text is set first, so titleId changes only after the new text has been laid out.
	 */
	public void setTextResource(int resourceId) {
		setText(Theme.platform.getString(resourceId));
		titleId = resourceId;
	}

	public int getTitleId() {
		return titleId;
	}

	public void resetScroll() {
		scrollOffset = 0;
		updateVisibleRange();
	}

	// Splits the text into words and markup tag tokens (<T>, <I>, <B>, <UL> and their closing forms).
	public void setText(String text) {
		// Scrolling is reset because the old offset has no meaning for new content.
		scrollOffset = 0;
		this.text = text;
		tokens.clear();
		// A "\n" token goes between source lines but not after the last one, so a trailing newline
		// adds no break.
		String[] initialTokens = text.split("\n");
		for (int j = 0; j < initialTokens.length; j++) {
			String[] split = initialTokens[j].split(" ");
			for (int i = 0; i < split.length; i++) {
				// Opening tags are recognised only at the start of a space-separated word, in the
				// order <T>, then <I> or <B>, then <UL>; a run of consecutive spaces yields empty
				// word tokens.
				if(split[i].startsWith("<T>")){
					tokens.add("<T>");
					split[i] = split[i].substring(3);
				}
				boolean optionalItalic = false;
				boolean optionalBold = false;
				boolean endItalic = false;
				boolean endBold = false;
				if (split[i].startsWith("<I>")) {
					tokens.add("<I>");
					split[i] = split[i].substring(3);
				} else if (split[i].startsWith("<B>")) {
					tokens.add("<B>");
					split[i] = split[i].substring(3);
				}
				if (split[i].startsWith("<UL>")) {
					tokens.add("<UL>");
					split[i] = split[i].substring(4);
				}
				boolean endList = false;
				int len = split[i].length();
				// A closing tag counts only at the very end or just before one final character.
				// "word</I>" (len 8, index 4, 9 > 8) becomes "word" plus "</I>". "word</I>," (len
				// 9, index+5 == 9) becomes "word," plus "</I>?", so the trailing character can
				// later be drawn unstyled.
				int index = split[i].indexOf("</I>");
				int boldEndIndex = split[i].indexOf("</B>");
				if (index >= 0 && index + 5 >= len) {
					index += 5;
					if (index > len) {
						split[i] = split[i].substring(0, len - 4);
						endItalic = true;
					} else {
						split[i] = split[i].substring(0, len - 5) + split[i].charAt(len - 1);
						optionalItalic = true;
					}
				} else if (boldEndIndex >= 0 && boldEndIndex + 5 >= len) {
					if (boldEndIndex + 5 > len) {
						split[i] = split[i].substring(0, len - 4);
						endBold = true;
					} else {
						split[i] = split[i].substring(0, len - 5) + split[i].charAt(len - 1);
						optionalBold = true;
					}
				}
				if (split[i].endsWith("</UL>")) {
					split[i] = split[i].substring(0, split[i].length() - 5);
					endList = true;
				}
				// The word goes first and any closing tags follow it, so layoutLines flushes the
				// word under the style that was open.
				tokens.add(split[i]);
				if (endList) {
					tokens.add("</UL>");
				}
				if (endItalic) {
					tokens.add("</I>");
				}
				if (optionalItalic) {
					tokens.add("</I>?");
				}
				if (endBold) {
					tokens.add("</B>");
				}
				if (optionalBold) {
					tokens.add("</B>?");
				}
			}
			if (j != initialTokens.length - 1) {
				tokens.add("\n");
			}
		}

		// With no width yet, layout waits for setSize.
		if (width != 0) {
			layoutText();
			// With fitContent the box height follows the wrapped text.
			if (fitContent) {
				height = contentHeight;
			}
			updateVisibleRange();
		}
	}

	public void setIndent(int indent, int indentLimit) {
		this.indent = indent;
		this.indentLimit = indentLimit;
	}

	public void setRawText(boolean rawText) {
		this.rawText = rawText;
	}

	public void setFitContent(boolean fitContent) {
		this.fitContent = fitContent;
	}

	public void setHorizontalAlign(Alignment alignment) {
		this.horizontalAlign = alignment;
	}

	/**
	 * Only the paint size changes here; layoutText picks by largeText only while fontSize is still
	 * -1.
	 */
	public void setLargeText(boolean largeText) {
		this.largeText = largeText;
		paint.setSize(largeText ? largeFontSize() : defaultFontSize());
	}

	/**
	 * The == tests depend on tag tokens being the interned literals that setText adds; a token
	 * with equal content built another way would fall through to NORMAL.
	 */
	private FontStyle styleFor(String tag) {
		return tag == "<I>" ? FontStyle.ITALIC : tag == "<B>" ? FontStyle.BOLD : FontStyle.NORMAL;
	}

	// Breaks the tokens into lines; returns false if they do not fit the height (unless grow is set).
	private boolean layoutLines(int fontSize, int spacing, int width, int height, boolean grow) {
		// Layout starts at the padding corner, with the indent added when the first line is within
		// indentLimit.
		int y = topPadding;
		int x = sidePadding;
		if (y < indentLimit) {
			x += indent;
		}
		boolean firstWord = true;
		paint.setFontStyle(FontStyle.NORMAL);
		spaceWidth = paint.measureWidth(" ");
		// A new list is built and only assigned to lines on success, so a failed try leaves the
		// previous layout in place.
		ArrayList<TextLine> modLines = new ArrayList<MarkupTextView.TextLine>();
		StringBuffer lineBuffer = new StringBuffer();
		boolean indent = false;
		// Non-null only right after a tag has flushed a run and before the next word; while it is
		// set, lineBuffer is empty, so a line break can mark that run as ending the line instead
		// of adding an empty one.
		TextLine last = null;
		int lineCount = 0;
		FontStyle fontStyle = FontStyle.NORMAL;
		for (int i = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			// A tag ends the current run so that each TextLine keeps a single style and indent
			// state.
			if (TAGS.contains(token)) {
				if (lineBuffer.length() > 0) {
					// A trailing space keeps the gap before the next run, except before </UL>.
					if (!firstWord && token != "</UL>") {
						lineBuffer.append(' ');
					}
					// Runs closed by the "?" form end with the character that followed the tag
					// plus a space; draw relies on this layout.
					boolean hyphenated = token.equals("</I>?") || token.equals("</B>?");
					last = new TextLine(lineBuffer.toString(), fontStyle, lineCount, false, indent, hyphenated);
					modLines.add(last);
					lineBuffer.setLength(0);
				}
				if (token == "<UL>") {
					indent = true;
				} else if (token == "</UL>") {
					indent = false;
				} else {
					fontStyle = styleFor(token);
					paint.setFontStyle(fontStyle);
				}
			} else if (token.equals("\n")) {
				// A forced break closes the visual line, and may add an empty run for a blank
				// line.
				if (last != null) {
					last.endsParagraph = true;
				} else {
					modLines.add(new TextLine(lineBuffer.toString(), fontStyle, lineCount, true, indent, false));
				}
				lineCount++;
				lineBuffer.setLength(0);
				firstWord = true;
				x = sidePadding;
				y += spacing;
				// Without grow, running past the height fails so that the auto-size search can try
				// a smaller font.
				if (!grow && y > height - spacing) {
					return false;
				}
				if (y < indentLimit) {
					x += this.indent;
				}
			} else {
				// <T> reaches this branch because it is not in TAGS; it is given the width of four
				// spaces.
				int textWidth;
				if(token == "<T>"){
					textWidth = spaceWidth * 4;
				}else{
					textWidth = paint.measureWidth(token);	
				}
				
				// The word does not fit after earlier words, so wrap to a new line before placing
				// it.
				if (!firstWord && textWidth > width - x) {
					x = sidePadding;
					y += spacing;
					if (y < indentLimit) {
						x += this.indent;
					}
					firstWord = true;
					if (last != null) {
						last.endsParagraph = true;
					} else {
						modLines.add(new TextLine(lineBuffer.toString(), fontStyle, lineCount, true, indent, false));
					}
					lineCount++;
					lineBuffer.setLength(0);
					if (!grow && y > height - spacing) {
						return false;
					}
				}
				if (firstWord && textWidth > width - x) {
					// A word too wide for an empty line is split only when there are several
					// tokens or the font is already 9 or less; a single long token fails instead,
					// so auto-size shrinks the font first.
					if (fontSize <= 9 || tokens.size() > 1) {
						while (textWidth > width - x && token.length() > 0) {
							// Each piece that fits takes a whole line of its own; the rest of the
							// word is measured again until it fits.
							String fitString = fitText(token, textWidth, width - x);
							modLines.add(new TextLine(fitString, fontStyle, lineCount, true, indent, false));
							lineCount++;
							x = sidePadding;
							y += spacing;
							if (!grow && y > height - spacing) {
								return false;
							}
							if (y < indentLimit) {
								x += this.indent;
							}
							token = token.substring(fitString.length());
							textWidth = paint.measureWidth(token);
						}
					} else {
						return false;
					}
				}
				if(token == "<T>"){
					lineBuffer.append("    ");
					x += textWidth;
				}else{
					// A leading space is also added after a run that an indented list tag has just
					// flushed.
					if (!firstWord && (lineBuffer.length() > 0 || (last != null && last.indented))) {
						lineBuffer.append(' ');
					}
					lineBuffer.append(token);
				
					// The space width is counted after every word, so the width test includes the
					// gap before the next word.
					x += textWidth + spaceWidth;
					firstWord = false;
				}
				last = null;
				
			}
		}
		// Flushes the last run; text ending in a tag still counts that line.
		if (lineBuffer.length() > 0) {
			modLines.add(new TextLine(lineBuffer.toString(), fontStyle, lineCount, true, indent, false));
			lineCount++;
		} else if (last != null) {
			lineCount++;
		}
		this.lineCount = lineCount;
		lines = modLines;
		return true;
	}

	/**
	 * Guesses a break point in proportion to the free width, then moves back until the prefix
	 * fits. For example, 20 chars measuring 400 px with 300 px free gives index 15; it never goes
	 * below one character, so the caller's loop always makes progress.
	 */
	private String fitText(String text, int textWidth, int width) {
		String fitString;
		if (width > 0 && textWidth > 0) {
			int textWidth2 = textWidth == 0 ? 1 : textWidth;
			int breakIndex = text.length() * width / textWidth2;
			breakIndex = breakIndex <= 0 ? 1 : breakIndex;
			fitString = text.substring(0, breakIndex);
			while (breakIndex > 1 && paint.measureWidth(fitString) > width) {
				breakIndex--;
				fitString = text.substring(0, breakIndex);
			}
		} else {
			// With no free width or no measured width, one character is taken so that splitting
			// still moves forward.
			fitString = text.substring(0, 1);
		}
		return fitString;
	}

	private void layoutText() {
		if (fontSize == -1) {
			fontSize = largeText ? largeFontSize() : defaultFontSize();
		}
		// The text area is the width minus padding on both sides.
		textWidth = width - sidePadding * 2;

		// With no text, lines, lineCount and contentHeight keep the values from the previous
		// layout.
		if (text.length() == 0) {
			return;
		}

		int fontPad = Theme.platform.getScreenInfo().dpToPxY(5);
		int baseLineSpacing = Theme.platform.getScreenInfo().dpToPxY(2);

		if (autoSize) {
			if (!DoubleUtil.approxEquals(scale, 0.0)) {
				height = (int) (height * scale);
			}
			scrollOffset = 0;
			if (preferredLineHeight == 0) {
				// The first guess grows with the area available per character: textWidth 500,
				// height 200 and 100 chars give 1.22·√1000 ≈ 38, capped at height minus line
				// spacing.
				fontSize = Math.min((int) (1.22 * Math.sqrt(textWidth * height / text.length())), height - baseLineSpacing);
			} else {
				fontSize = preferredLineHeight;
			}
			setPaintSize(fontSize);
			
			lineHeight = fontPad + fontSize;
			boolean grow = false;
			boolean shrunk = false;
			int bestFitSize = -1;
			int bestFontSize = -1;
			// Grow the font while the text still fits, or shrink it until it fits.
			while (true) {
				if (layoutLines(fontSize, lineHeight, textWidth, height, false)) {
					bestFitSize = fontSize;
					bestFontSize = lineHeight;
					// A fit is recorded as the best so far. The search stops at the preferred
					// size, after any shrink (the first fit is then the largest), or near the full
					// height; otherwise it grows by 1.
					if (fontSize == preferredLineHeight || shrunk || fontSize >= height - 5) {
						break;
					}
					fontSize++;
					grow = true;
					setPaintSize(fontSize);
					lineHeight = paint.getSize() + baseLineSpacing;
				} else {
					// A failure after growing means the previous size was the largest that fits.
					if (grow) {
						break;
					}
					fontSize--;
					shrunk = true;
					setPaintSize(fontSize);
					lineHeight = paint.getSize() + baseLineSpacing;
				}
			}
			// The paint and metrics go back to the best size that fit, because the loop may have
			// ended on a size that failed.
			setPaintSize(bestFitSize);
			fontSize = bestFitSize;
			lineHeight = bestFontSize;

		} else {
			// The fixed-size path lays out once with grow set, so the height argument is ignored
			// and the content may run past the box.
			if(fitContent && preferredLineHeight > 0){
				fontSize = preferredLineHeight;
			}
			setPaintSize(fontSize);
			lineHeight = fontSize + baseLineSpacing;
			layoutLines(fontSize, lineHeight, textWidth, 0, true);
		}
		// Style and space width are reset, because layoutLines leaves the paint in the last
		// token's style.
		paint.setFontStyle(FontStyle.NORMAL);
		spaceWidth = paint.measureWidth(" ");
		// For example, a padding of 10 with 4 lines of 30 gives 130.
		contentHeight = topPadding + lineHeight * lineCount;
	}


	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		layoutText();
		// The upper bound is applied first and the lower bound second, so content shorter than the
		// view ends at offset 0.
		if (scrollOffset > contentHeight - height) {
			scrollOffset = contentHeight - height;
		}
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		if (fitContent) {
			this.height = contentHeight;
		}
		updateVisibleRange();
	}

	@Override
	public int getPreferredHeight() {
		return contentHeight;
	}

	@Override
	public int getPreferredWidth() {

		// After layout, returns the widest single run (not a whole visual line) plus padding,
		// measured in the paint's current style. Before layout, it returns the screen's width in
		// portrait and its height otherwise.
		if(lines != null){
			int width = 0;
			for(TextLine line : lines){
				width = Math.max(width, paint.measureWidth(line.text));
			}
			return this.sidePadding * 2 + width;
		}else{
			Screen screen = MainHolder.main.getCurrentScreen();
			ScreenInfo sinfo= Theme.platform.getScreenInfo();
			if(screen.isPortrait()){
				return sinfo.widthPx;
			}else{
				return sinfo.heightPx;
			}
		}
		
	}
	
	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	/**
	 * Used only when autoSize is off; auto-size layout overwrites it.
	 */
	public void setTextHeight(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * Must run before layout to take effect; both layout paths then use this value as the font
	 * size.
	 */
	public void loadLineHeight(){
		ScreenInfo sinfo = Theme.platform.getScreenInfo();
		preferredLineHeight = sinfo.dpToPxY(sinfo.isTablet() ? 36 : 28);
	}

	private void setPaintSize(int size) {
		paint.setSize(size);
	}

	private void updateVisibleRange() {
		// Needs lineHeight from an earlier layoutText, since it divides by it.
		if (height == 0 || text.length() == 0) {
			return;
		}
		// One extra line covers partial lines at both edges: height 100 and lineHeight 30 give
		// ceil(3.33)+1 = 5.
		int maxLines = (int) Math.ceil((double) height / lineHeight) + 1;
		maxLines = Math.min(maxLines, lineCount);

		// Offset 45 with lineHeight 30 gives firstLine 1, and lastLine is min(1+5, lineCount).
		firstLine = scrollOffset / lineHeight;
		lastLine = Math.min(maxLines + firstLine, lineCount);
	}

	public int getLineCount() {
		return lineCount;
	}

	@Override
	public void draw(Canvas2 canvas) {
		if (width == 0 || height == 0) {
			return;
		}

		super.drawContent(canvas);

		// The background is drawn even when there is no text to show.
		if (text.length() == 0 || lines == null || lineCount == 0) {
			return;
		}

		// Clipping is used only when the content height differs from the box height, and the
		// restore at the end uses the same test so the two stay paired.
		if (height != contentHeight) {
			canvas.clipRect(left, top, width, height);
		}

		int y2 = lineHeight;
		int startY;

		// In the top-aligned path, drawing starts at the first visible line minus the partial
		// scroll. Otherwise the block is centred: height 200 and 4 lines of 40 give (200-160)/2 +
		// 20 = 40 below top, with the paint centred vertically on that point.
		if (!autoSize && verticalAlign != Alignment.CENTER) {
			startY = top + firstLine * lineHeight - scrollOffset + topPadding;
			paint.setVerticalAlign(Alignment.TOP);
		} else {
			startY = top + (height - lineCount * lineHeight) / 2 + y2 / 2;
			paint.setVerticalAlign(Alignment.CENTER);
		}

		TextLine txt;
		FontStyle fs = FontStyle.NORMAL;
		paint.setFontStyle(FontStyle.NORMAL);
		// Finds the first run whose index equals firstLine, searching from position firstLine; if
		// none matches, index stays at firstLine.
		int index = firstLine;
		for (int i = index; i < lines.size(); i++) {
			txt = lines.get(i);
			if (index == txt.index) {
				index = i;
				break;
			}
		}

		int startX;
		// Centred lines are offset by the total width of their runs up to the one that ends the
		// line.
		if (horizontalAlign == Alignment.CENTER) {
			startX = left + (width - measureWidth(index)) / 2;
		} else {
			startX = left + sidePadding;
		}
		// Matches the layout's indent rule, using the line's screen y measured from top.
		int x = startY < top + indentLimit ? startX + indent : startX;
		// i counts visual lines and index counts runs; a run that does not end its line leaves i
		// unchanged, and the next run is drawn to its right.
		for (int i = firstLine; i < lastLine && index < lines.size(); index++) {
			txt = lines.get(index);
			if (fs != txt.style) {
				fs = txt.style;
				paint.setFontStyle(fs);
			}
			// Runs inside a list are drawn outlined.
			paint.setOutlined(txt.indented);
			int textWidth = paint.measureWidth(txt.text);
			if (rawText) {
				canvas.drawTextOutlined(txt.text, x, startY, paint);
			} else if (txt.hyphenated) {
				int len = txt.text.length();
				String mod = txt.text.substring(0, len - 2);
				canvas.drawText(mod, x, startY, paint);
				int width = paint.measureWidth(mod);
				paint.setFontStyle(FontStyle.NORMAL);
				canvas.drawText(txt.text.substring(len - 2, len - 1), x + width, startY, paint);
			} else {
				canvas.drawText(txt.text, x, startY, paint);
			}			
			
			// At the end of a line, move down one lineHeight and recompute x, centring on the next
			// line's runs when needed.
			if (txt.endsParagraph) {
				startY += y2;
				i++;
				if (horizontalAlign == Alignment.CENTER) {
					x = left + (width - measureWidth(index + 1)) / 2;
				} else {
					x = startX;
				}
				if (startY < top + indentLimit) {
					x += indent;
				}
			} else {
				x += textWidth;
			}
		}
		if (height != contentHeight) {
			canvas.restore();
		}
		super.drawBar(canvas);

	}

	/**
	 * Sums the runs of one visual line from index on, switching style per run, then restores the
	 * caller's style so draw's style tracking stays correct.
	 */
	private int measureWidth(int index) {
		int width = 0;
		FontStyle fontStyle = paint.getFontStyle();
		for (int i = index; i < lines.size(); i++) {
			TextLine txt = lines.get(i);
			paint.setFontStyle(txt.style);
			width += paint.measureWidth(txt.text);
			if (txt.endsParagraph) {
				break;
			}
		}
		paint.setFontStyle(fontStyle);
		return width;
	}

	/**
	 * One run of text on a visual line: index is the visual line number, and endsParagraph marks
	 * the last run on that line.
	 */
	private class TextLine {
		String		text;
		FontStyle	style;
		int				index;
		boolean		endsParagraph;
		boolean		indented;
		boolean hyphenated;

		public TextLine(String text, FontStyle style, int index, boolean endsParagraph, boolean indent, boolean hyphenated) {
			this.text = text;
			this.style = style;
			this.index = index;
			this.endsParagraph = endsParagraph;
			this.indented = indent;
			this.hyphenated = hyphenated;
		}
	}

	/**
	 * Tokens that switch style or indent instead of being laid out as words; "<T>" is not
	 * included, so it is sized as a word.
	 */
	private static HashSet<String>	TAGS	= new HashSet<String>();

	static {
		TAGS.add("<I>");
		TAGS.add("</I>");
		TAGS.add("</I>?");
		TAGS.add("<B>");
		TAGS.add("</B>");
		TAGS.add("</B>?");
		TAGS.add("<UL>");
		TAGS.add("</UL>");
	}

	@Override
	public void onTouch(TouchEvent event) {
		super.onTouch(event);
		// Dragging scrolls only when the box is not sized to its content, and the offset is
		// clamped the same way as in setSize.
		if(!fitContent){
			if (hitTest(event) && event.isMove()) {
				scrollOffset -= event.getDeltaY();
				if (scrollOffset > contentHeight - height) {
					scrollOffset = contentHeight - height;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				updateVisibleRange();
			}
		}
		if (listener != null && hitTest(event) && event.isRelease()) {
			// A release counts as a tap only if it started inside and moved less than touchSlop
			// vertically.
			if (!(containsPoint(event.getStartX(), event.getStartY()) && event.getVerticalDistance() < touchSlop)) {
				return;
			}
			// Only the middle half counts: with height 200, y must be strictly between top+50 and
			// top+150. The event is marked consumed so that no one else handles it.
			int tapBorder = height / 4;
			if (event.getY() > top + tapBorder && event.getY() < top + height - tapBorder && !event.isConsumed()) {
				listener.onClick(null);
				event.setConsumed(true);
			}
		}

	}

	/**
	 * Only sets the text colour.
	 */
	public void setTextColor(Color color){
		paint.setFillColor(color);
	}
	
	@Override
	public int getTotalLength() {
		return contentHeight;
	}

	@Override
	public int getViewOffset() {
		return scrollOffset;
	}

	
}
