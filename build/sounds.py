#!/usr/bin/env python3
"""Makes the app's sounds as WAV files (mono, 16 bit), computed here and fetched from nowhere.

    python3 build/sounds.py            # writes every file of SOUNDS that is missing or older than this script
    python3 build/sounds.py --all      # rewrites them all

Each entry of SOUNDS maps a path (from the project's root) to a list of notes played one after the other:
(pitch, seconds, loudness, kind). pitch is a MIDI note number (69 = A4 = 440 Hz), a frequency in Hz given
as a float, or None for a rest; kind is "tone" (a sine with soft ends) or "click" (a short decaying burst).
To add a sound, add an entry: e.g. a question's melody under stubs/server/files/ as a list of its notes.
An entry may instead name a MusicXML score (a path from the project's root): its first part is sounded at
its tempo, each note, chord or rest for its written length, chords as their tones together. It is rewritten
when the score is newer too.
"""
import math
import os
import struct
import sys
import wave
import xml.etree.ElementTree as ET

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


def score(path):
    """The samples of a MusicXML score: each note, chord or rest of its first part in turn."""
    part = ET.parse(path).getroot().find("part")
    divisions, bpm, events = 1.0, None, []  # events: [pitches, quarters]
    for measure in part.findall("measure"):
        for e in measure:
            if e.tag == "attributes" and e.findtext("divisions"):
                divisions = float(e.findtext("divisions"))
            elif e.tag == "direction" and bpm is None:
                sound = e.find("sound")
                bpm = float(sound.get("tempo")) if sound is not None and sound.get("tempo") else None
            elif e.tag == "note":
                quarters = float(e.findtext("duration", "0")) / divisions
                pitch = e.find("pitch")
                midi = None
                if pitch is not None:
                    midi = ((int(pitch.findtext("octave")) + 1) * 12 + "C D EF G A B".index(pitch.findtext("step"))
                            + int(float(pitch.findtext("alter", "0"))))
                tied = any(t.get("type") == "stop" for t in e.findall("tie"))
                if e.find("chord") is not None and events:
                    events[-1][0].append(midi)
                elif tied and events and midi in events[-1][0]:
                    events[-1][1] += quarters
                else:
                    events.append([[midi] if midi is not None else [], quarters])
    seconds_per_quarter = 60.0 / (bpm or 60.0)
    samples = []
    for pitches, quarters in events:
        seconds = quarters * seconds_per_quarter
        tones = [note(p, seconds, 0.6 / len(pitches)) for p in pitches] or [note(None, seconds)]
        samples += [sum(t) for t in zip(*tones)]
    return samples


# the listening stems of the stand-in server's question bank, sounded from their scores (stubserver.BankFiles)
BANK = "stubs/server/files/bank/"
BANK_SOUNDS = {BANK + name + ".wav": BANK + name + ".xml" for name in [
    "c201-stem", "c202-stem", "c203-stem", "c204-stem", "c205-stem", "c206-stem", "c207-stem", "c208-stem",
    "c209-stem", "c210-stem", "c211-stem", "c401-melody"]}

SOUNDS = {
    # the standard pitch a singer tunes to before sight-singing: A4, 440 Hz, two seconds
    "src/main/res/raw/standnote.wav": [(69, 2.0, 0.6, "tone")],
    # metronome / count-in: the strong beat high and loud, the weak beat lower and softer
    "src/main/res/raw/midstrong.wav": [(2000.0, 0.05, 0.9, "click")],
    "src/main/res/raw/feeble.wav": [(1000.0, 0.05, 0.5, "click")],
}

# the 中考 drum pad's eight instruments (ZhongkaoDrumFragment), each at its four levels: "_3dp" (p), plain (mp),
# "3dp" (mf), "6dp" (f); a drum is a click at a pitch of its own, louder level by level
DRUMS = {"jungu": 200.0, "digu": 60.0, "dingdingca": 5000.0, "caica": 8000.0, "diaoca": 4000.0,
         "gaoyintonggu": 330.0, "zhongyintonggu": 220.0, "diyintonggu": 110.0}
LEVELS = {"_3dp": 0.35, "": 0.5, "3dp": 0.7, "6dp": 1.0}
SOUNDS.update({"src/main/res/raw/%s%s.wav" % (drum, level): [(pitch, 0.15, loudness, "click")]
               for drum, pitch in DRUMS.items() for level, loudness in LEVELS.items()})


def write(path, notes, root):
    if isinstance(notes, str):
        samples = score(os.path.join(root, notes))
    else:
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
    for rel, notes in dict(SOUNDS, **BANK_SOUNDS).items():
        path = os.path.join(root, rel)
        made_from = max(script_time, os.path.getmtime(os.path.join(root, notes)) if isinstance(notes, str) else 0)
        if "--all" in sys.argv or not os.path.exists(path) or os.path.getmtime(path) < made_from:
            write(path, notes, root)
            print("wrote", rel)


if __name__ == "__main__":
    main()
