/*
 * Dialog for background-track playback: left and right volume sliders, a loop toggle, and the
 * file's name, modification time and size. Values live in static PlayMusic fields, so they carry
 * over between dialogs and also apply to the MediaPlayer of the thread given by setPlay_thread.
 * setFile and setPlay_thread must be called before the dialog is first shown, because init reads
 * them once during onCreate. Each slider maps 0–100 to a volume from 0.0 to 1.0.
 */
package ltd.hyct.role_student.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.drum_data.PlayMusic;
import ltd.hyct.role_student.drum_data.ScreenSize;

public class Dialog_bgmtrack extends Dialog {

    private PlayMusic play_thread;
    ToggleButton loop;
    SeekBar volume_left_seekbar;
    SeekBar volume_right_seekbar;
    TextView volume_left_text;
    TextView volume_right_text;
    MediaPlayer mediaplayer;


    TextView file_name;
    TextView file_sizetime;
    View close;

    private File file;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Dialog_bgmtrack(Context context) {
        super(context);
    }


    public Dialog_bgmtrack(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Dialog_bgmtrack(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.percussion_dialog_bgmtrack_setting);
        // The window takes a third of the screen width and two fifths of its height, read from
        // ScreenSize.
        getWindow().setLayout(ScreenSize.ScreenWidth / 3, ScreenSize.ScreenHeight * 2 / 5);
        init();
    }

    private void init() {

        // The player is captured once here. Without a play thread, later changes only update the
        // PlayMusic fields.
        if (play_thread != null) {
            mediaplayer = this.play_thread.mediaplayer;
        }

        loop = (ToggleButton) findViewById(R.id.bgmtrack_loop);

        volume_left_seekbar = (SeekBar) findViewById(R.id.bgmtrack_leftvolume_seekbar);
        volume_right_seekbar = (SeekBar) findViewById(R.id.bgmtrack_rightvolume_seekbar);
        volume_left_text = (TextView) findViewById(R.id.bgmtrack_leftvolume_text);
        volume_right_text = (TextView) findViewById(R.id.bgmtrack_rightvolume_text);

        file_name = findViewById(R.id.bgmtrack_name);
        file_sizetime = findViewById(R.id.bgmtrack_sizetime);
        close = findViewById(R.id.bgmtrack_close);

        // The initial state is set before any listener is attached, so this setup writes nothing
        // back into PlayMusic.
        loop.setChecked(PlayMusic.isloop);


        volume_left_seekbar.setMax(100);
        volume_right_seekbar.setMax(100);

        // A stored volume of 0.75 becomes progress 75.
        volume_left_seekbar.setProgress((int) (PlayMusic.volume_left * 100));
        volume_right_seekbar.setProgress((int) (PlayMusic.volume_right * 100));

        if (file != null) {
            file_name.setText(file.getName());
            // Shows the formatted date and time, three spaces, then the size in bytes followed by
            // " B".
            file_sizetime.setText(formatter.format(file.lastModified()) + "   " + file.length() + " B");
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_bgmtrack.this.dismiss();
            }
        });


        volume_left_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume_left_text.setText(progress + "%");
                // Progress 40 of 100 gives 0.4. Both channels are reapplied together because
                // setVolume takes the left and right values at once.
                PlayMusic.volume_left = progress * 1.0f / seekBar.getMax();
                if (mediaplayer != null) {
                    mediaplayer.setVolume(PlayMusic.volume_left, PlayMusic.volume_right);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volume_right_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume_right_text.setText(progress + "%");
                PlayMusic.volume_right = progress * 1.0f / seekBar.getMax();
                if (mediaplayer != null) {
                    mediaplayer.setVolume(PlayMusic.volume_left, PlayMusic.volume_right);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        loop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is static, so the next dialog and player read the same loop state.
                PlayMusic.isloop = isChecked;
                if (mediaplayer != null) {
                    mediaplayer.setLooping(isChecked);
                }
            }
        });


    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PlayMusic getPlay_thread() {
        return play_thread;
    }

    public void setPlay_thread(PlayMusic play_thread) {
        this.play_thread = play_thread;
    }
}
