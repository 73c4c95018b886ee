/*
 * Game-specific preference access on top of the shared store, covering current game ids, high
 * scores, purchase lists, an encoded word setting and display preferences. High scores move
 * between the store and the SlotBank model: loadHighScores fills the buckets, and recordHighScore
 * adds a score and writes the whole bucket back. Integer lists are kept as strings through
 * ArrayCodec.
 */
package com.weltevia.settings;

import com.weltevia.app.util.ArrayCodec;
import com.weltevia.b.stats.Bucket;
import com.weltevia.b.stats.NamedEntity;
import com.weltevia.b.stats.Slot;
import com.weltevia.b.stats.SlotBank;
import com.weltevia.config.AppRegistry;
import com.weltevia.messages.Product;
import java.util.ArrayList;

public abstract class GameSettings extends SettingsBase {

	/**
	 * This prefix goes in front of most keys and is empty unless a subclass sets it. The high
	 * score, clock, font, button color and dont-show-again keys ignore it.
	 */
	protected String keyPrefix;

	protected SlotBank gameModel;

	public GameSettings() {
		gameModel = SlotBank.getInstance();
		keyPrefix = "";
	}

	public void onLoad() {
	}

	public SlotBank getGameModel() {
		return gameModel;
	}

	public void save() {
	}

	public int getGameId() {
		// Ids are stored as longs and narrowed to int; 0 means no current game, which reset relies
		// on.
		return (int) store.getLong(keyPrefix + "currentGame.gameId", 0);
	}

	public int getPackId() {
		return (int) store.getLong(keyPrefix + "currentGame.packId", -1);
	}

	public void setLastPlayedTime(long time) {
		store.putLong(keyPrefix + "currentGame.lastPlayedTime", time);
	}

	public void setGameSource(boolean defaultSource) {
		// Stored as the strings "1" and "2"; isGameSourceDefault parses the value back and treats
		// a missing value as the default.
		store.putString(keyPrefix + "preferences.gameSource", defaultSource ? "1" : "2");
	}

	public boolean isGameSourceDefault() {
		return Integer.parseInt(store.getString(keyPrefix + "preferences.gameSource", "1")) == 1;
	}

	public void loadHighScores() {
		Bucket[] scoreTotals = gameModel.getSlots();

		for (int i = 0; i < scoreTotals.length; i++) {
			// For each slot, num_games is the bucket's total game count and num is the number of
			// saved entries. Without a num key the default -1 skips the entry loop.
			int totalGames = store.readInt("high_score." + i + ".num_games", 0);
			int remaining = store.readInt("high_score." + i + ".num", -1);

			Bucket bucket = scoreTotals[i];
			bucket.setGameCount(totalGames);

			for (int j = 0; j < remaining; j++) {
				int score = store.readInt("high_score." + i + "." + j, -1);
				int when = store.readInt("high_score." + i + "." + j + ".when", 0);
				// A missing or non-positive score ends the slot's list, so entries after it are
				// not loaded.
				if (score <= 0) {
					break;
				}
				bucket.setEntry(j, score, when);
			}
		}
	}

	public void setGameTime(int time) {
		store.setInt(keyPrefix + "currentGame.gameTime", time);
	}

	public void setGameId(int id) {
		store.putLong(keyPrefix + "currentGame.gameId", id);
	}

	/**
	 * Forgets the stored current game, so the next game starts afresh.
	 */
	public void reset() {
		setGameId(0);
	}

	public abstract NamedEntity createGameState();

	public abstract NamedEntity createGameState(boolean forWriting);

	public int recordHighScore(int slot, int level) {
		// A negative rank means the level did not enter the slot, and nothing is written.
		int rank = gameModel.addToSlot(slot, level);
		if (rank >= 0) {
			Bucket b = gameModel.getSlot(slot);
			Slot[] scores = b.getEntries();
			int i = 0;
			// Entries fill from the front, so the first null ends the list. At that point i holds
			// how many entries were saved, and it becomes the num key that loadHighScores reads.
			for (; i < scores.length; i++) {
				if (scores[i] == null) {
					break;
				}
				store.updateInt("high_score." + slot + "." + i, scores[i].level);
				store.updateInt("high_score." + slot + "." + i + ".when", scores[i].stats.getTime());
			}
			store.updateInt("high_score." + slot + ".num_games", b.getUsed());
			store.updateInt("high_score." + slot + ".num", i);
			store.markDirty();
		}
		return rank;
	}

	public boolean isClockHidden() {
		return store.getBoolean("preferences.hideClock", false);
	}

	public void setReasons(ArrayList<String> reasons) {
		// Reasons are joined with commas, so a reason that contains a comma reads back as several.
		// An empty list stores an empty string, which getReasons returns as an empty list.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < reasons.size(); i++) {
			if (i != 0) {
				b.append(',');
			}
			b.append(reasons.get(i));
		}
		store.setString(keyPrefix + "reasons", b.toString());
	}

	public ArrayList<String> getReasons() {
		ArrayList<String> reasons = new ArrayList<String>();
		String reasonsLine = store.getString(keyPrefix + "reasons", null);
		if (reasonsLine != null && reasonsLine.length() != 0) {
			for (String s : reasonsLine.split(",")) {
				reasons.add(s);
			}
		}

		return reasons;
	}

	public void setWorkingData(int[] data) {
		String s = ArrayCodec.encode(data);
		store.putString(keyPrefix + "workingData1", s);
	}

	public int[] getWorkingData() {
		String data = store.getString(keyPrefix + "workingData1", null);
		if (data == null) {
			return new int[0];
		} else {
			return ArrayCodec.decode(data);
		}
	}

	/**
	 * Stored as three parallel keys: product ids, prices, and one letter per entry, 'A' with ads
	 * and 'W' otherwise. All three must be written together.
	 */
	public void setTempChecksums(ArrayList<PendingPurchase> checksums) {
		int[] v = new int[checksums.size()];
		int[] c = new int[checksums.size()];
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.length; i++) {
			PendingPurchase cs = checksums.get(i);
			v[i] = cs.productId;
			c[i] = cs.price;
			b.append(cs.withAds ? 'A' : 'W');
		}

		String s1 = ArrayCodec.encode(v);
		String s2 = ArrayCodec.encode(c);
		store.putString(keyPrefix + "tempChecksums1", s1);
		store.putString(keyPrefix + "tempChecksums2", s2);
		store.putString(keyPrefix + "tempChecksums3", b.toString());
	}

	public ArrayList<PendingPurchase> getTempChecksums() {
		ArrayList<PendingPurchase> checksums = new ArrayList<PendingPurchase>();
		String s1 = store.getString(keyPrefix + "tempChecksums1", null);
		// The second and third keys are read only when the first exists. They are decoded position
		// by position, so they must hold at least as many entries as the id list, as
		// setTempChecksums writes them.
		if (s1 != null) {
			int[] v = ArrayCodec.decode(s1);
			String s2 = store.getString(keyPrefix + "tempChecksums2", null);
			int[] c = ArrayCodec.decode(s2);
			String s3 = store.getString(keyPrefix + "tempChecksums3", null);
			for (int i = 0; i < v.length; i++) {
				PendingPurchase cs = new PendingPurchase(v[i], c[i], s3.charAt(i) == 'A');
				checksums.add(cs);
			}
		}

		return checksums;
	}

	/**
	 * Only product ids are kept, and loadChecksums returns them as an int array that is empty when
	 * the key is absent.
	 */
	private void saveChecksums(ArrayList<Product> storeBuys, String key) {
		int[] v1 = new int[storeBuys.size()];
		for (int i = 0; i < v1.length; i++) {
			v1[i] = storeBuys.get(i).getProductId();
		}
		String s = ArrayCodec.encode(v1);
		store.putString(keyPrefix + key, s);
	}

	public void setSpecialChecksums(ArrayList<Product> storeBuys) {
		saveChecksums(storeBuys, "specialChecksums");
	}

	public void setSpecialChecksums2(ArrayList<Product> storeBuys) {
		saveChecksums(storeBuys, "specialChecksums2");
	}

	private int[] loadChecksums(String key) {
		String s = store.getString(keyPrefix + key, null);
		if (s == null) {
			return new int[0];
		} else {
			return ArrayCodec.decode(s);
		}
	}

	public int[] getSpecialChecksums() {
		return loadChecksums("specialChecksums");
	}

	public int[] getSpecialChecksums2() {
		return loadChecksums("specialChecksums2");
	}

	public void setWordEncoding(int n) {
		// The four numbers are the offsets and multipliers for the two stored copies, and
		// getWordEncoding must pass the same ones.
		saveEncoded("wordEncoding", "letterList", n, 237, 499, 173, 283);
		store.markDirty();
	}

	public int getWordEncoding() {
		int n = loadEncoded("wordEncoding", "letterList", 237, 499, 173, 283);
		// MIN_VALUE means neither key is stored, so the current profile's default applies.
		if (n == Integer.MIN_VALUE) {
			n = AppRegistry.getCurrentProfile().defaultWordEncoding;
		}
		return n;
	}

	private void saveEncoded(String key1, String key2, int n, int a1, int m1, int a2, int m2) {
		// Each copy holds (n + a) * m XORed with its own constant, and loadEncoded undoes both
		// steps. For n = 5 with a1 = 237 and m1 = 499, the first copy is 242 * 499 = 120758 before
		// the XOR.
		store.updateInt(keyPrefix + key1, (n + a1) * m1 ^ 0x106D643D);
		store.updateInt(keyPrefix + key2, (n + a2) * m2 ^ 0x332D3055);
	}

	public int loadEncoded(String key1, String key2, int a1, int m1, int a2, int m2) {
		int stored1 = store.readInt(keyPrefix + key1, 0);
		int stored2 = store.readInt(keyPrefix + key2, 0);
		int n;
		if (stored1 == 0 && stored2 == 0) {
			n = Integer.MIN_VALUE;
		} else {
			n = (stored1 ^ 0x106D643D) / m1 - a1;
			int n2 = (stored2 ^ 0x332D3055) / m2 - a2;
			// The two copies must decode to the same value; if they differ the result is 0.
			if (n != n2) {
				n = 0;
			}
		}
		return n;
	}

	public void setExtraChecksums(String x1, String x2) {
		store.setString(keyPrefix + "extraChecksums1", x1);
		store.setString(keyPrefix + "extraChecksums2", x2);
		store.markDirty();
	}

	public String getExtraChecksum1() {
		return store.getString(keyPrefix + "extraChecksums1", null);
	}

	public String getExtraChecksum2() {
		return store.getString(keyPrefix + "extraChecksums2", null);
	}

	public String getSelectedFont() {
		String t = store.getString("preferences.selectedFont", null);
		// An empty string counts as no font, the same as a missing key.
		if (t == null || t.length() == 0) {
			return null;
		}
		return t;
	}

	public void ensureButtonColor() {
		// Green is written only when no color is stored, so a color already chosen is kept.
		if (store.getString("preferences.buttonColor", null) == null) {
			store.putString("preferences.buttonColor", "Green");
		}
	}

	@Override
	protected String describeSettings() {
		// Adds the button color to the base description that logSettingsEvent sends.
		return super.describeSettings() + " bc:" + store.getString("preferences.buttonColor", null);
	}

	public void setDontShowAgain(boolean value) {
		store.putBoolean("dont_show_again", value);
	}

	public boolean isDontShowAgain() {
		return store.getBoolean("dont_show_again", false);
	}

	public void setDoNotConfirmHintUse(boolean b) {
		store.putBoolean("preferences.doNotConfirmHintUse", b);
	}

	public boolean isDoNotConfirmHintUse() {
		return store.getBoolean("preferences.doNotConfirmHintUse", false);
	}
}
