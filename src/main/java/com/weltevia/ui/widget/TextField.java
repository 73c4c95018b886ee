/*
 * Implements a one-line text input with a hint, a clear button at the right and a blinking cursor.
 * Touches go through the KeyRouter: the first activates it, a touch while another field is the
 * target makes this one the target, and a touch on the current target places the cursor; the
 * KeyHandler methods carry typing and focus changes. Typed, deleted and cleared edits pass through
 * setTextAndNotify, which calls the TextListener at once and, with a notify delay, again later via
 * PendingSender. setSize must run before setPosition because the cursor position uses the cursor
 * height.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Action;
import com.weltevia.core.Colors;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.keypad.KeyHandler;
import com.weltevia.keypad.KeyRouter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.TextWrapper;

public class TextField extends Component implements KeyHandler {
    private Action blinkTask;
    private Action pendingTask;
    private String pendingText;

    private TextListener textListener;
    private TextStyle textPaint;
    private TextStyle borderPaint;
    private TextStyle cursorPaint;

    private String hint;
    /**
     * Index in text where the next character goes, kept in logical order even for non-standard
     * scripts.
     */
    private int cursorPos;
    /**
     * Left offset of the text from the field's left edge: padding plus 5 dp.
     */
    private int textStart;
    private int notifyDelay;
    /**
     * Focusable flag that gates touches, typing, and the clear button's layout and drawing.
     */
    private boolean enabled;
    private boolean focused;
    private boolean cursorOn;
    private int cursorHeight;
    private int cursorY;
    private int cursorX;
    private ScaledImage clearButton;
    private int padding;
    private KeyRouter focusManager;
    private String text;

    public TextField(Component parent, KeyRouter focusManager) {
        super(parent);
        this.notifyDelay = 0;
        this.text = "";
        this.enabled = true;
        this.focusManager = focusManager;

        this.textPaint = Theme.platform.createTextStyle();
        this.textPaint.setVerticalAlign(Alignment.CENTER);

        this.borderPaint = Theme.platform.createTextStyle();
        this.borderPaint.setFillColor(Colors.colorGray);
        this.borderPaint.setPaintStyle(PaintStyle.STROKE);
        this.borderPaint.setStrokeWidth(Theme.platform.getScreenInfo().dpToPxY(2));

        this.cursorPaint = Theme.platform.createTextStyle();
        this.cursorPaint.setFillColor(Colors.colorBlue);
        this.cursorPaint.setStrokeWidth(2);
        this.cursorPaint.setPaintStyle(PaintStyle.STROKE);

        this.setFillColor(Colors.colorWhite);
        this.padding = Theme.platform.getScreenInfo().dpToPxY(2);
        this.textStart = (this.padding + Theme.platform.getScreenInfo().dpToPxY(5));
        this.clearButton = new ScaledImage(this, "text/remove_all_text.png");
    }

    public void setText(String text)
    {
        // Null becomes empty and the cursor moves to the end; the listener is not called.
        this.text = (text == null ? "" : text);

        this.cursorPos = this.text.length();
    }

    /**
     * A field that is not focusable takes no touches and no input.
     */
    public void setFocusable(boolean focusable) {
        this.enabled = focusable;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);

        this.cursorX = this.textStart + x;
        // Uses cursorHeight from setSize, so sizing must come before positioning.
        this.cursorY = ((this.height - this.cursorHeight) / 2 + y);

        if (this.enabled) {
            // The clear button sits textStart in from the right edge and is centered vertically.
            this.clearButton.setPosition(x + this.width - this.textStart - this.clearButton.getWidth(),
                y + (this.height - this.clearButton.getHeight()) / 2);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // E.g. height 40 gives text size 20, cursor height 24 and a 30 px square clear button.
        this.textPaint.setSize((int) (height * 0.5D));
        this.cursorHeight = (int) (height * 0.6D);

        int clearSize = (int) (height * 0.75D);
        if (this.enabled)
            this.clearButton.setSize(clearSize, clearSize);
    }

    @Override
    public void draw(Canvas2 canvas)
    {
        super.draw(canvas);

        int innerWidth = this.width - this.padding * 2 - 1;

        canvas.drawRoundRect(
            this.padding + this.left,
            this.top,
            innerWidth,
            this.height - 1,
            this.height / 6,
            this.height / 6,
            this.borderPaint);

        if (this.text.length() > 0) {
            this.textPaint.setFillColor(Colors.colorBlack);
            // Clipping stops the text at the clear button; the text is not scrolled, so a long
            // entry is cut off there, and restore undoes the clip.
            canvas.clipRect(this.padding + this.left, this.top, innerWidth - (this.enabled ? this.clearButton.getWidth() : 0),
                this.height - 1);
            canvas.drawText(this.text, this.left + this.textStart, this.top + this.height / 2, this.textPaint);
            canvas.restore();
        } else if (this.hint != null) {
            int textWidth = this.textPaint.measureWidth(this.hint);
            int maxWidth = this.width - this.textStart * 2;
            int oldSize = this.textPaint.getSize();

            // A hint wider than the field less twice textStart is shrunk through the shared paint,
            // and oldSize is put back afterwards.
            if (maxWidth < textWidth) {
                TextWrapper.fitWidth(this.hint, maxWidth, oldSize - 1, this.textPaint);
            }
            this.textPaint.setFillColor(Colors.colorLightGray);
            canvas.drawText(this.hint, this.left + this.textStart, this.top + this.height / 2, this.textPaint);
            this.textPaint.setSize(oldSize);
        }

        if ((this.focused) && (this.cursorOn)) {
            // Character offset from the left edge: cursorPos for the standard (left-to-right) scripts,
            // length minus cursorPos otherwise; onTouch maps back the same way.
            int cursor = LanguageManager.getInstance().getCurrentLanguage().hasStandardVariant() ?
                    this.cursorPos :
                    this.text.length() - this.cursorPos;

            // At the end the whole text is measured, elsewhere only the prefix up to cursor; the
            // cursor is not drawn when it falls at or beyond the clear button.
            if (cursor == this.text.length()) {
                int offset = this.cursorX + (this.text.length() > 0 ? this.textPaint.measureWidth(this.text) : 0);
                if (offset < this.left + this.width - (this.enabled ? this.clearButton.getWidth() : 0)) {
                    canvas.drawLine(offset, this.cursorY, offset, this.cursorY + this.cursorHeight,
                        this.cursorPaint);
                }
            } else {
                int offset = this.cursorX + (this.text.length() > 0 ? this.textPaint.measureWidth(this.text.substring(0, cursor)) : 0);
                if (offset < this.left + this.width - (this.enabled ? this.clearButton.getWidth() : 0)) {
                    canvas.drawLine(offset, this.cursorY, offset, this.cursorY + this.cursorHeight, this.cursorPaint);
                }
            }
        }

        if ((this.enabled) && (this.text.length() > 0))
            this.clearButton.draw(canvas);
    }

    @Override
    public void onTouch(TouchEvent event)
    {
        // Only clicks inside an enabled field count; a click on the clear button of a non-empty
        // field empties it, notifies, and pulls focus here.
        if ((this.hitTest(event)) && (event.isClick()) && (this.enabled))
            if ((this.text.length() > 0) && (this.clearButton.hitTest(event))) {
                this.text = "";
                this.cursorPos = 0;
                this.setTextAndNotify(this.text);

                if (!this.focused)
                    this.focusManager.setTarget(this);
            } else if (this.focusManager.isActive()) {
                if (this.focusManager.getTarget() == this) {
                    // Finds the first prefix wider than the tap and puts the cursor before its
                    // last character; e.g. with "abc" prefixes 10, 20 and 30 px wide, a tap 15 px
                    // in gives cursorPos 1, between a and b.
                    int pointX = event.getX() - this.left - this.textStart;
                    int textWidth = this.textPaint.measureWidth(this.text);
                    if (pointX <= 0) {
                        this.cursorPos = 0;
                    }
                    else if (pointX < textWidth) {
                        for (int i = 1; i <= this.text.length(); i++)
                            if (pointX < this.textPaint.measureWidth(this.text.substring(0, i))) {
                                i--;
                                this.cursorPos = i;
                                break;
                            }
                    } else {
                        this.cursorPos = this.text.length();
                    }

                    // Mirrors the index back into logical order, matching the reverse mapping in
                    // draw.
                    if (!LanguageManager.getInstance().getCurrentLanguage().hasStandardVariant()) {
                        this.cursorPos = (this.text.length() - this.cursorPos);
                    }
                } else {
                    this.focusManager.setTarget(this);
                }
            } else
                this.focusManager.activate(this);
    }

    // With a delay set, the listener is told at once and again once the delay has passed without further input.
    private void setTextAndNotify(String text)
    {
        this.text = text;

        if (this.textListener != null)
            if (this.notifyDelay == 0) {
                this.textListener.onTextChanged(text, false);
            } else

                synchronized (this) {
                    // The lock pairs with PendingSender, which takes pendingText and clears both
                    // pending fields under the same monitor.
                    this.textListener.onTextChanged(text, true);
                    if (this.pendingTask != null)
                        this.pendingTask.perform();
                    // Each edit overwrites pendingText, so whichever PendingSender runs first
                    // sends the newest text and any later one finds null and sends nothing.
                    this.pendingText = text;
                    // After notifyDelay the latest text is sent again with firstFiring false.
                    this.pendingTask = Theme.platform.schedule(new PendingSender(), this.notifyDelay, true);
                }
    }

    public final void setNotifyDelay(int notifyDelay) {
        this.notifyDelay = notifyDelay;
    }

    @Override
    public void inputChar(char input)
    {
        if (this.enabled) {
            String text;

            // Inserts at cursorPos and advances it; e.g. "ac" with cursor 1 and input b gives
            // "abc" with cursor 2.
            if (this.cursorPos == this.text.length())
                text = this.text + Character.toString(input);
            else if (this.cursorPos == 0)
                text = Character.toString(input) + this.text;
            else
                text = this.text.substring(0, this.cursorPos) + Character.toString(input) + this.text.substring(this.cursorPos);

            this.cursorPos += 1;
            this.setTextAndNotify(text);
        }
    }

    @Override
    public void deleteChar() {
        // Removes the character before the cursor; e.g. "abc" with cursor 2 gives "ac" with cursor
        // 1, and at cursor 0 nothing happens.
        if ((this.enabled) && (this.text.length() > 0) && (this.cursorPos > 0)) {
            String text;
            if (this.cursorPos == this.text.length())
                text = this.text.substring(0, this.text.length() - 1);
            else if (this.cursorPos == 1)
                text = this.text.substring(this.cursorPos, this.text.length());
            else {
                text = this.text.substring(0, this.cursorPos - 1) + this.text.substring(this.cursorPos, this.text.length());
            }

            this.cursorPos -= 1;
            this.setTextAndNotify(text);
        }
    }

    @Override
    public void dismiss()
    {
    }

    @Override
    public void onFocus()
    {
        if (this.enabled) {
            this.focused = true;
            this.cursorOn = true;

            // Only one blinker is scheduled; it flips cursorOn every 500 ms and repaints this
            // field.
            if (this.blinkTask == null)
                this.blinkTask = Theme.platform.scheduleRepeating(new CursorBlinker(), 500, true);
        }
    }

    @Override
    public void onBlur()
    {
        // perform is called on the blink task before it is dropped, so a later onFocus schedules a
        // fresh one.
        if (this.enabled || this.focused) {
            if (this.blinkTask != null) {
                this.blinkTask.perform();
                this.blinkTask = null;
            }
            this.focused = false;
        }
    }

    private class CursorBlinker
            implements Task
    {
        private CursorBlinker()
        {
        }

        @Override
        public void execute()
        {
            TextField.this.cursorOn = (!TextField.this.cursorOn);
            MainHolder.main.repaint(TextField.this);
        }
    }

    /**
     * Scheduled by setTextAndNotify after notifyDelay; sends the pending text with firstFiring
     * false.
     */
    class PendingSender implements Task
    {
        PendingSender()
        {
        }

        @Override
        public void execute() {
            String text = null;
            // The text is taken and cleared under the lock, but the listener is called outside it.
            synchronized (TextField.this) {
                if (TextField.this.pendingText != null) {
                    text = TextField.this.pendingText;
                    TextField.this.pendingTask = null;
                    TextField.this.pendingText = null;
                }
            }

            if (text != null)
                TextField.this.textListener.onTextChanged(text, false);
        }
    }
}
