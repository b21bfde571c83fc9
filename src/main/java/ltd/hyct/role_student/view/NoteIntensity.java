/*
 * Popup that sets a note's intensity to a level from 1 to 4, chosen from four text rows. It is
 * shown centred at a third of the screen width as soon as it is constructed. Only the note is
 * changed; no callback is made. Any click, including the close view, dismisses the popup.
 */
package ltd.hyct.role_student.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.drum_data.DrumNote;
import ltd.hyct.role_student.drum_data.Percussion;
import ltd.hyct.role_student.drum_data.ScreenSize;

public class NoteIntensity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private DrumNote note;
    private TextView ib;
    Percussion percussion;

    public NoteIntensity(Activity context, Percussion percussion, DrumNote note, TextView ib) {
        this.note = note;
        this.ib = ib;
        this.percussion = percussion;
        LayoutInflater mLayoutInflater = context.getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.percussion_noteintensity, null);
        initView(view);
        popupWindow = new PopupWindow(view, ScreenSize.ScreenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    private void initView(View view) {
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        TextView tv4 = (TextView) view.findViewById(R.id.tv4);
        TextView tv5 = (TextView) view.findViewById(R.id.tv5);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);

        View close = view.findViewById(R.id.intensity_close);
        close.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // tv2 to tv5 map to levels 1 to 4 in order.
        if (view.getId() == R.id.tv2) {
            note.setIntensity(1);
        }
        if (view.getId() == R.id.tv3) {
            note.setIntensity(2);
        }
        if (view.getId() == R.id.tv4) {
            note.setIntensity(3);
        }

        if (view.getId() == R.id.tv5) {
            note.setIntensity(4);
        }
        if (view.getId() == R.id.intensity_close) {
            popupWindow.dismiss();
        }
        // This runs for every click, so picking a level also closes the popup.
        popupWindow.dismiss();
    }

}
