/*
 * Shows a scrolling list of dictionaries for the current profile and lets the user select,
 * download or upgrade one. The entries list is rebuilt on reset through reloadList. It holds the
 * active dictionary, built-in dictionaries, valid zip files found in user storage, and releases
 * read from a bundled list and a downloaded list. Each row is drawn by drawItem, and
 * onStateChanged handles its click. Downloads report back through onProgress and onFetchComplete,
 * and dictionary loads report back through onLoadSucceeded and onLoadFailed. The shared fetchTask,
 * pendingEntry and fetchProgress fields tie a started load to what is drawn and clicked.
 */
package com.weltevia.dictionary.ui;

import com.weltevia.config.AppFlags;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.TaskRunner;
import com.weltevia.core.Theme;
import com.weltevia.core.ToggleListener;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.dictionary.DictionaryCallback;
import com.weltevia.dictionary.DictionaryLoadThread;
import com.weltevia.dictionary.DictionaryManager;
import com.weltevia.dictionary.DictionaryPreferences;
import com.weltevia.dictionary.DictionaryRequest;
import com.weltevia.dictionary.DictionarySource;
import com.weltevia.dictionary.Release;
import com.weltevia.dictionary.ReleaseList;
import com.weltevia.dictionary.StorageLocation;
import com.weltevia.f.a.dictionary.IndexException;
import com.weltevia.f.preferences.ViewController;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.storage.Environment2;
import com.weltevia.storage.EventSink;
import com.weltevia.storage.InputSource;
import com.weltevia.storage.PackSource;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.UserStorage;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.list.SectionList;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TriState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * A list that draws header rows and dictionary rows from one entries list. It also receives
 * download events as an EventSink and dictionary load results as a DictionaryCallback.
 */
public class DictionaryListView extends SectionList implements EventSink, DictionaryCallback {

    /**
     * Header rows and dictionary rows share this list. A header is an entry whose subtitle is
     * non-null, and findEntry and indexOfEntry skip such entries. It is cleared and rebuilt on
     * every reset.
     */
    private ArrayList<Dictionary>   entries = new ArrayList<Dictionary> ();

    private int rowHeight;
    private int buttonHeight;
    /**
     * Load percentage reported by the DictionaryLoadThread progress listener. selectEntry sets it
     * to 0 before the load starts, and drawItem draws it for the pending entry.
     */
    private int fetchProgress;
    /**
     * The dictionary that was active when selectEntry last ran. drawItem hides the select button
     * on that row, so the entry just switched away from gets no select button.
     */
    private Dictionary previouslySelected;

    private TextWrapper   textRenderer;
    private TextStyle titlePaint;
    private TextStyle detailPaint;

    private TextStyle progressPaint;
    private TextStyle borderPaint;
    /**
     * Set once a downloaded list has been read. Later reloadList calls then skip starting another
     * list fetch, so the reset after a list download cannot start the same fetch again.
     */
    private boolean fileOpened;
    private TextStyle rowBackground;
    private SelectableListPanel     choiceButtons;
    /**
     * Reused for every two-choice row drawn. Index 0 is the select label and index 1 is the
     * download label, which matches the indexes onStateChanged reads back from choiceButtons.
     */
    private String[]        choiceLabels = new String[2];
    private UserStorage storage;
    private DictionaryLoadThread        fetchTask;
    /**
     * The entry whose load fetchTask is running. drawItem shows load progress for it, and
     * onLoadSucceeded saves it as the chosen source and then clears it.
     */
    private Dictionary              pendingEntry;
    private ViewController          controller;
    private int leftColumnWidth;
    private int rightColumnWidth;
    private TaskRunner mainThread;
    private boolean initialized;
    private TextButton actionButton;
    private int topPadding;
    private int leftPadding;

    private DictionaryManager dictionaryManager;

    /**
     * The second argument must be a ViewController, or the cast throws ClassCastException. The
     * controller is told when a load starts and is bound to the new active dictionary after it
     * succeeds.
     */
    public DictionaryListView(Component p, Object copyMe) {
        super(p);
        controller = (ViewController) copyMe;
    }
    /**
     * Creates the styles and widgets lazily from reset or setSize. updateMetrics runs last because
     * it sizes textRenderer, titlePaint and detailPaint, which must exist by then.
     */
    private void initialize() {
        initialized = true;
        textRenderer = new TextWrapper(20);

        mainThread = Theme.platform.getMainThread();

        dictionaryManager = DictionaryManager.getInstance();
        storage = new UserStorage("Dictionaries");
        rowBackground = Theme.platform.createTextStyle();
        rowBackground.setFillColor(Colors.colorLightBlue);

        titlePaint = Theme.platform.createTextStyle();
        titlePaint.setFillColor(Colors.colorBlack);
        titlePaint.setFontStyle(FontStyle.BOLD);
        titlePaint.setVerticalAlign(Alignment.CENTER);

        detailPaint = Theme.platform.createTextStyle();

        detailPaint.setFillColor(Colors.colorBlue);
        detailPaint.setVerticalAlign(Alignment.CENTER);

        borderPaint = Theme.platform.createTextStyle();
        borderPaint.setFillColor(Colors.colorBlack);
        borderPaint.setPaintStyle(PaintStyle.STROKE);

        progressPaint = Theme.platform.createTextStyle();
        progressPaint.setFillColor(Colors.colorMagenta);

        // Two side-by-side choices, used for rows that are both updatable and downloadable.
        choiceButtons = new SelectableListPanel(this, 2);

        actionButton = new TextButton(this);
        updateMetrics();
    }

    /**
     * Replaces the storage handle when it is not writable. DownloadCompleteListener calls it after
     * a permission grant, before it retries the download.
     */
    public void ensureStorage () {
        if (!storage.isWritable()) {
            storage = new UserStorage("Dictionaries");
        }
    }

    @Override
    public void reset() {
        // Builds everything on the first reset, and on every reset while AppFlags.enabled is set.
        // entries is then refilled before super.reset and updateLayout, so item counts and sizes
        // are taken from the new list.
        if (initialized == false || AppFlags.enabled)
            initialize();
        entries.clear();
        reloadList();
        super.reset();
        updateLayout();
    }

    private boolean isCurrentLanguage (Dictionary ad) {
        // True exactly when isOtherKind holds for the current profile's category index. drawItem
        // and onStateChanged use it to pick the upgrade action.
        return ad.isOtherKind(AppRegistry.getCurrentProfile().categoryIndex);
    }

    /**
     * This is never true for dictionaries of another kind. It is true for a current entry whose
     * release revision or size disagrees with the revision or size it was read with. It is also true
     * for any installed entry that is not the active one.
     */
    private boolean isUpdatable (Dictionary ad) {
        if (ad.isOtherKind(AppRegistry.getCurrentProfile().categoryIndex))
            return false;

        return  (ad.isCurrent() && ((ad.getRelease().getRevision() != ad.getRevision()) ||
                    ad.getRelease().getSize() != ad.getSize())) ||
                    ((ad.getLocation() != StorageLocation.Remote) &&
                            (ad != DictionaryManager.getInstance().getActiveDictionary()));
    }

    /**
     * An entry is downloadable when it exists only remotely, or when it is installed with a newer
     * release recorded in its title by loadListFile. Entries of another kind never are.
     */
    private boolean isDownloadable (Dictionary ad) {
        if (ad.isOtherKind(AppRegistry.getCurrentProfile().categoryIndex))
            return false;

        return (ad.getLocation() == StorageLocation.Remote) ||
                (ad.getTitle() != null);
    }

    /**
     * Decides whether a row gets an action area. An entry that is not current always does,
     * whatever else holds. getItemSize adds buttonHeight for it, and drawItem and onStateChanged
     * use it as their gate.
     */
    private boolean isActionable (Dictionary ad) {
        return !ad.isCurrent() ||
                ad.isOtherKind(AppRegistry.getCurrentProfile().categoryIndex) || isDownloadable(ad) || isUpdatable(ad);
    }

    private void updateMetrics() {
        ScreenInfo deviceInfo = Theme.platform.getScreenInfo();

        // Row and button heights step by screen size class: 30 and 40 dp on large tablets, 24 and
        // 32 dp on small tablets, and 21 and 30 dp otherwise. They are converted to pixels with
        // dpToPxX.
        rowHeight = deviceInfo.dpToPxX(deviceInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 30 :
                deviceInfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 24 : 21);
        buttonHeight = deviceInfo.dpToPxX(deviceInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 40 :
                deviceInfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 32 : 30);

        // The text size is three quarters of the row height. For example, a rowHeight of 21 px
        // gives 15 px text, which leaves vertical room inside each line.
        textRenderer.setWidth((int)(rowHeight * 0.75));
        titlePaint.setSize((int)(rowHeight * 0.75));
        detailPaint.setSize((int)(rowHeight * 0.75));
    }

    @Override
    public void setSize(int width, int height) {
        if (AppFlags.enabled)
            updateMetrics();

        super.setSize(width, height);

        if (AppFlags.enabled) {
            initialize();
            computeOffsets();
        }

        // The detail text takes 60 percent of the width on the left and 30 percent on the right.
        // The remaining 10 percent is a gap, and drawItem offsets the right column by 8 px.
        leftColumnWidth = (int)(width * 0.60);
        rightColumnWidth = (int)(width * 0.30);

        choiceButtons.setSize(width, buttonHeight);

        int tWidth = (int)(width * 0.9);
        int tHeight = (int)(buttonHeight * 0.80);

        // The action button is 90 percent wide and 80 percent tall, centred in the button row. For
        // example, width 400 and buttonHeight 30 give a 360 by 24 button at leftPadding 20 and
        // topPadding 3.
        leftPadding = (width - tWidth)/2;
        topPadding = (buttonHeight - tHeight)/2;

        actionButton.setSize(tWidth, tHeight);
    }


    private void drawProgress(Canvas2 canvas, int y, int percent) {
        int progressHeight = (int)(buttonHeight * 0.8);

        // The outline sits buttonHeight/10 below the row top and starts at width/20. With width
        // 400 that is 20 px, which centres the 90 percent bar.
        int border_thickness = buttonHeight/10;
        int startX = width/20;

        int progressWidth = (int)(width * 0.9);

        canvas.drawRect(left + startX, y + border_thickness,
                progressWidth, progressHeight, borderPaint);
        // The fill is inset one pixel inside the outline and scaled by percent. For example,
        // progressWidth 360 at 50 percent gives a fill 179 px wide. percent 0 gives a width of -1.
        canvas.drawRect(left + startX + 1, y + border_thickness + 1,
                (progressWidth * percent/100) - 1, progressHeight - 2, progressPaint);
    }

    @Override
    public void drawItem(Canvas2 canvas, int index, int y) {

        // y is the top of this item. Each text line is centred in its own rowHeight band, and y
        // advances one band per line, so the action area ends up in the last buttonHeight of the
        // item.
        Dictionary entry = entries.get(index);
        Release r = entry.getRelease();

        // Header rows draw a shaded band with the subtitle and nothing else.
        if (entry.getSubtitle() != null) {
            canvas.drawRect(left, y, width, rowHeight, rowBackground);
            canvas.drawText(entry.getSubtitle(), left + 5, y + rowHeight/2, titlePaint);
        } else {

            canvas.drawText(Theme.platform.getString(Ids.DisplayConstants.language) + ": " + entry.getName(), left + 5,
                    y + rowHeight/2, titlePaint);

            y += rowHeight;
            String source = Theme.platform.getString(entry.getLocation() != StorageLocation.Remote ? Ids.DisplayConstants.installed :
                    Ids.DisplayConstants.available) + ": " + r.getLabel();

            textRenderer.drawText(canvas, source, left + 5, y + rowHeight/2, leftColumnWidth, detailPaint);

            // The release sequence is shown as the size in kilobytes, using integer division. For
            // example, 51200 shows as 50K.
            String sSize = Theme.platform.getString(Ids.DisplayConstants.size) + ": " + (r.getSequence() / 1024) + "K";
            textRenderer.drawText(canvas, sSize, left + 8 + leftColumnWidth, y + rowHeight/2, rightColumnWidth, detailPaint);

            // Installed entries that have a newer release in their title get a third line. It
            // shows that release's label and the size kept in majorVersion, which matches the
            // three-line height in getItemSize.
            if ((entry.getLocation() != StorageLocation.Remote) && (entry.getTitle() != null)) {
                y += rowHeight;
                String title = Theme.platform.getString(Ids.DisplayConstants.available) + ": " + entry.getTitle();
                textRenderer.drawText(canvas, title, left + 5, y + rowHeight/2, leftColumnWidth, detailPaint);

                sSize = Theme.platform.getString(Ids.DisplayConstants.size) + ": " + (entry.getMajorVersion()/1024) + "K";
                textRenderer.drawText(canvas, sSize, left + 8 + leftColumnWidth, y + rowHeight/2, rightColumnWidth, detailPaint);
            }

            y += rowHeight;

            // While a download runs, the entry's size field holds the percent set by onProgress.
            // While a load runs for this entry, fetchProgress is used. Either way, a progress bar
            // replaces any buttons.
            if ((fetchTask != null && entry == pendingEntry) || entry.isDownloaded()) {
                drawProgress(canvas, y, entry.isDownloaded() ? entry.getSize() : fetchProgress);
            } else if (isUpdatable(entry) && isDownloadable(entry)) {
                // Index 0 selects the installed release and index 1 downloads the newer one. The
                // download label uses the title when present, otherwise the release label.
                choiceLabels[0] = Theme.platform.getString(Ids.DisplayConstants.select) + " " + r.getLabel();
                choiceLabels[1] = Theme.platform.getString(Ids.DisplayConstants.download) + " " + (entry.getTitle() != null ? entry.getTitle() : r.getLabel());

                choiceButtons.setPosition(left, y);
                choiceButtons.drawWithLabels(canvas, choiceLabels);
            } else if (isActionable(entry) && ((fetchTask == null) || (index != 1) || isCurrentLanguage(entry) ||
                    isDownloadable(entry) || isUpdatable(entry))) {

                // Upgrade wins over download, and download wins over select. onStateChanged checks
                // these cases in a different order when it handles a press.
                int actionTextId;
                if (isCurrentLanguage(entry))
                    actionTextId = Ids.DisplayConstants.upgrade;
                else if (isDownloadable(entry))
                    actionTextId = Ids.DisplayConstants.download;
                else
                    actionTextId = Ids.DisplayConstants.select;

                // Upgrade and download buttons are always drawn. A select button is skipped on the
                // row of the dictionary that was active before the last selection.
                if ((actionTextId != Ids.DisplayConstants.select) || (previouslySelected != entry)) {

                    actionButton.setTextResId(actionTextId);
                    actionButton.setPosition(left + leftPadding, y + topPadding);
                    actionButton.draw(canvas);
                }
            }
        }
    }


    @Override
    public void onStateChanged(int itemIndex, int x, int y) {

        // Coordinates are relative to the item, so the button positions set below use 0 and
        // leftPadding rather than left.
        System.out.println("DictionaryListView processClick: Row " + itemIndex + "  x: " + x + " y: " + y);

        Dictionary entry = entries.get(itemIndex);

        // Clicks are ignored while any load task is held or this entry is downloading. fetchTask
        // is cleared only in onLoadSucceeded.
        if ((fetchTask == null) && !entry.isDownloaded()) {
            if (entry.getSubtitle() == null) {
                if (isActionable(entry)) {
                    // The action area is the last buttonHeight of the item, matching where
                    // drawItem placed it. For example, an item of 72 with buttonHeight 30 gives an
                    // area starting at 42.
                    int actionTop = getItemSize(itemIndex) - buttonHeight;

                    if (isUpdatable(entry) && isDownloadable(entry)) {
                        choiceButtons.setPosition(0, actionTop);

                        // indexAt returns which of the two choices was hit. Results other than 0
                        // or 1 do nothing.
                        int selected = choiceButtons.indexAt(x,y);
                        if (selected == 0)
                            selectEntry(entry);
                        else if (selected == 1)
                            requestDownload(entry);
                    } else {
                        actionButton.setPosition(leftPadding, actionTop + topPadding);
                        // Unlike drawItem, this checks updatable before downloadable. A button
                        // labelled download on an updatable entry therefore selects it.
                        if (actionButton.press(x, y)) {
                            if (isCurrentLanguage(entry))
                                upgrade(entry);
                            else if (isUpdatable(entry))
                                selectEntry(entry);
                            else if (isDownloadable(entry))
                                requestDownload(entry);
                        }
                    }
                }
            }
        } else {
            System.out.println("Ignoring all clicks until dictionary reading/downloading is complete");
        }
    }

    @Override
    public int getItemSize(int index) {

        Dictionary entry = entries.get(index);

        if (entry.getSubtitle() != null)
            return rowHeight;
        else {
            int actionHeight = isActionable(entry) ? buttonHeight : 0;
            // A row has three text lines for an installed entry with a newer release held in
            // title. Otherwise it has two. buttonHeight is added
            // only when the entry is actionable. For example, rowHeight 21 and buttonHeight 30
            // give 72 for an actionable two-line entry.
            int rows = ((entry.getLocation() != StorageLocation.Remote) &&
                    (entry.getTitle() != null)) ? 3 : 2;

            // Header rows are one rowHeight tall, as returned above.
            return (rowHeight * rows) + actionHeight;
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Builds the sections in order, with ranks 0 to 5: current header, active dictionary,
     * installed header, installed dictionaries, available header, and remote releases. Entries
     * already present by release name are not added again.
     */
    private void reloadList() {
        Dictionary active = DictionaryManager.getInstance().getActiveDictionary();
        Dictionary entry;

        final boolean ios = Theme.platform.getPlatform() == Platform.IOS;

        if (active != null) {
            // A blank dictionary with a subtitle serves as a header row.
            entry = new Dictionary (AppRegistry.getCurrentProfile());

            entry.setSubtitle(Theme.platform.getString(Ids.DisplayConstants.currentDictionary));
            entry.setRank(0);
            active.setRank(1);

            // The active dictionary is marked BuiltIn when the manager's list holds it, and SDCard
            // otherwise.
            if (dictionaryManager.getDictionaries().contains(active))
                active.setLocation(StorageLocation.BuiltIn);
            else
                active.setLocation(StorageLocation.SDCard);

            updateLabel(active);

            entries.add(entry);
            entries.add(active);
        }

        entry = new Dictionary (AppRegistry.getCurrentProfile());
        entry.setSubtitle(Theme.platform.getString (Ids.DisplayConstants.installedDictionaries));
        entry.setRank(2);
        entries.add(entry);

        String currentLanguage = AppRegistry.getCurrentProfile().shortCode;

        for (Dictionary ad : dictionaryManager.getDictionaries()) {
            // Check to make sure its not already in the list
            if (indexOfEntry(ad.getRelease().getName()) == -1) {
                // The manager's own dictionaries form the built-in part of the installed section.
                // Their location is not set here.
                ad.setRank(3);
                updateLabel(ad);
                entries.add(ad); // its unique, add it
            }
        }

        if (storage.isAvailable()) {

            File directory = new File(storage.getAppPath());
            if (directory.exists() && directory.isDirectory()) {

                File[] kids = directory.listFiles();
                for (int i = 0; kids != null && i < kids.length; i++) {
                    File file = kids[i];
                    String fileName = file.getName();

                    int location = -1;

                    // Only names of exactly 13 characters ending in .zip are examined. Characters
                    // 0 to 1 give the language code, 3 to 4 the profile code and 6 to 8 a number.
                    // For example, de_en_003.zip gives de, en and 3.
                    if (file.isFile() && fileName.endsWith(".zip") &&
                        fileName.length() == 13) {

                        String langCode = fileName.substring(0, 2);

                        // On iOS, files with the language code ar are skipped, matching the filter
                        // in loadListFile.
                        if (!ios || !langCode.equals("ar")) {

                            String profile = fileName.substring(3, 5);
                            String sK = fileName.substring(6, 9);
                            int k = -1;

                            try {
                                // A non-numeric number part leaves k at -1, which the category
                                // check below then rejects.
                                k = Integer.parseInt(sK);
                            } catch (NumberFormatException exception) {
                            }

                            // The file is opened only when its language is supported, its profile
                            // code equals the current profile's short code, and its number equals
                            // the category index.
                            if (LanguageManager.getInstance().isSupported(langCode) &&
                                    profile.equals(currentLanguage) &&
                                    AppRegistry.getCurrentProfile().categoryIndex == k) {
                                // This is a good candidate... let's try opening it and reading it
                                try {
                                    PackSource ps = Environment2.factory.openPack(file);
                                    LanguageConverter lang = LanguageManager.getInstance().getLanguage(langCode);
                                    Dictionary dict = ps != null ? dictionaryManager.readDictionary(ps, true, null, lang, AppRegistry.getCurrentProfile()) : null;

                                    // A file is treated as corrupt and deleted when it cannot be
                                    // opened or read, has no release, or its length differs from
                                    // the release sequence by more than 2 bytes.
                                    if (dict == null || dict.getRelease() == null ||
                                            Math.abs(dict.getRelease().getSequence() - file.length()) > 2) {

                                        // perhaps the file is corrupted, delete it
                                        System.out.println("DictionaryListView: Deleting corrupt dictionary: " + file.getAbsolutePath());
                                        if (!file.delete())
                                            System.out.println("DictionaryListView: Deleting corrupt dictionary failed!!");
                                    } else {

                                        // Files the manager's filter rejects, or whose revision is
                                        // below the category index, are left on disk but not
                                        // listed.
                                        if (!dictionaryManager.getFilter().accepts(dict.getRelease()) ||
                                                dict.getRelease().getRevision() < AppRegistry.getCurrentProfile().categoryIndex)
                                            continue; // this version is incompatible with current game

                                        // A file for a release name already listed is read but not
                                        // added, so built-in and active entries win over files.
                                        location = indexOfEntry(dict.getRelease().getName());

                                        dict.setLocation(StorageLocation.SDCard);
                                        dict.setFile(file);

                                        if (location == -1) {
                                            dict.setRank(3);
                                            updateLabel(dict);
                                            entries.add(dict);
                                        }
                                    }
                                } catch (IndexException exception) {
                                    System.out.println("DictionaryListView: Failed to read in file: " + file.getAbsolutePath() + " deleting");
                                    file.delete();
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        entry = new Dictionary (AppRegistry.getCurrentProfile());
        entry.setSubtitle(Theme.platform.getString(Ids.DisplayConstants.availableDictionaries));
        entry.setRank(4);
        entries.add(entry);

        // The bundled list is read first and the previously downloaded copy second. Both are
        // merged into entries through loadListFile, so the later list can raise sizes set by the
        // earlier one.
        loadListFile(Environment2.factory.openAsset(Dictionary.buildListName(AppRegistry.getCurrentProfile()), "raw",
                                                AppRegistry.getCurrentProfile().profileId));

        if (storage.isAvailable()) {
            String path = storage.getAppPath() + "/" + Dictionary.buildListName(AppRegistry.getCurrentProfile());
            InputSource input = Environment2.factory.openInput(path);
            if (input != null) {
                loadListFile(input);
            }
        }

        MainHolder.main.repaint(this);

        // A fresh list is fetched from the first server (retry count 0) only when storage is not
        // read-only and no downloaded list has been read since this view was built.
        System.out.println("DictionaryListView: sdCardReadOnly: " + storage.isReadOnly());

        // Now lets contact the http server and see if we can get a newer list

        if (!storage.isReadOnly() && !fileOpened)
            startListFetch(new DictionaryRequest(0));
    }

    /**
     * Merges one release list into entries and re-sorts them with Dictionary's natural ordering.
     * It returns false when the list cannot be read, and then entries are left unsorted.
     */
    private boolean loadListFile (InputSource input) {
        boolean loaded = true;
        try {
            ReleaseList list = dictionaryManager.readWordList(input);

            // Arabic dictionaries are not offered on iOS
            final boolean ios = Theme.platform.getPlatform() == Platform.IOS;

            // getReleases returns an array, so it is wrapped to iterate. Nothing is removed
            // through the iterator.
            Iterator<Release> iterator = Arrays.asList(list.getReleases()).iterator();

            while (iterator.hasNext()) {

                Release r = iterator.next();
                // The lookup uses the release name, so each name ends up with at most one
                // dictionary row.
                Dictionary prev = findEntry(r.getName());

                if (!ios || !r.getName ().equals("ar")) {

                    // A known name is changed only when the list's size is larger than the one
                    // held. Equal or smaller sizes leave the entry as it is.
                    if (prev != null) {
                        if (prev.getRelease().getSize() < r.getSize()) {
                            // Remote entries get their release replaced in place. Installed ones
                            // keep their release, and the newer values are parked in other fields.
                            if (prev.getLocation() == StorageLocation.Remote) {
                                // only update remote dictionaries
                                prev.getRelease().setSize(r.getSize());
                                prev.getRelease().setRevision(r.getRevision());
                                prev.getRelease().setLabel(r.getLabel());
                                prev.getRelease().setSequence(r.getSequence());
                            } else {
                                // The parking map is label to title, sequence to majorVersion,
                                // revision to buildNumber and size to minorVersion.
                                // onFetchComplete copies these back in the same order after a
                                // successful download.
                                prev.setTitle(r.getLabel());
                                prev.setMajorVersion(r.getSequence());
                                prev.setBuildNumber(r.getRevision());
                                prev.setMinorVersion(r.getSize());
                            }
                        }
                    } else {
                        // Names not yet listed become remote entries with rank 5, after the
                        // available header.
                        Dictionary nentry = new Dictionary (AppRegistry.getCurrentProfile());
                        nentry.setRelease(r);
                        nentry.setLocation(StorageLocation.Remote);
                        nentry.setRank(5);
                        updateLabel(nentry);
                        entries.add(nentry);
                        System.out.println("readInDictionaryList: Adding remote dictionary for lang code " + r.getName());
                    }
                }
            }

            // Sorting runs after each merge, so entries added by either list file take their place
            // among the existing rows.
            Collections.sort(entries);
        } catch (IndexException exception) {
            System.out.println("readInDictionaryList: Dictionary list just read is unreadable");
            exception.printStackTrace();
            loaded = false;
        }

        return loaded;
    }

    private void updateLabel(Dictionary ad) {
        Release r = ad.getRelease();

        // The display name comes from the release language's name resource. It is passed together
        // with the converter for AppRegistry.languageCode.
        LanguageConverter lang = LanguageManager.getInstance().getLanguage(r.getName());
        LanguageConverter altLang = LanguageManager.getInstance().getLanguage(AppRegistry.languageCode);

        ad.setName(Theme.platform.getString(lang.getNameId()), altLang);
    }

    private void requestDownload (final Dictionary entry) {
        Release r = entry.getRelease();

        // Capability 2 must be present before downloading. Without it, a request is made, and
        // DownloadCompleteListener calls this method again once it is granted.
        if (Theme.platform.isSupported(2) == false) {
            // ask for the permission first, explaining why when the platform wants it
            if (Theme.platform.shouldShowPermissionRationale(2)) {
                // When the platform asks for a rationale, the confirmation dialog is shown first.
                // Any dialog result then leads to the permission request.
                MainHolder.main.showDialog(Theme.platform.getString(Ids.DisplayConstants.downloadConfirmation),
                        new ChangeListener() {
                            @Override
                            public void onChange(TriState status) {
                                Theme.platform.requestPermission(2, new DownloadCompleteListener(entry));
                            }
                        });
            } else
                Theme.platform.requestPermission(2, new DownloadCompleteListener(entry));
        } else {

            if (!storage.isReadOnly()) {
                // Mark release as downloading
                entry.setDownloaded(true);
                // The size field is reused as the download percent from here on, which drawItem
                // reads while isDownloaded holds. Nothing happens at all when storage is
                // read-only.
                entry.setSize(0);

                // Retry count 0 makes startDictionaryFetch use the first server URL.
                DictionaryRequest be = new DictionaryRequest (r.getName(), 0);
                be.setDictionary(entry);
                startDictionaryFetch(be);
            }
        }
    }

    private void upgrade(Dictionary entry) {
        System.out.println("Getting Upgrade");
    }

    /**
     * Task id 1 marks list fetches and 2 marks dictionary fetches, and onProgress and onFetchComplete
     * branch on it. The retry count picks the server. The list is saved where reloadList reads it.
     */
    private void startListFetch(DictionaryRequest request) {
        // The URL has the form base/Dictionaries/shortCode/listName. The base is picked by the
        // request's retry count.
        String lang = AppRegistry.getCurrentProfile().shortCode;
        String serverBaseUrl = ServerUrls.getServerUrl(request.getRetryCount());
        String listFileName = Dictionary.buildListName(AppRegistry.getCurrentProfile());

        String fullFetchUrl = String.format("%s/Dictionaries/%s/%s", serverBaseUrl, lang, listFileName);
        System.out.println ("DictionaryListView: downloading: " + fullFetchUrl);
        // The file is written to the same storage path that reloadList and onFetchComplete read
        // from.
        Environment2.factory.getDownloader(this).fetch(1, fullFetchUrl, storage.getAppPath() + "/"
                + listFileName, request);
    }

    private void startDictionaryFetch(DictionaryRequest request) {
        String lang = AppRegistry.getCurrentProfile().shortCode;
        String serverBaseUrl = ServerUrls.getServerUrl(request.getRetryCount());
        // The zip name is built from the profile and the requested dictionary name, and the file
        // is saved under the storage path. onFetchComplete records that path on the entry.
        String dictFileName = Dictionary.buildZipName(AppRegistry.getCurrentProfile(), request.getDictionaryName());

        String fullFetchUrl = String.format("%s/Dictionaries/%s/%s", serverBaseUrl, lang, dictFileName);
        System.out.println ("DictionaryListView: downloading: " + fullFetchUrl);
        String fileName = storage.getAppPath() + "/" + dictFileName;
        Environment2.factory.getDownloader(this).fetch(2, fullFetchUrl, fileName, request);
    }

    /**
     * Linear scan that returns the first non-header entry whose release name matches, or null.
     */
    private Dictionary findEntry(String name) {
        int i;
        for (i = 0; i < entries.size(); i++) {
            if ((entries.get(i).getSubtitle() == null) && (entries.get(i).getRelease().getName().equals(name)))
                return entries.get(i);
        }
        return null;
    }

    /**
     * Same match as findEntry, but returns the index, or -1 when nothing matches.
     */
    private int indexOfEntry(String name) {
        int i;
        for (i = 0; i < entries.size(); i++) {
            if ((entries.get(i).getSubtitle() == null) && (entries.get(i).getRelease().getName().equals(name)))
                return i;
        }
        return -1;
    }

    @Override
    public void onLoadFailed() {
        // After a failed load, the first dictionary in the manager's list is selected instead. An
        // empty list makes get(0) throw IndexOutOfBoundsException.
        MainHolder.main.showMessage(Ids.DisplayConstants.dictionaryError);
        selectEntry(dictionaryManager.getDictionaries().get(0));
    }

    @Override
    public void onLoadSucceeded() {
        // fetchTask is cleared here, which re-enables clicks in onStateChanged.
        fetchTask = null;
        if (pendingEntry != null) {
            // The choice is saved by release name and location, so a later start can find the same
            // source.
            DictionarySource ds = new DictionarySource(pendingEntry.getRelease().getName(), pendingEntry.getLocation());
            DictionaryPreferences.getInstance().savePreference(ds);

            Dictionary ad = DictionaryManager.getInstance().getActiveDictionary();
            pendingEntry = null;

            MainHolder.main.showScreen(getOwner());
            // The controller is bound to the manager's active dictionary, not to pendingEntry
            // itself.
            controller.bind(ad, true);

            Theme.platform.getTracker().logEvent("Dictionary", "Changed", ad.getRelease().getName(), null, null);
        }
    }

    @Override
    public void onListFetchRequired(String name, String twoCharLanguageCode, Object userInteraction) {
        // do nothing
    }

    @Override
    public void onDictionaryFetchRequired(String humanReadableName, String twoCharLanguageCode,
                                          Object userInteraction) {
        // do nothing
    }

    @Override
    public void onStatusChanged(int messageClassifier) {
        // do nothing
    }

    private void selectEntry(Dictionary entry) {
        // Records the dictionary being replaced so drawItem can hide its select button.
        previouslySelected = DictionaryManager.getInstance().getActiveDictionary();

        DictionaryManager.getInstance().setPendingDictionary(entry);

        // Only SDCard and BuiltIn entries can be loaded. Remote entries return here and leave
        // fetchTask unchanged.
        if (entry.getLocation() == StorageLocation.SDCard) {
            // A file that can no longer be opened leaves the active dictionary as it is.
            PackSource src = Environment2.factory.openPack(entry.getFile());
            if (src == null)
                return;
            // The previous active dictionary is reset only once a source for the new one is in
            // hand.
            if (DictionaryManager.getInstance().getActiveDictionary() != null)
                DictionaryManager.getInstance().getActiveDictionary().reset();
            // The language code is switched before the load thread is built, because the thread is
            // given the current language.
            LanguageManager.getInstance().setLangCode(entry.getRelease().getName());
            fetchTask = new DictionaryLoadThread(src, this, LanguageManager.getInstance().getCurrentLanguage());

        } else if (entry.getLocation() == StorageLocation.BuiltIn) {
            // Built-in dictionaries are opened by the profile's short code and the entry's path,
            // with no null check on the result.
            PackSource src = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, entry.getPath());
            if (DictionaryManager.getInstance().getActiveDictionary() != null)
                DictionaryManager.getInstance().getActiveDictionary().reset();

            LanguageManager.getInstance().setLangCode(entry.getRelease().getName());
            fetchTask = new DictionaryLoadThread(src, this, LanguageManager.getInstance().getCurrentLanguage());
        } else
            return;

        fetchProgress = 0;
        // Load progress goes to fetchProgress and triggers a repaint. The listener's completion
        // hook does nothing, because the result arrives through onLoadSucceeded or onLoadFailed.
        fetchTask.setProgressListener(
                new EventSink() {

                    @Override
                    public void onProgress(int taskIdThis, int currentVal, Object tag) {
                        fetchProgress = currentVal;
                        MainHolder.main.repaint(DictionaryListView.this);
                    }

                    @Override
                    public void onFetchComplete(int taskIdThis, String name, int errorCode, Object tag) {

                    }
                }
        );

        // The controller is told before the thread starts. pendingEntry is assigned after the
        // start, so onLoadSucceeded uses it once the thread reports back.
        controller.onStart();
        fetchTask.start();
        pendingEntry = entry;
    }

    @Override
    public void onProgress(int taskId, int currentVal, Object tag) {
        System.out.println("Remote Fetch: Fetch for task " + taskId + " " + currentVal + " % complete");

        // The tag is the DictionaryRequest passed to fetch, so a different tag type would fail the
        // cast.
        final DictionaryRequest b = (DictionaryRequest) tag;

        // Only dictionary downloads (task 2) update progress. The percent goes into the entry's
        // size field, where drawItem reads it.
        if (taskId == 2) {
            b.getDictionary().setSize(currentVal);
            MainHolder.main.repaint(DictionaryListView.this);
        }
    }

    @Override
    public void onFetchComplete(int taskId, String name, int status, Object tag) {
        System.out.println("Remote Fetch: Fetch of file " + name + " completed. Status: " + status);

        final DictionaryRequest b = (DictionaryRequest) tag;

        if (taskId == 1) {
            // Status 1 is success. The list is then read on the main thread, because reading it
            // changes entries, which drawing also uses.
            if (status == 1) {
                mainThread.post(new Runnable() {
                    public void run() {

                        String path = storage.getAppPath() + "/" + Dictionary.buildListName(AppRegistry.getCurrentProfile());

                        System.out.println("Opening dictionary file " + path);
                        final InputSource input = Environment2.factory.openInput(path);
                        // fileOpened is set only when the list reads cleanly. The reset that
                        // follows rebuilds everything without starting another list fetch.
                        if (input != null && loadListFile(input)) {
                            fileOpened = true;
                            MainHolder.main.repaint(DictionaryListView.this);
                            reset();
                        }
                    }
                });

            } else {
                // A failure moves to the next server until getServerCount is reached. For example,
                // with 3 servers, retries 1 and 2 are tried, then the fetch gives up.
                int retryCount = b.getRetryCount();
                retryCount++;
                if (retryCount < ServerUrls.getServerCount()) {
                    System.out.println("Can not fetch dictionary list from " +
                            ServerUrls.getServerUrl(b.getRetryCount()) + ", trying an alternative location");

                    b.setRetryCount(retryCount);
                    startListFetch(b);
                } else {
                    System.out.println("Can not fetch list from any sites");
                }
            }
        } else if (taskId == 2) {
            if (status == 1) {
                // success, lets mark this release as no longer downloading and that its on SD.
                Dictionary entry = b.getDictionary();
                // The entry leaves the downloading state and now points at the saved file as an
                // SDCard dictionary.
                entry.setDownloaded(false);
                entry.setLocation(StorageLocation.SDCard);
                entry.setFile(new File(name));

                if (entry.getTitle() != null) {
                    // Old dictionary was replaced by the new one!
                    entry.getRelease().setLabel(entry.getTitle());
                    // When a newer release had been parked by loadListFile, its values become the
                    // release, and title and majorVersion are cleared. isDownloadable then turns
                    // false unless the entry is remote.
                    entry.getRelease().setSequence(entry.getMajorVersion());
                    entry.getRelease().setRevision(entry.getBuildNumber());
                    entry.getRelease().setSize(entry.getMinorVersion());

                    entry.setTitle(null);
                    entry.setMajorVersion(0);
                }

                // A current entry is loaded right away. For others, only the layout is recomputed,
                // because the row's height can change.
                if (entry.isCurrent())
                    selectEntry(entry);

                computeOffsets();
                MainHolder.main.repaint(DictionaryListView.this);
            } else {
                // The same server fallback as for lists, using the request's retry count.
                int nextRetryCount = b.getRetryCount() + 1;
                if (nextRetryCount < ServerUrls.getServerCount()) {
                    System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location",
                            ServerUrls.getServerUrl(b.getRetryCount())));

                    b.setRetryCount(nextRetryCount);
                    startDictionaryFetch(b);
                } else {
                    System.out.println("Can not fetch dictionary from any sites");
                    // mark release as no longer downloading and print out a msg
                    mainThread.post(new Runnable() {
                        // Once every server has failed, the error is shown on the main thread and
                        // the downloading flag is cleared. The row then shows buttons again
                        // instead of a progress bar.
                        public void run () {
                            System.out.println(Theme.platform.getString(Ids.DisplayConstants.dictionaryError));
                            MainHolder.main.showMessage(Theme.platform.getString(Ids.DisplayConstants.dictionaryError));

                            b.getDictionary().setDownloaded(false);
                            MainHolder.main.refresh();
                        }
                    });
                }
            }
        }
    }

    /**
     * Retries a download for one entry after a permission answer.
     */
    private class DownloadCompleteListener implements ToggleListener {
        Dictionary entry;

        DownloadCompleteListener (Dictionary entry) {
            this.entry = entry;
        }

        @Override
        public void onToggle(int tag, boolean yes) {
            // Only a granted answer for capability 2 continues. Storage is refreshed first,
            // because it may not have been writable before the grant.
            if (tag == 2 && yes) {
                ensureStorage();
                requestDownload(entry);
            }
        }
    };
}
