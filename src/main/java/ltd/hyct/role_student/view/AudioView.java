package ltd.hyct.role_student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class AudioView extends View {
    Path path = new Path();
    Paint mpaint;
    Paint bpaint;

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mpaint = new Paint();
        mpaint.setColor(Color.parseColor("#4BF3A7"));
        mpaint.setStrokeWidth(2);
        mpaint.setStyle(Paint.Style.STROKE);

        bpaint = new Paint();
        bpaint.setColor(Color.parseColor("#003500"));
        bpaint.setStrokeWidth(1);
        bpaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawbackline(canvas);
        if (pcmdata != null && pcmdata.length > 0) {

            path.reset();
            path.moveTo(0, height / 2);

            // Zero samples are skipped; the rest are scaled to the view width and half height
            for (int i = 0; i < pcmdata.length; i++) {
                if (pcmdata[i] != 0) {
                    // x is width/length*i and y is the centre plus sample/32767 of half the
                    // height. For example, with height 200 a sample of 16384 gives 100 + 50 = 150,
                    // so positive samples plot below the centre.
                    path.lineTo((int) (width * 1.0 / pcmdata.length * i), (height / 2) + (int) (pcmdata[i] * 1.0 / Short.MAX_VALUE * (height) / 2));
                }
            }
            canvas.drawPath(path, mpaint);
        } else {
            canvas.drawLine(0,height / 2,width,height / 2,mpaint);
        }
    }

    private void drawbackline(Canvas canvas) {
        for (int i = 0; i < width; i += 50) {
            canvas.drawLine(i, 0, i, height, bpaint);

        }

        for (int i = 0; i < height; i += 50) {
            canvas.drawLine(0, i, width, i, bpaint);
        }


    }

    /**
     * This is a byte count: 10000 bytes decode to at most 5000 samples.
     */
    int maxlength = 10000;

    short[] pcmdata;
    int width;
    int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        System.out.println("onMeasure widthMeasureSpec:" + widthMeasureSpec + " heightMeasureSpec:" + heightMeasureSpec);
        // The sizes come from the measure specs offered by the parent, and onDraw uses them as the
        // drawing area.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void update(byte[] bytes) {
        // Longer inputs are thinned to 5000 samples. Shorter ones keep bytes.length/2 samples, and
        // an odd trailing byte is ignored.
        if (bytes.length > maxlength) {
            pcmdata = byteToShortArray(bytes, maxlength / 2);
        } else {
            pcmdata = byteToShortArray(bytes, bytes.length / 2);
        }
        invalidate();
    }

    // Reads little-endian 16-bit samples, taking every step-th sample to fill len entries
    private short[] byteToShortArray(byte[] data, int len) {
        short[] shorts = new short[len];
        // 20000 bytes give 10000/5000, so step is 2. 15000 bytes give 1.5, so step is 1 and only
        // the first 5000 samples are read. With 0 or 1 byte, len is 0, the loop never runs and the
        // empty array makes onDraw draw a flat line.
        int step = (int) ((data.length / 2) * 1.0 / len);
        System.out.println("byteToShortArray step:" + step);
        for (int i = 0, n = 0; i < shorts.length && n < data.length / 2; n += step, i++) {
            int value = 0;
            // The low byte comes first and the high byte is shifted up 8 bits. The cast to short
            // restores the sign.
            value |= data[n * 2] & 0xff;
            value |= (data[n * 2 + 1] & 0xff) << 8;
            shorts[i] = (short) value;
        }
        System.out.println("byteToShortArray data.length:" + data.length);
        return shorts;
    }
}
