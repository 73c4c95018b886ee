/*
 * Drives a step-by-step overlay in which a cursor advances on a 100 ms timer and each Layer is
 * drawn only while the cursor lies inside its start..end range, with onEnter and onExit fired as
 * the cursor meets those ends. reopen starts a run and schedules a Ticket; each Ticket calls
 * advance, which moves the cursor and schedules the next Ticket until no step is left. The seq and
 * lastSeq counters let only the newest Ticket act, so clearPending and each new schedule cancel
 * older ones. push and pop keep a depth count, and the list, title and navigation label are laid
 * out from width and height and painted by drawAll.
 */
package com.weltevia.config;

import com.weltevia.core.Action;
import com.weltevia.core.Ids;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.b.stats.TrainingItem;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.b.n.layout.SplitPane;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.MainScreen2;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.TextButton;

import java.util.ArrayList;

// Base controller for an overlay that steps through its layers on a timer.
abstract public class AbstractScreen implements ClickListener
{
   static public int scrollStep = 5;

   // A layer that is drawn while the cursor lies between its start and end steps.
   public class Layer
   {
      /**
       * Both bounds are inclusive step numbers; advance calls onEnter when the cursor equals start
       * and onExit when it equals end.
       */
      protected int start;
      protected int end;
      /**
       * Must be set before drawIfInRange runs, since the range test reads owner.cursor.
       */
      AbstractScreen owner;

      public void drawIfInRange(Canvas2 canvas)
      {
         if (this.owner.cursor >= this.start && this.owner.cursor <= this.end)
         {
            draw(canvas);
         }
      }

      public void draw(Canvas2 canvas)
      {}

      public void onEnter()
      {}

      public void onExit()
      {}
   }

   public abstract TrainingItem getContainer();

   /**
    * True only when getContainer returns a non-null item that reports itself ready.
    */
   public boolean canAdvance()
   {
      TrainingItem container = getContainer();

      return (container != null) && container.isReady();
   }

   public void close(boolean animated)
   {
      // Writes the slot indices back crosswise: secondSlot is persisted at firstSlotIndex and
      // firstSlot at secondSlotIndex.
      if (this.firstSlot != null)
      {
         this.secondSlot.setPositionPersisted(this.firstSlotIndex);
         this.firstSlot.setPositionPersisted(this.secondSlotIndex);
      }

      // open is cleared and the pending Ticket voided before the view ends, so a late timer
      // callback cannot call advance on a closed screen.
      this.open = false;

      clearPending();

      this.view.endTutorial(animated);
   }

   public final boolean isOpen()
   {
      return this.open;
   }

   public void onDelayed(int depth)
   {
      clearPending();
   }

   /**
    * Cancels pending steps, then moves the pane hasRoom picks (firstSlot when width <= height,
    * else secondSlot) to getPreferredIndex.
    */
   public void refreshSlot(int aVal)
   {
      clearPending();

      if (this.firstSlot != null)
      {
         SplitPane pane;

         pane = (hasRoom()) ? this.firstSlot : this.secondSlot;

         pane.setPosition(getPreferredIndex());
      }
   }

   protected boolean hasRoom()
   {
      // True for portrait or square sizes: 600x800 gives true, 800x600 false.
      return this.width <= this.height;
   }

   /**
    * Runs any pending timer action, then moves lastSeq past every issued Ticket index: after a
    * Ticket took index 7 (lastSeq 7, seq 8) this sets lastSeq 8 and seq 9, so Ticket 7 no longer
    * matches and no Ticket will ever hold 8.
    */
   private void clearPending()
   {
      if (this.pendingTimer != null)
      {
         this.pendingTimer.perform();
      }

      this.lastSeq = this.seq++;

      this.items.clear();
   }

   /**
    * One timer tick: fires layer hooks for the current cursor, then either steps forward and
    * schedules the next tick or ends the run.
    */
   public void advance()
   {
      boolean willAdvance;

      // A layer with start == end gets onEnter and then onExit in the same tick.
      for (Layer i : this.items)
      {
         if (this.cursor == i.start)
         {
            i.onEnter();
         }

         if (this.cursor == i.end)
         {
            i.onExit();
         }
      }

      // Stepping needs at least one layer and a cursor below count, so the cursor stops at count.
      willAdvance = (this.items.size() > 0) && (this.cursor < this.count);

      if (willAdvance)
      {
         this.cursor++;

         scheduleStep(100);
      }
      else if (this.queued)
      {
         push();

         this.pendingTimer = null;
         // queued is cleared before resetState because resetState calls advance again; with queued
         // still true that nested call would push and reset without end.
         this.queued = false;
         
         resetState();
      }
      else
      {
         this.pendingTimer = null;
      }

      // Runs on every path so the button label matches the new cursor.
      updateNav();

      MainHolder.main.refresh();
   }

   /**
    * Constructing the Ticket gives it the newest sequence number, which supersedes any Ticket
    * scheduled earlier.
    */
   public void scheduleStep(int delayMs)
   {
      this.pendingTimer = Theme.platform.schedule(new Ticket(), delayMs, true);
   }

   public final String getTitle()
   {
      return this.title;
   }

   /**
    * A null title only clears the field; drawAll then skips the title. Reads listView.getTop, so
    * the list must be laid out first.
    */
   public void setTitle(String aTitle)
   {
      this.title = aTitle;

      if (this.title != null)
      {
         titleView.setAutoSize(false);
         titleView.setFitContent(true);
         titleView.setText(this.title);
         titleView.setTextHeight(this.titleHeight);
         // Example: width 800 gives a title 720 wide and a titlePadding of 40.
         titleView.setSize((int)(this.width * 0.9), -1);

         this.titlePadding = (int)(this.width * 0.05);

         // Room above the list less a 30 px gap; a taller title is switched to auto-size and
         // clamped to this height.
         int y = this.listView.getTop() - 30;

         if (this.titleView.getHeight() > y)
         {
            titleView.setAutoSize(true);
            titleView.setFitContent(false);
            titleView.setSize(this.titleView.getWidth(), y);
         }

         // Places the title 20 above the list: list top 200 and title height 120 give y 60.
         this.titleView.setPosition(this.titlePadding, this.listView.getTop() - this.titleView.getHeight() - 20);
      }
   }

   public void draw(Canvas2 canvas)
   {
      // Both rounded frames cover the title bounds, frameTop first, and the text is drawn last so
      // it sits on top.
      canvas.drawRoundRect(this.titleView.getLeft(), this.titleView.getTop(), this.titleView.getWidth(), this.titleView.getHeight(), 5, 5, this.frameTop);
      canvas.drawRoundRect(this.titleView.getLeft(), this.titleView.getTop(), this.titleView.getWidth(), this.titleView.getHeight(), 5, 5, this.frameBottom);
      this.titleView.draw(canvas);
   }

   public void drawList(Canvas2 canvas)
   {
      this.listView.draw(canvas);
   }

   public void setSize(int aWidth, int aHeight)
   {
      // Zero sizes are ignored; a real change while open restarts the run through reopen, and
      // updateSlot runs on every accepted call.
      if ((aWidth == 0) || (aHeight == 0))
      {
         return;
      }

      boolean changed;

      changed = (this.width != aWidth) || (this.height != aHeight);

      this.width = aWidth;
      this.height = aHeight;

      if (changed && isOpen())
      {
         reopen();
      }

      updateSlot();
   }

   /**
    * Same pane choice as refreshSlot, but pending steps are left alone.
    */
   public void updateSlot()
   {
      if (this.firstSlot != null)
      {
         int preferredIndex;

         preferredIndex = getPreferredIndex();

         if (hasRoom())
         {
            firstSlot.setPosition(preferredIndex);
         }
         else
         {
            secondSlot.setPosition(preferredIndex);
         }
      }
   }

   protected int getPreferredIndex()
   {
      return 0;
   }

   public abstract int getHeaderHeight();

   public void onResized(int aWidth, int aHeight)
   {
      // layoutList must come first, since setTitle places the title from the list's top.
      layoutList();

      setTitle(this.title);
   }

   public void reopen()
   {
      // Starts a fresh run: cancels pending work through onDelayed, clears cursor, title, layers
      // and count, marks the screen open and schedules the first tick 100 ms out.
      onDelayed(this.pendingSteps);

      this.cursor = 0;

      setTitle(null);

      this.items.clear();

      this.count = 0;

      this.open = true;

      scheduleStep(100);
   }

   protected void updateNav()
   {
      int previous;

      previous = this.navigation.getTextResId();

      // NEXT while steps remain, CONTINUE when finished and active, CLOSE otherwise.
      if (this.cursor < this.count)
      {
         this.navigation.setTextResId(Ids.DisplayConstants.NEXT_TEXT);
      }
      else if (this.active)
      {
         this.navigation.setTextResId(Ids.DisplayConstants.CONTINUE_TEXT);
      }
      else
      {
         this.navigation.setTextResId(Ids.DisplayConstants.CLOSE_TEXT);
      }

      // Layout is redone when the label changed, and on every call while isClosable is false.
      if ((previous != this.navigation.getTextResId()) || !isClosable())
      {
         layoutList();
      }
   }

   public boolean isClosable()
   {
      return true;
   }

   protected void layoutList()
   {
      int startY;

      startY = getHeaderHeight();

      // Lay out with unconstrained width first; if the list is wider than the screen, constrain it to the screen width.
      this.listView.setSizeUnit(this.topOffset);
      this.listView.setChildrenEnabled(false);
      this.listView.setStackWrap(true);
      this.listView.setSize(-1, this.marginY);

      if (this.listView.getWidth() > this.width)
      {
         this.listView.setSizeUnit(this.bottomOffset);
         this.listView.setShrinkToFit(true);
         this.listView.setChildrenEnabled(true);
         this.listView.setStackWrap(false);
         this.listView.setSize(this.width, this.marginY);
      }

      int x;

      // Centres the list: screen width 800 and list width 600 give x 100.
      x = (this.width - this.listView.getWidth()) / 2;

      this.listView.setPosition(x, startY);

      // The title is repositioned after the list because its y depends on the list's top.
      this.titleView.setPosition(this.titlePadding, this.listView.getTop() - this.titleView.getHeight() - 20);
   }

   public void drawAll(Canvas2 page)
   {
      // Draw order puts the title frame at the back, then the layers, then the list on top.
      if (getTitle() != null)
      {
         draw(page);
      }

      if (this.items.size() > 0)
      {
         drawItems(page);
      }

      drawList(page);
   }

   public void handleInput(TouchEvent event)
   {
      // The touch goes to navigation, overlayLayer and bodyLayer in turn, stopping at the first
      // that consumes it.
      this.navigation.onTouch(event);

      if (event.isConsumed())
      {
         return;
      }

      this.overlayLayer.onTouch(event);

      if (event.isConsumed())
      {
         return;
      }

      this.bodyLayer.onTouch(event);

      // Past the body layer only unconsumed release events reach the title; if the title ignores
      // one too, a tap hint is shown.
      if (!event.isRelease() || event.isConsumed())
      {
         return;
      }

      this.titleView.onTouch(event);
      if (!event.isConsumed())
      {
         MainHolder.main.showMessage(Ids.DisplayConstants.TAP_HINT_TEXT);
      }
   }

   private void resetState()
   {
      this.active = false;

      this.items.clear();
      this.cursor = 0;

      setTitle(null);

      this.items.clear();
      this.count = 0;

      // With the layers cleared, advance takes no step; it ends the run and refreshes the
      // navigation label and main view.
      advance();
   }

   public void pop()
   {
      // At depth 0 the screen closes. Otherwise depth drops by one with onDelayed before and, if
      // depth remains, after: depth 2 calls onDelayed(2), becomes 1, then calls onDelayed(1). A
      // negative depth goes straight to resetState.
      if (this.pendingSteps == 0)
      {
         close(false);
         return;
      }

      if (this.pendingSteps > 0)
      {
         onDelayed(this.pendingSteps);

         this.pendingSteps--;

         if (this.pendingSteps > 0)
         {
            onDelayed(this.pendingSteps);
         }
      }

      resetState();
   }

   public void push()
   {
      // Steps still remaining trigger refreshSlot before the depth count grows.
      if (this.cursor < this.count)
      {
         refreshSlot(this.pendingSteps);
      }

      this.pendingSteps++;
   }

   public void drawItems(Canvas2 canvas)
   {
      for (Layer i : this.items)
      {
         i.drawIfInRange(canvas);
      }
   }

   public class Ticket implements Task
   {
      int index;

      public Ticket()
      {
         // Making this the latest index voids every earlier Ticket.
         AbstractScreen.this.lastSeq = AbstractScreen.this.seq;
         this.index = AbstractScreen.this.seq++;
      }

      @Override
      public void execute()
      {
         // Acts only while the screen is open and no newer Ticket or clearPending has moved
         // lastSeq.
         if (AbstractScreen.this.open && this.index == AbstractScreen.this.lastSeq)
         {
            AbstractScreen.this.advance();
         }
      }
   }

   private SplitPane firstSlot;
   private SplitPane secondSlot;
   private int firstSlotIndex;
   private int secondSlotIndex;
   protected MainScreen2 view;
   /**
    * Layers of the current run; emptied by clearPending, reopen and resetState.
    */
   protected ArrayList<Layer> items;
   /**
    * Last cursor value; advance stops stepping once the cursor reaches it.
    */
   protected int count;
   /**
    * Depth counter raised by push and lowered by pop.
    */
   protected int pendingSteps;
   protected int cursor;
   private boolean queued;
   protected int width;
   protected int height;
   protected boolean active;
   private TextStyle frameTop;
   private TextStyle frameBottom;
   private TextButton bodyLayer;
   private TextButton overlayLayer;
   private TextButton navigation;
   private int marginY;
   private SelectableListPanel listView;
   private MarkupTextView titleView;
   private int titlePadding;
   private int titleHeight;
   private String title;
   private boolean open;
   /**
    * Next Ticket index; with lastSeq it selects the one Ticket allowed to act.
    */
   private int seq;
   private int lastSeq;
   /**
    * Handle for the latest scheduled Ticket; null once a run ends.
    */
   private Action pendingTimer;
   private int topOffset;
   private int bottomOffset;
}
