/*
 * Sorts tracks by ascending index, found by subtracting the two indices.
 */
package ltd.hyct.role_student.drum_data;

import java.util.Comparator;

public class AudioTracks_Comparator implements Comparator<AudioTracks>
{
	public int compare(AudioTracks c1 , AudioTracks c2)
	{
		return c1.getIndex() - c2.getIndex();
	}
}
