#!/usr/bin/env python3
"""Builds the string tables that StringLoader reads.

Every src/main/strings/<lang>.txt (lines "<id> TAB <name> TAB <text>", '#' starts a comment)
becomes src/main/assets/strings/<lang>_strings: a big-endian unsigned short count, then for each
id from 1 up an unsigned short byte length and the UTF-8 bytes (0xFFFF for an id the file does not
list, which StringLoader fills from the fallback language), every byte XOR 0xB5 as ResourceStream
expects. All tables hold as many entries as en.txt, so they merge slot by slot.

Usage: python3 tools/make_strings.py   (from the repository root)
"""
import os
import struct
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCE = os.path.join(ROOT, "src", "main", "strings")
TARGET = os.path.join(ROOT, "src", "main", "assets", "strings")
KEY = 0xB5


def unescape(text):
    out, i = [], 0
    while i < len(text):
        if text[i] == "\\" and i + 1 < len(text):
            out.append("\n" if text[i + 1] == "n" else text[i + 1])
            i += 2
        else:
            out.append(text[i])
            i += 1
    return "".join(out)


def read_table(path):
    table = {}
    with open(path, encoding="utf-8") as f:
        for number, line in enumerate(f, 1):
            line = line.rstrip("\n")
            if not line or line.startswith("#"):
                continue
            parts = line.split("\t", 2)
            if len(parts) != 3:
                sys.exit("%s:%d: expected <id> TAB <name> TAB <text>" % (path, number))
            table[int(parts[0])] = unescape(parts[2])
    return table


def encode(table, count):
    data = bytearray(struct.pack(">H", count))
    for i in range(1, count + 1):
        text = table.get(i)
        if text is None:
            data += struct.pack(">H", 0xFFFF)
        else:
            raw = text.encode("utf-8")
            data += struct.pack(">H", len(raw)) + raw
    return bytes(b ^ KEY for b in data)


def main():
    count = max(read_table(os.path.join(SOURCE, "en.txt")))
    os.makedirs(TARGET, exist_ok=True)
    for name in sorted(os.listdir(SOURCE)):
        if name.endswith(".txt"):
            lang = name[:-4]
            with open(os.path.join(TARGET, lang + "_strings"), "wb") as f:
                f.write(encode(read_table(os.path.join(SOURCE, name)), count))


if __name__ == "__main__":
    main()
