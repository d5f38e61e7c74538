#!/usr/bin/env python3
"""Writes the placeholder UI files under assets/: the layout library (project.dt), its one empty
scene (scenes/MainScene.dt), the atlas of plain shapes the layouts draw (orig/pack.atlas + pack.png)
and the 25 language files (lang/*.json, English text, one key set).

Run from the repo root:  python3 tools/make_layouts.py

Layout units are world units: 1 unit = 100 px (CompositeActor.PIXELS_PER_WU); children sit
relative to their parent's bottom-left corner. The phone UI is laid out for 1280x720.
"""
import json
import os
import struct
import zlib

OUT = "assets"

# ----------------------------------------------------------------------------------------------
# Atlas: every region is one solid shape (rect or circle) in its own colour.
# ----------------------------------------------------------------------------------------------
REGIONS = [  # name, shape, (r, g, b, a)
    ("panel", "rect", (0.96, 0.90, 0.76, 1)), ("list_bg", "rect", (0.86, 0.76, 0.58, 1)),
    ("row", "rect", (1.00, 0.97, 0.88, 1)), ("card", "rect", (0.99, 0.93, 0.70, 1)),
    ("card_grey", "rect", (0.70, 0.70, 0.70, 1)), ("paper", "rect", (0.97, 0.97, 0.94, 1)),
    ("bubble", "rect", (1.00, 1.00, 1.00, 1)), ("title_wood", "rect", (0.50, 0.31, 0.16, 1)),
    ("banner", "rect", (0.93, 0.55, 0.13, 1)), ("counter", "rect", (0.18, 0.14, 0.12, 0.85)),
    ("input_box", "rect", (0.30, 0.20, 0.12, 1)), ("slot", "rect", (0.93, 0.85, 0.68, 1)),
    ("btn_green", "rect", (0.30, 0.70, 0.30, 1)), ("btn_blue", "rect", (0.22, 0.52, 0.86, 1)),
    ("btn_orange", "rect", (0.96, 0.58, 0.16, 1)), ("btn_red", "rect", (0.86, 0.22, 0.20, 1)),
    ("btn_purple", "rect", (0.58, 0.33, 0.80, 1)), ("btn_grey", "rect", (0.55, 0.55, 0.55, 1)),
    ("toggle_on", "rect", (0.15, 0.82, 0.28, 1)), ("toggle_off", "rect", (0.42, 0.42, 0.42, 1)),
    ("tab_on", "rect", (0.99, 0.80, 0.25, 1)), ("tab_off", "rect", (0.55, 0.44, 0.32, 1)),
    ("bar_bg", "rect", (0.25, 0.18, 0.12, 1)), ("bar_fill", "rect", (0.35, 0.85, 0.25, 1)),
    ("bar_exp", "rect", (0.30, 0.65, 1.00, 1)), ("bar_indicator", "circle", (1.00, 1.00, 1.00, 1)),
    ("coin", "circle", (1.00, 0.80, 0.10, 1)), ("gem", "circle", (0.30, 0.88, 0.95, 1)),
    ("exp", "circle", (0.25, 0.45, 0.95, 1)), ("level_star", "circle", (1.00, 0.55, 0.10, 1)),
    ("icon_slot", "circle", (0.88, 0.88, 0.88, 1)), ("socket", "circle", (0.70, 0.58, 0.42, 1)),
    ("badge", "circle", (0.90, 0.10, 0.10, 1)), ("new", "rect", (1.00, 0.30, 0.20, 1)),
    ("done", "circle", (0.20, 0.75, 0.25, 1)), ("award_on", "circle", (1.00, 0.75, 0.00, 1)),
    ("award_off", "circle", (0.60, 0.60, 0.60, 1)), ("photo", "circle", (0.55, 0.78, 0.95, 1)),
    ("photo_frame", "rect", (0.45, 0.30, 0.18, 1)), ("follower_frame", "rect", (1.00, 0.78, 0.20, 1)),
    ("barn", "rect", (0.78, 0.20, 0.15, 1)), ("silo", "rect", (0.35, 0.62, 0.70, 1)),
    ("arrow", "circle", (1.00, 0.90, 0.20, 1)), ("glow", "circle", (1.00, 0.95, 0.55, 1)),
    ("page_on", "circle", (1.00, 1.00, 1.00, 1)), ("page_off", "circle", (0.35, 0.35, 0.35, 1)),
    ("news", "rect", (0.35, 0.40, 0.50, 1)), ("megaphone", "circle", (0.98, 0.45, 0.10, 1)),
    ("tag", "rect", (1.00, 0.88, 0.45, 1)), ("sold", "rect", (0.80, 0.10, 0.10, 1)),
    ("crate", "rect", (0.80, 0.62, 0.40, 1)),
]
CELL, SIZE, COLS = 36, 32, 7  # each region is SIZE px inside a CELL px cell of the page


def write_png(path, width, height, rgba):
    raw = b"".join(b"\0" + bytes(rgba[y * width * 4:(y + 1) * width * 4]) for y in range(height))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def write_atlas(used):
    missing = sorted(used - {r[0] for r in REGIONS})
    assert not missing, "layouts use regions the atlas lacks: %s" % missing
    rows = (len(REGIONS) + COLS - 1) // COLS
    width, height = 256, 1
    while height < rows * CELL:
        height *= 2
    px = bytearray(width * height * 4)
    lines = ["", "pack.png", "size: %d,%d" % (width, height), "format: RGBA8888",
             "filter: Linear,Linear", "repeat: none"]
    for i, (name, shape, colour) in enumerate(REGIONS):
        cx, cy = (i % COLS) * CELL, (i // COLS) * CELL
        rgba = [round(c * 255) for c in colour]
        pad = (CELL - SIZE) // 2
        for y in range(CELL):
            for x in range(CELL):
                if shape == "rect":  # the colour fills the whole cell, so filtering never bleeds
                    cover = 1.0
                else:  # 4x4 samples per pixel for a smooth edge
                    r = SIZE / 2.0
                    inside = sum(((x - pad + (sx + 0.5) / 4 - r) ** 2 + (y - pad + (sy + 0.5) / 4 - r) ** 2) <= r * r
                                 for sx in range(4) for sy in range(4))
                    cover = inside / 16.0
                o = ((cy + y) * width + cx + x) * 4
                px[o:o + 4] = bytes(rgba[:3] + [round(rgba[3] * cover)])
        lines += [name, "  rotate: false", "  xy: %d, %d" % (cx + pad, cy + pad), "  size: %d, %d" % (SIZE, SIZE),
                  "  orig: %d, %d" % (SIZE, SIZE), "  offset: 0, 0", "  index: -1"]
    os.makedirs(os.path.join(OUT, "orig"), exist_ok=True)
    write_png(os.path.join(OUT, "orig", "pack.png"), width, height, px)
    with open(os.path.join(OUT, "orig", "pack.atlas"), "w") as f:
        f.write("\n".join(lines) + "\n")


# ----------------------------------------------------------------------------------------------
# Layout helpers. Children are drawn in the order listed (zIndex = position in the list).
# ----------------------------------------------------------------------------------------------
DARK = (0.28, 0.09, 0.07, 1)  # text on light panels
WHITE = (1, 1, 1, 1)          # text on coloured/dark shapes, with the outlined font
RED = (0.80, 0.08, 0.08, 1)
CENTER, TOP, BOTTOM, LEFT, RIGHT = 1, 2, 4, 8, 16
LIB = {}
USED_REGIONS = set()


def _n(v):
    return round(float(v), 3)


def _item(kind, ident, x, y, w, h, **extra):
    vo = {"itemIdentifier": ident, "x": _n(x), "y": _n(y), "width": _n(w), "height": _n(h)}
    vo.update(extra)
    return kind, vo


def img(ident, x, y, w, h, region):
    USED_REGIONS.add(region)
    return _item("img", ident, x, y, w, h, imageName=region)


def lbl(ident, x, y, w, h, text="", size=28, color=DARK, align=CENTER, wrap=False):
    extra = {"text": text, "style": "default", "size": int(size), "align": align, "tint": list(color)}
    if wrap:
        extra["wrap"] = True
    if color == WHITE:
        extra["customVars"] = "outdrop:true"
    return _item("lbl", ident, x, y, w, h, **extra)


def comp(ident, x, y, w, h, *children):
    body = {"sImages": [], "sLabels": [], "sComposites": []}
    for z, (kind, vo) in enumerate(c for c in children if c):
        vo["zIndex"] = z
        body[{"img": "sImages", "lbl": "sLabels", "comp": "sComposites"}[kind]].append(vo)
    return _item("comp", ident, x, y, w, h, composite={k: v for k, v in body.items() if v})


def lib(name, w, h, *children):
    LIB[name] = comp(name, 0, 0, w, h, *children)[1]


def marker(ident, x, y):  # a position the code reads and removes: an empty composite, draws nothing
    return comp(ident, x, y, 0, 0)


def button(ident, x, y, w, h, word, region="btn_green", text_id="btn_label", size=None, bg_id="btn_bg"):
    size = size or min(int(h * 55), 40)
    return comp(ident, x, y, w, h, img(bg_id, 0, 0, w, h, region),
                lbl(text_id, 0.05, 0, w - 0.1, h, word, size, WHITE))


def close_btn(x, y, s=0.7):
    return button("close_btn", x, y, s, s, "X", "btn_red", size=int(s * 50))


def title(x, y, w, h=0.8, ident="title_wood", text_id="title_text", size=40):
    return comp(ident, x, y, w, h, img("bg", 0, 0, w, h, "title_wood"),
                lbl(text_id, 0.1, 0, w - 0.2, h, "Title", size, WHITE))


def state(ident, w, h, region, word, text_id="btn_label", size=None, x=0, y=0):
    """One look of a two-state control (btn_on/btn_off, tab on/off...): a shape with its word."""
    return button(ident, x, y, w, h, word, region, text_id, size)


def toggle(ident, x, y, w, h, on_id="btn_on", off_id="btn_off", on_word="ON", off_word="OFF"):
    return comp(ident, x, y, w, h, state(off_id, w, h, "toggle_off", off_word),
                state(on_id, w, h, "toggle_on", on_word))


def bar(ident, x, y, w, h, fill="bar_fill", bar_id="bar", text_id="qty_text", indicator=True, size=None):
    return comp(ident, x, y, w, h, img("bar_bg", 0, 0, w, h, "bar_bg"), img(bar_id, 0, 0, w, h, fill),
                indicator and img("bar_indicator", w - 0.12, -0.05, 0.24, h + 0.1, "bar_indicator"),
                text_id and lbl(text_id, 0, 0, w, h, "0/0", size or int(h * 60), WHITE))


def gem_btn_h(ident, x, y, w, h, word, region="btn_purple"):
    """Horizontal 'pay diamonds' button: word, diamond, cost (pcoin_qty)."""
    s, size = h * 0.6, int(h * 45)
    return comp(ident, x, y, w, h, img("btn_bg", 0, 0, w, h, region),
                lbl("btn_label", 0.05, 0, w * 0.48, h, word, size, WHITE),
                img("gem_icon", w * 0.52, (h - s) / 2, s, s, "gem"),
                lbl("pcoin_qty", w * 0.52 + s, 0, w * 0.48 - s - 0.03, h, "0", size, WHITE))


def gem_btn_v(ident, x, y, w, h, word, bg_id="btn_bg", region="btn_purple"):
    """Vertical 'pay diamonds' button: word on top, diamond and cost below."""
    s, size = w * 0.45, int(w * 26)
    return comp(ident, x, y, w, h, img(bg_id, 0, 0, w, h, region),
                lbl("btn_label", 0, h * 0.64, w, h * 0.34, word, size, WHITE),
                img("gem_icon", (w - s) / 2, h * 0.34, s, s * 0.9, "gem"),
                lbl("pcoin_qty", 0, h * 0.02, w, h * 0.32, "0", size, WHITE))


def badge(x, y, s=0.45, ident="new_notification"):
    return comp(ident, x, y, s, s, img("bg", 0, 0, s, s, "badge"), lbl("qty_text", 0, 0, s, s, "1", int(s * 50), WHITE))


def new_icon(x, y, w=0.7, h=0.4):
    return comp("new_icon", x, y, w, h, img("bg", 0, 0, w, h, "new"), lbl("text", 0, 0, w, h, "NEW", int(h * 50), WHITE))


def level_star(x, y, s):
    return comp("level_star", x, y, s, s, img("bg", 0, 0, s, s, "level_star"),
                lbl("level_text", 0, 0, s, s, "1", int(s * 55), WHITE))


def photo(x, y, s, follower=False):
    i = s * 0.1
    return comp("photo", x, y, s, s, follower and img("follower_frame", 0, 0, s, s, "follower_frame"),
                img("photo_frame", 0, 0, s, s, "photo_frame"), img("photo_icon", i, i, s - 2 * i, s - 2 * i, "photo"))


def icon_text(icon_id, region, text_id, x, y, w, h, text="0", size=None, color=DARK):
    """An icon with a number to its right (coin 120, exp 15...)."""
    return [img(icon_id, x, y, h, h, region),
            lbl(text_id, x + h + 0.05, y, w - h - 0.05, h, text, size or int(h * 60), color, LEFT)]


def menu(name, w, h, *children):
    """A modal panel: background, its children, then (drawn on top) the wooden title and the close
    button top right."""
    lib(name, w, h, img("bg", 0, 0, w, h, "panel"), *children, title((w - 4.0) / 2, h - 0.85, 4.0),
        close_btn(w - 0.85, h - 0.85))


def list_page(ident, x, y, w, h, bg_id=None):
    """A list area the code fills with a scroll pane: a darker background then the composite."""
    return comp(ident, x, y, w, h, img(bg_id or "list_bg", 0, 0, w, h, "list_bg"))


# ----------------------------------------------------------------------------------------------
# The layouts (phone variants only; GlobalVariable.deviceType is PHONE)
# ----------------------------------------------------------------------------------------------
def layouts():
    # --- main HUD -----------------------------------------------------------------------------
    def counter(ident, icon_id, region, text_id, add_id, x):
        return comp(ident, x, 0.2, 2.7, 0.7, img("bg", 0.3, 0.05, 2.0, 0.6, "counter"),
                    img(icon_id, 0, 0, 0.7, 0.7, region), lbl(text_id, 0.75, 0.05, 1.3, 0.6, "0", 28, WHITE, LEFT),
                    button(add_id, 2.05, 0.05, 0.6, 0.6, "+", "btn_green", size=36))
    lib("MainUI_Upper_Phone", 12.8, 1.1,
        comp("exp_panel", 0.1, 0.1, 3.6, 0.9, img("bar_bg", 0.5, 0.2, 3.0, 0.5, "bar_bg"),
             img("expbar", 0.5, 0.2, 3.0, 0.5, "bar_exp"), lbl("exp_text", 0.5, 0.2, 3.0, 0.5, "0/0", 24, WHITE),
             comp("level_btn", 0, 0, 0.9, 0.9, img("bg", 0, 0, 0.9, 0.9, "level_star"),
                  lbl("level_text", 0, 0, 0.9, 0.9, "1", 32, WHITE))),
        comp("MainUI_FriendBar", 0.1, 0.0, 4.9, 1.1,
             comp("friend_photo", 0, 0.05, 1.0, 1.0, photo(0, 0, 1.0, follower=True), level_star(0.62, 0.58, 0.42)),
             title(1.1, 0.5, 2.4, 0.55, text_id="name_text", size=26),
             lbl("friend_description", 1.1, 0.0, 3.7, 0.45, "", 22, WHITE, LEFT),
             button("follow_btn", 3.6, 0.5, 1.25, 0.55, "Follow", "btn_green", size=24)),
        counter("coin_btn", "coin_icon", "coin", "coin_text", "addcoin_btn", 5.0),
        counter("premicoin_btn", "premicoin_icon", "gem", "premicoin_text", "addpremicoin_btn", 7.9),
        button("setting_btn", 11.6, 0.15, 1.1, 0.8, "Settings", "btn_grey", size=22))
    lib("MainUI_Lower_Phone", 12.8, 1.4,
        comp("shop_btn", 11.45, 0.15, 1.2, 1.2, img("btn_bg", 0, 0, 1.2, 1.2, "btn_orange"),
             lbl("btn_label", 0, 0, 1.2, 1.2, "Shop", 30, WHITE), badge(0.85, 0.85)),
        button("friend_btn", 10.05, 0.15, 1.2, 1.2, "Friends", "btn_blue", size=26),
        button("backhome_btn", 0.15, 0.15, 1.2, 1.2, "Home", "btn_green", size=30))

    # --- settings -----------------------------------------------------------------------------
    def sound_toggle(ident, x, word):
        return comp(ident, x, 1.5, 2.1, 1.2, state(ident + "_off", 2.1, 1.2, "toggle_off", word + "\nOFF", size=28),
                    state(ident + "_on", 2.1, 1.2, "toggle_on", word + "\nON", size=28))
    menu("SettingMenu", 8.0, 5.6,
         button("change_name_btn", 0.6, 3.3, 3.2, 0.9, "Rename farm", "btn_blue", "btn_text"),
         button("adv_setting_btn", 4.2, 3.3, 3.2, 0.9, "More settings", "btn_blue", "btn_text"),
         sound_toggle("bgm_btn", 0.6, "Music"), sound_toggle("se_btn", 3.0, "Sound"),
         comp("flag_btn", 5.4, 1.5, 2.0, 1.2, img("btn_bg", 0, 0, 2.0, 1.2, "btn_orange"),
              img("flag_icon", 0.55, 0.42, 0.9, 0.68, "icon_slot"), lbl("btn_label", 0, 0.02, 2.0, 0.4, "Language", 24, WHITE)))
    menu("AdvSettingMenu", 8.0, 5.6, list_page("list_page", 0.4, 0.35, 7.2, 4.3))

    def notice_row(text_id, btn_id, y, text):
        return [lbl(text_id, 0.4, y, 4.7, 0.7, text, 26, DARK, LEFT, True), toggle(btn_id, 5.2, y, 1.5, 0.7)]
    lib("AdvSettingMenu_List", 7.0, 5.0,
        lbl("farm_notice_text", 0.2, 4.3, 6.6, 0.6, "Notifications", 32, DARK, LEFT),
        *notice_row("crop_notice_text", "crop_notice_btn", 3.5, "Crops"),
        *notice_row("animal_notice_text", "animal_notice_btn", 2.7, "Animals"),
        *notice_row("building_notice_text", "building_notice_btn", 1.9, "Buildings"),
        lbl("double_tap_title", 0.2, 1.1, 6.6, 0.6, "Double tap", 32, DARK, LEFT),
        *notice_row("double_tap_notice_text", "double_tap_notice_btn", 0.2, "Confirm"))
    menu("LanguageMenu", 9.0, 6.4, list_page("item_list_page", 0.4, 0.3, 8.2, 5.3))
    lib("languagemenu_listitem", 4.0, 0.9, img("bg", 0.05, 0.05, 3.9, 0.8, "row"),
        img("flag_icon", 0.15, 0.15, 0.9, 0.6, "icon_slot"), lbl("name_text", 1.2, 0.1, 2.2, 0.7, "LANGUAGE", 26, DARK, LEFT),
        img("isusing_icon", 3.35, 0.2, 0.5, 0.5, "done"))
    lib("FarmNameMenu", 9.6, 4.0, img("bg", 0, 0, 9.6, 4.0, "panel"), title(2.8, 3.15, 4.0),
        close_btn(8.75, 3.15), img("name_box", 0.8, 1.7, 8.0, 0.9, "input_box"),
        button("confirm_btn", 3.3, 0.35, 3.0, 0.9, "Confirm", "btn_green", "btn_text"))
    menu("ExitMenu", 7.0, 4.2, lbl("content_text", 0.5, 1.5, 6.0, 1.5, "", 30, DARK, CENTER, True),
         button("confirm_btn", 2.1, 0.35, 2.8, 0.9, "OK", "btn_green", "confirm_btn_text"))
    menu("ErrorMenu", 8.0, 5.0, lbl("code_text", 0.5, 3.3, 7.0, 0.6, "", 28),
         lbl("description_text", 0.5, 1.5, 7.0, 1.7, "", 28, DARK, CENTER, True),
         button("confirm_btn", 1.0, 0.35, 2.8, 0.9, "Reconnect", "btn_green", "confirm_btn_text"),
         button("exit_btn", 4.2, 0.35, 2.8, 0.9, "Exit", "btn_red", "confirm_btn_text"))

    # --- achievements -------------------------------------------------------------------------
    menu("AchievementMenu", 9.0, 6.4, list_page("itemlist_page", 0.4, 0.3, 8.2, 5.3))

    def award(i):
        return comp("award_btn_%d" % i, 5.13 + i * 0.72, 0.45, 0.62, 0.7, img("award_icon_off", 0, 0.08, 0.62, 0.62, "award_off"),
                    img("award_icon", 0, 0.08, 0.62, 0.62, "award_on"), lbl("btn_label", 0, 0.08, 0.62, 0.62, str(i), 26, WHITE))
    lib("achievementmenu_item", 8.0, 1.6, img("bg", 0.05, 0.05, 7.9, 1.5, "row"),
        lbl("title_text", 0.2, 1.05, 3.9, 0.45, "Achievement", 28, DARK, LEFT),
        lbl("description_text", 0.2, 0.5, 3.9, 0.55, "", 20, DARK, TOP + LEFT, True),
        bar("expbar", 0.2, 0.08, 3.6, 0.38, bar_id="expbar", text_id="exp_text", indicator=False, size=22),
        button("claim_btn", 0.2, 0.05, 2.0, 0.45, "Claim", "btn_green", size=26),
        comp("reward_panel", 4.25, 0.2, 1.5, 1.2, *icon_text("exp_icon", "exp", "exp_text", 0, 0.65, 1.5, 0.45),
             *icon_text("pcoin_icon", "gem", "pcoin_text", 0, 0.1, 1.5, 0.45)),
        award(1), award(2), award(3))
    lib("AchievementUnlockedMenu", 12.8, 1.6, img("bg", 3.4, 0.2, 6.0, 1.2, "banner"),
        img("award_icon", 3.6, 0.35, 0.9, 0.9, "award_on"),
        lbl("header_text", 4.6, 0.85, 4.6, 0.45, "Achievement unlocked", 24, WHITE),
        lbl("achievement_text", 4.6, 0.25, 4.6, 0.6, "", 34, WHITE))

    # --- popups over world objects (anchored at the object; children around x = 0) -------------
    def progress_menu(name):
        lib(name, 3.2, 1.6, img("bg", -1.6, 0, 3.2, 1.6, "panel"), lbl("name_text", -1.5, 1.05, 3.0, 0.45, "", 28),
            bar("progress_bar", -1.45, 0.62, 2.05, 0.35, indicator=False, text_id=None),
            lbl("time_text", -1.45, 0.12, 2.05, 0.42, "", 24),
            gem_btn_v("instant_fin_btn_v", 0.72, 0.1, 0.78, 1.0, "Finish"))
    progress_menu("ConstructionMenu")
    progress_menu("ProdProgMenu")
    lib("DetailBoxMenu", 3.6, 2.64, img("bg", 0, 0, 3.6, 2.64, "bubble"),
        lbl("name_text", 0.15, 1.98, 3.3, 0.55, "", 30, DARK, LEFT),
        lbl("description_text", 0.15, 0.6, 3.3, 1.35, "", 22, DARK, TOP + LEFT, True),
        lbl("time_text", 0.15, 0.1, 3.3, 0.45, "", 22, DARK, LEFT))
    lib("ProductionDetailMenu", 4.4, 2.6, img("bg", 0, 0, 4.4, 2.6, "bubble"),
        lbl("name_text", 0.15, 2.0, 2.7, 0.5, "", 30, DARK, LEFT),
        comp("qty_panel", 2.95, 2.02, 1.3, 0.48, img("bg", 0, 0, 1.3, 0.48, "counter"),
             lbl("qty_text", 0, 0, 1.3, 0.48, "0", 24, WHITE)),
        lbl("time_text", 0.15, 1.5, 4.1, 0.45, "", 24, DARK, LEFT),
        *[comp("ingredient_%d" % i, 0.15 + (i - 1) * 1.05, 0.1, 1.0, 1.3, img("ing_icon", 0.1, 0.4, 0.8, 0.8, "icon_slot"),
               lbl("ing_qty_text", 0, 0, 1.0, 0.4, "0/0", 22)) for i in range(1, 5)])
    lib("LongpressMenu", 1.2, 0.3, *[img("arrow_%d" % i, -0.8 + (i - 1) * 0.4, 0, 0.3, 0.3, "arrow") for i in range(1, 5)])
    lib("GoToStorageMenu", 4.0, 1.2, img("bg", -2.0, 0, 4.0, 1.2, "panel"),
        comp("storage_icon", -1.9, 0.1, 1.0, 1.0, img("icon_bg", 0, 0, 1.0, 1.0, "socket"),
             img("barn_icon", 0.15, 0.15, 0.7, 0.7, "barn"), img("silo_icon", 0.15, 0.15, 0.7, 0.7, "silo")),
        bar("storage_bar", -0.75, 0.35, 2.6, 0.5))
    lib("RanchMenu", 3.2, 0.6, img("bg", -2.8, 0.2, 3.2, 0.6, "counter"),
        lbl("qty_text", -2.8, 0.2, 3.2, 0.6, "", 26, WHITE))
    lib("RanchSpaceMenu", 2.6, 0.6, img("bg", -2.6, 0.05, 2.6, 0.5, "counter"),
        lbl("ranchspace_text", -2.6, 0.05, 2.6, 0.5, "", 24, WHITE))

    # --- production menus: products to the left/up of the object, queue slots to the right ------
    def prod_item(i, x, y):
        return comp("item_%d" % i, x, y, 1.2, 1.2, img("drop_icon", 0, 0, 1.2, 1.2, "socket"),
                    comp("item", 0.1, 0.1, 1.0, 1.0, img("product_icon", 0, 0, 1.0, 1.0, "icon_slot"),
                         comp("qty_panel", 0.55, 0, 0.5, 0.35, img("bg", 0, 0, 0.5, 0.35, "counter"),
                              lbl("qty_text", 0, 0, 0.5, 0.35, "0", 22, WHITE))))
    for n, grid in {1: [1], 2: [2], 3: [3], 4: [2, 2], 5: [3, 2]}.items():
        pages = 0.5 if n == 5 else 0  # room for the page dots and the next-page button
        w, h = max(grid) * 1.3 + 0.2, len(grid) * 1.3 + 0.2 + pages
        items, i = [], 1
        for r, cols in enumerate(grid):
            for c in range(cols):
                items.append(prod_item(i, -w + 0.15 + c * 1.3, h - 1.35 - r * 1.3))
                i += 1
        extra = [marker("pages", -w + 0.25, 0.15),
                 button("next_page_btn", -1.15, 0.08, 1.0, 0.4, "Next", "btn_blue", size=22)] if n == 5 else []
        lib("ProdMenu_%ditem" % n, w, h, img("panel", -w, 0, w, h, "panel"), *items, *extra)
    slots = [comp("slot_%d" % (i + 1), 0.35 + (i % 3) * 1.35, 0.4 - (i // 3) * 1.35, 1.25, 1.25,
                  img("bg", 0, 0, 1.25, 1.25, "slot"),
                  comp("slot", 0, 0, 1.25, 1.25, img("product_icon", 0.15, 0.15, 0.95, 0.95, "icon_slot"),
                       lbl("empty_text", 0, 0.35, 1.25, 0.5, "Empty", 22))) for i in range(9)]
    lib("ProdMenu_Slots", 4.5, 3.0, img("bg", 0.25, -2.4, 4.25, 5.45, "panel"),
        lbl("machine_name_text", 0.35, 2.4, 4.05, 0.5, "", 30, DARK, LEFT),
        lbl("remaining_time_text", 0.35, 1.8, 2.0, 0.5, "", 24, DARK, LEFT),
        gem_btn_h("instant_fin_btn_h", 2.4, 1.78, 1.95, 0.55, "Finish"), *slots)
    lib("instant_buy_btn_v", 0.8, 1.15, img("btn_bg", 0, 0, 0.8, 1.15, "btn_purple"),
        lbl("btn_label", 0, 0.74, 0.8, 0.38, "Buy", 22, WHITE), img("gem_icon", 0.22, 0.4, 0.36, 0.32, "gem"),
        lbl("pcoin_qty", 0, 0.03, 0.8, 0.36, "0", 22, WHITE))
    lib("pages_indicator", 0.25, 0.25, img("page_off_icon", 0, 0, 0.22, 0.22, "page_off"),
        img("page_on_icon", 0, 0, 0.22, 0.22, "page_on"))

    # --- resource dialogs -----------------------------------------------------------------------
    lib("LastSeedMenu", 9.43, 6.58, img("bg", 0, 0, 9.43, 6.58, "panel"), close_btn(8.58, 5.73),
        lbl("description_text", 0.6, 4.1, 8.2, 1.5, "", 32, DARK, CENTER, True),
        comp("itemlist_page", 0.6, 1.6, 8.2, 2.3, img("bg", 0, 0, 8.2, 2.3, "list_bg"),
             img("item", 0, 0.67, 0.96, 0.96, "icon_slot")),  # template: its y and scale place the 96 px seed icons
        button("confirm_btn", 1.2, 0.4, 3.2, 0.9, "Confirm", "btn_green", "btn_text"),
        button("cancel_btn", 5.0, 0.4, 3.2, 0.9, "Cancel", "btn_red", "btn_text"))
    lib("NotEnoughResMenu", 9.43, 6.58, img("bg", 0, 0, 9.43, 6.58, "panel"), title(2.7, 5.73, 4.0),
        close_btn(8.58, 5.73), lbl("description", 0.6, 4.5, 8.2, 1.1, "", 30, DARK, CENTER, True),
        comp("itemlist_page", 0.6, 1.7, 8.2, 2.6, img("bg", 0, 0, 8.2, 2.6, "list_bg"), comp("item", 0, 0.2, 1.6, 2.1)),
        comp("confirm_btn", 2.7, 0.35, 4.0, 1.1, img("btn_bg", 0, 0, 4.0, 1.1, "btn_green"),
             lbl("btn_text", 0.1, 0.55, 3.8, 0.5, "Buy and start", 28, WHITE),
             *icon_text("gem_icon", "gem", "qty_text", 1.3, 0.08, 1.6, 0.45, size=28, color=WHITE)))
    lib("notenoughresmenu_item", 1.6, 2.1, img("item_icon", -0.8, 0.45, 1.6, 1.6, "icon_slot"),
        lbl("qty_text", -0.8, 0, 1.6, 0.45, "0", 30, RED))
    lib("NotEnoughStorageMenu", 13.13, 9.36, img("bg", 0, 0, 13.13, 9.36, "panel"), title(3.57, 8.2, 6.0, 1.0, size=50),
        close_btn(11.98, 8.2, 1.0), img("barn_icon", 4.57, 3.7, 4.0, 4.0, "barn"), img("silo_icon", 4.57, 3.7, 4.0, 4.0, "silo"),
        lbl("description_text", 0.8, 2.2, 11.5, 1.3, "", 40, DARK, CENTER, True),
        button("change_page_btn", 4.57, 0.5, 4.0, 1.2, "Upgrade", "btn_green", "btn_text", size=46))

    # --- storage ----------------------------------------------------------------------------------
    def upgrade_row(i, y):
        return comp("storage_upgrade_item_row_%d" % i, 0.2, y, 5.0, 0.9, img("bg", 0, 0, 5.0, 0.9, "row"),
                    img("item_icon", 0.1, 0.05, 0.8, 0.8, "icon_slot"), lbl("qty_text", 1.0, 0.15, 1.7, 0.6, "0/0", 28, DARK, LEFT),
                    gem_btn_h("instant_buy_btn_h", 2.9, 0.1, 2.0, 0.7, "Buy"))
    menu("StorageMenu_Phone", 6.2, 6.6, bar("storage_bar", 0.4, 5.05, 3.0, 0.55),
         button("change_page_btn", 3.6, 4.95, 2.2, 0.75, "Upgrade", "btn_blue", "change_page_btn_text", size=30),
         list_page("item_list_page", 0.4, 0.3, 5.4, 4.5),
         comp("upgrade_page", 0.4, 0.3, 5.4, 4.5, img("bg", 0, 0, 5.4, 4.5, "list_bg"),
              lbl("increase_to_text", 0.2, 3.8, 5.0, 0.6, "", 28),
              upgrade_row(1, 2.8), upgrade_row(2, 1.85), upgrade_row(3, 0.9),
              button("upgrade_btn", 1.6, 0.05, 2.2, 0.75, "Upgrade", "btn_green", size=30)))
    lib("storagemenu_listitem", 1.6, 1.6, img("bg", 0.05, 0.05, 1.5, 1.5, "slot"),
        img("item_icon", 0.2, 0.35, 1.2, 1.2, "icon_slot"), lbl("qty_text", 0.1, 0.02, 1.4, 0.4, "0", 24, DARK, RIGHT))

    # --- shop (left side panel, full height) -----------------------------------------------------
    def tab(ident, y, word):
        return comp(ident, 0, y, 1.0, 1.2, state("btn_off", 1.0, 1.2, "tab_off", word, size=20),
                    state("btn_on", 1.0, 1.2, "tab_on", word, size=20), badge(0.62, 0.82, 0.4))
    lib("ShopMenu_Phone", 5.8, 7.2, img("bg", 0, 0, 4.8, 7.2, "panel"),
        comp("title", 0.4, 6.4, 4.0, 0.7, img("bg", 0, 0, 4.0, 0.7, "title_wood"), lbl("title_text", 0.1, 0, 3.8, 0.7, "Shop", 36, WHITE)),
        close_btn(4.95, 6.4), img("list_bg", 0.2, 0.2, 4.4, 6.1, "list_bg"),
        comp("item_list_page", 0.2, 0.2, 4.4, 6.1, img("item_list_bg", 0, 0, 4.4, 6.1, "list_bg")),
        comp("btn_panel", 4.8, 0.4, 1.0, 5.6, tab("farm_btn", 4.3, "Farm"), tab("animal_btn", 2.95, "Animals"),
             tab("machine_btn", 1.6, "Machines"), tab("decoration_btn", 0.25, "Decoration")))
    lib("shopmenu_listitem_Phone", 4.4, 1.87, img("bg", 0.05, 0.05, 4.3, 1.77, "row"),
        comp("item_box", 0.1, 0.2, 1.5, 1.5, img("drop_icon", 0, 0, 1.5, 1.5, "socket"),
             img("item_icon", 0.1, 0.1, 1.3, 1.3, "icon_slot")),
        lbl("qty_text", 0.1, 0.05, 1.5, 0.4, "0/0", 22, WHITE), new_icon(0.05, 1.4),
        comp("detail_box", 1.7, 0.1, 2.6, 1.65, lbl("name_text", 0, 1.1, 2.6, 0.52, "", 28, DARK, LEFT),
             lbl("unlock_detail_text", 0, 0.5, 2.6, 0.6, "", 20, DARK, TOP + LEFT, True),
             img("coin_icon", 0, 0.05, 0.4, 0.4, "coin"), lbl("price_text", 0.45, 0, 1.5, 0.5, "0", 26, DARK, LEFT),
             lbl("stored_text", 0, 0, 2.6, 0.5, "", 22, DARK, LEFT)))

    # --- orders -------------------------------------------------------------------------------------
    def order(i):
        r, c = divmod(i - 1, 3)
        return comp("order_%d" % i, 0.2 + c * 2.15, 5.3 - r * 2.55, 2.0, 2.4,
                    comp("inactive_page", 0, 0, 2.0, 2.4, img("bg", 0, 0, 2.0, 2.4, "card_grey"),
                         lbl("time_text", 0.1, 0.6, 1.8, 1.2, "", 36, DARK, CENTER, True)),
                    comp("active_page", 0, 0, 2.0, 2.4, img("bg", 0, 0, 2.0, 2.4, "card"),
                         lbl("header_text", 0.1, 1.75, 1.4, 0.5, "Order", 30, DARK, LEFT),
                         img("done_icon", 1.4, 1.78, 0.5, 0.5, "done"),
                         *icon_text("coin_icon", "coin", "coin_text", 0.15, 0.95, 1.75, 0.5, size=32),
                         *icon_text("exp_icon", "exp", "exp_text", 0.15, 0.3, 1.75, 0.5, size=32)))

    def task_item(i):
        x, y = [(0.25, 4.6), (2.1, 4.6), (3.95, 4.6), (1.15, 2.45), (3.0, 2.45)][i - 1]
        return comp("taskitem_%d" % i, x, y, 1.7, 2.0, img("bg", 0, 0, 1.7, 2.0, "slot"),
                    img("item_icon", 0.25, 0.6, 1.2, 1.2, "icon_slot"), img("done_icon", 1.2, 1.5, 0.45, 0.45, "done"),
                    lbl("qty_text_l", 0.05, 0.05, 0.8, 0.5, "0", 30, DARK, RIGHT),
                    lbl("qty_text_r", 0.85, 0.05, 0.8, 0.5, "/0", 30, DARK, LEFT))
    lib("OrderBoardMenu", 13.27, 9.23, img("bg", 0, 0, 13.27, 9.23, "panel"), title(4.13, 8.25, 5.0, 0.9, size=50),
        close_btn(12.27, 8.25, 0.9),
        comp("order_page", 0.3, 0.3, 6.6, 7.8, img("bg", 0, 0, 6.6, 7.8, "list_bg"), *[order(i) for i in range(1, 10)]),
        comp("getneworder_page", 7.1, 0.3, 5.9, 7.8, img("bg", 0, 0, 5.9, 7.8, "row"),
             lbl("description_text", 0.4, 3.6, 5.1, 2.4, "", 36, DARK, CENTER, True),
             comp("getnewtask_btn", 1.2, 1.6, 3.5, 1.3, img("btn_bg", 0, 0, 3.5, 1.3, "btn_purple"),
                  lbl("btn_text", 0, 0.65, 3.5, 0.6, "Get now", 34, WHITE),
                  *icon_text("gem_icon", "gem", "qty_text", 1.05, 0.1, 1.6, 0.5, size=30, color=WHITE))),
        comp("task_page", 7.1, 0.3, 5.9, 7.8, img("bg", 0, 0, 5.9, 7.8, "row"),
             lbl("task_name_text", 0.3, 6.9, 5.3, 0.7, "", 44, DARK, LEFT), *[task_item(i) for i in range(1, 6)],
             *icon_text("coin_icon", "coin", "total_coin_text", 0.4, 1.5, 2.3, 0.55, size=36),
             *icon_text("exp_icon", "exp", "total_exp_text", 3.0, 1.5, 2.3, 0.55, size=36),
             button("drop_btn", 0.3, 0.3, 2.4, 0.9, "Discard", "btn_red", size=34),
             button("confirm_btn", 3.2, 0.3, 2.4, 0.9, "Send", "btn_green", size=34)))

    # --- NPC dialogs (laid out at 1920x1080, scaled down by the code) -----------------------------
    lib("NpcMessageMenu", 19.2, 10.8, marker("npc_spine", 1.0, 0.0),
        comp("message_panel", 5.5, 3.5, 12.0, 3.2, img("panel", 0, 0, 12.0, 3.2, "bubble"),
             lbl("message_text", 0.5, 0.4, 11.0, 2.4, "", 54, DARK, TOP + LEFT, True)))
    lib("NpcOrderMenu", 19.2, 10.8, marker("npc_spine", 1.0, 0.0),
        comp("message_panel", 5.5, 2.0, 12.5, 6.6, img("bg", 0, 0, 12.5, 6.6, "bubble"),
             comp("order_panel", 0.5, 1.9, 11.5, 4.3, img("bg", 0, 0, 11.5, 4.3, "card"),
                  lbl("description_text", 0.3, 3.1, 10.9, 1.0, "", 50, DARK, LEFT),
                  img("sell_item_icon", 0.5, 0.6, 2.2, 2.2, "icon_slot"),
                  lbl("qty_text", 2.8, 1.3, 1.6, 0.8, "0", 56, DARK, LEFT),
                  *icon_text("coin_icon", "coin", "coin_text", 4.6, 1.35, 2.8, 0.8, size=56),
                  lbl("youhave_text", 7.8, 2.1, 3.5, 0.7, "", 40, DARK, LEFT),
                  img("curitem_icon", 8.0, 0.5, 1.4, 1.4, "icon_slot"),
                  lbl("curqty_text", 9.5, 0.8, 1.7, 0.8, "0", 50, DARK, LEFT)),
             button("yes_btn", 0.8, 0.4, 3.4, 1.2, "Sell", "btn_green", "btn_text", size=50),
             button("wait_btn", 4.55, 0.4, 3.4, 1.2, "Later", "btn_orange", "btn_text", size=50),
             button("no_btn", 8.3, 0.4, 3.4, 1.2, "No", "btn_red", "btn_text", size=50)))
    lib("TutorialMenu", 8.0, 6.0, img("bg", 0, 0, 8.0, 6.0, "panel"), title(1.5, 5.15, 5.0),
        marker("tutorial_spine", 4.0, 1.5), button("confirm_btn", 2.8, 0.3, 2.4, 0.85, "OK", "btn_green"))

    # --- level up ------------------------------------------------------------------------------------
    menu("NextLevelMenu", 8.0, 6.4, img("page_panel", 0.4, 0.3, 7.2, 5.25, "list_bg"),
         comp("nextlv_page", 0.4, 0.3, 7.2, 5.25, comp("banner", 0.6, 4.1, 6.0, 0.9, img("bg", 0, 0, 6.0, 0.9, "banner"),
                                                        lbl("text", 0.1, 0, 5.8, 0.9, "", 32, WHITE))))
    lib("nextlevelmenu_item", 2.0, 1.8, img("bg", 0.1, 0.1, 1.8, 1.6, "slot"), img("item_icon", 0.3, 0.3, 1.4, 1.4, "icon_slot"),
        lbl("qty_text", 0, 0.05, 1.9, 0.45, "+0", 26, WHITE, RIGHT))

    def levelup_item(i):
        r, c = divmod(i - 1, 3)
        return comp("item_%d" % i, 1.6 + c * 2.4, 3.3 - r * 1.95, 1.8, 1.8, img("item_bg", 0.1, 0.1, 1.6, 1.6, "glow"),
                    img("item_icon", 0.3, 0.3, 1.2, 1.2, "icon_slot"), lbl("qty_text", 0, 0, 1.8, 0.5, "", 30, WHITE),
                    new_icon(1.1, 1.35))
    lib("LevelUpMenu", 9.8, 8.8, img("bg", 0.4, 0.2, 9.0, 6.5, "panel"),
        comp("congra_text", 1.9, 6.5, 6.0, 1.1, img("bg", 0, 0, 6.0, 1.1, "banner"), lbl("text", 0.1, 0, 5.8, 1.1, "", 56, WHITE)),
        comp("levelup_text", 1.4, 5.35, 7.0, 0.9, lbl("text", 0, 0, 7.0, 0.9, "", 44)),
        *[levelup_item(i) for i in range(1, 7)], button("confirm_btn", 3.4, 0.35, 3.0, 0.85, "OK", "btn_green"))

    # --- friends --------------------------------------------------------------------------------------
    def friend_tab(ident, x, w, word, text_id="btn_text"):
        return comp(ident, x, 1.95, w, 0.55, state(ident + "_off", w, 0.55, "tab_off", word, text_id, 26),
                    state(ident + "_on", w, 0.55, "tab_on", word, text_id, 26))
    lib("FriendMenu", 12.8, 2.5, img("bg", 0, 0, 12.8, 2.0, "panel"),
        friend_tab("help_btn", 0.2, 2.0, "Help", "btn_label"), friend_tab("helper_btn", 2.3, 2.2, "Helpers"),
        friend_tab("friend_btn", 4.6, 2.2, "Friends"), friend_tab("follower_btn", 6.9, 2.2, "Followers"),
        close_btn(12.1, 1.9, 0.6), button("facebook_btn", 11.05, 0.6, 1.6, 0.8, "Invite", "btn_blue", size=30),
        list_page("friend_list_page", 0.2, 0.05, 10.6, 1.9, bg_id="friend_list_bg"))
    lib("friend_photo", 1.5, 1.9, photo(0.15, 0.45, 1.2), level_star(0.95, 1.3, 0.55),
        lbl("name_text", 0, 0, 1.5, 0.42, "", 22))

    # --- roadside shop --------------------------------------------------------------------------------
    def friend_card(ident, x):
        return comp(ident, x, 5.9, 2.8, 0.85, img("btn_bg", 0, 0, 2.8, 0.85, "btn_blue"), photo(0.05, 0.05, 0.75),
                    level_star(0.55, 0.45, 0.4), lbl("name_text", 0.85, 0.12, 1.9, 0.6, "", 24, WHITE, LEFT))
    menu("RoadsideShopMenu_Phone", 12.0, 6.8,
         comp("shop_frame", 0.1, 0.3, 11.8, 5.3, img("bg", 0, 0, 11.8, 5.3, "list_bg"),
              img("arrow_left", 0.0, 2.2, 0.25, 0.8, "arrow"), img("arrow_right", 11.55, 2.2, 0.25, 0.8, "arrow")),
         comp("table", 0.3, 0.55, 11.4, 4.7), friend_card("friend_prev", 0.2), friend_card("friend_next", 8.15))

    def price_panel(ident, text_id):
        return comp(ident, 0.3, 0.5, 2.0, 0.7, img("bg", 0, 0, 2.0, 0.7, "tag"),
                    *icon_text("coin_icon", "coin", text_id, 0.1, 0.1, 1.8, 0.5, size=28))
    lib("roadsideshopmenu_listitem_Phone", 2.6, 4.4, img("box_bg", 0.05, 0.05, 2.5, 4.3, "crate"),
        comp("empty_page", 0, 0, 2.6, 4.4, lbl("empty_text", 0, 1.9, 2.6, 0.6, "Empty", 30)),
        comp("on_sale_page", 0, 0, 2.6, 4.4, img("product_icon", 0.4, 1.6, 1.8, 1.8, "icon_slot"),
             lbl("qty_text", 0.3, 3.55, 1.6, 0.5, "", 28, DARK, LEFT), img("news_icon", 1.95, 3.6, 0.5, 0.5, "news"),
             price_panel("price_panel", "price_text"),
             comp("detail_panel", 0.15, 0.35, 2.3, 1.0, img("bg", 0, 0, 2.3, 1.0, "counter"),
                  lbl("detail_text", 0.05, 0, 2.2, 1.0, "", 22, WHITE, CENTER, True)),
             comp("sold_panel", 0.3, 0.5, 2.0, 0.7, img("bg", 0, 0, 2.0, 0.7, "sold"), lbl("text", 0, 0, 2.0, 0.7, "SOLD", 30, WHITE))),
        comp("on_sold_page", 0, 0, 2.6, 4.4,
             comp("friend_photo", 0.55, 1.9, 1.5, 1.9, photo(0.15, 0.45, 1.2), level_star(0.95, 1.3, 0.55),
                  lbl("name_text", 0, 0, 1.5, 0.42, "", 22)),
             price_panel("coin_panel", "coin_text")))
    menu("RoadsideShopMenu_Edit_popup", 8.0, 5.6, comp("title_panel", 0.4, 1.6, 3.4, 3.1, img("bg", 0, 0, 3.4, 3.1, "card")),
         comp("item_panel", 0.5, 1.7, 3.2, 2.9, img("sell_item_icon", 0.8, 1.0, 1.6, 1.6, "icon_slot"),
              lbl("qty_text", 0.1, 2.3, 1.0, 0.5, "", 28, DARK, LEFT),
              *icon_text("coin_icon", "coin", "coin_text", 0.6, 0.3, 2.2, 0.55, size=30)),
         img("adv_on_icon", 3.2, 4.0, 0.6, 0.6, "megaphone"),
         comp("free_adv_panel", 4.1, 1.7, 3.6, 2.9, img("adv_btn_off", 0.15, 2.0, 0.7, 0.7, "toggle_off"),
              img("adv_btn_on", 0.15, 2.0, 0.7, 0.7, "toggle_on"),
              lbl("adv_detail_text", 1.0, 1.9, 2.55, 0.9, "", 24, DARK, LEFT, True),
              button("create_btn", 0.3, 0.3, 3.0, 0.9, "Create ad", "btn_blue", "create_adv_text", size=30)),
         comp("adv_cooldown_panel", 4.1, 1.7, 3.6, 2.9, lbl("adv_detail_text", 0.1, 0.9, 2.3, 1.8, "", 24, DARK, CENTER, True),
              gem_btn_v("instant_adv_btn_v", 2.5, 0.9, 1.0, 1.48, "Ad")),
         gem_btn_h("instant_drop_btn_h", 0.5, 0.4, 3.2, 0.9, "Remove", "btn_red"))

    def plus_minus(ident, x, y, word):
        return button(ident, x, y, 0.8, 0.8, word, "btn_orange", size=44)

    def storage_tab(ident, x, word):  # the selected look (_on) over the tappable one (_off)
        return [state(ident + "_off", 1.5, 0.6, "tab_off", word, size=26, x=x, y=5.0),
                state(ident + "_on", 1.5, 0.6, "tab_on", word, size=26, x=x, y=5.0)]
    menu("RoadsideShopMenu_Sell_popup", 11.0, 6.6, *storage_tab("silo_btn", 0.3, "Silo"), *storage_tab("barn_btn", 1.9, "Barn"),
         list_page("item_list_page", 0.3, 1.0, 3.3, 3.95), bar("storage_bar", 0.3, 0.3, 3.3, 0.55),
         comp("adjustment_panel", 3.9, 2.2, 4.0, 3.5, img("bg", 0, 0, 4.0, 3.5, "card"),
              lbl("sub_title_text", 0.1, 2.95, 3.8, 0.5, "", 28),
              img("sell_item_icon", 1.4, 1.75, 1.2, 1.2, "icon_slot"), lbl("qty_text", 1.0, 1.25, 2.0, 0.45, "", 26),
              plus_minus("qty_btn_minus", 0.2, 1.9, "-"), plus_minus("qty_btn_plus", 3.0, 1.9, "+"),
              img("coin_icon", 1.15, 0.45, 0.5, 0.5, "coin"), lbl("coin_text", 1.7, 0.4, 1.25, 0.6, "", 30, DARK, LEFT),
              plus_minus("price_btn_minus", 0.2, 0.3, "-"), plus_minus("price_btn_plus", 3.0, 0.3, "+")),
         comp("free_adv_panel", 8.1, 2.2, 2.6, 3.5,
              button("adv_btn_off", 0.2, 2.1, 2.2, 0.8, "Ad: off", "toggle_off", size=30),
              button("adv_btn_on", 0.2, 2.1, 2.2, 0.8, "Ad: on", "toggle_on", size=30),
              lbl("adv_detail_text", 0.1, 0.3, 2.4, 1.6, "", 24, DARK, CENTER, True)),
         comp("adv_cooldown_panel", 8.1, 2.2, 2.6, 3.5, lbl("free_ad_text", 0.1, 2.8, 2.4, 0.6, "", 24),
              lbl("adv_detail_text", 0.1, 2.2, 2.4, 0.55, "", 24),
              gem_btn_v("instant_adv_btn_v", 0.8, 0.4, 1.0, 1.48, "Ad", bg_id="btn_icon")),
         button("confirm_btn", 5.6, 0.35, 3.6, 1.0, "Confirm", "btn_green", "put_on_sale_text",
                size=32, bg_id="put_on_sale_btn_icon"))

    # --- newspaper (a book of left/right pages; drawn grey by the code) --------------------------------
    def page(ident, x):
        return comp(ident, x, 0, 6.0, 6.8, img("bg", 0, 0, 6.0, 6.8, "paper"),
                    lbl("header_text", 0.3, 6.1, 5.4, 0.6, "Farm News", 36),
                    comp("newspaper_item_1", 0.5, 3.3, 5.0, 2.6), comp("newspaper_item_2", 0.5, 0.6, 5.0, 2.6),
                    comp("page_panel", 2.5, 0.05, 1.0, 0.45, img("bg", 0, 0, 1.0, 0.45, "counter"),
                         lbl("page_number", 0, 0, 1.0, 0.45, "1", 26, WHITE)))
    lib("NewsPaperMenu_Phone", 12.0, 6.8, page("left_page", 0), page("right_page", 6.0), close_btn(11.5, 6.6, 0.6))
    lib("newspapermenu_item_Phone", 5.0, 2.6, img("bg", 0, 0, 5.0, 2.6, "card"),
        img("item_icon", 0.2, 0.5, 1.6, 1.6, "icon_slot"), lbl("item_qty", 1.2, 0.4, 0.7, 0.45, "0", 28, WHITE),
        lbl("item_text", 2.0, 1.85, 2.9, 0.55, "", 30, DARK, LEFT),
        *icon_text("coin_icon", "coin", "coin_qty", 2.0, 1.2, 2.0, 0.5, size=30),
        lbl("seller_name", 2.0, 0.2, 2.3, 0.5, "", 24, DARK, LEFT),
        img("level_icon", 4.3, 0.15, 0.55, 0.55, "level_star"), lbl("level_text", 4.3, 0.15, 0.55, 0.55, "1", 28, WHITE))

    # --- in-app purchase ------------------------------------------------------------------------------
    def iap_item(i):
        r, c = divmod(i - 1, 3)
        return comp("iap_item_%d" % i, 0.4 + c * 3.0, 2.85 - r * 2.7, 2.8, 2.6, img("bg_panel", 0, 0, 2.8, 2.6, "card"),
                    img("item_icon", 0.9, 1.0, 1.0, 1.0, "icon_slot"), lbl("qty_text", 0, 2.15, 2.8, 0.4, "0", 30),
                    img("price_bg", 0.15, 0.1, 2.5, 0.55, "btn_green"), img("cost_icon", 0.25, 0.15, 0.45, 0.45, "coin"),
                    lbl("price_text", 0.75, 0.1, 1.85, 0.55, "", 26, WHITE, LEFT))
    menu("IAPMenu", 9.6, 6.4, *[iap_item(i) for i in range(1, 7)])


# ----------------------------------------------------------------------------------------------
# Language files: English text in all 25, one key set.
# ----------------------------------------------------------------------------------------------
LANGS = ["en", "tw", "cn", "ar", "cs", "da", "de", "es", "fr", "hu", "in", "it", "ja", "ko", "ms", "nb", "nl",
         "pl", "pt", "ru", "sk", "sv", "th", "tr", "vi"]
TEXT = {
    "normalPhase.achievement": "Achievements", "normalPhase.adjustPrice": "Set amount and price",
    "normalPhase.advertise": "Advertise for", "normalPhase.back": "Back", "normalPhase.cancel": "Cancel",
    "normalPhase.confirm": "Confirm", "normalPhase.congratulation": "Congratulations!",
    "normalPhase.connecting": "Connecting", "normalPhase.createAdv": "Create ad", "normalPhase.editSale": "Edit sale",
    "normalPhase.empty": "Empty", "normalPhase.exit": "Exit", "normalPhase.exitGame": "Do you want to leave the game?",
    "normalPhase.followers": "Followers", "normalPhase.freeAdIN": "Next free ad in", "normalPhase.hour": "h",
    "normalPhase.minute": "min", "normalPhase.second": "s", "normalPhase.inStorage": "In storage: ",
    "normalPhase.increaseStorage.head": "Increase capacity to", "normalPhase.increaseStorage.tail": "items",
    "normalPhase.instantBuy": "Buy the missing items with diamonds?",
    "normalPhase.lastItem": "These are your last seeds. Plant them anyway?", "normalPhase.latestHelpers": "Helpers",
    "normalPhase.levelup.head": "Level", "normalPhase.levelup.tail": "reached!",
    "normalPhase.moreDiamond": "Get more diamonds", "normalPhase.moreMoney": "Get more coins",
    "normalPhase.notEnoughResources": "Not enough items", "normalPhase.ok": "OK", "normalPhase.reconnect": "Reconnect",
    "normalPhase.storageInButton": "Upgrade", "normalPhase.toStartAction": "Buy and start",
    "normalPhase.unlockAt.head": "Unlocks at level", "normalPhase.unlockAt.tail": "", "normalPhase.youHave": "You have:",
    "notification.baconReady": "Your bacon is ready!", "notification.building": "Your building is finished!",
    "notification.cropReady": "Your crops are ready to harvest!", "notification.eggReady": "Fresh eggs are waiting!",
    "notification.milkReady": "Your milk is ready!",
    "npcRequest.helloA": "Hello! Would you sell me this?", "npcRequest.no": "No", "npcRequest.wait": "Later",
    "npcRequest.yes": "Sell",
    "server.error.code.text": "Error code:", "server.error.title": "Connection error",
    "server.error.code-99": "The connection to the server was lost.",
    "server.error.code-402": "The payment could not be verified.",
    "tutorial.greeting.big.ben.start": "Welcome to your new farm! I'm Ben the scarecrow. Let me show you around.",
    "tutorial.farm.small.ben.harvest": "Drag the sickle over the ripe wheat to harvest it.",
    "tutorial.farm.small.ben.seed": "Drag the seeds onto the empty fields.",
    "tutorial.farm.big.ben.multiply": "Well done! Every seed you plant gives you more at harvest time.",
    "tutorial.ranch.small.ben.remove": "Tap the crate to unpack your chicken coop.",
    "tutorial.ranch.small.ben.buyChicken1": "Drag a chicken into the coop.",
    "tutorial.ranch.small.ben.buyChicken2": "One more chicken!", "tutorial.ranch.small.ben.buyChicken3": "And one more!",
    "tutorial.ranch.small.ben.buyChicken4": "Your chickens are laying eggs. Wait a moment.",
    "tutorial.ranch.small.ben.instantFinish1": "In a hurry? Use diamonds to finish right away.",
    "tutorial.ranch.small.ben.instantFinish2": "Finish the next one too.",
    "tutorial.ranch.small.ben.instantFinish3": "And the last one!",
    "tutorial.ranch.small.ben.collect": "Drag the basket over the chickens to collect the eggs.",
    "tutorial.naming.small.ben.start": "Someone is visiting! Tap the visitor.",
    "tutorial.naming.big.dickey.greet": "Hello, neighbour! What a lovely farm. What is it called?",
    "tutorial.bakery.big.ben.start": "A bakery turns your wheat into bread. Let's build one!",
    "tutorial.bakery.small.ben.buy": "Open the shop and place a bakery.",
    "tutorial.bakery.small.ben.wait": "Tap the bakery when it is built.",
    "tutorial.bakery.small.ben.bake": "Drag bread onto the bakery to start baking.",
    "tutorial.bakery.small.ben.speedup": "Speed it up with diamonds, then collect the bread.",
    "tutorial.feedmill.big.ben.start": "Your animals need feed. Let's build a feed mill!",
    "tutorial.feedmill.small.ben.buy": "Open the shop and place a feed mill.",
    "tutorial.farmplot.big.ben.start": "More fields mean bigger harvests. Let's buy some!",
    "tutorial.farmplot.small.ben.buy": "Open the shop and place a field.",
    "tutorial.farmplot.small.ben.plant": "Plant wheat in your new fields.",
    "tutorial.npcorder.small.ben.start": "A customer is here! Tap her to see what she wants.",
    "tutorial.npcorder.big.ann.greet": "Hi there! I'd love to buy something from your farm.",
    "tutorial.truck.big.ben.intro": "The truck is here! Fill orders on the order board to earn coins and experience.",
    "tutorial.truck.small.ben.firstorder": "Open the order board and send your first order.",
    "tutorial.truck.big.ben.sent": "Well done! The truck is on its way.",
    "tutorial.truck.small.ben.wait": "Collect your reward when the truck comes back.",
    "tutorial.truck.small.ben.secondorder": "Now send another order.",
    "tutorial.truck.big.ben.end": "You are a natural trader! Keep filling orders.",
    "tutorial.friendvisit.small.ben.start": "A neighbour is here. Tap him to say hello.",
    "tutorial.friendvisit.small.ben.openbar": "Open your friends list to visit other farms.",
    "tutorial.friendvisit.big.dickey.welcome": "Welcome to my farm! Have a look around.",
    "tutorial.friendvisit.small.ben.tapshop": "Tap the roadside shop to see what is for sale.",
    "tutorial.friendvisit.big.dickey.end": "Come back any time, neighbour!",
    "tutorial.cow.big.ben.start": "Cows give milk. Let's build a cow pasture!",
    "tutorial.cow.small.ben.buy": "Open the shop and place a cow pasture.",
    "tutorial.roadsidestore.big.ben.continue": "Your roadside shop is open! Sell your goods to other farmers.",
    "tutorial.roadsidestore.small.ben.checkout": "Tap your roadside shop to have a look.",
    "tutorial.newspaper.big.ben.start": "The newspaper lists what other farms have for sale.",
    "tutorial.newspaper.small.ben.open": "Tap the newspaper stand to read it.",
    "tutorial.farm.movie.harvest": "Harvest crops", "tutorial.farm.movie.seed": "Plant seeds",
    "tutorial.farm.movie.multiply": "Crops multiply", "tutorial.ranch.movie.buyChicken": "Buy chickens",
    "tutorial.ranch.movie.collect": "Collect eggs", "tutorial.bakery.movie.bake": "Bake bread",
    "tutorial.bakery.movie.bakery": "Build a bakery",
    "ui.farmNameInput": "Name your farm", "ui.leaderBoard.friend": "Friends",
    "ui.levelInfo.levelup.title.head": "Next level rewards", "ui.order.getNow": "Get now",
    "ui.order.instantTrash": "A new order is on its way. Get it now?", "ui.roadSideShop.title": "Roadside Shop",
    "ui.settingMenu.enableDiamondConfirm": "Tap twice before spending diamonds",
    "ui.settingMenu.enableDoubleConfrim": "Double tap to confirm", "ui.settingMenu.language.title": "Language",
    "ui.settingMenu.mainPanel.advSetting": "More settings", "ui.settingMenu.mainPanel.changeName": "Rename farm",
    "ui.settingMenu.mainPanel.title": "Settings", "ui.settingMenu.notification.animalNoti": "Animals",
    "ui.settingMenu.notification.buildingNoti": "Buildings", "ui.settingMenu.notification.cropNoti": "Crops",
    "ui.settingMenu.notification.farmNoti": "Farm notifications", "ui.settingMenu.notification.title": "Notifications",
    "warning.doubleClick": "Tap again to confirm", "warning.follow": "You now follow this farm",
    "warning.itemHasSold": "This item has already been sold", "warning.notEnough.coin": "Not enough coins",
    "warning.notEnoughCapacity": "Not enough storage space", "warning.notEnoughSpace": "Out of space",
    "warning.ranchFull": "This ranch is full", "warning.unfollow": "You no longer follow this farm",
    "warning.unlock.achievement": "Achievements unlock at level 6",
    "warning.unlock.clearland": "Reach a higher level to clear this",
    "warning.unlock.newspaper": "The newspaper unlocks at level 7",
    "warning.unlock.roadside": "Your roadside shop unlocks at level 7",
    "warning.unlock.truckboard": "Truck orders unlock at level 4",
    "worldObject.missionBoard.name": "Order Board", "worldObject.roadSideShop.name": "Shop",
    "worldObject.storage-01.name": "Barn", "worldObject.storage-02.name": "Silo",
    "uiObject.crop.description": "Plant it in a field. Ready in",
    "uiObject.parts-a.description": "Upgrade the barn with bolts, planks and duct tape",
    "uiObject.parts-b.description": "Upgrade the silo with nails, screws and panels",
}
# uiObject.<item>: name, description. Crops keep an empty description on purpose: the detail box
# then shows uiObject.crop.description followed by the growing time.
ITEMS = {
    "crop-01": ("Wheat", ""), "crop-02": ("Corn", ""), "crop-03": ("Soybean", ""), "crop-04": ("Sugarcane", ""),
    "crop-05": ("Carrot", ""), "crop-06": ("Indigo", ""),
    "feed-01": ("Chicken Feed", "Feed for your chickens."), "feed-02": ("Cow Feed", "Feed for your cows."),
    "feed-03": ("Pig Feed", "Feed for your pigs."),
    "rawproduct-01": ("Egg", "Laid by chickens."), "rawproduct-02": ("Milk", "Given by cows."),
    "rawproduct-03": ("Bacon", "Comes from pigs."),
    "product-01-01": ("Bread", "Baked in the bakery."), "product-01-02": ("Corn Bread", "Baked in the bakery."),
    "product-01-03": ("Cookie", "Baked in the bakery."), "product-03-01": ("Cream", "Made in the dairy."),
    "product-03-02": ("Butter", "Made in the dairy."), "product-03-03": ("Cheese", "Made in the dairy."),
    "product-04-01": ("Brown Sugar", "Made in the sugar mill."), "product-04-02": ("White Sugar", "Made in the sugar mill."),
    "product-04-03": ("Syrup", "Made in the sugar mill."), "product-05-01": ("Popcorn", "Popped in the popcorn pot."),
    "product-06-01": ("Pancake", "Cooked on the barbecue grill."),
    "product-06-02": ("Bacon and Eggs", "Cooked on the barbecue grill."),
    "supply-01-a": ("Axe", "Chops down trees."), "supply-01-b": ("Saw", "Cuts down trees."),
    "supply-02-a": ("Dynamite", "Blows up stones."), "supply-02-b": ("Shovel", "Digs up land."),
    "supply-02-c": ("Bucket", "Clears ponds."),
    "parts-a-01": ("Bolt", "Used to upgrade the barn."), "parts-a-02": ("Plank", "Used to upgrade the barn."),
    "parts-a-03": ("Duct Tape", "Used to upgrade the barn."), "parts-b-01": ("Nail", "Used to upgrade the silo."),
    "parts-b-02": ("Screw", "Used to upgrade the silo."), "parts-b-03": ("Panel", "Used to upgrade the silo."),
}
WORLD_OBJECTS = {
    "storage-a": ("Barn", "Stores your goods."), "storage-b": ("Silo", "Stores your crops and feed."),
    "productionbuilding-farm": ("Field", "Grow crops here."),
    "productionbuilding-01": ("Bakery", "Bakes bread, corn bread and cookies."),
    "productionbuilding-02": ("Feed Mill", "Makes feed for your animals."),
    "productionbuilding-03": ("Dairy", "Turns milk into cream, butter and cheese."),
    "productionbuilding-04": ("Sugar Mill", "Makes sugar and syrup from sugarcane."),
    "productionbuilding-05": ("Popcorn Pot", "Turns corn into popcorn."),
    "productionbuilding-06": ("Barbecue Grill", "Cooks pancakes and bacon and eggs."),
    "productionbuilding-101": ("Chicken Coop", "Home for chickens. They lay eggs."),
    "productionbuilding-102": ("Cow Pasture", "Home for cows. They give milk."),
    "productionbuilding-103": ("Pig Pen", "Home for pigs. They give bacon."),
    "ranchbuilding-101": ("Animal Ranch", "A ranch for your animals."),
    "productproducer-01": ("Chicken", "Lays eggs."), "productproducer-02": ("Cow", "Gives milk."),
    "productproducer-03": ("Pig", "Gives bacon."), "decoration-001": ("Kegs", "A nice decoration for your farm."),
    "obstacle-treeAbig": ("Big Tree", "Clear it to free the land."),
    "obstacle-treeAsmall": ("Small Tree", "Clear it to free the land."),
    "obstacle-treeBbig": ("Big Pine", "Clear it to free the land."),
    "obstacle-treeBsmall": ("Small Pine", "Clear it to free the land."),
}
ACHIEVEMENTS = {  # id: (title, text before the amount, text after it)
    "achievement-01": ("Truck Driver", "Deliver", "truck orders"),
    "achievement-02": ("Good Neighbour", "Complete", "visitor requests"),
    "achievement-03": ("Shopkeeper", "Earn", "coins in your roadside shop"),
    "achievement-05": ("Egg Collector", "Collect", "eggs"),
    "achievement-06": ("Milk Collector", "Collect", "bottles of milk"),
    "achievement-07": ("Bacon Collector", "Collect", "pieces of bacon"),
    "achievement-14": ("Newsmaker", "Place", "ads in the newspaper"),
    "achievement-15": ("Industrialist", "Build", "machines"),
}
ORDER_HOLDERS = ["Lucy", "Tom", "Mia", "Sam", "Ella", "Jack", "Rosa", "Leo", "Nora", "Max"]


def language_texts():
    text = dict(TEXT)
    for ident, (name, desc) in ITEMS.items():
        text["uiObject.%s.name" % ident], text["uiObject.%s.description" % ident] = name, desc
    for ident, (name, desc) in WORLD_OBJECTS.items():
        text["worldObject.%s.name" % ident], text["worldObject.%s.description" % ident] = name, desc
    for ident, (name, head, tail) in ACHIEVEMENTS.items():
        text[ident + ".title"], text[ident + ".description.head"], text[ident + ".description.tail"] = name, head, tail
    for i, name in enumerate(ORDER_HOLDERS, 1):
        text["ui.order.holder-%02d.name" % i] = name
    return text


def write_json(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        json.dump(data, f, indent=1, ensure_ascii=False, sort_keys=True)
        f.write("\n")


def main():
    layouts()
    with open(os.path.join(OUT, "project.dt"), "w") as f:  # one line per layout keeps it small and diffable
        items = ",\n".join("  %s: %s" % (json.dumps(k), json.dumps(v, separators=(",", ":"))) for k, v in sorted(LIB.items()))
        f.write('{"originalResolution": {"name": "orig", "width": 1280, "height": 720, "base": 0},\n'
                ' "resolutions": [], "scenes": [{"sceneName": "MainScene"}],\n "libraryItems": {\n%s\n }\n}\n' % items)
    write_json(os.path.join(OUT, "scenes", "MainScene.dt"), {"sceneName": "MainScene", "composite": {}})
    write_atlas(USED_REGIONS)
    text = language_texts()
    for lang in LANGS:
        write_json(os.path.join(OUT, "lang", lang + ".json"), text)
    print("%d layouts, %d regions, %d language keys x %d files" % (len(LIB), len(REGIONS), len(text), len(LANGS)))


if __name__ == "__main__":
    main()
