package com.weltevia.b.stats;

import com.weltevia.settings.ByteBuffer;

import java.io.Serializable;

public abstract class NamedEntity implements Serializable {

	private String title;
	private int id;
	private String code;
	/**
	 * Transient, so Java deserialization leaves it 0 and isArchived false until setStatus is called.
	 */
	private transient int flags;

	public String getTitle() {
		return title;
	}

	public void setLangCode(String title) {
		this.title = title;
	}

	public final String getCode() {
		return code;
	}

	/**
	 * Layout is int, title, id, code, null string, int, int; setData reads the same order and
	 * discards the placeholders.
	 */
	public void write(ByteBuffer writer) {
		writer.writeInt(0);
		writer.writeString(title);
		writer.writeInt(id);
		writer.writeString(code);
		writer.writeString(null);
		writer.writeInt(0);
		writer.writeInt(0);
	}

	public void setData(ByteBuffer reader) {
		reader.readInt();
		title = reader.readString();
		id = reader.readInt();
		code = reader.readString();
		reader.readString();
		reader.readInt();
		reader.readInt();
	}

	public abstract String getName();

	public abstract String getDescription();

	public void setStatus(int flags) {
		this.flags = flags;
	}

	public boolean isArchived() {
		// Only flag values 2 and 3 count as active.
		return flags == 2 || flags == 3;
	}

}
