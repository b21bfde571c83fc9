#!/usr/bin/env python3
"""Makes the app's sounds as WAV files (mono, 16 bit), computed here and fetched from nowhere.

    python3 build/sounds.py            # writes every file of SOUNDS that is missing or older than this script
    python3 build/sounds.py --all      # rewrites them all

Each entry of SOUNDS maps a path (from the project's root) to a list of notes played one after the other:
(pitch, seconds, loudness, kind). pitch is a MIDI note number (69 = A4 = 440 Hz), a frequency in Hz given
as a float, or None for a rest; kind is "tone" (a sine with soft ends) or "click" (a short decaying burst).
To add a sound, add an entry: e.g. a question's melody under stubs/server/files/ as a list of its notes.
"""
import math
import os
import struct
import sys
import wave

RATE = 22050


def hz(pitch):
    return float(pitch) if isinstance(pitch, float) else 440.0 * 2 ** ((pitch - 69) / 12.0)


def note(pitch, seconds, loudness=0.6, kind="tone"):
    n = int(seconds * RATE)
    if pitch is None:
        return [0.0] * n
    f = hz(pitch)
    out = []
    for i in range(n):
        t = i / RATE
        if kind == "click":
            # a few periods of the pitch dying away within ~15 ms: short and sharp
            env = math.exp(-t / 0.004)
        else:
            # 10 ms in and out, so the tone starts and stops without a crack
            env = min(1.0, t / 0.01, (n - i) / RATE / 0.01)
        out.append(loudness * env * math.sin(2 * math.pi * f * t))
    return out


SOUNDS = {
    # the standard pitch a singer tunes to before sight-singing: A4, 440 Hz, two seconds
    "src/main/res/raw/standnote.wav": [(69, 2.0, 0.6, "tone")],
    # metronome / count-in: the strong beat high and loud, the weak beat lower and softer
    "src/main/res/raw/midstrong.wav": [(2000.0, 0.05, 0.9, "click")],
    "src/main/res/raw/feeble.wav": [(1000.0, 0.05, 0.5, "click")],
}


def write(path, notes):
    samples = []
    for n in notes:
        samples += note(*n)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(b"".join(struct.pack("<h", int(max(-1.0, min(1.0, s)) * 32767)) for s in samples))


def main():
    root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    script_time = os.path.getmtime(os.path.abspath(__file__))
    for rel, notes in SOUNDS.items():
        path = os.path.join(root, rel)
        if "--all" in sys.argv or not os.path.exists(path) or os.path.getmtime(path) < script_time:
            write(path, notes)
            print("wrote", rel)


if __name__ == "__main__":
    main()
