/*
 * PitchTrack: the native pitch tracker behind ltd.hyct.pichtrack.PitchTrackAPI.
 *
 * Input is 16-bit little-endian mono PCM (AudioRecordManager records at 16 kHz). Each call of
 * ComputePitchByByteF analyses one buffer with the YIN method (cumulative mean normalised
 * difference, absolute threshold, parabolic interpolation) and fills
 *   pitch[0] = fundamental frequency in Hz,
 *   pitch[1] = nearest MIDI note number (A4 = 69), a whole number,
 *   pitch[2] = deviation from that note in cents (-50 .. +50),
 * as read by the handlers and PitchData (freq, note, cent). It returns 0 for a pitch and -1 for
 * silence or no pitch in [minf0, maxf0], leaving pitch[] as it was.
 *
 * InitTrackingByByteF(minf0, maxf0, buffersize): the caller passes the recording's sample rate
 * (16000) as buffersize, i.e. one second of samples; it is taken as the rate of the PCM and the
 * analysis buffers are sized from it. FreeMemeryF frees them.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>

#define DEFAULT_MIN_F0 50.0f
#define DEFAULT_MAX_F0 700.0f
#define DEFAULT_RATE 16000
#define YIN_THRESHOLD 0.15  /* first dip below this is the period */
#define YIN_UNVOICED 0.35   /* best dip above this: no periodic sound */
#define SILENCE_RMS 150.0   /* below about -47 dBFS: silence */
#define MAX_WINDOW 2048     /* samples compared per lag */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static float min_f0 = DEFAULT_MIN_F0, max_f0 = DEFAULT_MAX_F0;
static int rate = 0;            /* 0: not initialised */
static int min_lag, max_lag;
static double *samples = NULL;  /* MAX_WINDOW + max_lag */
static double *diff = NULL;     /* max_lag + 1 */

static void free_buffers(void)
{
    free(samples);
    free(diff);
    samples = NULL;
    diff = NULL;
    rate = 0;
}

static int init_tracking(float minf0, float maxf0, int sample_rate)
{
    free_buffers();
    if (!(minf0 > 0) || !(maxf0 > minf0) || sample_rate <= 0 || maxf0 >= sample_rate / 2.0f)
        return -1;
    min_f0 = minf0;
    max_f0 = maxf0;
    min_lag = (int)floor(sample_rate / maxf0);
    if (min_lag < 2)
        min_lag = 2;
    max_lag = (int)ceil(sample_rate / minf0);
    samples = malloc(sizeof(double) * (MAX_WINDOW + max_lag + 1));
    diff = malloc(sizeof(double) * (max_lag + 2));
    if (!samples || !diff) {
        free_buffers();
        return -1;
    }
    rate = sample_rate;
    return 0;
}

/* YIN over n samples: the frequency in Hz, or -1 for silence / no pitch. */
static double yin(const double *x, int n)
{
    int lag_hi = max_lag, w, tau, best = -1;
    double mean = 0, energy = 0, running = 0;

    if (lag_hi > n / 2)
        lag_hi = n / 2;          /* short buffer: lowest frequencies out of reach */
    if (lag_hi <= min_lag + 1)
        return -1;
    w = n - lag_hi;
    if (w > MAX_WINDOW)
        w = MAX_WINDOW;

    for (int i = 0; i < w + lag_hi; i++)
        mean += x[i];
    mean /= (w + lag_hi);
    for (int i = 0; i < w; i++)
        energy += (x[i] - mean) * (x[i] - mean);
    if (sqrt(energy / w) < SILENCE_RMS)
        return -1;

    /* difference function and its cumulative mean normalised form */
    diff[0] = 1;
    for (tau = 1; tau <= lag_hi; tau++) {
        double d = 0;
        for (int i = 0; i < w; i++) {
            double delta = x[i] - x[i + tau];
            d += delta * delta;
        }
        running += d;
        diff[tau] = running > 0 ? d * tau / running : 1;
    }

    /* first dip under the threshold (followed down to its bottom), else the deepest dip in
       range; a first dip at a lag shorter than min_lag is a pitch above maxf0, whose longer
       multiples must not be taken for a lower pitch */
    for (tau = 2; tau <= lag_hi; tau++) {
        if (diff[tau] < YIN_THRESHOLD) {
            while (tau + 1 <= lag_hi && diff[tau + 1] < diff[tau])
                tau++;
            if (tau < min_lag)
                return -1;
            best = tau;
            break;
        }
    }
    if (best < 0) {
        best = min_lag;
        for (tau = min_lag + 1; tau <= lag_hi; tau++)
            if (diff[tau] < diff[best])
                best = tau;
        if (diff[best] > YIN_UNVOICED)
            return -1;
    }

    /* parabolic interpolation around the dip */
    double period = best;
    if (best > 1 && best < lag_hi) {
        double a = diff[best - 1], b = diff[best], c = diff[best + 1];
        double den = a - 2 * b + c;
        if (den != 0) {
            double shift = 0.5 * (a - c) / den;
            if (shift > -1 && shift < 1)
                period += shift;
        }
    }
    double f = rate / period;
    if (f < min_f0 * 0.97 || f > max_f0 * 1.03)
        return -1;
    return f;
}

JNIEXPORT jint JNICALL Java_ltd_hyct_pichtrack_PitchTrackAPI_InitTrackingByByteF(
        JNIEnv *env, jclass clazz, jfloat minf0, jfloat maxf0, jint buffersize)
{
    pthread_mutex_lock(&lock);
    int ret = init_tracking(minf0, maxf0, buffersize);
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_ltd_hyct_pichtrack_PitchTrackAPI_ComputePitchByByteF(
        JNIEnv *env, jclass clazz, jbyteArray signal, jint bufferSize, jdoubleArray pitch)
{
    if (signal == NULL || pitch == NULL || (*env)->GetArrayLength(env, pitch) < 3)
        return -1;
    jsize bytes = (*env)->GetArrayLength(env, signal);
    if (bufferSize >= 0 && bufferSize < bytes)
        bytes = bufferSize;

    pthread_mutex_lock(&lock);
    if (rate == 0 && init_tracking(DEFAULT_MIN_F0, DEFAULT_MAX_F0, DEFAULT_RATE) != 0) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    int n = bytes / 2;
    if (n > MAX_WINDOW + max_lag)
        n = MAX_WINDOW + max_lag;
    jbyte *pcm = (*env)->GetPrimitiveArrayCritical(env, signal, NULL);
    if (pcm == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    for (int i = 0; i < n; i++) {
        unsigned char lo = (unsigned char)pcm[2 * i], hi = (unsigned char)pcm[2 * i + 1];
        samples[i] = (short)(lo | (hi << 8));
    }
    (*env)->ReleasePrimitiveArrayCritical(env, signal, pcm, JNI_ABORT);
    double f = yin(samples, n);
    pthread_mutex_unlock(&lock);

    if (f <= 0)
        return -1;
    double midi = 69 + 12 * log2(f / 440.0);
    double note = floor(midi + 0.5);
    jdouble out[3] = { f, note, (midi - note) * 100 };
    (*env)->SetDoubleArrayRegion(env, pitch, 0, 3, out);
    return 0;
}

JNIEXPORT void JNICALL Java_ltd_hyct_pichtrack_PitchTrackAPI_FreeMemeryF(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&lock);
    free_buffers();
    pthread_mutex_unlock(&lock);
}
