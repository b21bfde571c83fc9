/*
 * Popup for choosing a track's sound. The constructor inflates the layout and shows it centred at
 * a third of the screen width right away. Four rows set sound 1 to 4 and enable sound, and a fifth
 * row disables it. After any row, the listener's TrackChange is called and the popup closes. The
 * separate close button only dismisses, leaving the track unchanged and the listener uncalled.
 */
package ltd.hyct.role_student.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.drum_data.AudioTracks;
import ltd.hyct.role_student.drum_data.Percussion;
import ltd.hyct.role_student.drum_data.ScreenSize;

public class Intensity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private AudioTracks track;
    private DialogListener listener;
    /**
     * Needs at least five entries: index 0 is the icon for the row that disables sound, and
     * indexes 1 to 4 are the sound rows' icons.
     */
    int[] imageId;

    public Intensity(Activity context, Percussion percussion, AudioTracks track, DialogListener listener, int[] imageId) {
        this.track = track;
        this.listener = listener;
        this.imageId = imageId;
        LayoutInflater mLayoutInflater = context.getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.percussion_intensity, null);
        initView(view);
        popupWindow = new PopupWindow(view, ScreenSize.ScreenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    private void initView(View view) {
        LinearLayout l_low = (LinearLayout) view.findViewById(R.id.l_low);
        LinearLayout l_clow = (LinearLayout) view.findViewById(R.id.l_clow);
        LinearLayout l_middle = (LinearLayout) view.findViewById(R.id.l_middle);
        LinearLayout l_high = (LinearLayout) view.findViewById(R.id.l_high);
        LinearLayout l_close = (LinearLayout) view.findViewById(R.id.l_close);

        l_low.setPadding(15, 3, 3, 3);
        l_clow.setPadding(15, 3, 3, 3);
        l_middle.setPadding(15, 3, 3, 3);
        l_high.setPadding(15, 3, 3, 3);
        l_close.setPadding(15, 3, 3, 3);

        ImageView imageLow = (ImageView) view.findViewById(R.id.iv1);
        ImageView imageClow = (ImageView) view.findViewById(R.id.iv2);
        ImageView imageMiddle = (ImageView) view.findViewById(R.id.iv3);
        ImageView imageHigh = (ImageView) view.findViewById(R.id.iv4);
        ImageView imageClose = (ImageView) view.findViewById(R.id.iv5);

        imageLow.setImageResource(imageId[1]);
        imageClow.setImageResource(imageId[2]);
        imageMiddle.setImageResource(imageId[3]);
        imageHigh.setImageResource(imageId[4]);
        imageClose.setImageResource(imageId[0]);
        l_low.setOnClickListener(this);
        l_clow.setOnClickListener(this);
        l_middle.setOnClickListener(this);
        l_high.setOnClickListener(this);
        l_close.setOnClickListener(this);


        // A single params object sizes all five icons at 1/24 of the screen width by 1/17 of its
        // height.
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ScreenSize.ScreenWidth / 24, ScreenSize.ScreenHeight / 17);
        pm.gravity = Gravity.CENTER;
        imageLow.setLayoutParams(pm);
        imageClow.setLayoutParams(pm);
        imageMiddle.setLayoutParams(pm);
        imageHigh.setLayoutParams(pm);
        imageClose.setLayoutParams(pm);


        View close = view.findViewById(R.id.intensity_close);
        close.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        //先简单实现，就是不同的强度就切换不同的声音，力度现在不实现
        if (view.getId() == R.id.intensity_close) {
            popupWindow.dismiss();
            return;
        }
        // Sound is enabled before the ID checks, so the l_close branch below must come after it to
        // switch sound back off.
        track.setBsound(true);
        if (view.getId() == R.id.l_low) {
            track.setSound(1);
        }
        if (view.getId() == R.id.l_clow) {
            track.setSound(2);
        }
        if (view.getId() == R.id.l_middle) {
            track.setSound(3);
        }

        if (view.getId() == R.id.l_high) {
            track.setSound(4);
        }
        if (view.getId() == R.id.l_close) {
            track.setBsound(false);
        }

        if (view.getId() == R.id.intensity_close) {
            popupWindow.dismiss();
        }

        // Both arguments are null, so the receiver must read the changed state from its own
        // tracks.
        listener.TrackChange(null, null);
        popupWindow.dismiss();


    }

}
