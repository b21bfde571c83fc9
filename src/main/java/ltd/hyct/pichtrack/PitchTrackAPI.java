/*
 * Declares static native pitch-tracking calls, backed by the PitchTrack library, which loads once
 * when the class initializes.
 */
package ltd.hyct.pichtrack;

public class PitchTrackAPI {

    static {
        System.loadLibrary("PitchTrack");
    }


    public native static int InitTrackingByByteF(float minf0, float maxf0, int buffersize);

    public native static int ComputePitchByByteF(byte signalIn[], int bufferSize, double pitch[]);

    public native static void FreeMemeryF();

}
