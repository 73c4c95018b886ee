/*
 * Sorts the products of the current profile's catalog into buckets and shows each bucket as one
 * page of a PageSwitcher wrapped in a LayoutPanel. Products are kept only when they match the
 * session abbreviation, language and country filters (with "*" as a wildcard) and the active
 * filter mode. They are then bucketed by difficulty, by position, by both, or not at all,
 * depending on whether selectedRow and selectedColumn are -1. Each BucketView lays its products
 * out as a grid of MenuPanel cells, fills and colors them, and turns clicks into an item index for
 * the SelectionListener. initialize must run before the other methods, because it creates the
 * layout objects and the catalog, and every filter or selection change calls rebuildBuckets before
 * rebuildCells.
 */
package com.weltevia.about;

import com.weltevia.common.util.DoubleUtil;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.PageListener;
import com.weltevia.b.n.layout.PageSwitcher;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.TrainingItem;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LocaleCodes;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.messages.Product;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.MenuPanel;

import java.util.ArrayList;

// Component view that sorts the items into buckets and shows
// them as pages of a grid with up to three columns and four rows.
public class BucketGrid extends Component implements PageListener {

  /**
   * Only the fill color, recorder and listener are set here; the layout objects and catalog come
   * later from initialize. filterMode 0 matches no case in rebuildBuckets, so every filtered
   * product is kept.
   */
  public BucketGrid(Component parent, SelectionListener listener) {
    super(parent);
    setFillColor(Colors.colorWhite);
    itemRecorder = MainHolder.main.getRecordSink();
    this.listener = listener;
    filterMode = 0;
  }

  /**
   * Rebuilds only when the registry language code or build channel is not the same object cached
   * at the last reload, and returns whether it rebuilt. The caches hold the raw registry values,
   * while filterType and filterName hold their normalized or resolved forms, so the check is never
   * made against the transformed strings.
   */
  public boolean reloadIfChanged() {
    boolean reloaded = false;

    if (cachedProfileName != AppRegistry.languageCode || sourceKey != AppRegistry.buildChannel) {
      sessionName = AppRegistry.getCurrentProfile().shortCode;

      // The raw value is cached before normalizing so that the next comparison uses what the
      // registry returned.
      filterType = AppRegistry.languageCode;
      cachedProfileName = filterType;
      filterType = LocaleCodes.normalizeLanguage(filterType);

      filterName = AppRegistry.buildChannel;
      sourceKey = filterName;
      // The country is resolved from the profile id, the already-normalized language and the raw
      // channel, so the language must be normalized first.
      filterName = LocaleCodes.resolveCountry(AppRegistry.getCurrentProfile().profileId, filterType, filterName);

      rebuildBuckets();
      rebuildCells();
      reloaded = true;
    }

    return reloaded;
  }

  // Interface to instantiate and initialize
  public void initialize() {
    // On screens larger than a small phone the difficulty split starts off. On a small phone the
    // field keeps its default of 0.
    if (Theme.platform.getScreenInfo().sizeClass != ScreenInfo.SizeClass.SMALL_PHONE) {
      selectedRow = -1;
    }

    session = AppRegistry.getCurrentProfile();
    // The catalog is keyed by the profile's short code; isChecked, setChecked and rebuildBuckets
    // all read it.
    itemStore = ProductCatalog.forKey(session.shortCode);

    // The current screen must be a GameScreen, or this cast throws ClassCastException; onShow
    // reads the current game from it.
    dataModel = (GameScreen) MainHolder.main.getCurrentScreen();

    // Three columns by four rows gives the twelve pages used when both splits are on;
    // onPageChanged decodes a page index using this column count.
    gridLayout = new PageSwitcher(this);
    gridLayout.setColumns(3);
    gridLayout.setRows(4);
    gridLayout.setListener(this);

    gridScroll = new LayoutPanel(this, true);
    gridScroll.addChild(gridLayout, 100, 1);

    // The caches are still null here, so this first call normally builds the buckets and pages.
    reloadIfChanged();
  }

  public int getSelectedRow() {
    return selectedRow;
  }

  public int getSelectedColumn() {
    return selectedColumn;
  }

  public String getFilterType() {
    return filterType;
  }

  public String getFilterName() {
    return filterName;
  }

  // Invoked to change row selection
  public void setSelectedRow(int row) {
    // A value of -1 collapses the page grid to one row; any other value restores four rows to
    // match the four difficulty buckets.
    selectedRow = row;
    if (selectedRow != -1) {
      gridLayout.setRows(4);
    } else {
      gridLayout.setRows(1);
    }
    // Buckets must be rebuilt before cells, since rebuildCells reads buckets and bucketCount.
    rebuildBuckets();
    rebuildCells();
    MainHolder.main.refresh();
  }

  // Invoked to change column selection
  public void setSelectedColumn(int column) {
    selectedColumn = column;
    if (selectedColumn != -1) {
      gridLayout.setColumns(3);
    } else {
      gridLayout.setColumns(1);
    }
    rebuildBuckets();
    rebuildCells();
    MainHolder.main.refresh();
  }

  // Update language and country
  public void setFilter(String country, String language) {
    // Note the parameter order: country comes first, language second. Neither value is normalized
    // here, unlike in reloadIfChanged.
    filterType = language;
    filterName = country;

    rebuildBuckets();
    rebuildCells();
    MainHolder.main.refresh();
  }

  // Update filter mode
  public void setFilterMode(int filterMode) {
    // Modes 1 to 7 are handled in rebuildBuckets; any other value keeps every product that passes
    // the filters.
    this.filterMode = filterMode;
    rebuildBuckets();
    rebuildCells();
    MainHolder.main.refresh();
  }

  /**
   * Every page gets the largest bucket's size as its grid capacity, so all pages share the same
   * cell layout. For example, with buckets of 5, 9 and 2 products, each BucketView sizes its grid
   * for 9 cells.
   */
  public void rebuildCells() {
    cells = new ArrayList<Component>();
    int maxItems = 0;
    for (int i = 0; i < bucketCount; ++i) {
      int numItems = buckets.get(i).size();
      if (numItems > maxItems) {
        maxItems = numItems;
      }
    }
    for (int i = 0; i < bucketCount; i++) {
      BucketView cell = new BucketView(this);
      cells.add(cell);
      ArrayList<Product> bucket = buckets.get(i);
      cell.setIndex(i);
      cell.setItems(bucket, maxItems);
    }
    // The pages are replaced wholesale; showSelectedCell then moves to the page for the current
    // selection.
    gridLayout.setPages(cells);
    showSelectedCell();
  }

  /**
   * Ownership is looked up by product id in the catalog; setChecked writes it but does not rebuild
   * buckets or redraw.
   */
  public boolean isChecked(Product item) {
    return itemStore.isOwned(item.getProductId());
  }

  public void setChecked(final Product item, boolean purchased) {
    itemStore.markOwned(item.getProductId(), purchased);
  }

  @Override
  public void draw(Canvas2 canvas) {
    super.draw(canvas);
    gridScroll.draw(canvas);
  }

  @Override
  public void onTouch(TouchEvent event) {
    gridScroll.onTouch(event);
  }

  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    // BucketView.computeGrid reads cellGap, so the gap is updated before the scroll panel is
    // resized.
    ScreenInfo info = Theme.platform.getScreenInfo();
    if (info.sizeClass == ScreenInfo.SizeClass.SMALL_PHONE) {
      cellGap = info.dpToPxY(6);
    } else {
      cellGap = info.dpToPxY(8);
    }

    gridScroll.setSize(width, height);
  }

  @Override
  public void setPosition(int left, int top) {
    super.setPosition(left, top);
    gridScroll.setPosition(left, top);
  }

  /**
   * One page of the grid. items and itemViews are parallel lists, with the MenuPanel at index i
   * showing the product at index i.
   */
  public class BucketView extends Component {

    public BucketView(Component parent) {
      super(parent);
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public ArrayList<Product> getItems() {
      return items;
    }

    /**
     * itemCount is the grid capacity shared by all pages and may exceed mItems.size(). Sizing the
     * view to its own current size reruns computeGrid and resizes the cells.
     */
    public void setItems(ArrayList<Product> mItems, int itemCount) {
      items = mItems;
      this.itemCount = itemCount;
      itemViews.clear();
      for (int i = 0; i < mItems.size(); i++) {
        MenuPanel cell = new MenuPanel(this);
        itemViews.add(cell);
      }

      refreshItems();
      computeGrid();
      setSize(width, height);
    }

    /**
     * Builds parallel lists of texts and style codes for one cell. Trial items get only their
     * title and 0%. Other items get the title, the key when rows are not split, the type label
     * when columns are not split, the price when disabled, the item's title text, and a percentage
     * unless the weight is about 100.0.
     */
    public void updateItem(int itemIndex) {
      Product item = items.get(itemIndex);
      MenuPanel cell = itemViews.get(itemIndex);
      ArrayList<String> texts = new ArrayList<String>();
      ArrayList<Integer> styles = new ArrayList<Integer>();

      if (item.isTrial()) {
        texts.add(Theme.platform.getString(Ids.DisplayConstants.itemTitle) + " " + item.getNumber());
        styles.add(1);
        String percentString = formatPercent(0.0);
        texts.add(percentString);
        styles.add(0);
        cell.setProgress(0.0);
        cell.setTitle(percentString);
      } else {
        texts.add(Theme.platform.getString(Ids.DisplayConstants.itemTitle) + " " + item.getNumber());
        styles.add(0);

        if (item.isEnabled()) {
          cell.setProgress(item.getWeight());
        }

        if (selectedRow == -1) {
          texts.add(item.getKey());
          styles.add(2);
        }
        if (selectedColumn == -1) {
          // Entry 0 of LABEL_KEYS is the catch-all label, so types 0..2 map to entries 1..3. Shown
          // only when pages are not already split by type.
          texts.add(Theme.platform.getString(LABEL_KEYS[item.getPosition() + 1]));
          styles.add(3);
        }
        if (!item.isEnabled()) {
          Product parentItem = item.getParent();
          if (item.getNumber() == 20) {
            System.out.print("");
          }
          String optionalSlash;
          // Debug builds show only the price; other builds append "/" and the base price.
          if (AppRegistry.debugBuild) {
            optionalSlash = "";
          } else {
            optionalSlash = "/" + Integer.toString(item.getBasePrice());
          }
          if (parentItem != null && parentItem.isEnabled() && !DoubleUtil.approxEquals(parentItem.getWeight(), 1.0)) {
            texts.add("0*/" + Integer.toString(item.getPrice()) + optionalSlash);
          } else {
            texts.add(Integer.toString(item.getPrice()) + optionalSlash);
          }
          styles.add(1);
        }

        String playedText = item.getTitle();
        if (playedText != null && playedText.length() > 0) {
          texts.add(playedText);
          styles.add(4);
        }
        if ((item.isEnabled() || item.isTrial()) && !DoubleUtil.approxEquals(item.getWeight(), 100.0)) {
          texts.add(formatPercent(item.getWeight()));
          styles.add(5);
        }

        cell.setTitle(Integer.toString(item.getNumber()));
      }

      cell.setItems(texts, styles);
      // Resizing to its current size makes the cell lay out the new texts.
      cell.setSize(cell.getWidth(), cell.getHeight());
    }

    /**
     * Converts a fraction to a whole percentage, rounding halves up. For example, 0.125 gives
     * 12.5, which truncates to 12; the remainder 0.5 raises it to "13%".
     */
    private String formatPercent(double percent) {
      double percentIntPart = percent * 100.0;
      int percentInt = (int) percentIntPart;
      double remainingPart = percentIntPart - percentInt;
      if (remainingPart >= 0.5) {
        ++percentInt;
      }
      String percentString = percentInt + "%";
      return percentString;
    }

    /**
     * The loop is bounded by both lists so that a mismatch in length cannot index past either.
     */
    public void refreshItems() {
      if (items != null) {
        if (itemViews != null) {
          for (int i = 0; i < items.size() && i < itemViews.size(); ++i) {
            updateItem(i);
          }
        }
      }
    }

    // Chooses a column and row count that fit itemCount cells into the view
    private void computeGrid() {
      // A zero size or an empty page leaves no grid, and touches then map to no cell.
      if (width == 0 || height == 0 || items == null || items.size() == 0) {
        rows = columns = 0;
        return;
      }

      int mMax = itemCount;

      // Starts from a near-square grid scaled by the aspect ratio. Example: 9 cells in 300x400
      // give round(3 * 0.75) = 2 columns, then rows = ceil(9/2) = 5 and columns = ceil(9/5) = 2.
      // If columns rounds to 0, the floating-point division gives infinity, so rows clamps to mMax
      // and columns is recomputed as 1.
      columns = (int) Math.round(Math.sqrt(mMax) * ((double) width / height));
      columns = Math.min(columns, mMax);
      rows = (int) Math.ceil((double) mMax / columns);
      rows = Math.min(rows, mMax);
      columns = (int) Math.ceil((double) mMax / rows);
      columns = Math.min(columns, mMax);
      cellWidth = (width - cellGap * (columns + 1)) / columns;
      cellHeight = (height - cellGap * (rows + 1)) / rows;

      // When cells would be more than 1.4 times as tall as they are wide, one row is added and the
      // columns and sizes are recomputed.
      if (columns > 1) {
        if ((int) (cellWidth * 1.4) < cellHeight) {
          ++rows;
          columns = (int) Math.ceil((double) mMax / rows);
          columns = Math.min(columns, mMax);
          rows = (int) Math.ceil((double) mMax / columns);
          rows = Math.min(rows, mMax);
          cellWidth = (width - cellGap * (columns + 1)) / columns;
          cellHeight = (height - cellGap * (rows + 1)) / rows;
        }
      }
    }

    @Override
    public void onTouch(TouchEvent event) {
      if (event.isClick()) {
        int clickX = event.getX();
        int clickY = event.getY();
        // Divides by cell plus gap to find the column and row, so a click in a gap belongs to the
        // neighboring cell. Example: with left 0, gap 8 and cell width 138, x = 160 gives (160 -
        // 8) / 146 = column 1. Cells are numbered row by row.
        int xOnGrid = (clickX - left - cellGap);
        xOnGrid = xOnGrid / (cellWidth + cellGap);
        int yOnGrid = clickY - top - cellGap;
        yOnGrid = yOnGrid / (cellHeight + cellGap);
        int item = xOnGrid + yOnGrid * columns;

        // Clicks that map past the last product, or to a negative index, are ignored.
        if (item >= 0 && item < items.size()) {
          listener.onItemSelected(this, item);
        }

      }
    }

    @Override
    public void setPosition(int left, int top) {
      super.setPosition(left, top);

      // Places the cells row by row in the same order onTouch uses to number them, then refreshes
      // their texts.
      int item = 0;
      for (int row = 0; row < rows; ++row) {
        for (int column = 0; column < columns; ++column) {
          if (item < itemViews.size()) {
            MenuPanel cell = itemViews.get(item);
            int xPos = left + cellGap + (cellWidth + cellGap) * column;
            int yPos = top + cellGap + (cellHeight + cellGap) * row;
            cell.setPosition(xPos, yPos);
            ++item;
          } else {
            break;
          }
        }
      }

      refreshItems();
    }

    /**
     * Enabled and owned items are alertColor if featured and dimmedColor if not; enabled but not
     * owned items are selectedColor. Disabled items are markedColor if owned and normalColor
     * otherwise.
     */
    private Color colorFor(Product item) {
      Color stateColor;
      if (item.isEnabled()) {
        if (item.isOwned()) {
          if (item.isFeatured()) {
            stateColor = BucketGrid.alertColor;
          } else {
            stateColor = BucketGrid.dimmedColor;
          }
        } else {
          stateColor = BucketGrid.selectedColor;
        }
      } else if (item.isOwned()) {
        stateColor = BucketGrid.markedColor;
      } else {
        stateColor = BucketGrid.normalColor;
      }
      return stateColor;
    }

    @Override
    public void setSize(int width, int height) {
      super.setSize(width, height);
      computeGrid();

      // computeGrid runs first so that every cell gets the new cellWidth and cellHeight.
      for (int item = 0; item < itemViews.size() && item < items.size(); ++item) {
        itemViews.get(item).setSize(cellWidth, cellHeight);
      }
    }

    /**
     * Resets the border and progress, then rewrites the cell's texts from the product.
     */
    public void resetItem(int itemIndex) {
      MenuPanel cell = itemViews.get(itemIndex);
      Product item = items.get(itemIndex);
      cell.setBorderColor(colorFor(item));
      cell.setProgress(0.0);
      updateItem(itemIndex);
    }

    @Override
    public void draw(Canvas2 canvas2) {
      // The colors are recomputed on every draw, and the product whose id equals selectedId is
      // drawn in dark green text. For trial items the last text, which updateItem set to the
      // percentage, is replaced with the current weight.
      for (int items = 0; items < itemViews.size() && items < this.items.size(); ++items) {
        MenuPanel cell = itemViews.get(items);
        Product item = this.items.get(items);
        Color textColor = item.getProductId() == selectedId ? Colors.colorDarkGreen : Colors.colorBlack;
        cell.setTextColor(textColor);
        if (item.isTrial()) {
          cell.setHighlightColor(Colors.colorLightBlue);
          cell.setProgress(item.getWeight());
          cell.getItems().set(cell.getItems().size() - 1, formatPercent(item.getWeight()));
        }
        cell.setBorderColor(colorFor(item));
        cell.draw(canvas2);
      }

    }

    private ArrayList<Product> items;
    private int index;
    private int columns, rows;
    private int cellWidth, cellHeight;
    private int itemCount;
    private ArrayList<MenuPanel> itemViews = new ArrayList<MenuPanel>();
  } // End of BucketView inner class

  // Helper to view selected cell in selected row and column
  private void showSelectedCell() {
    // Mirrors the bucket numbering in bucketFor, so the page index equals the bucket index.
    // Example: row 2 and column 1 with both splits on give page 7.
    int page = 0;
    if (selectedRow != -1 && selectedColumn != -1) {
      page = selectedRow * 3 + selectedColumn;
    } else if (selectedColumn != -1) {
      page = selectedColumn;
    } else if (selectedRow != -1) {
      page = selectedRow;
    }
    gridLayout.setCurrentPage(cells.get(page));
  }

  @Override
  public void onPageChanged(Component panel) {
    // Decodes the page index back into row and column using the layout's column count, and an axis
    // at -1 stays -1. Example: with 3 columns, page 7 gives row 2 and column 1.
    int pageIndex = cells.indexOf(panel);
    selectedRow = selectedRow != -1 ? pageIndex / gridLayout.getColumns() : -1;
    selectedColumn = selectedColumn != -1 ? pageIndex % gridLayout.getColumns() : -1;
    listener.onChanged();
  }

  @Override
  public void onShow() {
    AppProfile profile = AppRegistry.getCurrentProfile();
    TrainingItem topItem = dataModel.getCurrentGame();
    if (topItem != null) {
      // Progress is the current game's done count divided by its total. With no game, id 0 and
      // progress 0.0 are logged instead.
      double progress = (double) topItem.getDone() / topItem.getTotal();
      itemRecorder.logAmount(profile.shortCode, null, topItem.getGameId(), progress);
    } else {
      itemRecorder.logAmount(profile.shortCode, null, 0, 0.0);
    }

    // Item to highlight in the grid
    GameScreen modelPayload = (GameScreen) MainHolder.main.getTopScreen();
    TrainingItem item = modelPayload.getCurrentGame();
    if (item != null) {
      selectedId = item.getPackId();
    } else {
      selectedId = 0;
    }
  }

  public interface SelectionListener {

    void onItemSelected(BucketView group, int indexInGroup);

    void onChanged();
  }

  private RecordSink itemRecorder;

  // "*" matches any value
  private boolean matchesFilter(String filterValue, String productValue) {
    // Either side may be the "*" wildcard; otherwise the strings must be equal.
    return filterValue.equals("*") || productValue.equals("*") || filterValue.equals(productValue);
  }

  /**
   * The bucket count must match the page numbering in showSelectedCell: 12 with both splits, 3 for
   * type only, 4 for difficulty only, and 1 with none.
   */
  public void rebuildBuckets() {
    if (selectedRow != -1 && selectedColumn != -1) {
      bucketCount = 12;
    } else if (selectedColumn != -1) {
      bucketCount = 3;
    } else if (selectedRow != -1) {
      bucketCount = 4;
    } else {
      bucketCount = 1;
    }
    buckets = new ArrayList<ArrayList<Product>>();
    for (int i = 0; i < bucketCount; ++i) {
      buckets.add(new ArrayList<Product>());
    }
    if (itemStore.getPacks() != null) {
      for (Product item : itemStore.getPacks()) {
        // Filter by session
        if (matchesFilter(item.getAppAbbrev(), sessionName)) {
          // Filter by language and country
          if (matchesFilter(item.getLanguage(), filterType) && matchesFilter(item.getCountry(), filterName)) {

            // Each continue skips to the next product. Mode 1 keeps enabled items, 2 keeps
            // disabled items, 3 keeps items whose weight is not about 1.0, and 4 keeps enabled
            // items whose weight is not about 1.0. Mode 5 keeps owned items, 6 keeps enabled items
            // that are not featured, and 7 keeps enabled featured items.
            switch (filterMode) {
            case 1:
              if (!item.isEnabled()) {
                continue;
              }
              break;

            case 2:
              if (item.isEnabled()) {
                continue;
              }
              break;

            case 3:
              if (DoubleUtil.approxEquals(item.getWeight(), 1.0)) {
                continue;
              }
              break;

            case 4:
              if (item.isEnabled()) {
                if (DoubleUtil.approxEquals(item.getWeight(), 1.0)) {
                  continue;
                }
              } else {
                continue;
              }
              break;

            case 5:
              if (!item.isOwned()) {
                continue;
              }
              break;

            case 6:
              if (item.isEnabled()) {
                if (item.isFeatured()) {
                  continue;
                }
              } else {
                continue;
              }
              break;

            case 7:
              if (item.isEnabled()) {
                if (!item.isFeatured()) {
                  continue;
                }
              } else {
                continue;
              }
              break;
            }
            // The index must fall inside the bucket list, or get throws IndexOutOfBoundsException.
            // With both splits on, difficulty must be 0 to 3 and position 0 to 2.
            int bucketIndex = bucketFor(item);
            buckets.get(bucketIndex).add(item);
          }
        }
      }
    }
  }

  // Find bucket index based on difficulty and type.
  private int bucketFor(Product item) {
    // Example: difficulty 2 and position 1 give 2 * 3 + 1 = 7 when both splits are on.
    int bucketIndex = 0;
    int difficulty = item.getDifficulty();
    int item_type = item.getPosition();
    if (selectedRow != -1 && selectedColumn != -1) {
      bucketIndex = difficulty * 3 + item_type;
    } else if (selectedColumn != -1) {
      bucketIndex = item_type;
    } else if (selectedRow != -1) {
      bucketIndex = difficulty;
    }
    return bucketIndex;
  }

  private LayoutPanel gridScroll;
  private int cellGap;
  private PageSwitcher gridLayout;
  private ArrayList<Component> cells;
  private ProductCatalog itemStore;
  private AppProfile session;
  private GameScreen dataModel;
  /**
   * Both default to 0, so both splits are on until initialize or the setters change them.
   */
  private int selectedRow = 0;
  private int selectedColumn = 0;
  private SelectionListener listener;
  private int filterMode;
  private String filterType;
  private String filterName;
  private String sourceKey;
  private String cachedProfileName;
  private int bucketCount;
  private ArrayList<ArrayList<Product>> buckets;
  private int selectedId;
  private String sessionName;

  protected final static int[] LABEL_KEYS = { Ids.DisplayConstants.typeAll, Ids.DisplayConstants.typeOne, Ids.DisplayConstants.typeTwo, Ids.DisplayConstants.typeThree, };

  /**
   * These are the border colors that colorFor picks by enabled, owned and featured state.
   */
  private static final Color normalColor = Colors.colorLightGray;
  private static final Color markedColor = Colors.colorLightBlue;
  private static final Color dimmedColor = Colors.colorYellow;
  private static final Color alertColor = Colors.colorOrange;
  private static final Color selectedColor = Colors.colorRed;
}
