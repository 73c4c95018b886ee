#!/usr/bin/env python3
"""Makes the placeholder art under src/main/assets/drawables/: one solid shape per image, in
colours that tell things (and a control's states) apart, with a word on each button or icon that
has none. Run from the repository root: python3 tools/make_art.py

PNG files are written with zlib; the JPG backgrounds and app icons are single-colour baseline JPEGs."""
import os
import struct
import zlib

OUT = os.path.join("src", "main", "assets", "drawables")

# 5x7 bitmap font for the words on the images: seven rows of five cells each
GLYPHS = """
A .###. #...# #...# ##### #...# #...# #...#
B ####. #...# #...# ####. #...# #...# ####.
C .###. #...# #.... #.... #.... #...# .###.
D ####. #...# #...# #...# #...# #...# ####.
E ##### #.... #.... ####. #.... #.... #####
F ##### #.... #.... ####. #.... #.... #....
G .###. #...# #.... #.### #...# #...# .####
H #...# #...# #...# ##### #...# #...# #...#
I .###. ..#.. ..#.. ..#.. ..#.. ..#.. .###.
J ..### ...#. ...#. ...#. ...#. #..#. .##..
K #...# #..#. #.#.. ##... #.#.. #..#. #...#
L #.... #.... #.... #.... #.... #.... #####
M #...# ##.## #.#.# #...# #...# #...# #...#
N #...# ##..# #.#.# #..## #...# #...# #...#
O .###. #...# #...# #...# #...# #...# .###.
P ####. #...# #...# ####. #.... #.... #....
Q .###. #...# #...# #...# #.#.# #..#. .##.#
R ####. #...# #...# ####. #.#.. #..#. #...#
S .#### #.... #.... .###. ....# ....# ####.
T ##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..
U #...# #...# #...# #...# #...# #...# .###.
V #...# #...# #...# #...# #...# .#.#. ..#..
W #...# #...# #...# #.#.# #.#.# #.#.# .#.#.
X #...# #...# .#.#. ..#.. .#.#. #...# #...#
Y #...# #...# .#.#. ..#.. ..#.. ..#.. ..#..
Z ##### ....# ...#. ..#.. .#... #.... #####
0 .###. #...# #..## #.#.# ##..# #...# .###.
1 ..#.. .##.. ..#.. ..#.. ..#.. ..#.. .###.
2 .###. #...# ....# ...#. ..#.. .#... #####
3 ##### ...#. ..#.. ...#. ....# #...# .###.
4 ...#. ..##. .#.#. #..#. ##### ...#. ...#.
5 ##### #.... ####. ....# ....# #...# .###.
6 ..##. .#... #.... ####. #...# #...# .###.
7 ##### ....# ...#. ..#.. .#... .#... .#...
8 .###. #...# #...# .###. #...# #...# .###.
9 .###. #...# #...# .#### ....# ...#. .##..
? .###. #...# ....# ...#. ..#.. ..... ..#..
$ ..#.. .#### #.#.. .###. ..#.# ####. ..#..
"""
FONT = {line[0]: "".join(line[2:].split()) for line in GLYPHS.strip("\n").split("\n")}
FONT[" "] = "." * 35


def png(path, width, height, pixels):
    raw = b"".join(b"\0" + bytes(pixels[y * width * 4:(y + 1) * width * 4]) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0)))
        f.write(chunk(b"IDAT", zlib.compress(raw, 9)))
        f.write(chunk(b"IEND", b""))


def jpg(path, width, height, rgb):
    """A baseline JPEG of one colour: every 8x8 block holds only its DC value."""
    r, g, b = rgb
    ycc = [0.299 * r + 0.587 * g + 0.114 * b,
           -0.1687 * r - 0.3313 * g + 0.5 * b + 128,
           0.5 * r - 0.4187 * g - 0.0813 * b + 128]
    dcs = [int(round((v - 128) * 8)) for v in ycc]
    out = bytearray(b"\xff\xd8")
    out += b"\xff\xdb" + struct.pack(">HB", 67, 0) + bytes([1] * 64)
    out += b"\xff\xc0" + struct.pack(">HBHHB", 17, 8, height, width, 3) + bytes([1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0])
    # DC table: categories 0..11 as 4-bit codes 0000..1011; AC table: only end-of-block, code "0"
    out += b"\xff\xc4" + struct.pack(">HB", 3 + 16 + 12, 0x00) + bytes([0, 0, 0, 12] + [0] * 12) + bytes(range(12))
    out += b"\xff\xc4" + struct.pack(">HB", 3 + 16 + 1, 0x10) + bytes([1] + [0] * 15) + bytes([0])
    out += b"\xff\xda" + struct.pack(">HB", 12, 3) + bytes([1, 0x00, 2, 0x00, 3, 0x00, 0, 63, 0])
    bits = []

    def put(value, length):
        for i in range(length - 1, -1, -1):
            bits.append((value >> i) & 1)

    previous = [0, 0, 0]
    blocks = ((width + 7) // 8) * ((height + 7) // 8)
    for _ in range(blocks):
        for c in range(3):
            diff = dcs[c] - previous[c]
            previous[c] = dcs[c]
            size = abs(diff).bit_length()
            put(size, 4)
            if size:
                put(diff if diff > 0 else diff + (1 << size) - 1, size)
            put(0, 1)
    while len(bits) % 8:
        bits.append(1)
    for i in range(0, len(bits), 8):
        byte = int("".join(map(str, bits[i:i + 8])), 2)
        out.append(byte)
        if byte == 0xff:
            out.append(0)
    out += b"\xff\xd9"
    with open(path, "wb") as f:
        f.write(out)


def image(path, width, height, shape, colour, word=None, text_colour=(255, 255, 255)):
    """One shape ('rect', 'round', 'circle', 'ring' or 'full') in colour on a clear ground, and an
    optional word across its middle."""
    px = bytearray(width * height * 4)
    radius = min(width, height) // 5
    cx, cy, r = (width - 1) / 2, (height - 1) / 2, min(width, height) / 2 - 1
    for y in range(height):
        for x in range(width):
            inside = True
            if shape == "circle" or shape == "ring":
                d = ((x - cx) ** 2 + (y - cy) ** 2) ** 0.5
                inside = d <= r and (shape == "circle" or d >= r * 0.7)
            elif shape == "round":
                dx = max(radius - x, 0, x - (width - 1 - radius))
                dy = max(radius - y, 0, y - (height - 1 - radius))
                inside = dx * dx + dy * dy <= radius * radius
            if inside:
                px[(y * width + x) * 4:(y * width + x) * 4 + 4] = bytes(colour) + b"\xff"
    if word:
        scale = max(1, min((width * 8 // 10) // (6 * len(word) - 1), (height * 6 // 10) // 7))
        tx = (width - (6 * len(word) - 1) * scale) // 2
        ty = (height - 7 * scale) // 2
        for n, ch in enumerate(word):
            glyph = FONT[ch]
            for gy in range(7):
                for gx in range(5):
                    if glyph[gy * 5 + gx] == "#":
                        for sy in range(scale):
                            for sx in range(scale):
                                x = tx + (n * 6 + gx) * scale + sx
                                y = ty + gy * scale + sy
                                px[(y * width + x) * 4:(y * width + x) * 4 + 4] = bytes(text_colour) + b"\xff"
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    png(full, width, height, px)


def background(path, width, height, colour):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    jpg(full, width, height, colour)


BLUE, GREEN, RED, GREY, DARK = (40, 90, 170), (40, 140, 60), (180, 50, 50), (150, 150, 150), (30, 30, 30)
GOLD, ORANGE, PURPLE, TEAL = (210, 170, 30), (220, 120, 30), (120, 60, 150), (30, 130, 130)
BLACK = (0, 0, 0)

# navigation and menu buttons: blue
for name, word in [("back", "BACK"), ("menu", "MENU"), ("settings", "SET"), ("help", "HELP"),
                   ("tutorial", "HOW"), ("share", "SHARE"), ("info", "INFO"), ("feedback", "MAIL"),
                   ("rating", "RATE")]:
    image("base/%s.png" % name, 96, 96, "round", BLUE, word)
# links out: purple
for name, word in [("facebook", "FB"), ("twitter", "TW"), ("weltevia", "W"),
                   ("download_weltevia", "GET")]:
    image("base/%s.png" % name, 96, 96, "round", PURPLE, word)
# the web link spans two store buttons, so it is twice as wide as high
image("base/play_on_web.png", 192, 96, "round", PURPLE, "WEB")
image("base/dismiss_popup.png", 64, 64, "circle", RED, "X")
# a selector's two states: a grey ring for off, a filled green disc for on
image("base/selector_no.png", 64, 64, "ring", GREY)
image("base/selector_yes.png", 64, 64, "circle", GREEN, "ON")
# backdrops behind text (no word: the text is drawn over them)
image("base/black_glossy_button.png", 240, 60, "round", DARK)
image("base/grey_marble.png", 128, 128, "full", (200, 200, 200))
# keyboard and text field keys: dark grey with white words
image("text/dismiss.png", 96, 64, "round", (70, 70, 70), "HIDE")
image("text/delete_key.png", 96, 64, "round", (70, 70, 70), "DEL")
image("text/remove_all_text.png", 64, 64, "circle", (110, 110, 110), "X")
# game actions: green
for name, word in [("new_game", "NEW"), ("next_game", "NEXT"), ("load_game", "LOAD"),
                   ("high_scores", "TOP"), ("trophy", "WIN"), ("game_info", "INFO")]:
    image("game/%s.png" % name, 96, 96, "round", GREEN, word)
# shop: gold coins (animation frames and levels told apart by number), orange buttons
image("shop/coin.png", 64, 64, "circle", GOLD, "$", BLACK)
for n, shade in [(1, (230, 190, 40)), (2, (200, 160, 30)), (3, (170, 130, 20))]:
    image("shop/coin_circle_%d.png" % n, 64, 64, "circle", shade, str(n), BLACK)
for n in range(1, 5):
    image("shop/coins_level_%d.png" % n, 96, 96, "circle", GOLD, "$" * n, BLACK)
for name, word in [("shopping_trolley", "SHOP"), ("user", "USER"), ("size", "SIZE"),
                   ("difficulty", "LVL"), ("globe", "LANG"), ("filter", "FILT")]:
    image("shop/%s.png" % name, 96, 96, "round", ORANGE, word)
# store badges (shown as square row icons): black, white words
for path, word in [("android/google_play", "PLAY"), ("android/google_download", "PLAY"),
                   ("android/amazon", "AMZN"), ("android/blackberry", "BB"),
                   ("android/download_other", "APPS"), ("apple/apple_appstore", "IOS"),
                   ("apple/apple_download_app", "IOS")]:
    image("%s.png" % path, 96, 96, "round", BLACK, word)
# the famous people screen: backgrounds in two blues, the two figures in their own colours
image("famouspeople/background_landscape.png", 400, 240, "full", (60, 90, 140))
background("famouspeople/background_landscape.jpg", 400, 240, (70, 100, 150))
background("famouspeople/background_portrait.jpg", 240, 400, (50, 80, 130))
image("famouspeople/cleopatra.png", 120, 200, "round", TEAL, "CLEOPATRA")
image("famouspeople/ghandi.png", 120, 200, "round", (150, 110, 70), "GANDHI")
background("grid_backgrounds/background-01.jpg", 240, 240, (90, 110, 90))
# the other apps' icons on the Apps page (icons/<productName>.jpg): one colour each
for name, colour in [("WordFinder", (40, 90, 170)), ("WordSearch", (40, 140, 60)), ("Crossword", (30, 30, 30)),
                     ("WordQuiz", (220, 120, 30)), ("WordPuzzle", (120, 60, 150)), ("WordPuzzleKids", (230, 190, 40)),
                     ("QuickCrossword", (90, 90, 90)), ("CrypticCrossword", (180, 50, 50)),
                     ("CrosswordCollection", (30, 130, 130)), ("PictureQuiz", (200, 80, 140))]:
    background("icons/%s.jpg" % name, 96, 96, colour)
