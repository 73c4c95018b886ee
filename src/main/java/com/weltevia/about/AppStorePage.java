/*
 * Builds a scrollable page that lists the other registered apps, each row showing a name, an icon,
 * a description and store buttons. The constructor sizes the row array by counting the profiles
 * left after the current one and its excluded siblings are removed. It then creates the store
 * buttons in a fixed order, which layoutButtons, drawItem and onStateChanged all index by
 * position. refresh, called from setSize, loads icons at a width derived from the page width,
 * positions the buttons and lays out each row, so drawing and tap handling rely on it having run
 * first. onStateChanged resolves a tap by hit-testing the button rectangles relative to the row's
 * button area and opening a store URL.
 */
package com.weltevia.about;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.MarketStore;
import com.weltevia.config.ProfileKinds;
import com.weltevia.config.StoreLinks;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.list.SectionList;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.MarkupTextView;

/**
 * Page listing the other apps, each with buttons that open its store pages.
 */
public class AppStorePage extends SectionList {
  /**
   * Single page and its wrapper screen, created on the first createWindow call and reused
   * afterwards.
   */
  private static AppStorePage instance;
  private static TitledScreen window;

  Bitmap2 defaultIcon;
  Bitmap2 amazonIcon;
  Bitmap2 googleIcon;
  Bitmap2 blackberryIcon;
  Bitmap2 appleIcon;
  Bitmap2 playOnWebIcon;
  /** If only one button, this offsets the position of the button */
  int centerOffset = 0;

  /**
   * Indent of the row icon and label from the left edge, in pixels converted from 3 dp.
   */
  int iconInset = Theme.platform.getScreenInfo().dpToPxX(3);
  /**
   * Vertical spacing between row elements, in pixels converted from 4 dp; getItemSize, drawItem
   * and onStateChanged all add multiples of it, so they must agree.
   */
  int gap = Theme.platform.getScreenInfo().dpToPxY(4);
  TextStyle titlePaint, subtitlePaint;
  MarkupTextView headerView;
  /**
   * One row per listed app.
   */
  AppRow rows[];
  /**
   * True when the current store is WELTEVIA, in which case each store gets its own free/full pair
   * of buttons and its own icon row.
   */
  boolean welteviaMode;
  /**
   * x and y of each button are relative to the top of a row's button area and are set by
   * layoutButtons.
   */
  StoreButton buttons[];

  private AppStorePage(Component parent) {
    super(parent);
    // The title uses the default markup font size plus 4, in bold blue; the subtitle uses the
    // default size and is centred horizontally.
    int fontSize = MarkupTextView.defaultFontSize();
    titlePaint = Theme.platform.createTextStyle();
    titlePaint.setVerticalAlign(Alignment.TOP);
    titlePaint.setFillColor(Colors.colorBlue);
    titlePaint.setSize(fontSize + 4);
    titlePaint.setFontStyle(FontStyle.BOLD);
    
    subtitlePaint = Theme.platform.createTextStyle();
    subtitlePaint.setVerticalAlign(Alignment.TOP);
    subtitlePaint.setHorizontalAlign(Alignment.CENTER);
    subtitlePaint.setSize(fontSize);
    
    headerView = new MarkupTextView(this);
    headerView.setAutoSize(false);
    headerView.setFitContent(true);

    // count starts at all registered profiles and is reduced by each exclusion that the loop below
    // applies, so it must stay in step with that skip logic or rows ends up with null entries or
    // too few slots.
    int appIds[] = AppRegistry.profileIds;
    int count = appIds.length;
    // Remove the current profile from the list
    int cur = AppRegistry.getCurrentProfile().profileId;
    for (int i : appIds)
      if (i == cur) {
        count--;
        break;
      }

    if (AppRegistry.currentStore == MarketStore.APPLE)
      count--;

    // Crossword-family profiles drop two entries, or three for profile 29; puzzle-family profiles
    // drop one.
    if (ProfileKinds.isCrosswordFamily(cur))
      count -= cur == 29 ? 3 : 2;
    else if (ProfileKinds.isPuzzleFamily(cur))
      count--;

    rows = new AppRow[count];

    welteviaMode = AppRegistry.currentStore == MarketStore.WELTEVIA;

    int index = 0;
    // Order matters: store buttons come in free/full pairs at j and j + 1, which layoutButtons and
    // onStateChanged rely on, and the web button is always last. That gives 9 in WELTEVIA mode (four
    // pairs plus web), 2 for BlackBerry (one full-version button plus web), and 3 otherwise.
    this.buttons = new StoreButton[welteviaMode ? 3 * 3 : AppRegistry.currentStore == MarketStore.BLACKBERRY ? 2 : 3];

    // The first button is free except on BlackBerry, where it is the only store button. WELTEVIA mode
    // shows Google as its first store.
    buttons[index++] = new StoreButton(AppRegistry.currentStore != MarketStore.BLACKBERRY, 
        AppRegistry.currentStore == MarketStore.WELTEVIA ? MarketStore.GOOGLE : AppRegistry.currentStore);
    if (AppRegistry.currentStore != MarketStore.BLACKBERRY)
      buttons[index++] = new StoreButton(false, AppRegistry.currentStore == MarketStore.WELTEVIA ? MarketStore.GOOGLE : AppRegistry.currentStore);

    if (welteviaMode) {
      buttons[index++] = new StoreButton(true, MarketStore.AMAZON);
      buttons[index++] = new StoreButton(false, MarketStore.AMAZON);
      buttons[index++] = new StoreButton(true, MarketStore.BLACKBERRY);
      buttons[index++] = new StoreButton(false, MarketStore.BLACKBERRY);
      buttons[index++] = new StoreButton(true, MarketStore.APPLE);
      buttons[index++] = new StoreButton(false, MarketStore.APPLE);
    }

    buttons[index++] = new StoreButton(false,MarketStore.WELTEVIA);

    // target fills rows densely, while i keeps the registry position, which AppRow uses to pick
    // its string ids.
    int target = 0;
    for (int i = 0; i < appIds.length; i++) {
      boolean skip = false;
      if (cur == 7 && (appIds[i] == 25 || appIds[i] == 27))
        skip = true;
      else if (cur == 25 && (appIds[i] == 7 || appIds[i] == 27))
        skip = true;
      else if (cur == 27 && (appIds[i] == 7 || appIds[i] == 25))
        skip = true;
      else if (cur == 29 && (appIds[i] == 7 || appIds[i] == 25 || appIds[i] == 27))
        skip = true;
      else if (cur == 15 && appIds[i] == 19)
        skip = true;
      else if (cur == 19 && appIds[i] == 15)
        skip = true;
      else if (AppRegistry.currentStore == MarketStore.APPLE && appIds[i] == 5)
        skip = true;
      // The current profile itself is removed here, whether or not the checks above skipped
      // anything.
      if (!skip && appIds[i] != AppRegistry.getCurrentProfile().profileId)
        rows[target++] = new AppRow(i, appIds[i]);
    }
  }

  /**
   * @return the apps page in a titled screen wrapper
   */
  public static TitledScreen createWindow(Screen parent) {
    if (instance == null) {
      window = new TitledScreen("WelteviaApps", parent, true);
      window.setTitleText(Ids.DisplayConstants.appsTitle);
      instance = new AppStorePage(window);
      window.setContent(instance);
    } else
      window.setParentScreen(parent);
    return window;
  }

  @Override
  public int getItemSize(int index) {
    // Index 0 is the header, so its height comes straight from the markup view.
    if (index == 0)
      return headerView.getHeight();
    // Index 0 is the header, so row data is at index - 1. Each extra store row in WELTEVIA mode adds
    // one icon height plus a gap (Amazon, BlackBerry, Apple), and the web row is added for every profile
    // except 29.
    int size = gap * 6 + titlePaint.getSize() + subtitlePaint.getSize() + Math.max(rows[index - 1].icon.getHeight() + gap, rows[index - 1].label.getHeight())
        + currentIcon().getHeight();
    if (rows[index - 1].app.profileId != 29)
      size += gap + playOnWebIcon.getHeight();
    if (welteviaMode)
      size += (currentIcon().getHeight() + gap) * 3;
    // For example, with gap 8, title size 20, subtitle size 16, a row icon 100 high, a label 80
    // high and a store icon 40 high, the base is 48 + 20 + 16 + 108 + 40 = 232 before the web and
    // extra store rows are added.
    return size;
  }

  @Override
  protected int getItemCount() {
    // One extra item for the header at index 0.
    return rows.length + 1;
  }

  @Override
  public void setSize(int w, int h) {
    super.setSize(w, h);
    // Icon sizes and button positions depend on the width, so every resize reloads and re-lays out
    // everything.
    refresh();
  }

  @Override
  protected void drawItem(Canvas2 g, int index, int top) {
    if (index == 0) {
      headerView.setPosition(left, top);
      headerView.draw(g);
    } else {
      AppRow row = rows[index - 1];
      // A single centred label and icon row is shown when the app has bonus content on AMAZON, or
      // for profile 29; the Underground label marks the bonus case.
      boolean hasUndergroundContent = row.app.hasBonusContent
          && AppRegistry.currentStore == MarketStore.AMAZON;
      boolean nonBuyable = row.app.profileId == 29;
      top += gap * 2;
      g.drawText(row.name, left + iconInset, top, titlePaint);
      top += titlePaint.getSize();

      row.label.setPosition(left, top);
      top += gap;
      row.label.draw(g);

      g.drawBitmap(row.icon, left + iconInset, top, null);
      top += Math.max(row.label.getHeight(), row.icon.getHeight()) + gap;

      Bitmap2 icon = currentIcon();
      // w is the width left after two store icons; placing the icons at w/3 and at 2w/3 plus one
      // icon width splits the free space into three equal gaps. For a width of 600 and an icon 150
      // wide, w is 300 and the icons start at 100 and 350, leaving gaps of 100.
      int w = width - icon.getWidth() * 2;
      if (hasUndergroundContent || nonBuyable)
        g.drawText(hasUndergroundContent ? "Underground" : Theme.platform.getString(Ids.DisplayConstants.freeLabel), left + width / 2, top, subtitlePaint);
      else if (AppRegistry.currentStore != MarketStore.BLACKBERRY) {
        // Adding half an icon width puts each centred label over the middle of its icon.
        g.drawText(Theme.platform.getString(Ids.DisplayConstants.freeLabel), left + w / 3 + icon.getWidth() / 2, top, subtitlePaint);
        g.drawText(Theme.platform.getString(Ids.DisplayConstants.fullVersionLabel), left + 2 * w / 3 + icon.getWidth() * 3 / 2, top, subtitlePaint);
      } else
        g.drawText(Theme.platform.getString(Ids.DisplayConstants.fullVersionLabel), left + width / 2, top, subtitlePaint);
      top += subtitlePaint.getSize() + gap;
      top = drawIcons(g, icon, top, w, hasUndergroundContent || nonBuyable);
      // Outside WELTEVIA mode only the current store's icon row is drawn, followed by the web
      // button unless the profile is 29.
      if (!welteviaMode) {
        if (row.app.profileId != 29)
          drawIcons(g, playOnWebIcon, top, w, hasUndergroundContent || nonBuyable);
      } else {
        top = drawIcons(g, amazonIcon, top, w, hasUndergroundContent || nonBuyable);
        top = drawIcons(g, blackberryIcon, top, w, hasUndergroundContent || nonBuyable);
        top = drawIcons(g, appleIcon, top, w, hasUndergroundContent || nonBuyable);
        icon = playOnWebIcon;
        if (row.app.profileId != 29)
          drawIcons(g, icon, top, w, hasUndergroundContent || nonBuyable);
      }
    }
  }

  /**
   * Draws one row of store icons at top and returns the top of the next row, so that callers can
   * chain rows.
   */
  private int drawIcons(Canvas2 g, Bitmap2 icon, int top, int w, boolean singleIcon) {
    // The web icon is loaded twice as wide as a store icon, so drawing it at w/2 centres it,
    // because w/2 plus one store icon width is half the page width.
    if (icon == playOnWebIcon)
      g.drawBitmap(icon, left + w / 2, top, null);
    else if (singleIcon) {
      // centerOffset records how far the centred icon sits to the right of the free button's slot,
      // so that onStateChanged can shift a tap back onto that button's rectangle.
      centerOffset = width/2 - icon.getWidth()/2 - w/3;
      g.drawBitmap(icon, left + width / 2 - icon.getWidth() / 2, top, null);
    } else if (AppRegistry.currentStore != MarketStore.BLACKBERRY) {
      g.drawBitmap(icon, left + w / 3, top, null);
      g.drawBitmap(icon, left + 2 * w / 3 + icon.getWidth(), top, null);
    } else
      g.drawBitmap(icon, left + width / 2 - icon.getWidth() / 2, top, null);
    top += gap + icon.getHeight();
    return top;
  }

  /**
   * Hit test in button coordinates, inclusive on the left and top edges and exclusive on the right
   * and bottom edges.
   */
  private boolean contains(StoreButton button, int x, int y) {
    return x >= button.x && x < button.x + button.icon.getWidth() && y >= button.y && y < button.y
        + button.icon.getHeight();
  }

  @Override
  public void onStateChanged(int state, int x, int y) {
    // State 0 is the header, which has no buttons.
    if (state == 0)
      return;
    // top is where the row's button area begins, so subtracting it from y puts the tap in the same
    // coordinates that layoutButtons used for each button's y.
    int top = gap * 5 + titlePaint.getSize() + subtitlePaint.getSize()
        + Math.max(rows[state - 1].icon.getHeight(), rows[state - 1].label.getHeight());
    AppRow row = rows[state - 1];
    boolean singleIcon = (row.app.hasBonusContent && AppRegistry.currentStore == MarketStore.AMAZON)
        || row.app.profileId == 29;
    // These counts match the array sizes built in the constructor; for profile 29 the last button,
    // the web button, is dropped because it is not drawn.
    int buttonCount = welteviaMode ? 9 : AppRegistry.currentStore == MarketStore.BLACKBERRY ? 2 : 3;
    if (row.app.profileId == 29)
      buttonCount--;
    // With a single centered icon per store only every second button is shown
    for (int i = 0; i < buttonCount; i += singleIcon ? 2 : 1) {
      // The web button, last in the array, is not shifted because it is always drawn centred.
      if (contains(buttons[i], x - (singleIcon && i != buttons.length - 1 ? centerOffset : 0), y - top)) {
        System.out.println("Store selected: " + i + " for app " + row.name);
        // Bonus content is only looked up for AMAZON buttons; when it applies, the free flag is
        // cleared and the bonus package is requested instead.
        boolean hasBonus = buttons[i].store == MarketStore.AMAZON && row.app.hasBonusContent;
        String name = row.app.getStorePackageName(buttons[i].store, buttons[i].free && !hasBonus,
            hasBonus);
        // A null package name opens nothing, but the tap is still consumed.
        if (name != null) {
          String url = StoreLinks.buildStoreUrl(buttons[i].store, false, name);
          System.out.println("Following URL: " + url);
          // The last button opens as PlayOnWeb and all others open as product info.
          StoreLinks.openUrl(url, i == buttons.length - 1 ? "PlayOnWeb" : "AppStoreProductInfo");
        }
        return;
      }
    }
    System.out.println("No store selected");
  }

  private void layoutButtons(int w) {
    Bitmap2 icon = currentIcon();
    // buttonGap is the space left after two buttons, split into thirds the same way drawIcons
    // splits it.
    int buttonGap = width - w * 2;
    int startY = 0;
    int target = 0;
    // Each pass lays out one free/full pair: one pass normally, four in WELTEVIA mode. target counts
    // the placed buttons so the web button lands right after them.
    for (int j = 0; j < (welteviaMode ? 8 : 2); j += 2) {
      if (AppRegistry.currentStore == MarketStore.BLACKBERRY) {
        // On BLACKBERRY the single full-version button is centred at the top of the button area.
        buttons[0].x = left + width / 2 - w / 2;
        buttons[0].y = 0;
        buttons[j].icon = blackberryIcon;
        target++;
      } else {
        Bitmap2 ic = !welteviaMode ? defaultIcon : j == 0 ? googleIcon : j == 2 ? amazonIcon : j == 4 ? blackberryIcon : appleIcon;
        buttons[j].x = left + buttonGap / 3;
        buttons[j].y = startY;
        buttons[j].icon = ic;
        buttons[j + 1].x = left + 2 * buttonGap / 3 + w;
        buttons[j + 1].y = startY;
        buttons[j + 1].icon = ic;
        target += 2;
      }
      // Each pass moves down by the current store's icon height plus gap, the same step drawIcons
      // uses.
      startY += gap + icon.getHeight();
    }
    // left + buttonGap/2 matches the web icon's drawn position, which is w/2 in drawIcons.
    buttons[target].x = left + buttonGap/2;
    buttons[target].y = startY;
    buttons[target].icon = playOnWebIcon; 
  }

  private int getButtonWidth() {
    // The button is a third of the page width, capped at 270 dp converted to pixels and raised to
    // at least 110 pixels; a page 600 wide whose cap exceeds 200 gets 200.
    int bw = Math.min(width / 3, Theme.platform.getScreenInfo().dpToPxX(270));
    bw = Math.max(bw, 110);
    return bw;
  }

  /**
   * Loads the store icon and sizes it relative to the window width.
   */
  private void loadIcons() {
    int desiredWidth = getButtonWidth();
    Bitmap2 icon = currentIcon();
    // Bitmaps are reloaded only when the wanted width changes, but the buttons are laid out again
    // on every call.
    if (icon == null || icon.getWidth() != desiredWidth) {
      // Each icon loaded here also becomes defaultIcon, so outside WELTEVIA mode defaultIcon is
      // the current store's icon, while in WELTEVIA mode it ends up as the web icon.
      if (welteviaMode || AppRegistry.currentStore == MarketStore.AMAZON)
        defaultIcon = amazonIcon = Theme.platform.loadBitmap("android/amazon.png", desiredWidth, -1);
      if (welteviaMode || AppRegistry.currentStore == MarketStore.BLACKBERRY)
        defaultIcon = blackberryIcon = Theme.platform.loadBitmap("android/blackberry.png", desiredWidth, -1);
      if (welteviaMode || AppRegistry.currentStore == MarketStore.APPLE)
        defaultIcon = appleIcon = Theme.platform.loadBitmap("apple/apple_download_app.png", desiredWidth, -1);
      if (welteviaMode || AppRegistry.currentStore == MarketStore.GOOGLE)
        defaultIcon = googleIcon = Theme.platform.loadBitmap("android/google_download.png", desiredWidth, -1);

      playOnWebIcon = Theme.platform.loadBitmap("base/play_on_web.png", 2 * desiredWidth, -1);
      if (welteviaMode)
        defaultIcon = playOnWebIcon;
    }
    layoutButtons(desiredWidth);
  }

  /**
   * Any store other than APPLE, AMAZON and BLACKBERRY, WELTEVIA included, uses the GOOGLE icon,
   * which loadIcons also loads in WELTEVIA mode.
   */
  private Bitmap2 currentIcon() {
    return AppRegistry.currentStore == MarketStore.APPLE ? appleIcon : AppRegistry.currentStore == MarketStore.AMAZON ? amazonIcon : 
      AppRegistry.currentStore == MarketStore.BLACKBERRY ? blackberryIcon : googleIcon;
  }

  /**
   * Reloads the icons and lays out the header and the rows for the current size.
   */
  public void refresh() {
    loadIcons();
    headerView.setWidth(width);
    headerView.setText(Theme.platform.getString(Ids.DisplayConstants.appsIntro));

    for (AppRow row : rows)
      row.layout(width, height);
    reset();
  }

  /**
   * Helper class stores the models for each product.
   */
  private class AppRow {
    AppProfile app;
    int num;
    String name;
    MarkupTextView label;
    Bitmap2 icon;

    AppRow(int num, int profileId) {
      this.num = num;
      name = Theme.platform.getString(2 + num * 2);
      app = AppRegistry.getProfile(profileId);
      label = new MarkupTextView(AppStorePage.this);
      label.setAutoSize(false);
      label.setFitContent(true);
    }

    void layout(int w, int h) {
      name = Theme.platform.getString(2 + num * 2);
      // The icon is square, a third of the smaller page side, and is reloaded only when that size
      // changes; the label is indented by the icon size plus the inset so its text runs beside the
      // icon.
      int desiredHeight = Math.min(w, h) / 3;
      if (icon == null || icon.getWidth() != desiredHeight)
        icon = Theme.platform.loadBitmap("icons/" + app.productName + ".jpg", desiredHeight, desiredHeight);
      label.setWidth(w);
      label.setIndent(iconInset + desiredHeight, desiredHeight + iconInset);
      label.setText(Theme.platform.getString(3 + num * 2));
    }

    @Override
    public String toString() {
      return "WelteviaAppRow [name=" + name + ", num=" + num + "]";
    }
  }

  /**
   * One tappable store link; free selects the free package rather than the full one for its store.
   */
  private class StoreButton {
    boolean free;
    MarketStore store;
    Bitmap2 icon;
    /** Transient location for layout purposes */
    int x;
    int y;

    StoreButton(boolean free, MarketStore store) {
      this.free = free;
      this.store = store;
    }
  }
}
