/*
 * A worker thread that plays a Percussion pattern. The constructor prepares an optional
 * backing-track MediaPlayer from getTrack_file(). run starts it, then loops over the pattern
 * columns for as long as isPlay() is true. For each column it posts a what = 2 message (arg1 =
 * total columns, arg2 = current column), plays a SoundPool sample for every enabled track with
 * non-zero intensity, and sleeps one column length. The static volume and loop settings are shared
 * by all instances and re-applied to the player on each pass.
 */
package ltd.hyct.role_student.drum_data;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

public class PlayMusic extends Thread {
     Percussion percussion;
     public MediaPlayer mediaplayer;
     private int track_wav;
     SoundPool soundPool;
    HashMap<Integer, Integer> musicId;
Handler handler;
/**
 * Static, so a change made from anywhere takes effect at the start of the next pass of a running
 * thread.
 */
public static float volume_left=0.7f;
    public static float volume_right=0.7f;
   public static boolean isloop=false;
    public PlayMusic(Percussion percussion,
                     SoundPool soundPool,
                     HashMap<Integer, Integer> musicId,
                     Handler handler)
    {
        this.percussion=percussion;
        this.soundPool=soundPool;
        this.musicId=musicId;
        this.handler=handler;

        try {
            if(percussion.getTrack_file()!=null)
            {

                // If setDataSource or prepare throws, the finally block releases the player and
                // sets it to null. The exception then reaches the outer catches, which skips
                // setLooping, so run finds a null player and plays no backing track.
                mediaplayer = new MediaPlayer();
                boolean prepared = false;
                try {
                    mediaplayer.setDataSource(percussion.getTrack_file().getAbsolutePath());
                    mediaplayer.prepare();
                    prepared = true;
                } finally {
                    if (!prepared) {
                        mediaplayer.release();
                        mediaplayer = null;
                    }
                }
                mediaplayer.setLooping(isloop);
                mediaplayer.setVolume(volume_left,volume_right);


            }


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void run() {
        if(percussion.getTrack_file()!=null)
        {
            if(mediaplayer!=null)
            {
                mediaplayer.start();

            }

        }

        // The loop condition is checked only between full passes. The column count is re-read on
        // each column, so a setBeats call during playback is picked up straight away.
        while(percussion.isPlay()) {
            if(percussion.getTrack_file()!=null)
            {
                if(mediaplayer!=null)
                {
                    mediaplayer.setLooping(isloop);
                    mediaplayer.setVolume(volume_left,volume_right);
                }

            }

           for(int i = 0;i < percussion.getBeats()*4; i++ )
           {
               if (handler!=null)
               {
                   Message msg_m=new Message();
                   msg_m.what=2;
                   msg_m.arg1=percussion.getBeats()*4;
                   msg_m.arg2=i;
                   handler.sendMessage(msg_m);
               }

               for (int p=0;p<percussion.getAudioTracks().size();p++)
               {
                   AudioTracks at=percussion.getAudioTracks().get(p);
                   //声音开关
                   if(at.isBsound()) {
                       //强度为0是不做处理
                       int temp = percussion.getIntensity(p, i);
                       if (temp != 0) {
                            int tempval=  percussion.getAudioTracks().get(p).getMusicid();
                           // The sample key is musicid * 4 + intensity - 1. For example, musicid 2
                           // at intensity 3 gives key 10, and intensity 1 to 4 for that track
                           // gives keys 8 to 11.
                           soundPool.play(musicId.get(tempval*4+percussion.getIntensity(p, i)-1), 1f, 1f, 0,0,1f);
                       }
                   }

               }
               try {
                   // Checked after each column, so a stop is seen within one column: playback
                   // pauses, a what = 3 message reports where it stopped, and the backing player
                   // is released.
                   if(!percussion.isPlay())
                   {
                       soundPool.autoPause();
                       if (handler!=null)
                       {
                           Message msg_m=new Message();
                           msg_m.what=3;
                           msg_m.arg1=percussion.getBeats()*4;
                           msg_m.arg2=i;
                           handler.sendMessage(msg_m);
                       }

                       stopplay();
                       return;
                   }
                   //每拍分四格，按速度计算每格时长
                   double temp=60000/(double)(percussion.getSudu()*4);
                   Thread.sleep((long)(temp));


               } catch (InterruptedException e1) {
                   // An interrupt only cuts the current sleep short; playback goes on until
                   // isPlay() turns false.
                   e1.printStackTrace();
               }
           }

        }
        // Reached when the play flag is found cleared at the end of a pass. In that case no what =
        // 3 message is sent.
        stopplay();

    }

 /**
  * Does nothing if there is no track file or the player is already null. Otherwise it stops,
  * resets and releases the player, then sets it to null.
  */
 private void stopplay()
    {
        if(percussion.getTrack_file()!=null)
        {
            if(mediaplayer!=null)
            {
                mediaplayer.stop();
                mediaplayer.reset();
                mediaplayer.release();
                mediaplayer=null;
            }

        }
    }

    public int getTrack_wav() {
        return track_wav;
    }

    public void setTrack_wav(int track_wav) {
        this.track_wav = track_wav;
    }
}
