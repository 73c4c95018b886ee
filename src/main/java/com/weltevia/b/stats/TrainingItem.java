/*
 * Holds one game's progress: id, done and total counts, elapsed time, start and finish times, and
 * an optional pack loaded lazily from the product catalog. State is saved as two blobs, a
 * fixed-layout writeState record read back by setData and a subclass record from writeExtra and
 * setExtra; readHeader separately supplies startedAt, id and total. High scores and undo events go
 * to the settings' game model and to StatsHub. fillRow and buildDetails turn the same fields into
 * a table row and a formatted details text.
 */
package com.weltevia.b.stats;

import a.a.a.c_2;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.ProfileKinds;
import com.weltevia.messages.Product;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.settings.ByteBuffer;
import com.weltevia.settings.GameSettings;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;

import java.util.ArrayList;
import java.util.Date;

public abstract class TrainingItem {
	
	protected String name;
	protected int id;
	private int level;
	protected AppProfile profile;
	private long startedAt;
	private long finishedAt;
	private boolean finished;
	private int elapsed;
	private boolean solved;
	private int score;
	protected int total;
	protected int done;
	private GameSettings settings;
	private NamedEntity entity;
	private String summary;
	private int packId;
	private Product pack;
	/**
	 * Static and shared by all items; getAdjustedTotal adds it while the item is unfinished.
	 */
	public static int stepSize = 10;
	private CounterState counter;
	private int hints;
	private int extra;
	private int pendingBonus;
	private static c_2 formatter = new c_2();
	private static float[] scaleFactors = {0.33333334F, 0.5F, 1.0F, 1.0F, 1.3333334F, 1.3333334F, 1.5F, 1.5F, 2.0F, 2.0F};
	
	/**
	 * Passes the current language code to the shared formatter that fillRow and buildDetails use
	 * for finish dates.
	 */
	public static void clearAll() {
		String lang = com.weltevia.config.LanguageManager.getInstance().getCurrentCode();
		formatter.a(lang);
	}
	
	public boolean isReady() {
		return counter != null;
	}
	
	public boolean hasPack() {
		return packId != 0;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public abstract boolean isPlayable();

	public abstract int getLastStep();

	@Override
	public String toString() {
		return "";
	}

	public final String getLanguageCode() {
		return name;
	}

	public final void setLanguageCode(String name) {
		this.name = name;
	}

	public NamedEntity getEntry() {
		return entity;
	}

	public long getStartedAt() {
		return startedAt;
	}

	public void setLastPlayed(long finishedAt) {
		this.finishedAt = finishedAt;
	}

	/**
	 * Reports finished, which writeState checks to choose finishedAt; isFinished reports solved
	 * instead.
	 */
	public final boolean hasEnded() {
		return finished;
	}

	public void setEnded(boolean finished) {
		this.finished = finished;
	}
	
	/**
	 * Saves finishedAt as the last played time in settings.
	 */
	public void advance() {
		settings.setLastPlayedTime(finishedAt);
	}

	/**
	 * Records elapsed under this id with StatsHub, then returns whatever settings.recordHighScore
	 * gives for the same pair.
	 */
	public int getNextStep() {
		StatsHub.recordStep(elapsed, id);
		return settings.recordHighScore(id, elapsed);
	}

	public int getTotal() {
		return total;
	}
	
	/**
	 * For example, done 3 and total 10 give "3/10".
	 */
	private void buildSummary() {
		summary = Integer.toString(done) + "/" + Integer.toString(total); 
	}

	public int getDone() {
		return done;
	}

	/**
	 * True once some progress has been made; the game is then worth a question before it is
	 * dropped.
	 */
	public boolean isInProgress() {
		return done > 0;
	}

	public int getRemaining() {
		return total - done;
	}

	/**
	 * How many games the high-score slot of this item has counted.
	 */
	public int getAttempts() {
		return settings.getGameModel().getSlot(id).getUsed();
	}

	/**
	 * Bonus time won since the display last took it; the display sets it back to 0.
	 */
	public int getPendingBonus() {
		return pendingBonus;
	}

	public void setPendingBonus(int pendingBonus) {
		this.pendingBonus = pendingBonus;
	}

	/**
	 * Rebuilt on each call, so the text always reflects the current counts.
	 */
	public String getProgressText() {
		buildSummary();
		return summary;
	}

	/**
	 * Forwards only once this item's slot has counted at least 10 games; with 9 nothing is
	 * reported. diff goes out as the level.
	 */
	public void undoStep(int diff) {
		Bucket slot = settings.getGameModel().getSlot(id);
		if (slot.getUsed() >= 10)
			StatsHub.undoStep(diff, id);
	}

	public final boolean isFinished() {
		return solved;
	}

	/**
	 * Saves the new value after every increment, so settings always hold the current game time.
	 */
	public void tick() {
		elapsed++;
		settings.setGameTime(elapsed);
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTotalCount() {
		return total;
	}

	public int getStepSize() {
		return stepSize;
	}

	/**
	 * For example, total 40 and done 30 give 50; done 40 gives 40.
	 */
	public int getAdjustedTotal() {
		int val = getTotalCount();
		return val + ((done == total) ? 0 : getStepSize());
	}

	public final int getElapsed() {
		return elapsed;
	}

	public int getGameId() {
		return id;
	}

	/**
	 * Rounded mean of the levels stored in this id's bucket.
	 */
	public int getProgress() {
		return settings.getGameModel().getSlot(id).getAverage();
	}

	public int getPackId() {
		return packId;
	}

	/**
	 * Looked up once per packId in the catalog keyed by the current profile's shortCode and cached
	 * in pack; packId 0 does no lookup.
	 */
	public Product getProduct() {
		if (packId != 0 && pack == null) {
			pack = ProductCatalog.forKey(AppRegistry.getCurrentProfile().shortCode).getPack(packId);
		}
		return pack;
	}

	/**
	 * Clears the cache first so the new id is looked up at once.
	 */
	public void setPackId(int packId) {
		this.packId = packId;
		this.pack = null;
		getProduct();
	}

	
	/**
	 * With a pack, product number 12 and level 3 give "12#3"; without one, "#" followed by
	 * getLastStep.
	 */
	public String getTimerText() {
		getProduct();
		return (pack != null) ? pack.getProductNumber() + "#" + level : "#" + getLastStep();
	}
	
	/**
	 * One buffer is reused: blob 0 is writeState and blob 1 is writeExtra, with reset in between.
	 */
	public Blob[] getBlobs() {
		ByteBuffer aux = new ByteBuffer();
		Blob[] blobs = new Blob[2];

		writeState(aux);
		blobs[0] = new Blob(aux.toByteArray());

		aux.reset();
		writeExtra(aux);
		blobs[1] = new Blob(aux.toByteArray());
		
		return blobs;
	}
	
	/**
	 * Field order must match setData. An unfinished item stores the current time in place of
	 * finishedAt. The leading 0 and the null string keep the layout fixed.
	 */
	public void writeState(ByteBuffer writer) {
		writer.writeInt(0);
		writer.writeLong(
				(finished) ? finishedAt : System.currentTimeMillis());
		writer.writeInt(elapsed);
		writer.writeBoolean(solved);
		writer.writeInt(done);
		writer.writeInt(hints); 
		writer.writeInt(extra); 
		writer.writeString(null); 
		writer.writeInt(total); 
		// Writes pack quantity, or 0 without a pack; setData skips this value.
		if (pack != null)
			writer.writeInt(pack.getQuantity());
		else
			writer.writeInt(0);
	}
	
	public abstract void writeExtra(ByteBuffer writer);

	/**
	 * Reads back what writeExtra wrote.
	 */
	public abstract void setExtra(ByteBuffer reader);

	/**
	 * Read order is startedAt, id, total, separate from setData.
	 */
	public void readHeader(ByteBuffer reader) {
		startedAt = reader.readLong();
		id = reader.readInt();
		total = reader.readInt();
	}
	
	/**
	 * For an unfinished item, finishedAt here receives the save time that writeState wrote.
	 */
	public void setData(ByteBuffer reader) {
		reader.readInt();
		finishedAt = reader.readLong();
		elapsed = reader.readInt();
		solved = reader.readBoolean();
		done = reader.readInt();
		hints = reader.readInt();
		extra = reader.readInt();
		
		reader.readString();
		
		// Both are read past so the reader stays aligned; total comes from readHeader instead.
		reader.readInt(); // total 
		reader.readInt(); // pack value
	}
	
	/**
	 * Each step adds one text and its matching key, so both lists stay parallel for sorting. Date
	 * and id columns appear only without a pack, and the id column appears only outside
	 * special-set profiles.
	 */
	public void fillRow(ArrayList<String> texts, ArrayList<Object> keys) {
		if (!hasPack()) {
			texts.add(DateFormatter.formatDate(startedAt));
			keys.add(startedAt);
		}

		if (finishedAt > 0) {
			texts.add(formatter.b(new Date(finishedAt)));
		} else {
			texts.add(Theme.platform.getString(DisplayConstants.TEXT_NOT_FINISHED));
		}
		keys.add(finishedAt);

		if (!hasPack())
			if (!profile.hasSpecialSet) {
				Integer number = id;
				texts.add(number.toString());
				keys.add(number);
			}
		// Integer percent: done 7 of 9 gives 77. total 0 gives 0 instead of dividing.
		int average = (total == 0) ? 0 : done * 100 / total;
		texts.add(average + "%");
		keys.add(average);

		if (hasPack()) {
			buildSummary();
			texts.add(getProgressText());
			// Sorts by total, then by done: 40 total with 30 done gives 40030, ordered correctly
			// while done stays below 1000.
			keys.add(total * 1000 + done);
		}

		if (profile.hasSpecialSet) {
			int adjusted = getAdjustedTotal();
			texts.add(Integer.toString(adjusted));
			keys.add(adjusted);
		}

	}

	/**
	 * Optional newline, then the localised label and ": ".
	 */
	private static void appendLabel(StringBuilder buffer, int resourceId, boolean leadingBreak) {
		if (leadingBreak)
			buffer.append("\n");
		buffer.append(Theme.platform.getString(resourceId));
		buffer.append(": ");
	}

	/**
	 * For example, label Done with 5 appends "Done: <B>5</B> ".
	 */
	public static void appendField(StringBuilder buffer, int resourceId, int value, boolean leadingBreak) {
		appendLabel(buffer, resourceId, leadingBreak);
		buffer.append("<B>");
		buffer.append(value);
		buffer.append("</B> ");
	}

	public static void appendField(StringBuilder buffer, int resourceId, String value, boolean leadingBreak) {
		appendLabel(buffer, resourceId, leadingBreak);
		buffer.append("<B>");
		buffer.append(value);
		buffer.append("</B> ");
	}

	/**
	 * extraId above 0 adds a number line showing level when a pack is set and extraId otherwise.
	 * The started field breaks the line only when that number line came first.
	 */
	protected StringBuilder buildDetails(int extraId) {
		StringBuilder buffer = new StringBuilder();
		if (extraId > 0) {
			int value = (hasPack()) ? level : extraId;
			appendField(buffer, DisplayConstants.LABEL_NUMBER, value, false);
		}
		if (hasPack())
			appendField(buffer, DisplayConstants.LABEL_PACK, getProduct().getProductNumber(), true);

		appendField(buffer, DisplayConstants.LABEL_STARTED, DateFormatter.formatDateTime(startedAt), extraId > 0);
		String finishedDate;

		// A finished item shows the date-time, then the shared formatter's text in parentheses; an
		// unfinished one shows the not-finished text.
		if (finishedAt > 0) {
			finishedDate = DateFormatter.formatDateTime(finishedAt) 
					+ " (" 
					+ formatter.b(new Date(finishedAt))
					+ ")";
		} else {
			finishedDate = Theme.platform.getString(DisplayConstants.TEXT_NOT_FINISHED);
		}

		appendField(buffer, DisplayConstants.LABEL_FINISHED, finishedDate, true);

		// The entity title serves as a language code. The name's first letter is capitalised by
		// the current app language's rule, e.g. "español" becomes "Español".
		if (AppRegistry.getCurrentProfile().interstitialsEnabled) {
			LanguageConverter target = LanguageManager.getInstance().getLanguage(entity.getTitle());
			LanguageConverter source = LanguageManager.getInstance().getLanguage(AppRegistry.languageCode);
			String languageName = Theme.platform.getString(target.getNameId());
			if (Character.isLowerCase(languageName.charAt(0)))
				languageName = source.toUpperChar(languageName.charAt(0))
					+ languageName.substring(1);
			appendField(buffer, DisplayConstants.LABEL_LANGUAGE, languageName, true);
		}

		// The code line appears for crossword-family profiles, or when the title is "en".
		if (ProfileKinds.isCrosswordFamily(AppRegistry
				.getCurrentProfile().profileId)
				|| entity.getTitle().equals("en")) {
			appendField(buffer, DisplayConstants.LABEL_CODE, entity.getCode(), true);
		}
		appendField(buffer, DisplayConstants.LABEL_DONE, done, true);
		appendField(buffer, DisplayConstants.LABEL_TOTAL, total, true);

		// A completed item shows 0. Otherwise the value is the adjusted total followed by the step
		// text and size, e.g. "50, step 10".
		if (profile.hasSpecialSet) {
			int adjusted = getAdjustedTotal();
			if (done == total)
				appendField(buffer, DisplayConstants.LABEL_ADJUSTED_TOTAL, 0, true);
			else {
				String value = adjusted 
						+ ", " 
						+ Theme.platform.getString(DisplayConstants.TEXT_STEP) 
						+ " " + getStepSize();
				appendField(buffer, DisplayConstants.LABEL_ADJUSTED_TOTAL, value, true);
			}
		}
		int average = (total == 0) ? 0 : done * 100 / total;
		appendField(buffer, DisplayConstants.LABEL_PERCENT, average + "%", true);
		// Id, extra and hints appear only for profiles without the special set.
		if (!profile.hasSpecialSet) {
			appendField(buffer, DisplayConstants.LABEL_ID, id, true);
			appendField(buffer, DisplayConstants.LABEL_EXTRA, extra, true);
			appendField(buffer, DisplayConstants.LABEL_HINTS, hints, true);
		}
		appendField(buffer, DisplayConstants.LABEL_TIME, DateFormatter.formatDuration(elapsed), true);
		return buffer;
	}

	public String getDetails(int extra) {
		return buildDetails(extra).toString();
	}

}
