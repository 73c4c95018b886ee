package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.layout.TextWrapper;

/**
 * A text label
 */
public class TextLabel extends Component
{
	/**
	 * Horizontal alignment of text in label
	 */
	private Alignment alignment = Alignment.CENTER;
	/**
	 * Gap between edge of label and text when left or right aligned
	 */
	private int textInset = 0;
	/**
	 * Space on each side of text when the label shrinks to its text
	 */
	private int textPadding = 0;
	/**
	 * Height of text as fraction of label height
	 */
	private double heightRatio = .8;
	/**
	 * Paint for text foreground
	 */
	private TextStyle textPaint;
	/**
	 * Paint for border
	 */
	private TextStyle borderPaint;
	/**
	 * Id of string resource for text
	 */
	private int stringId;
	/**
	 * Text shown when no string id is set
	 */
	private String text;
	/**
	 * If true, text size is fitted to the label
	 */
	private boolean autoSize;
	/**
	 * If true, text is drawn outlined
	 */
	private boolean outlined;
	/**
	 * If true a border is drawn around the label
	 */
	private boolean bordered;
	/**
	 * Corner size of the border
	 */
	private int borderSize;
	/**
	 * Size of border as a fraction of widget size
	 */
	private double borderRatio;
	/**
	 * Inset of text caused by the border
	 */
	private int borderInset;
	
	/**
	 * If true, label width shrinks to fit its text
	 */
	boolean wrapText;

	/**
	 * Constructor
	 * @param parent parent screen component
	 */
	public TextLabel(Component parent)
	{
		// This constructor sets a 5 dp text inset. The string-id constructor does not call it, so
		// labels made from an id keep textInset at 0.
		super(parent);
		initPaints();
		textInset = Theme.platform.getScreenInfo().dpToPxY(5);		
	}

	/**
	 * Constructor
	 * @param parent parent screen component
	 * @param stringId id of text string resource
	 */
	public TextLabel(Component parent, int stringId)
	{
		super(parent);
		this.stringId = stringId;
		initPaints();
	}
	
	/**
	 * Constructor
	 * @param parent parent screen component
	 * @param text text to show
	 */
	public TextLabel(Component parent, String text)
	{
		// Chains to the parent-only constructor so plain-text labels also get the 5 dp inset.
		this(parent);
		this.text = text;
	}

	private void initPaints()
	{
		textPaint = Theme.platform.createTextStyle();
		textPaint.setVerticalAlign(Alignment.CENTER);
		setFillColor(Colors.colorLightBlue);
		
		textPadding = Theme.platform.getScreenInfo().dpToPxY(5);
	}
	
	/**
	 * Set id for text label
	 * @param stringId new id
	 */
	public void setStringId(int stringId)
	{
		this.stringId = stringId;
	}
	
	/**
	 * Get current text
	 * @return current text
	 */
	public String getText()
	{
		// A string id of 0 means no resource. Any nonzero id takes priority over the stored text.
		return stringId != 0 ? Theme.platform.getString(stringId) : text;
	}
	
	/**
	 * Set new text
	 * @param text new text
	 */
	public void setText(String text)
	{
		this.text = text;
		// The id is cleared so getText returns the new string. Re-running setSize refits
		// auto-sized text to it.
		this.stringId = 0;
		setSize(width, height);
	}
	
	/**
	 * Set color of text
	 * @param textColor new text color
	 */
	public void setTextColor(Color textColor)
	{
		textPaint.setFillColor(textColor);		
	}

	/**
	 * Set alignment of label
	 * @param alignment new alignment
	 */
	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * Set font of text
	 * @param font desired font
	 */
	public void setFont(FontStyle font)
	{
		textPaint.setFontStyle(font);
	}
	
	/**
	 * Set whether text is auto-scaled
	 * @param autoSize if true, text is auto-scaled
	 */
	public void setAutoSize(boolean autoSize)
	{
		this.autoSize = autoSize;
	}
	
	/**
	 * Set whether text is outlined
	 * @param outlined if true, text is outlined
	 */
	public void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
	}
	
	public final void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}
	
	/**
	 * Set ratio of text height to widget height
	 * @param newRatio new ratio
	 */
	public void setHeightRatio(double newRatio)
	{
		this.heightRatio = newRatio;
	}

	/**
	 * Set up bordered area
	 * @param bordered true if border should be active
	 * @param borderRatio ratio of border to panel size
	 */
	public void setBorder(boolean bordered, double borderRatio)
	{
		this.bordered = bordered;
		this.borderRatio = borderRatio;
		if (borderPaint == null)
		{
			borderPaint = Theme.platform.createTextStyle();
			borderPaint.setPaintStyle(PaintStyle.STROKE);
			borderPaint.setStrokeWidth(4);
			borderPaint.setFillColor(Colors.colorBlack);
		}
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		if (bordered && width > 0 && height > 0)
		{
			// For example, 200x100 with a ratio of 0.1 gives borderSize 10 and borderInset 5,
			// leaving a 190x90 area for fitting the text.
			borderSize = (int)(Math.min(width, height) * this.borderRatio);
			borderInset = borderSize / 2;
			// These are the parameters, not the fields, so only the text-fitting area shrinks.
			// super.setSize has already stored the full size.
			width -= borderInset * 2;
			height -= borderInset * 2;
		}
		else
		{
			borderInset = 0;
		}
		if (autoSize && stringId != 0)
		{
			// Text may use 96% of the width and heightRatio of the height. For example, a height
			// of 90 at 0.8 allows text up to 72.
			int fitWidth = TextWrapper.fitWidth(Theme.platform.getString(stringId), (int)(width * 0.96), (int)(height * heightRatio), textPaint);
			textPaint.setSize(fitWidth);
		}
		else if (autoSize)
		{
			int fitWidth = TextWrapper.fitWidth(text, (int)(width * 0.96), (int)(height * heightRatio), textPaint);
			textPaint.setSize(fitWidth);
		}
		else
		{
			// Without autoSize the width is ignored. For example, a height of 50 at 0.8 gives a
			// text size of 40.
			textPaint.setSize((int)(height * heightRatio));
		}
		if (wrapText && width > 0)
		{
			textPaint.measureWidth(getText());
		}
	}
	
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
		if (wrapText && width > 0)
		{
			// The label only ever narrows, to the text plus padding and border on both sides, and
			// is shifted so the text stays centred. For example, width 200, text 100 and padding 5
			// give width 110 and left += 45.
			int textWidth = textPaint.measureWidth(getText()) + textPadding * 2;
			if (bordered)
				textWidth += borderInset * 2;
			if (textWidth < width)
			{
				this.left += (width - textWidth) / 2;
				width = textWidth;
			}
		}
	}
	
	@Override
	public void draw(Canvas2 canvas)
	{
		super.draw(canvas);
		if (bordered)
		{
			canvas.drawRoundRect(left, top, width, height, borderSize, borderSize, borderPaint);
		}
		if (stringId != 0)
		{
			// Resource text is re-read on every draw and overwrites the stored text.
			text = Theme.platform.getString(stringId);
		}
		if (text != null)
		{
			int textWidth = textPaint.measureWidth(text);
			int textLeft;
			if (alignment == Alignment.LEFT)
			{
				textLeft = left + textInset + borderInset;
			}
			else if (alignment == Alignment.RIGHT)
			{
				textLeft = left + width - textWidth - textInset - borderInset;
			}
			else
			{
				textLeft = (width - textWidth) / 2 + left;
			}
			// The text style is vertically centred, so this y is the middle line of the label.
			int textTop = top + (height) / 2;
			if (outlined)
			{
				canvas.drawTextOutlined(text, textLeft, textTop, textPaint);
			}
			else
			{
				canvas.drawText(text, textLeft, textTop, textPaint);
			}
		}
	}
}
