/*
 * One cell of a track grid. It holds a hit flag, an intensity that starts at 0, an optional colour
 * string, a sound flag, a track name, and a Point giving column (x) and row (y). getPoint returns
 * the Point itself, which is what lets AudioTracks.setIndex move a note to another row.
 */
package ltd.hyct.role_student.drum_data;

import android.graphics.Point;

public class DrumNote {
    private boolean Hit;
    /**
     * 0 means silent: PlayMusic and Percussion.hasdrum both skip cells at 0.
     */
    private int Intensity;
    private String color;
    private boolean sound = true;
    private Point point;
    private String trackname = "";

    public DrumNote(boolean hit,  Point point,String trackname) {
        Intensity =0;
        this.Hit = hit;
        this.point = point;
        this.trackname = trackname;
    }

    public boolean isHit() {
        return Hit;
    }

    public void setHit(boolean hit) {
        this.Hit = hit;
    }

    /**
     * 强度
     */
    public int getIntensity() {
        return Intensity;
    }

    public void setIntensity(int intensity) {
        Intensity = intensity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public Point getPoint() {
        return point;
    }

    public String getTrackname() {
        return trackname;
    }

    public void setTrackname(String trackname) {
        this.trackname = trackname;
    }
}
