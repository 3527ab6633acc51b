#!/usr/bin/env python3
"""Writes the placeholder art under src/main/res: one small solid-shape PNG for every drawable and mipmap
that the Java code names and that no XML drawable in res/drawable already defines. The colour tells the
kind (shutter, button, background, icon, guide image, ...) and a state suffix darkens, tints or greys it;
buttons carry a word in a built-in 3x5 pixel font. Names that the code casts to NinePatchDrawable become
.9.png files. Run from the project root: python3 build/gen-art.py"""
import os, re, struct, zlib

SRC, RES = 'src/main/java', 'src/main/res'
NINE = set(('bg_camera_progress bg_camera_progress_m bg_camera_progress_s_ev bg_sticker_category '
             'camera_live_zoom_frame_normal camera_live_zoom_frame_selected lge_hover_focused bg_quick_magnet '
             'btn_camera_zoom_focus btn_aicam_circle_expand btn_makeup_text_bg btn_manual_drum_wheel_peak_normal '
             'camera_icon_modeclose_text_bg_normal camera_icon_modeclose_text_bg_pressed camera_outfocus_available '
             'camera_outfocus_unavailable').split())
KINDS = [('shutter', 0xD32F2F), ('btn|button|selector', 0x1E88E5), ('^bg|_bg|dim$|mask', 0x424242),
         ('initial_image|guide|help|img_', 0x43A047), ('focus|cursor', 0xFDD835), ('sticker|avatar|emoji', 0xD81B60),
         ('setting|qfl', 0x8E24AA), ('^ai_|aicam|smartcam', 0xFB8C00), ('^ic_|icon', 0x00897B)]
FONT = dict(zip('ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:+', (
    '25755 65656 34443 65556 74647 74644 34553 55755 72227 11152 55655 44447 57755 65555 25552 65644 25563 '
    '65655 34216 72222 55557 55552 55775 55255 55222 71247 75557 26227 61247 61216 55711 74616 34757 71222 '
    '75757 75716 02020 02720').split()))
DROP = {'btn', 'button', 'quickbutton', 'camera', 'swivel', 'normal', 'pressed', 'presssed', 'press', 'selected',
        'qfl', 'bg', 'ic', 'lg', 'sub', 'disabled', 'dim', 'shutter', 'mode', 'selector', 'ratio', 'resolution'}


def png(path, w, h, px):
    raw = b''.join(b'\0' + b''.join(px[y * w:(y + 1) * w]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def colour(name):
    base = next((c for k, c in KINDS if re.search(k, name)), 0x546E7A)
    if name.startswith('graphy_preset'):
        base = zlib.crc32(name.encode()) & 0xFFFFFF                 # sample pictures: a colour each
    r, g, b = base >> 16, (base >> 8) & 255, base & 255
    if re.search(r'press|_p$', name):
        r, g, b = r * 6 // 10, g * 6 // 10, b * 6 // 10            # pressed: darker
    elif re.search(r'selected|_sel|_on(_|$)|focus', name):
        r, g, b = (r + 255 * 2) // 3, (g + 160 * 2) // 3, b // 3     # selected / on: orange tint
    elif re.search(r'disabled|_dim|_off(_|$)|none', name):
        m = (r + g + b) // 3
        r = g = b = (m + 128) // 2                                 # disabled / off: grey
    return r, g, b


def word(name):
    parts = [p for p in re.split(r'_+', name) if p and p not in DROP and not re.fullmatch(r'0\d+', p)]
    return ' '.join(parts[:2]).upper()


def draw(name, path, nine=False):
    button = re.search(r'btn|button|selector', name) is not None
    w, h = (64, 64) if button else (96, 64) if re.search('initial_image|img_', name) else (48, 48)
    r, g, b = colour(name)
    fg = (0, 0, 0) if r * 299 + g * 587 + b * 114 > 150000 else (255, 255, 255)
    px = []
    for y in range(h):
        for x in range(w):
            dx, dy = (x + 0.5 - w / 2) / (w / 2), (y + 0.5 - h / 2) / (h / 2)
            inside = dx * dx + dy * dy <= 1 if button else max(abs(dx), abs(dy)) <= 1
            px.append(bytes((r, g, b, 255)) if inside or nine else b'\0\0\0\0')
    text = word(name) if button else ''
    scale = 2 if 4 * len(text) * 2 <= w - 8 else 1
    text = text[:(w - 4) // (4 * scale)]
    x0, y0 = (w - (4 * len(text) - 1) * scale) // 2, (h - 5 * scale) // 2
    for i, ch in enumerate(text):
        rows = FONT.get(ch, '00000')
        for ry in range(5 * scale):
            for rx in range(3 * scale):
                if int(rows[ry // scale]) >> (2 - rx // scale) & 1:
                    px[(y0 + ry) * w + x0 + i * 4 * scale + rx] = bytes(fg + (255,))
    if nine:  # one-pixel frame: black stretch marks on the top and left edges, transparent elsewhere
        w2, h2 = w + 2, h + 2
        out = [b'\0\0\0\0'] * (w2 * h2)
        for y in range(h):
            out[(y + 1) * w2 + 1:(y + 1) * w2 + 1 + w] = px[y * w:(y + 1) * w]
        for x in range(4, w - 2):
            out[x] = b'\0\0\0\xff'
        for y in range(4, h - 2):
            out[y * w2] = b'\0\0\0\xff'
        w, h, px = w2, h2, out
    png(path, w, h, px)


names = set()
for root, _, files in os.walk(SRC):
    for f in files:
        if f.endswith('.java'):
            names |= set(re.findall(r'\bR\.(drawable|mipmap)\.(\w+)', open(os.path.join(root, f)).read()))
for root, _, files in os.walk(RES):  # frames and states that the XML drawables name
    for f in files:
        if f.endswith('.xml'):
            names |= set(re.findall(r'@(drawable)/(\w+)', open(os.path.join(root, f)).read()))
for kind, name in sorted(names):
    folder = os.path.join(RES, kind)
    os.makedirs(folder, exist_ok=True)
    if os.path.exists(os.path.join(folder, name + '.xml')):
        continue
    draw(name, os.path.join(folder, name + ('.9.png' if name in NINE else '.png')), name in NINE)
