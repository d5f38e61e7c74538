#!/usr/bin/env python3
"""Writes the game's placeholder assets under assets/ (run from the repo root:
``python3 tools/make_assets.py``).

Everything here is a plain placeholder made from scratch: one solid shape per picture (PNG via
zlib/struct), Spine 3.5 skeletons (JSON) on small atlases, libGDX particle effects, a staggered
isometric TMX map, silent MP3s, pass-through shaders and a copy of a system font.  File names and
the animation / slot / region names are exactly the ones the game code asks for.

Map geometry used below: the map is 49 x 140 staggered tiles of 180 x 90 px; cell (i, j) (j = row
counted from the top, as the game's grid does) has its bottom corner at pixel
(180 i + 90 (j % 2), 45 (139 - j)).  It is easier to reason in the "diamond" coordinates
a = x/90 - y/45 and b = x/90 + y/45 of that corner: they are odd integers, a footprint of w x h
cells whose bottom cell is (a, b) covers a, a-2, .. a-2(w-1) and b, b+2, .. b+2(h-1).
"""
import json
import math
import os
import struct
import zlib

OUT = "assets"
WRITTEN = []


# ---------------------------------------------------------------- files
def write(path, data):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    if isinstance(data, str):
        data = data.encode("utf-8")
    with open(full, "wb") as f:
        f.write(data)
    WRITTEN.append(path)


def write_json(path, obj):
    write(path, json.dumps(obj, indent=1))


# ---------------------------------------------------------------- pictures
def png(canvas):
    """canvas: list of bytearray rows (RGBA), top row first."""
    h, w = len(canvas), len(canvas[0]) // 4

    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body))

    raw = b"".join(b"\0" + bytes(r) for r in canvas)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def in_poly(u, v, pts):
    inside = False
    for k in range(len(pts)):
        (x1, y1), (x2, y2) = pts[k], pts[k - 1]
        if (y1 > v) != (y2 > v) and u < x1 + (v - y1) * (x2 - x1) / (y2 - y1):
            inside = not inside
    return inside


SHAPES = {  # (u, v) in 0..1, v pointing up
    "rect": lambda u, v, p: True,
    "ellipse": lambda u, v, p: (u - .5) ** 2 + (v - .5) ** 2 <= .25,
    "diamond": lambda u, v, p: abs(u - .5) + abs(v - .5) <= .5 * 1.02,
    "tri": lambda u, v, p: in_poly(u, v, [(0, 0), (1, 0), (.5, 1)]),
    "tri_down": lambda u, v, p: in_poly(u, v, [(0, 1), (1, 1), (.5, 0)]),
    "poly": lambda u, v, p: in_poly(u, v, p),
}


def shape(kind, w, h, rgb, pts=None):
    """One solid shape filling a w x h picture; outside it is transparent (0,0,0,0)."""
    px = bytes(rgb) + b"\xff"
    test = SHAPES[kind]
    rows = []
    for y in range(h):
        row = bytearray(4 * w)
        v = 1 - (y + .5) / h
        for x in range(w):
            if test((x + .5) / w, v, pts):
                row[4 * x:4 * x + 4] = px
        rows.append(row)
    return rows


def pot(n):
    p = 1
    while p < n:
        p *= 2
    return p


def texture(path, kind, w, h, rgb):
    write(path, png(shape(kind, w, h, rgb)))


def hsv(hue, s=.65, v=.9):
    """Distinct colours for long lists (hue in turns)."""
    r, g, b = [max(0., min(1., abs((hue * 6 + o) % 6 - 3) - 1)) for o in (0, 4, 2)]
    return tuple(int(255 * v * (1 - s + s * c)) for c in (r, g, b))


def hue_list(n, start=0.):
    return [hsv((start + k * 0.618034) % 1) for k in range(n)]


class Atlas:
    """A texture atlas with one small page; each region is one solid shape, drawn at most
    `maxpx` pixels on its long side (the Spine attachment stretches it to its real size)."""

    def __init__(self, path):
        self.path, self.regions = path, []

    def add(self, name, kind, w, h, rgb, pts=None, maxpx=48, full=False):
        if any(r[0] == name for r in self.regions):
            return name
        s = 1 if full else min(1., maxpx / max(w, h))
        self.regions.append((name, shape(kind, max(2, round(w * s)), max(2, round(h * s)), rgb, pts)))
        return name

    def save(self):
        regs = sorted(self.regions, key=lambda r: -len(r[1]))
        width = pot(max(max(len(c[0]) // 4 for _, c in regs) + 2,
                        int(math.sqrt(sum(len(c) * len(c[0]) // 4 for _, c in regs)) * 1.3)))
        x = y = shelf = 0
        placed = []
        for name, c in regs:
            w, h = len(c[0]) // 4, len(c)
            if x + w + 2 > width:
                x, y, shelf = 0, y + shelf, 0
            placed.append((name, x + 1, y + 1, c))
            x, shelf = x + w + 2, max(shelf, h + 2)
        height = pot(y + shelf)
        page = [bytearray(4 * width) for _ in range(height)]
        lines = ["", os.path.basename(self.path)[:-6] + ".png", "size: %d,%d" % (width, height),
                 "format: RGBA8888", "filter: Linear,Linear", "repeat: none"]
        for name, px, py, c in placed:
            w, h = len(c[0]) // 4, len(c)
            for r in range(h):
                page[py + r][4 * px:4 * (px + w)] = c[r]
            lines += [name, "  rotate: false", "  xy: %d, %d" % (px, py), "  size: %d, %d" % (w, h),
                      "  orig: %d, %d" % (w, h), "  offset: 0, 0", "  index: -1"]
        write(self.path[:-6] + ".png", png(page))
        write(self.path, "\n".join(lines) + "\n")


# ---------------------------------------------------------------- spine 3.5 json
def region(path, cx, cy, w, h, rot=0):
    d = {"path": path, "x": round(cx, 1), "y": round(cy, 1), "width": round(w, 1), "height": round(h, 1)}
    if rot:
        d["rotation"] = round(rot, 3)
    return d


def bbox(pts):
    return {"type": "boundingbox", "vertexCount": len(pts), "vertices": [round(c, 1) for p in pts for c in p]}


def k(t, **kw):
    return dict(time=round(t, 3), **kw)


MOTIONS = {  # timelines of the "body" bone; every one ends with a key at `d` (the duration)
    "still": lambda d: {"scale": [k(0, x=1, y=1), k(d, x=1, y=1)]},
    "pulse": lambda d: {"scale": [k(0, x=1, y=1), k(d / 2, x=1.03, y=1.03), k(d, x=1, y=1)]},
    "bob": lambda d: {"translate": [k(0, x=0, y=0), k(d / 2, x=0, y=10), k(d, x=0, y=0)]},
    "run": lambda d: {"translate": [k(0, x=0, y=0), k(d / 2, x=0, y=18), k(d, x=0, y=0)]},
    "hop": lambda d: {"translate": [k(0, x=0, y=0), k(d / 2, x=0, y=45), k(d, x=0, y=0)]},
    "wiggle": lambda d: {"rotate": [k(0, angle=0), k(d / 4, angle=4), k(3 * d / 4, angle=-4), k(d, angle=0)]},
    "squash": lambda d: {"scale": [k(0, x=1, y=1), k(d / 2, x=1.1, y=0.88), k(d, x=1, y=1)]},
    "sit": lambda d: {"scale": [k(0, x=1, y=1), k(d / 3, x=1.1, y=0.8), k(2 * d / 3, x=1.1, y=0.8), k(d, x=1, y=1)]},
    "shrink": lambda d: {"scale": [k(0, x=1, y=1), k(d, x=0, y=0)]},
    "grow": lambda d: {"scale": [k(0, x=0.2, y=0.2), k(0.7 * d, x=1.12, y=1.12), k(d, x=1, y=1)]},
}


def anim(d=1.0, motion="still", slots=None):
    """slots: {slot: {"attachment": [(t, name|None)], "color": [(t, rrggbbaa)]}}"""
    a = {"bones": {"body": MOTIONS[motion](d)}}
    if slots:
        a["slots"] = {s: {tl: [k(t, name=v) if tl == "attachment" else k(t, color=v) for t, v in keys]
                          for tl, keys in spec.items()} for s, spec in slots.items()}
    return a


def skeleton(key, slots, anims, size=(100, 100)):
    """slots: [(name, bone, setup attachment or None, {attachment: dict})], drawn in this order."""
    write_json(key + ".json", {
        "skeleton": {"hash": key, "spine": "3.5.51", "width": size[0], "height": size[1], "images": ""},
        "bones": [{"name": "root"}, {"name": "body", "parent": "root"}],
        "slots": [dict({"name": n, "bone": b}, **({"attachment": a} if a else {})) for n, b, a, _ in slots],
        "skins": {"default": {n: atts for n, _, _, atts in slots}},
        "animations": anims})


def hexagon(w, h, z, mirror=False):
    """Outline of an isometric box standing on a w x h footprint whose bottom corner is the
    origin (left corner at x = -90 w, right corner at x = +90 h), z px high."""
    pts = [(0, 0), (90 * h, 45 * h), (90 * h, 45 * h + z), (90 * (h - w), 45 * (w + h) + z),
           (-90 * w, 45 * w + z), (-90 * w, 45 * w)] if z else \
          [(0, 0), (90 * h, 45 * h), (90 * (h - w), 45 * (w + h)), (-90 * w, 45 * w)]
    return [(-x, y) for x, y in pts] if mirror else pts


def poly_region(atlas, name, pts, rgb, maxpx=48):
    """Adds a polygon-shaped region; returns the region attachment that puts it at `pts`."""
    xs, ys = [p[0] for p in pts], [p[1] for p in pts]
    w, h = max(xs) - min(xs), max(ys) - min(ys)
    atlas.add(name, "poly", w, h, rgb, [((x - min(xs)) / w, (y - min(ys)) / h) for x, y in pts], maxpx)
    return region(name, (max(xs) + min(xs)) / 2, (max(ys) + min(ys)) / 2, w, h)


# ---------------------------------------------------------------- map geometry
MAP_W, MAP_H = 49, 140  # 49 wide: every tap inside the camera bounds (x <= 8700) maps to a cell
UB, UA = (45.0, 22.5), (45.0, -22.5)  # pixel step of one unit of b / of a
ROT_B = math.degrees(math.atan2(22.5, 45))  # 26.565: direction of growing b (the road)


def ab_px(a, b):
    return 45.0 * (a + b), 22.5 * (b - a)


def ab_ij(a, b):
    j = MAP_H - 1 - (b - a) // 2
    return ((a + b) // 2 - j % 2) // 2, j


def ij_ab(i, j):
    return 2 * i + j % 2 - (MAP_H - 1) + j, 2 * i + j % 2 + (MAP_H - 1) - j


FARM_ZONE = (-67, -15, 97, 195)    # a_min, a_max, b_min, b_max: the farm side of the road
HOME_ZONE = (-99, -77, 105, 163)   # around home, shop, order board and newspaper stand


def usable(i, j):
    a, b = ij_ab(i, j)
    return any(z[0] <= a <= z[1] and z[2] <= b <= z[3] for z in (FARM_ZONE, HOME_ZONE))


def footprint(i, j, w, h):
    """Cells claimed by MapObject.setGridIsUsed(i, j) for a w x h grid size (same walk)."""
    cells = []
    for _ in range(h):
        cx, cy = i, j
        for _ in range(w):
            cells.append((cx, cy))
            cx, cy = (cx - 1 if cy % 2 == 0 else cx), cy - 1
        i, j = (i if j % 2 == 0 else i + 1), j - 1
    return cells


# ---------------------------------------------------------------- world skeletons
# key: (footprint w, h, box height, colour, animation set). Colours tell the buildings apart.
BUILDINGS = {
    "home": (4, 4, 300, (200, 70, 60), "plain"),
    "roadside_shop": (2, 3, 150, (240, 150, 40), "plain"),
    "order_board": (1, 3, 170, (150, 100, 50), "plain"),
    "newspaper_stand": (1, 1, 150, (60, 110, 200), "plain"),
    "animals_ranch": (4, 4, 0, (205, 190, 120), "plain"),
    "barn": (3, 3, 260, (190, 40, 40), "storage"),
    "silo": (2, 2, 320, (170, 180, 205), "storage"),
    "bakery": (3, 3, 170, (200, 140, 80), "machine"),
    "feedmill": (2, 2, 200, (120, 160, 60), "machine"),
    "dairy": (3, 3, 160, (230, 235, 250), "machine"),
    "sugarmill": (2, 2, 180, (250, 190, 215), "machine"),
    "popcorn": (2, 2, 160, (250, 230, 60), "machine"),
    "bbq": (2, 2, 130, (80, 45, 35), "machine"),
    "chicken_house": (2, 2, 140, (250, 225, 140), "house"),
    "cow_house": (2, 2, 150, (95, 95, 110), "house"),
    "pig_house": (2, 2, 140, (225, 110, 140), "house"),
}
WORKING_TINT = "ffd890ff"
BUILDING_ANIMS = {
    "plain": lambda: {"idle": anim(1.0, "pulse")},
    "storage": lambda: {"idle": anim(1.0, "pulse"), "click": anim(0.4, "squash")},
    "machine": lambda: {"idle": anim(1.0, "pulse", {"body": {"color": [(0, "ffffffff")]}}),
                        "working": anim(0.8, "wiggle", {"body": {"color": [(0, WORKING_TINT)]}}),
                        "click": anim(0.4, "squash"), "click_open": anim(0.5, "squash"),
                        "click_close": anim(0.5, "squash")},
    "house": lambda: {"idle": anim(1.0, "pulse", {"body": {"color": [(0, "ffffffff")]}}),
                      "working": anim(1.0, "wiggle", {"body": {"color": [(0, WORKING_TINT)]}}),
                      "click": anim(0.4, "squash")},
}


def make_buildings():
    for name, (w, h, z, rgb, kind) in BUILDINGS.items():
        atlas = Atlas("building/%s.atlas" % name)
        # RoadsideShop flips its skeleton (setFlipX(true)): draw it mirrored so the flipped box
        # lands on its 2 x 3 footprint.
        pts = hexagon(w, h, z, mirror=(name == "roadside_shop"))
        slots = [("body", "body", "box", {"box": poly_region(atlas, name, pts, rgb, 64)})]
        if name == "order_board":  # 9 order notes + 9 "done" marks on the board's right face
            atlas.add("note", "rect", 40, 40, (250, 245, 225))
            atlas.add("check", "diamond", 24, 24, (40, 200, 60))
            for n in range(9):
                cx = 45 + 90 * (n % 3)
                cy = 0.5 * cx + 32 + 50 * (n // 3)
                slots.append(("order%d" % (n + 1), "body", "note", {"note": region("note", cx, cy, 40, 40)}))
            for n in range(9):
                cx = 45 + 90 * (n % 3)
                cy = 0.5 * cx + 32 + 50 * (n // 3)
                slots.append(("done%d" % (n + 1), "body", "check", {"check": region("check", cx + 16, cy + 16, 24, 24)}))
        if z:  # hit area for MapObject.hit (SkeletonBounds only sees bounding boxes)
            slots.append(("hit", "root", "hit", {"hit": bbox(pts)}))
        skeleton("building/" + name, slots, BUILDING_ANIMS[kind](), (90 * (w + h), 45 * (w + h) + z))
        atlas.save()

    atlas = Atlas("building/construction3x3.atlas")  # 2x2 and 3x3 construction crates
    for n in (2, 3):
        for part, z, rgb in (("back", 120 + 40 * n, (110, 80, 50)), ("front", 50 + 15 * n, (205, 155, 95))):
            reg = poly_region(atlas, "crate%d_%s" % (n, part), hexagon(n, n, z), rgb)
            skeleton("building/%dx%d_%s" % (n, n, part), [("body", "body", "crate", {"crate": reg})], {
                "building": anim(1.0, "pulse", {"body": {"color": [(0, "ffffffff")]}}),
                "ready": anim(0.8, "squash", {"body": {"color": [(0, "ffd700ff")]}}),   # gold
                "open": anim(0.6, "shrink"), "click": anim(0.4, "squash")}, (180 * n, 90 * n + z))
    atlas.save()


CROPS = {  # skeleton: colour of the ripe crop (stage_d); product/crop-0N uses the same colour
    "wheat": (230, 200, 70), "corn": (250, 220, 30), "soybean": (150, 190, 70),
    "sugarcane": (120, 200, 120), "carrot": (250, 130, 30), "indigo": (80, 70, 190)}
CROP_STAGES = {  # stage: (width, height, mix of the crop colour into pale green, shape)
    "a": (40, 30, 0.0, "ellipse"), "b": (70, 50, 0.3, "ellipse"), "c": (100, 80, 0.6, "ellipse"),
    "d": (120, 110, 1.0, "tri"), "e": (90, 24, None, "rect")}


def mix(c1, c2, t):
    return tuple(int(a + (b - a) * t) for a, b in zip(c1, c2))


def make_crops():
    atlas = Atlas("farm_slot/crops/farmSlotCombine.atlas")
    atlas.add("farm-plot", "diamond", 180, 90, (125, 85, 45), full=True)  # FarmSlot's sprite: one tile
    for crop, rgb in CROPS.items():
        atts = {}
        for st, (w, h, t, kind) in CROP_STAGES.items():
            col = (150, 115, 70) if t is None else mix((170, 230, 150), rgb, t)
            atts[st] = region(atlas.add("%s_%s" % (crop, st), kind, w, h, col), 0, 22 + h / 2, w, h)
        stage = lambda st: {"crop": {"attachment": [(0, st)]}}
        skeleton("farm_slot/crops/" + crop, [("crop", "body", "a", atts)], {
            "stage_a": anim(0.5, "still", stage("a")), "stage_b": anim(0.5, "pulse", stage("b")),
            "stage_c": anim(0.5, "pulse", stage("c")), "stage_d": anim(1.2, "wiggle", stage("d")),
            "stage_e": anim(0.6, "shrink", stage("e"))}, (120, 140))
    atlas.save()


OBSTACLES = {  # key: (shape, w, h, centre y, colour) - trees green, stones grey, pond blue
    "tree_a_big": ("ellipse", 200, 240, 140, (40, 140, 50)),
    "tree_b_big": ("tri", 180, 320, 180, (20, 100, 60)),
    "tree_a_small": ("ellipse", 130, 150, 95, (110, 190, 70)),
    "tree_b_small": ("tri", 110, 200, 120, (50, 160, 110)),
    "stone_a": ("ellipse", 120, 70, 45, (155, 155, 155)),
    "stone_b": ("diamond", 110, 80, 45, (100, 100, 120)),
    "stone_c": ("ellipse", 260, 140, 90, (135, 120, 100)),   # 2x2
    "pond": ("ellipse", 480, 230, 135, (70, 150, 220)),      # 3x3
}


def make_obstacles():
    atlas = Atlas("env/obstacle_combine.atlas")
    for name, (kind, w, h, cy, rgb) in OBSTACLES.items():
        reg = region(atlas.add(name, kind, w, h, rgb), 0, cy, w, h)
        box = [(-w / 2, cy - h / 2), (w / 2, cy - h / 2), (w / 2, cy + h / 2), (-w / 2, cy + h / 2)]
        skeleton("env/" + name, [("body", "body", name, {name: reg}), ("hit", "root", "hit", {"hit": bbox(box)})],
                 {"idle": anim(1.5, "pulse"), "click": anim(0.4, "squash"),
                  "remove": anim(0.5, "shrink", {"body": {"color": [(0, "ffffffff"), (0.5, "ffffff00")]}})}, (w, h))
    atlas.save()


UNIT = math.hypot(*UB)        # 50.31 px: one unit of b along the b direction (same for a)
PERP = 90 * 45 / math.hypot(90, 45)  # 40.25 px: one unit of a measured across a b-line (and vice versa)


def strip(atlas, name, along, length, width, rgb, shift=(0, 0)):
    """A long straight piece (road, river, cliff, sea) lying along the b direction (or the a
    direction): one solid rotated rectangle, `length` x `width` map units, centred on the
    skeleton origin + `shift` (pixels)."""
    atlas.add(name, "rect", 32, 8, rgb)
    return region(name, shift[0], shift[1], length * UNIT, width * PERP, ROT_B if along == "b" else -ROT_B)


SEA_EDGE_FRAMES = ["sea_edge%02d" % n for n in range(1, 13)]
# Background pieces: where they are drawn (pixel x, y of the skeleton origin = their centre).
ROAD_AT, RIVER_AT, CLIFF_L_AT, CLIFF_R_AT = ab_px(-72.5, 139), ab_px(-8, 133), ab_px(-109, 140), ab_px(1, 128)
SEA_AT, HOME_BG_AT = ab_px(-40, 64), ab_px(-84.5, 130)


def make_background():
    a = Atlas("env/road.atlas")  # along the truck's path, between the farm and the home side
    skeleton("env/road", [("body", "body", "road", {"road": strip(a, "road", "b", 150, 6, (150, 150, 150))})], {})
    a.save()
    a = Atlas("env/river.atlas")  # far side of the farm, flows into the sea
    skeleton("env/river", [("body", "body", "river", {"river": strip(a, "river", "b", 146, 6, (60, 140, 225))})], {})
    a.save()
    a = Atlas("env/cliff_l.atlas")  # cliff_l behind the home side, cliff_r beyond the river
    skeleton("env/cliff_l", [("body", "body", "cliff", {"cliff": strip(a, "cliff_l", "b", 80, 8, (125, 105, 80))})], {})
    skeleton("env/cliff_r", [("body", "body", "cliff", {"cliff": strip(a, "cliff_r", "b", 136, 6, (100, 85, 70))})], {})
    a.save()

    a = Atlas("env/home_bg.atlas")  # sandy yard under home, shop, board and stand
    corners = [ab_px(*p) for p in ((-76, 111), (-76, 149), (-93, 149), (-93, 111))]
    pts = [(x - HOME_BG_AT[0], y - HOME_BG_AT[1]) for x, y in corners]
    skeleton("env/home_bg", [("body", "body", "yard", {"yard": poly_region(a, "yard", pts, (215, 195, 150), 96)})], {})
    a.save()

    # Sea in the lower left corner (b < 64). Its shore is made of slots "sea_edge01".."04" whose
    # region SeaEdge swaps for the atlas frames sea_edge01..12 (lighter and lighter blue).
    a = Atlas("env/sea.atlas")
    for n, name in enumerate(SEA_EDGE_FRAMES):
        a.add(name, "rect", 32, 8, mix((90, 160, 230), (225, 240, 255), n / 11))
    up = (math.sin(math.radians(ROT_B)), math.cos(math.radians(ROT_B)))  # towards the land
    water = strip(a, "water", "a", 200, 60, (40, 100, 200), (-up[0] * 30 * PERP, -up[1] * 30 * PERP))
    slots = [("water", "body", "water", {"water": water})]
    for n, da in enumerate((-75, -25, 25, 75)):  # four 50-unit pieces of shore, a = -140 .. 60
        c = (UA[0] * da - up[0] * 0.7 * PERP, UA[1] * da - up[1] * 0.7 * PERP)
        slots.append(("sea_edge%02d" % (n + 1), "body", "sea_edge01",
                      {"sea_edge01": region("sea_edge01", c[0], c[1], 50 * UNIT, 1.4 * PERP, -ROT_B)}))
    skeleton("env/sea", slots, {})
    a.save()


ANIMALS = {  # skeleton: colour, sizes of stage 1..3 (young ones paler and smaller)
    "chicken": ((245, 245, 235), [(50, 45), (70, 60), (90, 80)]),
    "chicken_b": ((250, 200, 60), [(50, 45), (70, 60), (90, 80)]),
    "cow": ((120, 80, 50), [(70, 60), (100, 85), (130, 110)]),
    "pig": ((245, 140, 170), [(60, 50), (90, 75), (115, 95)]),
}


def animal_anims():
    s = lambda *keys: {"body": {"attachment": list(keys)}}
    out = {"stage1_start": anim(0.8, "grow", s((0, "s1"))),
           "stage1to2": anim(0.8, "pulse", s((0, "s1"), (0.4, "s2"))),
           "stage2to3": anim(0.8, "pulse", s((0, "s2"), (0.4, "s3"))),
           "stage4_tap": anim(0.5, "squash", s((0, "s3"))),
           "stage2_idle_sleep": anim(1.5, "still", {"body": {"attachment": [(0, "s2")], "color": [(0, "9090b0ff"), (1.5, "ffffffff")]}}),
           # names only the (unused) NewChicken class asks for
           "stage1_eating": anim(1.0, "wiggle", s((0, "s1"))), "stage1_middle": anim(1.0, "pulse", s((0, "s1"))),
           "stage3_idle1": anim(1.0, "pulse", s((0, "s3"))), "stage3_idle2": anim(1.0, "wiggle", s((0, "s3"))),
           "stage4_tap1": anim(0.5, "squash", s((0, "s3"))), "stage4_tap2": anim(0.5, "hop", s((0, "s3")))}
    for n in (1, 2, 3):
        out["stage%d_idle" % n] = anim(1.0, "pulse", s((0, "s%d" % n)))
        out["stage%d_walk" % n] = anim(0.6, "bob", s((0, "s%d" % n)))
        out["stage%d_run" % n] = anim(0.4, "run", s((0, "s%d" % n)))
    out["stage1_walk_around"] = anim(1.2, "bob", s((0, "s1")))
    out["stage1_walk_eat"] = anim(1.2, "wiggle", s((0, "s1")))
    out["stage1_walk_sitdown"] = anim(1.2, "sit", s((0, "s1")))
    out["stage2_eat"] = anim(1.0, "wiggle", s((0, "s2")))
    return out


def make_animals():
    for name, (rgb, sizes) in ANIMALS.items():
        atlas = Atlas("new_ranch_animal/%s.atlas" % name)
        atts = {}
        for n, (w, h) in enumerate(sizes):
            col = mix((255, 255, 255), rgb, 0.45 + 0.275 * n)
            atts["s%d" % (n + 1)] = region(atlas.add("%s_s%d" % (name, n + 1), "ellipse", w, h, col), 0, h / 2, w, h)
        skeleton("new_ranch_animal/" + name, [("body", "body", "s1", atts)], animal_anims(), sizes[-1])
        atlas.save()


NPCS = {"npc_a": (220, 70, 70), "npc_b": (40, 170, 170), "npc_c": (150, 80, 200), "scarecrow": (210, 180, 90)}


def make_npcs():
    for name, rgb in NPCS.items():
        kind = "tri" if name == "scarecrow" else "ellipse"
        for suffix, (w, h) in (("", (75, 185)), ("_ui", (100, 200))):   # world ones load at 0.8
            atlas = Atlas("npc/%s%s.atlas" % (name, suffix))
            reg = region(atlas.add(name + suffix, kind, w, h, rgb), 0, h / 2, w, h)
            if suffix:
                anims = {"idle": anim(1.0, "pulse")}
            elif name == "scarecrow":
                anims = {"idle": anim(1.0, "pulse"), "jump": anim(0.6, "hop"), "talk": anim(1.0, "wiggle")}
            else:
                anims = {"idle": anim(1.0, "pulse"), "hi": anim(0.8, "wiggle"), "walk": anim(0.6, "bob"),
                         "good": anim(0.8, "hop")}
            slots = [("body", "body", "body", {"body": reg})]
            if name == "scarecrow" and not suffix:
                slots.append(("hit", "root", "hit", {"hit": bbox([(-w / 2, 0), (w / 2, 0), (w / 2, h), (-w / 2, h)])}))
            skeleton("npc/%s%s" % (name, suffix), slots, anims, (w, h))
            atlas.save()

    atlas = Atlas("npc/truck.atlas")  # truck + the cargo it shows (box when sent, gold seal when back)
    body = region(atlas.add("truck", "rect", 260, 140, (40, 60, 160)), 0, 70, 260, 140)
    box = region(atlas.add("cargo_box", "rect", 110, 70, (160, 110, 60)), 0, 175, 110, 70)
    gold = region(atlas.add("cargo_gold", "ellipse", 90, 90, (255, 205, 0)), 0, 185, 90, 90)
    cargo = lambda n: {"cargo": {"attachment": [(0, n)]}}
    skeleton("npc/truck", [("body", "body", "truck", {"truck": body}), ("cargo", "body", None, {"box": box, "gold": gold}),
                           ("hit", "root", "hit", {"hit": bbox([(-130, 0), (130, 0), (130, 230), (-130, 230)])})], {
        "idle": anim(1.0, "pulse", cargo(None)), "idle_gold": anim(1.0, "pulse", cargo("gold")),
        "run": anim(0.3, "run", cargo(None)), "run_box": anim(0.3, "run", cargo("box")),
        "run_gold": anim(0.3, "run", cargo("gold")), "run_to_idle": anim(0.5, "squash", cargo(None)),
        "run_to_idle_gold": anim(0.5, "squash", cargo("gold"))}, (260, 230))
    atlas.save()

    atlas = Atlas("env_animal/gophers.atlas")
    skeleton("env_animal/gophers", [("body", "body", "gopher", {"gopher": region(
        atlas.add("gopher", "ellipse", 50, 40, (140, 100, 60)), 0, 20, 50, 40)})], {"idle": anim(1.0, "hop")}, (50, 40))
    atlas.save()


def make_ui_spines():
    atlas = Atlas("tutorial/arrow.atlas")  # points down at its target, tip at the origin
    skeleton("tutorial/arrow", [("body", "body", "arrow", {"arrow": region(
        atlas.add("arrow", "tri_down", 80, 100, (255, 60, 60)), 0, 50, 80, 100)})], {"motion": anim(0.8, "hop")}, (80, 100))
    atlas.save()

    atlas = Atlas("ui_spine/levelup.atlas")
    skeleton("ui_spine/levelup", [("body", "body", "banner", {"banner": region(
        atlas.add("banner", "ellipse", 360, 140, (255, 190, 30)), 0, 70, 360, 140)})],
        {"levelup": anim(0.8, "grow"), "levelup_idle": anim(1.0, "pulse")}, (360, 140))
    atlas.save()

    atlas = Atlas("ui_spine/loading.atlas")  # bg = whole screen, scorebara/b = the loading bar
    atlas.add("bg", "rect", 16, 16, (120, 190, 235))
    atlas.add("scorebara", "rect", 100, 60, (90, 55, 30), full=True)    # nine-patch 46,46,10,10
    atlas.add("scorebarb", "rect", 30, 22, (120, 210, 60), full=True)   # nine-patch 13,13,1,1
    skeleton("ui_spine/loading", [("body", "body", "logo", {"logo": region(
        atlas.add("logo", "ellipse", 240, 240, (250, 140, 40)), 0, 330, 240, 240)})], {"animation": anim(1.0, "bob")}, (240, 450))
    atlas.save()

    tut = {  # skeleton key: (atlas, {animation: colour of its panel})
        "tutorial/tutorial_001-002": ("tutorial/tutorial_001-002.atlas", {"tutorial-001": (120, 200, 90), "tutorial-002": (160, 110, 60)}),
        "tutorial/tutorial_farm": ("tutorial/tutorial_farm.atlas", {"tutorial-003": (200, 220, 90)}),
        "tutorial/tutorial_003-005": ("tutorial/tutorial_003-006.atlas", {"tutorial-004": (250, 200, 60), "tutorial-005": (250, 240, 200)}),
        "tutorial/tutorial_006": ("tutorial/tutorial_003-006.atlas", {"tutorial-006": (200, 140, 80), "tutorial-007": (230, 120, 60)}),
    }
    atlases = {}
    for key, (apath, anims) in tut.items():
        atlas = atlases.setdefault(apath, Atlas(apath))
        atts = {n: region(atlas.add("panel_" + n[-3:], "rect", 360, 220, c), 0, 110, 360, 220) for n, c in anims.items()}
        skeleton(key, [("panel", "body", next(iter(atts)), atts)],
                 {n: anim(1.5, "pulse", {"panel": {"attachment": [(0, n)]}}) for n in anims}, (360, 220))
    for atlas in atlases.values():
        atlas.save()


# ---------------------------------------------------------------- textures (icons, UI)
def make_textures():
    ui = {  # name: (shape, w, h, colour) - sizes follow how the code uses them
        "button_next_item": ("ellipse", 128, 128, (80, 170, 240)), "button_takeout": ("ellipse", 128, 128, (240, 120, 40)),
        "cursor": ("rect", 4, 32, (40, 40, 40)), "selection": ("rect", 16, 16, (100, 160, 255)),
        "light": ("ellipse", 128, 256, (255, 250, 200)), "award_icon_achi": ("ellipse", 64, 64, (255, 200, 0)),
        "loading": ("diamond", 64, 64, (255, 255, 255)), "default-npc-peter": ("rect", 128, 128, (120, 90, 200)),
        "friendicon": ("rect", 128, 128, (90, 200, 120)), "roadside_shop_alert": ("ellipse", 64, 64, (230, 40, 40)),
        "cover_tabletsize": ("rect", 256, 256, (150, 60, 40)), "npc_bubble": ("ellipse", 128, 128, (250, 250, 250)),
        "msgbubble": ("rect", 256, 256, (250, 245, 230)),  # nine-patch 120,90,70,110
    }
    for n, (kind, w, h, rgb) in ui.items():
        texture("ui_img/%s.png" % n, kind, w, h, rgb)

    crops = {"crop-0%d" % (n + 1): c for n, c in enumerate(CROPS.values())}
    fixed = {"glow": ("ellipse", (255, 255, 180)), "empty": ("diamond", (200, 200, 200)),
             "coin": ("ellipse", (255, 200, 30)), "premium-coin": ("diamond", (60, 220, 240)),
             "exp": ("tri", (170, 90, 230)), "farm-collector": ("rect", (140, 110, 70))}
    fixed.update({n: ("ellipse", c) for n, c in crops.items()})
    groups = [  # (shape, ids): one colour each, shapes by kind of item
        ("rect", ["product-01-01", "product-01-02", "product-01-03", "product-03-01", "product-03-02", "product-03-03",
                  "product-04-01", "product-04-02", "product-04-03", "product-05-01", "product-06-01", "product-06-02"]),
        ("diamond", ["feed-01", "feed-02", "feed-03"]),
        ("ellipse", ["rawproduct-01", "rawproduct-02", "rawproduct-03"]),
        ("tri", ["parts-a-01", "parts-a-02", "parts-a-03", "parts-b-01", "parts-b-02", "parts-b-03"]),
        ("diamond", ["supply-01-a", "supply-01-b", "supply-02-a", "supply-02-b", "supply-02-c"])]
    ids = [i for _, g in groups for i in g]
    colours = dict(zip(ids, hue_list(len(ids), 0.05)))
    for kind, g in groups:
        fixed.update({n: (kind, colours[n]) for n in g})
    for n, (kind, rgb) in fixed.items():
        texture("product/%s.png" % n, kind, 96, 96, rgb)

    shop = {"empty": (200, 200, 200), "productionbuilding-farm": (125, 85, 45), "productionbuilding-07": (90, 170, 200),
            "ranchbuilding-101": BUILDINGS["animals_ranch"][3]}
    for n, b in zip(["01", "02", "03", "04", "05", "06"], ["bakery", "feedmill", "dairy", "sugarmill", "popcorn", "bbq"]):
        shop["productionbuilding-" + n] = BUILDINGS[b][3]
    for n, b in zip(["101", "102", "103"], ["chicken_house", "cow_house", "pig_house"]):
        shop["productionbuilding-" + n] = BUILDINGS[b][3]
    decos = ["decoration-%03d" % n for n in (1, 2, 3, 4, 5, 6, 8, 9, 11, 12, 13, 14)]
    shop.update(zip(decos, hue_list(len(decos), 0.3)))
    shop["decoration-001"] = (150, 90, 40)  # kegs
    for n, rgb in shop.items():
        texture("shop_item/%s.png" % n, "diamond" if n.startswith("decoration") else "rect", 128, 128, rgb)

    for n, c in enumerate("abcdef"):  # bigger packs are bigger shapes
        s = 64 + 12 * n
        for name, kind, rgb in (("coin_", "ellipse", (255, 200, 30)), ("premium_coin_", "diamond", (60, 220, 240))):
            canvas = [bytearray(4 * 128) for _ in range(128)]
            for y, row in enumerate(shape(kind, s, s, rgb)):
                canvas[128 - s + y][4 * (64 - s // 2):4 * (64 - s // 2 + s)] = row
            write("iap_item/%s%s.png" % (name, c), png(canvas))
    texture("iap_item/iap_coin.png", "ellipse", 128, 128, (255, 180, 0))
    texture("iap_item/iap_diamond.png", "diamond", 128, 128, (40, 200, 230))
    texture("decoration/image/kegs.png", "ellipse", 128, 128, (150, 90, 40))

    atlas = Atlas("flag/flag.atlas")
    langs = ["en", "de", "fr", "it", "es", "pt", "nl", "ru", "cs", "sk", "pl", "hu", "tr", "da", "sv", "nb",
             "ar", "ja", "ko", "zh_TW", "ms", "in", "th", "vi"]
    for lang, rgb in zip(langs, hue_list(len(langs), 0.12)):
        atlas.add(lang + "_icon", "rect", 64, 44, rgb, full=True)
    atlas.save()


# ---------------------------------------------------------------- particle effects
PARTICLE_TEMPLATE = """{name}
- Delay -
active: false
- Duration - 
lowMin: {dur}
lowMax: {dur}
- Count - 
min: 0
max: {count}
{emission}{life}- Life Offset - 
active: false
independent: false
- X Offset - 
active: false
- Y Offset - 
active: false
- Spawn Shape - 
shape: point
{spawnw}{spawnh}{xscale}- Y Scale - 
active: false
- Velocity - 
active: true
{velocity}- Angle - 
active: true
{angle}- Rotation - 
active: false
- Wind - 
active: false
- Gravity - 
active: false
- Tint - 
colorsCount: 3
colors0: {r}
colors1: {g}
colors2: {b}
timelineCount: 1
timeline0: 0.0
- Transparency - 
{alpha}- Options - 
attached: false
continuous: false
aligned: false
additive: true
behind: false
premultipliedAlpha: false
spriteMode: single
- Image Paths -
{image}.png

"""


def value(title, lo, hi, scaling=(1.0,), timeline=(0.0,), life=False):
    """One "ranged numeric value" block of the .p format (title None: the template has it)."""
    s = ("- %s - \n" % title if title else "") + \
        "lowMin: 0.0\nlowMax: 0.0\nhighMin: %.1f\nhighMax: %.1f\nrelative: false\n" % (lo, hi)
    s += "scalingCount: %d\n" % len(scaling) + "".join("scaling%d: %s\n" % (n, v) for n, v in enumerate(scaling))
    s += "timelineCount: %d\n" % len(timeline) + "".join("timeline%d: %s\n" % (n, v) for n, v in enumerate(timeline))
    return s + ("independent: false\n" if life else "")


# effect key: (atlas, image region, shape, colour, duration ms, count, size px, speed, angle range)
EFFECTS = {
    "effect/crop_effect/corn_stage4_fx": ("effect/crop_effect/crops_fx.atlas", "crop_spark", "ellipse", (255, 240, 120), 800, 8, 16, 40, (60, 120)),
    "effect/product_effect/product_effect_a": ("effect/product_effect/product_effect_fx.atlas", "star_a", "diamond", (255, 255, 255), 500, 12, 20, 120, (0, 360)),
    "effect/product_effect/product_effect_b": ("effect/product_effect/product_effect_fx.atlas", "star_b", "diamond", (160, 220, 255), 500, 12, 20, 120, (0, 360)),
    "effect/truck_effect/truck_effect": ("effect/truck_effect/truck_effect_fx.atlas", "sparkle", "ellipse", (255, 215, 0), 800, 10, 18, 60, (45, 135)),
    "effect/bomb_effect/bomb-effect": ("effect/bomb_effect/bomb-effect.atlas", "debris", "ellipse", (200, 150, 90), 400, 20, 28, 220, (0, 360)),
    "effect/use_diamond_effect/use_diamond_effect": ("effect/use_diamond_effect/use_diamond_fx.atlas", "gem", "diamond", (60, 220, 240), 500, 12, 20, 150, (0, 360)),
    "effect/levelup_effect/levelup_effect": ("effect/levelup_effect/levelup_effect_fx.atlas", "confetti", "rect", (255, 190, 30), 800, 30, 16, 250, (30, 150)),
    "effect/launch_effect/launch_effect": ("effect/launch_effect/launch_effect_fx.atlas", "puff", "ellipse", (240, 240, 240), 600, 20, 30, 160, (0, 360)),
}


def make_particles():
    atlases = {}
    for key, (apath, image, kind, rgb, dur, count, size, speed, angle) in EFFECTS.items():
        atlases.setdefault(apath, Atlas(apath)).add(image, kind, 16, 16, rgb, full=True)
        write(key, PARTICLE_TEMPLATE.format(
            name=os.path.basename(key), dur="%.1f" % dur, count=count,
            emission=value("Emission", 0, count * 1000.0 / dur), life=value("Life", dur, dur, life=True),
            spawnw=value("Spawn Width", 0, 0), spawnh=value("Spawn Height", 0, 0),
            xscale=value("X Scale", size, size), velocity=value(None, speed / 2, speed),
            angle=value(None, *angle), alpha=value(None, 1, 1, (1.0, 0.0), (0.0, 1.0)),
            r=rgb[0] / 255, g=rgb[1] / 255, b=rgb[2] / 255, image=image))
    for atlas in atlases.values():
        atlas.save()


# ---------------------------------------------------------------- shaders
VERT = """attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
"""
FRAG = """#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
%s
}
"""
SHADERS = {
    "grayColorShader": "    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n    gl_FragColor = vec4(g, g, g, c.a);",
    # white, premultiplied by the texture's alpha (the world draws with GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
    "whiteColorShader": "    gl_FragColor = vec4(c.a, c.a, c.a, c.a);",
    "shiningShader": "    gl_FragColor = c;",
}


def make_shaders():
    for name, body in SHADERS.items():
        write("shaders/%s.vert" % name, VERT)
        write("shaders/%s.frag" % name, FRAG % body)


# ---------------------------------------------------------------- audio (silent MP3)
def silent_mp3(frames):
    """MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono, no CRC: 104-byte frames whose side info and
    main data are all zero (nothing to decode -> silence). 26 ms per frame."""
    frame = b"\xff\xfb\x10\xc0" + bytes(100)
    return frame * frames


SOUNDS = {
    "background": ["bgm_environment_main", "bgm_environment_chicken", "bgm_environment_cow", "bgm_environment_pig"],
    "Crop": ["crop_harvest"],
    "General_sfx": ["general_coin_increase", "general_fly_to_storage", "general_high", "general_low",
                    "general_xp_increase", "general_levelup"],
    "Remove": ["remove_pond", "remove_stone", "remove_tree", "remove_small_tree"],
    "Tap_On": ["tap_on_farmplot", "tap_on_crop_sickle", "tap_on_chicken", "tap_on_cow", "tap_on_pig",
               "tap_on_construction", "tap_on_machine", "tap_on_machine_collectproduct",
               "tap_on_machine_product_icon", "tap_on_pond", "tap_on_stone", "tap_on_treebush",
               "tap_on_chicken_small", "tap_on_cow_small", "tap_on_pig_small", "ballon_deflate", "mouse"],
    "Produce": ["produce_chicken", "produce_cow", "produce_pig", "animal_to_ready"],
    "Truck_order": ["truck_collect_order", "truck_engine_depart", "truck_engine_return", "truck_send_order",
                    "truck_start_horn"],
}


def make_audio():
    write("audio/bgm/bgm.mp3", silent_mp3(77))  # ~2 s
    for folder, names in SOUNDS.items():
        for n in names:
            write("audio/effect/%s/%s.mp3" % (folder, n), silent_mp3(8))


# ---------------------------------------------------------------- map + world layout
# Fixed buildings (WorldObjectStage.createDefaultObject): map coord and footprint.
FIXED = {"home": (12, 32, 4, 4), "roadside_shop": (10, 42, 2, 3), "order_board": (15, 31, 1, 3),
         "newspaper_stand": (12, 37, 1, 1)}
# Obstacles, by diamond coordinate (a, b). Index = position in the list = "obstacle.<index>".
OBSTACLE_LAYOUT = [("tree_a_big", -41, 121), ("tree_b_big", -35, 131), ("tree_a_small", -45, 161),
                   ("tree_b_small", -29, 171), ("stone_a", -51, 177), ("stone_b", -25, 113),
                   ("stone_c", -21, 151), ("pond", -33, 183), ("tree_a_big", -59, 189),
                   ("tree_b_small", -95, 117), ("stone_a", -93, 155), ("tree_b_big", -103, 131),
                   ("tree_a_small", -19, 101), ("stone_b", -57, 103)]
OBSTACLE_GRID = {"stone_c": (2, 2), "pond": (3, 3)}
# Free cells suggested for a new farm (barn 3x3, silo 2x2, farm slots 1x1); checked below.
SUGGESTED = [("storage-a", 14, 48, 3), ("storage-b", 21, 33, 2)] + \
            [("productionbuilding-farm", i, j, 1) for i, j in
             ((16, 39), (17, 40), (17, 38), (17, 39), (17, 37), (18, 38), (16, 41), (17, 42), (18, 40), (18, 39))]


def make_map():
    tiles = [bytearray(4 * 512) for _ in range(128)]
    for n, rgb in enumerate([(110, 190, 80), (80, 150, 70)]):  # 1 grass (usable), 2 meadow
        for y, row in enumerate(shape("diamond", 180, 90, rgb)):
            tiles[y][4 * 180 * n:4 * 180 * (n + 1)] = row
    write("map/mainWorld/grass_tiles.png", png(tiles))

    def layer(lid, name, gid, visible=True):
        rows = [",".join(str(gid(i, j)) for i in range(MAP_W)) for j in range(MAP_H)]
        return ('  <layer id="%d" name="%s" width="%d" height="%d"%s>\n   <data encoding="csv">\n%s\n   </data>\n  </layer>\n'
                % (lid, name, MAP_W, MAP_H, "" if visible else ' visible="0"', ",\n".join(rows)))

    tmx = ('<?xml version="1.0" encoding="UTF-8"?>\n'
           '<map version="1.0" orientation="staggered" renderorder="right-down" width="%d" height="%d" '
           'tilewidth="180" tileheight="90" staggeraxis="y" staggerindex="odd" nextlayerid="4" nextobjectid="1">\n'
           ' <tileset firstgid="1" name="grass" tilewidth="180" tileheight="90" tilecount="2" columns="2">\n'
           '  <image source="grass_tiles.png" width="512" height="128"/>\n </tileset>\n' % (MAP_W, MAP_H)
           + layer(1, "ground", lambda i, j: 1 if usable(i, j) else 2)
           + layer(2, "decor", lambda i, j: 0, False)
           + layer(3, "block", lambda i, j: 1 if usable(i, j) else 0, False) + "</map>\n")
    write("map/mainWorld/grass_tile.tmx", tmx)


def make_world_json():
    write_json("env/env_background_object.json", {"static_backgroun_object": [
        {"filename": f, "type": "spine", "x": round(p[0]), "y": round(p[1])} for f, p in (
            ("env/sea", SEA_AT), ("env/river", RIVER_AT), ("env/cliff_l", CLIFF_L_AT),
            ("env/cliff_r", CLIFF_R_AT), ("env/home_bg", HOME_BG_AT), ("env/road", ROAD_AT))]})
    objs = []
    for n, (name, a, b) in enumerate(OBSTACLE_LAYOUT):
        i, j = ab_ij(a, b)
        objs.append({"filename": "%s_%02d" % (name, n), "x": i, "y": j, "flipX": n % 2})
    write_json("env/obstacle_object.json", {"obstacle_object": objs})

    write_json("shop_item/ShopList.txt", {  # only ids WorldObjectManager can build, each with an icon
        "ranchIds": ["productionbuilding-farm"],
        "animalIds": ["productionbuilding-101", "productionbuilding-102", "productionbuilding-103", "ranchbuilding-101"],
        "machineIds": ["productionbuilding-0%d" % n for n in range(1, 7)],
        "decorationIds": ["decoration-001"]})


def check_layout():
    """Same bookkeeping as WorldObjectStage.init: fixed buildings, then obstacles, then the
    suggested farm coordinates must all land on free usable cells."""
    used = {}

    def claim(what, i, j, w, h, need_usable=True):
        for c in footprint(i, j, w, h):
            assert 0 <= c[0] < MAP_W and 0 <= c[1] < MAP_H, (what, c)
            assert c not in used, "%s overlaps %s at %s" % (what, used[c], c)
            assert usable(*c) or not need_usable, "%s on blocked cell %s" % (what, c)
            used[c] = what
    for name, (i, j, w, h) in FIXED.items():
        claim(name, i, j, w, h)
    for n, (name, a, b) in enumerate(OBSTACLE_LAYOUT):
        claim("obstacle.%d" % n, *ab_ij(a, b), *OBSTACLE_GRID.get(name, (1, 1)), need_usable=(name, a) != ("tree_b_big", -103))
    for model, i, j, s in SUGGESTED:
        claim("%s(%d,%d)" % (model, i, j), i, j, s, s)
    return used


def main():
    make_buildings()
    make_crops()
    make_obstacles()
    make_background()
    make_animals()
    make_npcs()
    make_ui_spines()
    make_textures()
    make_particles()
    make_shaders()
    make_audio()
    make_map()
    make_world_json()
    with open("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", "rb") as font:  # the machine's font
        write("freetypefonts/combine.ttf", font.read())
    check_layout()
    print("wrote %d files under %s/" % (len(WRITTEN), OUT))
    a = [ij_ab(i, j) for i in range(MAP_W) for j in range(MAP_H) if usable(i, j)]
    print("map %d x %d tiles; %d usable cells" % (MAP_W, MAP_H, len(a)))
    for n, (name, a, b) in enumerate(OBSTACLE_LAYOUT):
        print("  obstacle.%d %s at %s" % (n, name, ab_ij(a, b)))


if __name__ == "__main__":
    main()
