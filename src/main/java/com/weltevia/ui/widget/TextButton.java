/*
 * Draws a button whose label comes from a string resource when textResId is nonzero and from the
 * raw text otherwise, with an optional named icon in a square at the left. Sizing calls run
 * fitText when autoFit is on; it picks the text size, lets splitText break the label into two
 * lines, and sets fitMode to show icon and text, text alone, or icon alone. updateIcon then
 * reloads the bitmap at the new height, and drawContent paints background, border, text and icon
 * from that state, with gradient colors kept current by updatePaints and updateShadow.
 */
package com.weltevia.ui.widget;

import com.weltevia.config.AppFlags;
import com.weltevia.core.Colors;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.AbstractTextStyle;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.layout.TextWrapper;

public class TextButton extends ActionWidget {
    /**
     * YES places the text right of the icon, NO aligns the text with no icon drawn, ONLY draws the
     * icon without text. Until fitText sets it the field is null, which drawContent treats like
     * YES.
     */
    private static enum FitMode {
        YES,
        NO,
        ONLY;
    }

    /**
     * Minimum text size in dp; initPaints and setSize convert it into minTextSize pixels, so at 2
     * px per dp it becomes 32 px.
     */
    private static int basePadding = 16;
    private int spacing;
    protected int padding;

    protected TextStyle textPaint;
    protected TextStyle backgroundPaint;
    protected TextStyle borderPaint;
    private TextStyle shadowPaint;
    protected Color innerPaint;
    protected Color outerPaint;
    private Alignment alignment;
    private WidgetStyle shape;
    /**
     * Pixels the first of two wrapped lines is raised; initPaints sets it to 0 on small,
     * low-density Android phones.
     */
    private int textOffset = 1;
    private boolean selected;
    private boolean shadowVisible;
    private int minTextSize;
    private int maxTextSize;
    private String firstLine;
    private String secondLine;
    private boolean wrapped;
    private boolean autoFit;
    private int minWidth;
    /**
     * Largest text size as a share of height; at 0.7 a 60 px tall button caps text at 42 px before
     * maxTextSize applies.
     */
    private float textScale = 0.7f;
    protected int borderWidth;
    private boolean wrapContent;
    private String text;
    private int charSpacing;
    private int textResId;
    private FitMode fitMode;
    private int iconSize;
    private String iconName;
    private Bitmap2 iconBitmap;
    private boolean underlined;

    public TextButton(Component parent) {
        super(parent);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        // This caps the text size passed to textPaint; MAX_VALUE means no cap.
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.initPaints();
    }

    public TextButton(Component parent, int resId) {
        super(parent);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.textResId = resId;
        this.initPaints();
    }

    public TextButton(Component parent, String text, ClickListener listener) {
        super(parent, listener);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.text = text;
        this.initPaints();
    }

    public TextButton(Component parent, Object content, String iconName, ClickListener listener) {
        super(parent, listener);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;

        // An Integer is taken as a string resource id; anything else must be a String or the cast
        // fails.
        if (content instanceof Integer)
            this.textResId = ((Integer) content).intValue();
        else {
            this.text = (String) content;
        }
        this.iconName = iconName;

        // Runs after iconName is stored because initPaints chooses left alignment when an icon is
        // present.
        this.initPaints();
    }

    public TextButton(Component parent, int resId, ClickListener listener) {
        super(parent, listener);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.textResId = resId;
        this.initPaints();
    }

    public TextButton(Component parent, int resId, String iconName, ClickListener listener) {
        super(parent, listener);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.textResId = resId;
        this.iconName = iconName;
        this.initPaints();
    }

    public TextButton(Component parent, ClickListener listener) {
        super(parent, listener);
        this.shadowVisible = true;
        this.shape = WidgetStyle.EDGED;
        this.maxTextSize = Integer.MAX_VALUE;
        this.alignment = Alignment.CENTER;
        this.initPaints();
    }

    public TextButton(Component parent, StyledText text) {
        this(parent, text.value, text.label, text.style);
    }

    public int getResId() {
        return this.textResId;
    }

    public final void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public final void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        // The field steers where drawContent anchors the text and the paint steers how the text
        // sits at that anchor, so both are set together.
        this.textPaint.setHorizontalAlign(alignment);
    }

    public final void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    protected void initPaints() {
        this.textPaint = Theme.platform.createTextStyle();
        this.textPaint.setFillColor(Colors.colorBlack);
        this.setAlignment(this.iconName != null ? Alignment.LEFT :
            Alignment.CENTER);
        this.textPaint.setVerticalAlign(Alignment.CENTER);
        this.textPaint.setPaintStyle(PaintStyle.FILL);

        this.backgroundPaint = Theme.platform.createTextStyle();
        this.backgroundPaint.setFillColor(Colors.colorGreen);
        this.backgroundPaint.setPaintStyle(PaintStyle.FILL);
        // Derives the gradient colors from the green fill just set; it needs only backgroundPaint,
        // so it can run before shadowPaint exists.
        this.updatePaints();

        ScreenInfo q1 = Theme.platform.getScreenInfo();

        this.borderPaint = Theme.platform.createTextStyle();
        this.borderPaint.setFillColor(Colors.colorBlack);
        this.borderPaint.setPaintStyle(PaintStyle.STROKE);
        this.borderPaint.setStrokeWidth(Theme.platform.getScreenInfo().dpToPxY(1));
        // Passed twice to drawRoundRect for the EDGED shape, larger on big tablets.
        this.borderWidth = (q1.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) ?
            q1.dpToPxY(12) :
            q1.dpToPxY(8);

        this.shadowPaint = Theme.platform.createTextStyle();
        // The hover fill is the background color scaled by 0.8; setBackground keeps the two in
        // step.
        this.shadowPaint.setFillColor(AbstractTextStyle.scaleColor(Colors.colorGreen, 0.8));
        this.shadowPaint.setPaintStyle(PaintStyle.FILL);

        this.padding = q1.dpToPxY(2);
        this.spacing = q1.dpToPxY(3);
        // A label that cannot reach this size makes fitText drop the icon or the text.
        this.minTextSize = q1.dpToPxY(basePadding);

        if ((Theme.platform.getPlatform() == Platform.ANDROID) && (q1.sizeClass == ScreenInfo.SizeClass.SMALL_PHONE) && (q1.dpi < 150)) {
            this.textOffset = 0;
        }
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final void setIconName(String iconName) {
        // Compares references, so an equal name in another String object still resets. Zeroing
        // iconSize makes the next updateIcon reload the bitmap, and only sizing calls trigger
        // that.
        if (this.iconName != iconName) {
            this.iconName = iconName;
            this.iconSize = 0;

            this.setAlignment(iconName != null ? Alignment.LEFT : Alignment.CENTER);
        }
    }

    // Picks the text size and decides whether the icon is shown beside, instead of, or without the text.
    private void fitText() {
        if (this.width > 0) {
            String text = this.getText();
            // ROUND buttons lose 10% of width; e.g. width 200, EDGED with a 2 px border stroke
            // gives 200 − 8 = 192, and an icon on a 50 px tall button with spacing 3 leaves avail
            // 139.
            int widgetWidth = this.shape != WidgetStyle.ROUND ? this.width : (int) (this.width * 0.9D);

            widgetWidth -= this.getEdgeInset();

            int textWidth = this.iconName != null ? this.height + this.spacing : 0;
            int avail = widgetWidth - textWidth;

            // Candidate size for the label on one line in avail, capped at height times textScale;
            // splitText then wraps when it falls under half the height.
            int textSize = TextWrapper.fitWidth(text, avail, (int) (this.height * this.textScale), this.textPaint);

            this.splitText(this.height, Math.min(textSize, this.maxTextSize));

            if (!this.wrapped) {
                // measureWidth below runs at minTextSize, so the test asks whether the label
                // overflows avail even at the smallest size allowed.
                this.textPaint.setSize(this.minTextSize);

                // Only with an icon is there a fallback: the label is refitted over the full width
                // with no icon, giving NO if it then reaches minTextSize and ONLY if not.
                if ((textSize < this.minTextSize) && (this.iconName != null) && (this.textPaint.measureWidth(text) > avail)) {
                    textSize = TextWrapper.fitWidth(text, widgetWidth, (int) (this.height * this.textScale),
                            this.textPaint);
                    this.fitMode = (textSize < this.minTextSize) ? FitMode.ONLY : FitMode.NO;
                } else {
                    this.fitMode = FitMode.YES;
                }

                if (this.iconName != null) {
                    this.setAlignment((this.fitMode == FitMode.NO) ? Alignment.CENTER : Alignment.LEFT);
                }

                this.textPaint.setSize(Math.min(textSize, this.maxTextSize));
            } else {
                // Half the height is both a measuring size and the upper bound for each wrapped
                // line.
                int height = this.height / 2;

                if (this.iconName != null) {
                    textSize = (int) (this.height * this.textScale);

                    int textSize1 = TextWrapper.fitWidth(this.firstLine, avail, textSize, this.textPaint);
                    int textSize2 = TextWrapper.fitWidth(this.secondLine, avail, textSize, this.textPaint);

                    // Both lines must reach minTextSize beside the icon for YES; otherwise the
                    // same test over the full width decides NO against ONLY.
                    if ((textSize1 >= this.minTextSize) && (textSize2 >= this.minTextSize)) {
                        this.fitMode = FitMode.YES;
                    } else {
                        textSize1 = TextWrapper.fitWidth(this.firstLine, widgetWidth, textSize, this.textPaint);
                        textSize2 = TextWrapper.fitWidth(this.secondLine, widgetWidth, textSize, this.textPaint);

                        this.fitMode = ((textSize1 >= this.minTextSize) && (textSize2 >= this.minTextSize)) ?
                            FitMode.NO : FitMode.ONLY;
                    }

                    if (this.iconName != null) {
                        this.setAlignment((this.fitMode == FitMode.NO) ? Alignment.CENTER : Alignment.LEFT);
                    }
                }

                this.textPaint.setSize(height);
                // The final size is measured against the full width minus the edge inset, without
                // the 10% ROUND margin, less the icon square only when it is drawn.
                avail = this.width - this.getEdgeInset();
                int icon = 0;

                if ((this.iconName != null) && (this.fitMode != FitMode.NO)) {
                    icon = this.height + this.spacing;
                }

                avail -= icon;
                textSize = (int) (this.height * this.textScale);

                int textSize1 = TextWrapper.fitWidth(this.firstLine, avail, textSize, this.textPaint);
                int textSize2 = TextWrapper.fitWidth(this.secondLine, avail, textSize, this.textPaint);
                // The tighter of the two lines sets the size so both wrapped lines match.
                textSize = Math.min(textSize1, textSize2);
                textSize = Math.min(textSize, this.height / 2);

                this.textPaint.setSize(Math.min(textSize, this.maxTextSize));
            }

        }
    }

    private int getEdgeInset() {
        // Four border strokes are reserved for EDGED; e.g. a 2 px stroke takes 8 px.
        return this.shape == WidgetStyle.EDGED ? this.borderPaint.getStrokeWidth() * 4 : 0;
    }

    @Override
    public void setSize(int width, int height) {
        // With AppFlags.enabled the dp-based sizes are read again from the current screen info
        // before layout.
        if (AppFlags.enabled) {
            ScreenInfo q1 = Theme.platform.getScreenInfo();
            this.borderWidth = (q1.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) ? q1.dpToPxY(12) : q1.dpToPxY(8);
            this.padding = q1.dpToPxY(2);
            this.spacing = q1.dpToPxY(3);
            this.minTextSize = q1.dpToPxY(basePadding);
        }

        this.width = width;
        // Width is stored first so the fit that setHeight runs already sees the new width.
        this.setHeight(height);
        if (this.autoFit) {
            this.fitText();
        }

        if ((this.wrapContent) && (width > 0)) {
            // getPreferredWidth measures at half height; the size is saved and restored so the
            // fitted size survives.
            int textSize = this.textPaint.getSize();

            int textWidth = this.getPreferredWidth();

            this.textPaint.setSize(textSize);
            // wrapContent only shrinks: a preferred width at or above the given width keeps the
            // given width.
            if (textWidth < width) {
                this.width = textWidth;

                if (this.autoFit) {
                    this.fitText();
                }
            }
        }
        this.updateIcon();
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        this.left = x;
        this.top = y;
        // The background gradient is built in absolute coordinates from left and top, so every
        // move rebuilds it.
        this.updateShadow();
    }

    /**
     * Skips this class's setSize, so wrapContent is ignored; the given textSize is used only when
     * autoFit is off.
     */
    public void measureWithSpacing(int width, int height, int textSize) {
        super.setSize(width, height);
        this.updateIcon();

        if (this.autoFit)
            this.fitText();
        else
            this.textPaint.setSize(textSize);
    }

    public void fitWidth() {
        // Text size and icon are not refitted here.
        this.width = this.getPreferredWidth();
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        // Refits even with autoFit off, unlike setWidth2, which only stores the width.
        this.fitText();
    }

    public void setWidth2(int width) {
        this.width = width;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    public int measureText(String text) {
        int textSize = this.textPaint.getSize();
        this.textPaint.setSize(this.height / 2);

        // Measured at half the height, the size a single line gets without autoFit; e.g. text 100
        // px wide on a 40 px EDGED button with a 2 px stroke and an icon gives 100 + 8 + 40 = 148,
        // then raised to minWidth if needed.
        int width = this.textPaint.measureWidth(text) + this.charSpacing * 3;

        if (this.wrapContent) {
            width += Theme.platform.getScreenInfo().dpToPxY(8);
        }

        if (this.shape == WidgetStyle.EDGED) {
            width += this.borderPaint.getStrokeWidth() * 4;
        }

        if (this.iconName != null) {
            width += this.height;
        }

        if (width < this.minWidth) {
            width = this.minWidth;
        }

        this.textPaint.setSize(textSize);
        return width;
    }

    @Override
    public int getPreferredWidth()
    {
        // A wrapped label needs the width of its wider line.
        return this.wrapped ? Math.max(this.measureText(this.firstLine), this.measureText(this.secondLine)) : this.measureText(this.getText());
    }

    @Override
    public void setHeight(int height) {
        this.height = height;

        if (this.autoFit)
            this.fitText();
        else {
            // Without autoFit the size is always half the height, so splitText wraps only
            // underlined text that has a space.
            this.splitText(height, height / 2);
        }
        this.updateIcon();
    }

    public void setHeightAndRelayout(int height, boolean update) {
        this.height = height;
        // Refits regardless of autoFit; the icon is reloaded only when update is true.
        this.fitText();
        if (update)
            this.updateIcon();
    }

    // Breaks the text into two lines at the space that gives the more even split.
    private void splitText(int actualHeight, int textSize)
    {
        // Wrapping needs either a size under half the height or underlining, and also a space; a
        // label without spaces stays on one line at the given size.
        if ((textSize < (actualHeight / 2)) || (this.underlined)) {
            String text = this.getText();
            int firstSpace = text.indexOf(" ");
            int lastSpace = text.lastIndexOf(" ");

            if (firstSpace != -1) {
                this.wrapped = true;

                // Splits at the first space when there is one space or the first word is longer
                // than the last word plus one, else at the last space; e.g. "Continue to go" gives
                // 8 > 3 and splits into "Continue" and "to go", while "Save all files" gives 4 > 6
                // false and splits into "Save all" and "files".
                if ((firstSpace == lastSpace) || (firstSpace > (text.length() - lastSpace))) {
                    this.firstLine = text.substring(0, firstSpace);
                    this.secondLine = text.substring(firstSpace + 1);
                } else {
                    this.firstLine = text.substring(0, lastSpace);
                    this.secondLine = text.substring(lastSpace + 1);
                }

                // A wrapped line never exceeds half the height, so two lines fit stacked.
                textSize = Math.min(textSize, actualHeight / 2);
                this.textPaint.setSize(textSize);
                return;
            }
        }

        this.wrapped = false;
        this.textPaint.setSize(textSize);
    }

    public void setAutoFit(boolean fit) {
        this.autoFit = fit;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public void setBackground(Color color) {
        this.backgroundPaint.setFillColor(color);
        this.shadowPaint.setFillColor(AbstractTextStyle.scaleColor(color, 0.8));
        this.updatePaints();
    }

    protected void updatePaints() {
        Color fillPaint = this.backgroundPaint.getFillColor();

        // ROUND spreads the gradient wider, 1.7 to 0.4 times the fill, than other shapes at 1.3 to
        // 0.7; updateShadow puts outer at the top and inner at the bottom.
        if (this.shape == WidgetStyle.ROUND) {
            this.outerPaint = AbstractTextStyle.scaleColor(fillPaint, 1.7D);
            this.innerPaint = AbstractTextStyle.scaleColor(fillPaint, 0.4D);
        } else {
            this.outerPaint = AbstractTextStyle.scaleColor(fillPaint, 1.3D);
            this.innerPaint = AbstractTextStyle.scaleColor(fillPaint, 0.7D);
        }

        this.updateShadow();
    }

    public void setSelectedTextColor(Color color, boolean selected) {
        this.textPaint.setFillColor(color);
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getTextResId() {
        return this.textResId;
    }

    public void setTextResId(int resId) {
        this.textResId = resId;
    }

    public void setShape(WidgetStyle style) {
        this.shape = style;

        // MODERN only clears the flag, and drawContent draws neither background nor border for it;
        // other shapes rebuild the gradient colors.
        if (style == WidgetStyle.MODERN)
            this.shadowVisible = false;
        else {
            this.shadowVisible = true;
            this.updatePaints();
        }
    }

    public String getText()
    {
        // A nonzero resource id wins over the raw text, which is why setText clears it.
        return this.textResId != 0 ? Theme.platform.getString(this.textResId) : this.text;
    }

    public final TextStyle getTextPaint()
    {
        return this.textPaint;
    }

    public final String getRawText()
    {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
        this.textResId = 0;
        // Without autoFit only underlined labels are re-split at the current size, since
        // underlining alone forces wrapping.
        if (this.autoFit)
            this.fitText();
        else if (this.underlined)
            this.splitText(this.height, this.textPaint.getSize());
    }

    public void drawContent(Canvas2 canvas, String text) {
        super.draw(canvas);

        Color savedColor = null;
        // Disabled buttons draw in light gray; the paint's own color is saved and put back at the
        // end because the paint is shared state.
        if (!this.enabled) {
            savedColor = this.textPaint.getFillColor();
            this.textPaint.setFillColor(Colors.colorLightGray);
        }

        if (this.shape == WidgetStyle.EDGED) {
            canvas.drawRoundRect(this.left, this.top, this.width, this.height, this.borderWidth, this.borderWidth, this.hovered ? this.shadowPaint : this.backgroundPaint);
            canvas.drawRoundRect(this.left, this.top, this.width, this.height, this.borderWidth, this.borderWidth, this.borderPaint);
        } else if (this.shape == WidgetStyle.ROUND) {
            canvas.drawRect(this.left, this.top, this.width, this.height, this.hovered ? this.shadowPaint : this.backgroundPaint);
            canvas.drawRect(this.left, this.top, this.width, this.height, this.borderPaint);
        }

        if (text != null) {
            int top = this.top;
            int centerY = top + this.height / 2;
            int centerX;
            // With a visible icon the text starts right of the icon square, at height plus
            // spacing; otherwise the alignment picks center, or the left or right edge inset by
            // spacing.
            if ((this.iconName == null) || (this.fitMode == FitMode.NO))
                if (this.alignment == Alignment.CENTER)
                    centerX = this.left + this.width / 2;
                else if (this.alignment == Alignment.LEFT)
                    centerX = this.left + this.spacing;
                else
                    centerX = this.left + this.width - this.spacing;
            else {
                centerX = this.left + this.height + this.spacing;
            }

            if (this.fitMode != FitMode.ONLY)
                if (this.wrapped) {
                    int offset = Math.max(1, this.height / 20);

                    if (this.selected) {
                        canvas.drawTextOutlined(this.firstLine, centerX, centerY - this.height / 4 - this.textOffset,
                            this.textPaint);
                        canvas.drawTextOutlined(this.secondLine, centerX, centerY + this.height / 4 - offset,
                            this.textPaint);
                    } else {
                        // Only the first line is drawn with setVisible(true); the flag is cleared
                        // before the second.
                        if (this.underlined) this.textPaint.setVisible(true);
                        canvas.drawText(this.firstLine, centerX, centerY - this.height / 4 - this.textOffset,
                            this.textPaint);
                        if (this.underlined) this.textPaint.setVisible(false);
                        canvas.drawText(this.secondLine, centerX, centerY + this.height / 4 - offset, this.textPaint);
                    }
                } else if (this.selected)
                    canvas.drawTextOutlined(text, centerX, centerY, this.textPaint);
                else
                    canvas.drawText(text, centerX, centerY, this.textPaint);

        }

        // The icon fills the left square inset by padding, and is skipped when fitMode is NO or
        // the icon size is not positive.
        if ((this.iconSize > 0) &&
            (this.fitMode != FitMode.NO)) {
            canvas.drawBitmap(this.iconBitmap, this.left + this.padding, this.top + this.padding, this.textPaint);
        }

        if (!this.enabled)
            this.textPaint.setFillColor(savedColor);
    }

    @Override
    public void draw(Canvas2 canvas)
    {
        this.drawContent(canvas, this.getText());
    }

    private void updateIcon() {
        if (this.iconName != null) {
            // The icon edge is the height less padding on both sides; e.g. height 50 and padding 4
            // give 42. A bitmap loads only when that size changes and is positive; at zero or
            // below the old bitmap stays but iconSize stops drawContent from showing it.
            int size = this.height - this.padding * 2;

            if (size != this.iconSize) {
                this.iconSize = size;

                if (this.iconSize > 0)
                    this.iconBitmap = Theme.platform.loadBitmap(
                        this.iconName,
                        this.iconSize,
                        this.iconSize);
            }
        } else {
            this.iconSize = 0;
        }
    }

    private void updateShadow() {
        // White backgrounds and hidden shadows get a plain fill via reset; the check compares the
        // color object by reference.
        if (this.shadowVisible && this.backgroundPaint.getFillColor() != Colors.colorWhite)
            this.backgroundPaint.setGradient(
                this.outerPaint,
                this.left,
                this.top,
                this.innerPaint,
                this.left,
                this.top + this.height);
        else
            this.backgroundPaint.reset();
    }
}
