#!/usr/bin/env python3
"""Makes the built-in people pack and its dictionary list from people.txt.

Writes src/main/assets/raw/<lang>_<shortCode>_0NN.zip and dictionary_list_<shortCode>_0NN in the
format that f/a/dictionary/DictionaryReader reads (big-endian; strings as a ushort length and
UTF-8 bytes; every zip entry and the list XORed with 0xB5, as ResourceStream expects).

The zip holds entry "0" first (the release record and the section table), then:
  m  ModifierData       capital-letter modifier tables for the name words
  w1 WordFile 1         the labels: kinds, nationalities, professions
  t1 MultipleWordData 1 empty
  d1 Details 1          one entry per label, and the tables that map kinds, nationalities and
                        professions to those entries (Dictionary.setIndexes 0, 13, 14..23)
  w2 WordFile 2         the words of the people's names, lower case
  t2 MultipleWordData 2 each name as a list of word ids
  d2 Details 2          the people: profession type and number, nationality, born, died

Run from the repository root:  python3 tools/famouspeople/make_pack.py
The short code and category index must match profile 5's AppProfile (shortCode, categoryIndex).
"""
import argparse
import io
import os
import struct
import zipfile

# Profession types that have a name table, in Dictionary.getAllNames order (3 and 9 have none).
TYPES = [1, 2, 4, 5, 6, 7, 8, 10, 11, 12]
# Dictionary.setIndexes numbers for section 1.
KIND_TABLE = 0
NATIONALITY_TABLE = 13
PROFESSION_TABLES = dict(zip(TYPES, range(14, 24)))
TABLE_COUNT = 24
# SectionType ordinals.
MODIFIER_DATA, WORD_FILE, MULTIPLE_WORD_DATA, DETAILS = 1, 2, 3, 4
CHARSET = 'latin-1'  # LanguageConverter.getCharset() for "en"
DATE = 1704067200000  # 2024-01-01, the release date


class Out:
    def __init__(self):
        self.b = bytearray()

    def ubyte(self, v):
        self.b += struct.pack('>B', v)

    def short(self, v):
        self.b += struct.pack('>h', v)

    def ushort(self, v):
        self.b += struct.pack('>H', v)

    def int(self, v):
        self.b += struct.pack('>i', v)

    def long(self, v):
        self.b += struct.pack('>q', v)

    def string(self, s):
        data = s.encode('utf-8')
        self.ushort(len(data))
        self.b += data

    def raw(self, data):
        self.b += data


def read_people(path):
    people = []
    for line in open(path, encoding='utf-8'):
        line = line.strip()
        if not line or line.startswith('#'):
            continue
        name, nationality, kind, profession, born, died, sex = [f.strip() for f in line.split('|')]
        people.append(dict(name=name, nationality=nationality, kind=kind, profession=profession,
                           born=int(born), died=int(died), female=(sex == 'f')))
    return people


def in_order(values):
    seen = []
    for v in values:
        if v not in seen:
            seen.append(v)
    return seen


def word_file(words, modifiers=None):
    """words: byte strings in id order, sorted by length; all in the lower part of the store."""
    lower = [sum(1 for w in words if len(w) <= i + 1) for i in range(30)]
    o = Out()
    for v in lower:
        o.int(v)
    for _ in range(30):
        o.int(len(words))
    o.ubyte(1 if modifiers is not None else 0)
    o.int(0)  # no modifiers past a byte
    for w in words:
        o.raw(w)
    if modifiers is not None:
        for m in modifiers:
            o.ubyte(m)
    o.int(0)  # no secondary data
    return o.b


def text_table(entries, lengths):
    """entries: lists of word ids, sorted by their total length in bytes."""
    o = Out()
    o.int(len(entries))
    for i in range(30):
        o.int(sum(1 for n in lengths if n <= i + 1))
    refs = []
    starts = []
    for e in entries:
        starts.append(len(refs))
        refs += e
    for s in starts + [len(refs), len(refs)]:
        o.short(s)
    o.int(len(refs))
    for r in refs:
        o.short(r)
    o.int(0)  # no overflow points
    return o.b


def details(section, revision, rows, tables, word_lengths=None):
    """rows: dicts for ids 1..n with type, secondary, ref, attrs and, past section 1, category,
    born, died; slot 0 and the look-ahead slot n + 1 stay 0."""
    n = len(rows)

    def column(key):
        return [0] + [r.get(key, 0) for r in rows] + [0]

    o = Out()
    o.int(n)
    o.int(n)
    for v in column('type'):
        o.ubyte(v)
    if section != 1:
        for v in column('category'):
            o.short(v)
        for v in column('born'):
            o.short(v)
        o.int(0)  # no key tables
    elif revision > 3:
        for v in [0] + word_lengths + [0]:
            o.ubyte(v)
    if section == 2:
        for v in column('died'):
            o.short(v)
    for v in column('secondary'):
        o.ubyte(v)
    for v in column('ref'):
        o.short(v)
    for v in column('attrs'):
        o.ubyte(v)
    for _ in range(n + 2):
        o.short(0)  # code table offsets: no entry carries codes
    o.int(0)  # code table
    o.int(0)  # wrap points
    o.int(len(tables))
    for t in tables:
        o.int(len(t))
        for v in t:
            o.ushort(v)
    if section == 1 and revision > 3:
        o.int(0)  # no clue templates
    return o.b


def modifier_data(tables):
    o = Out()
    o.ushort(len(tables))
    for t in tables:
        o.ubyte(len(t))
        o.raw(bytes(t))
    o.ushort(0)  # no wiki postfixes
    o.int(0)  # no templates: the English ones built into Describer apply
    return o.b


def release(lang, file_name, label, sequence, size, revision):
    o = Out()
    o.string(lang)
    o.string(file_name)
    o.string('')
    o.string(label)
    o.int(sequence)
    o.int(size)
    o.int(revision)
    o.int(0)  # no update kinds
    types = [MODIFIER_DATA, WORD_FILE, MULTIPLE_WORD_DATA, DETAILS]
    o.int(len(types))
    for t in types:
        o.int(t)
    o.long(DATE)
    return o.b


def xor(data):
    return bytes(b ^ 0xB5 for b in data)


def padded(short_code, category):
    # Dictionary.buildZipName / buildListName
    return '%s_00%d' % (short_code, category) if category < 10 else '%s_0%d' % (short_code, category)


def build(people, lang, short_code, category, label, size):
    kinds = in_order(p['kind'] for p in people)
    assert len(kinds) <= len(TYPES), 'too many kinds'
    kind_type = dict(zip(kinds, TYPES))
    nationalities = in_order(p['nationality'] for p in people)
    professions = {k: in_order(p['profession'] for p in people if p['kind'] == k) for k in kinds}

    # Section 1: one entry per label, each a word of its own.
    labels = in_order(kinds + nationalities + [x for k in kinds for x in professions[k]])
    label_words = sorted(set(l.encode(CHARSET) for l in labels), key=lambda w: (len(w), w))
    word_id = {w: i for i, w in enumerate(label_words)}
    label_id = {l: i + 1 for i, l in enumerate(labels)}
    rows1 = [dict(ref=word_id[l.encode(CHARSET)]) for l in labels]
    tables = [[] for _ in range(TABLE_COUNT)]
    tables[KIND_TABLE] = [0] * max(kind_type.values())
    for k in kinds:
        tables[KIND_TABLE][kind_type[k] - 1] = label_id[k]
    tables[NATIONALITY_TABLE] = [label_id[x] for x in nationalities]
    for k in kinds:
        tables[PROFESSION_TABLES[kind_type[k]]] = [label_id[x] for x in professions[k]]

    # Section 2: name words in lower case; a capital letter is a modifier pair (1, position).
    name_words = sorted(set(w for p in people for w in p['name'].split()),
                        key=lambda w: (len(w), w.lower().encode(CHARSET), w))
    name_id = {w: i for i, w in enumerate(name_words)}
    caps = [tuple(x for i, c in enumerate(w) if c.isupper() for x in (1, i)) for w in name_words]
    mod_tables = in_order(c for c in caps if c)
    modifiers = [mod_tables.index(c) + 1 if c else 0 for c in caps]
    names = sorted(set(p['name'] for p in people),
                   key=lambda n: (len(n.replace(' ', '').encode(CHARSET)), n))
    for n in names:
        assert len(n.replace(' ', '').encode(CHARSET)) <= 30, n
    name_entry = {n: i for i, n in enumerate(names)}
    rows2 = [dict(type=kind_type[p['kind']], secondary=professions[p['kind']].index(p['profession']) + 1,
                  category=nationalities.index(p['nationality']) + 1, born=p['born'], died=p['died'],
                  ref=name_entry[p['name']], attrs=0x02 | (0x10 if p['female'] else 0)) for p in people]

    sections = [
        ('m', MODIFIER_DATA, 0, modifier_data(mod_tables)),
        ('w1', WORD_FILE, 1, word_file(label_words)),
        ('t1', MULTIPLE_WORD_DATA, 1, text_table([], [])),
        ('d1', DETAILS, 1, details(1, category, rows1, tables, [len(l.encode(CHARSET)) for l in labels])),
        ('w2', WORD_FILE, 2, word_file([w.lower().encode(CHARSET) for w in name_words], modifiers)),
        ('t2', MULTIPLE_WORD_DATA, 2, text_table([[name_id[w] for w in n.split()] for n in names],
                                                 [len(n.replace(' ', '').encode(CHARSET)) for n in names])),
        ('d2', DETAILS, 2, details(2, category, rows2, [])),
    ]

    zip_name = '%s_%s.zip' % (lang, padded(short_code, category))
    sequence = 0
    while True:
        head = Out()
        head.raw(release(lang, zip_name, label, sequence, size, category))
        head.int(len(sections))
        for i, (name, kind, section_id, _) in enumerate(sections):
            head.string(name)
            head.int(i)
            head.int(kind)
            head.int(section_id)
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            for name, data in [('0', head.b)] + [(s[0], s[3]) for s in sections]:
                z.writestr(zipfile.ZipInfo(name, date_time=(2024, 1, 1, 0, 0, 0)), xor(data),
                           compress_type=zipfile.ZIP_DEFLATED)
        pack = buf.getvalue()
        if len(pack) == sequence:
            break
        sequence = len(pack)  # the release records the pack's length

    lst = Out()
    lst.int(1)
    lst.raw(release(lang, zip_name, label, sequence, size, category))
    return zip_name, pack, 'dictionary_list_' + padded(short_code, category), xor(lst.b)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--source', default=os.path.join(here, 'people.txt'))
    ap.add_argument('--out', default=os.path.join(here, '..', '..', 'src', 'main', 'assets', 'raw'))
    ap.add_argument('--lang', default='en')
    ap.add_argument('--short-code', default='FP')
    ap.add_argument('--category', type=int, default=1)
    ap.add_argument('--label', default='English')
    ap.add_argument('--size', type=int, default=1, help='release size; a larger one is a newer release')
    a = ap.parse_args()
    zip_name, pack, list_name, lst = build(read_people(a.source), a.lang, a.short_code, a.category,
                                           a.label, a.size)
    os.makedirs(a.out, exist_ok=True)
    for name, data in ((zip_name, pack), (list_name, lst)):
        with open(os.path.join(a.out, name), 'wb') as f:
            f.write(data)
        print('wrote', os.path.normpath(os.path.join(a.out, name)), len(data), 'bytes')


if __name__ == '__main__':
    main()
