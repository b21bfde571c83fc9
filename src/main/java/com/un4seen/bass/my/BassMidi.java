/*
 * Wraps the BASS and BASSMIDI native libraries to play MIDI on Android. The constructor copies the
 * bundled soundfont asset to storage, loads it, starts the default output device at 44100 Hz and
 * loads two plugins from the app's native library folder. Play, Pause, stop and the getters all
 * work on the one stream handle in chan, which Play replaces unless it is resuming a pause.
 * playSingleNote builds a separate five-event stream in the shared events array and plays it
 * without keeping its handle. finalize releases the device, the plugins and the font handle.
 */
package com.un4seen.bass.my;

import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSMIDI.BASS_MIDI_EVENT;
import com.un4seen.bass.BASSMIDI.BASS_MIDI_FONT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class  BassMidi{
     /**
      * chan is 0 until Play creates a stream, so any call made before that passes handle 0 to
      * BASS.
      */
     int updatefont , chan;
     float speed = 1.0f;
     boolean fontexist=false;
	 Handler handler = new Handler();
	 /**
	  * The constructor always copies and loads from this default; setSoundfontpath only changes
	  * where later CopyFile calls from playSingleNote write.
	  */
	 private  String soundfontpath="/mnt/sdcard/grand_piano.sf2";
	 private  String midipath;
	 /**
	  * Shared buffer that creatSingleNoteEvnets refills on each playSingleNote call; its five
	  * slots are exactly the events that call writes.
	  */
	 BASSMIDI.BASS_MIDI_EVENT[] events = new BASSMIDI.BASS_MIDI_EVENT[5];
	 int font;
	 public static int StandNoteNum=69;
	 private  AssetManager myAm;
	 public BassMidi(ApplicationInfo info,AssetManager  assetManager) {
		 myAm=assetManager;
		// The copy must finish before FontInit reads the file at soundfontpath. CopyFile only
		// prints its errors, so a missing file shows up here as newFont == 0 and fontexist stays
		// false.
		CopyFile(assetManager);
		int newFont = BASSMIDI.BASS_MIDI_FontInit(soundfontpath, 0);
		if (newFont == 0)
			Log.i("Bass", "Can't load the file");
	    else {
	    	BASS_MIDI_FONT[] f=new BASS_MIDI_FONT[]{new BASS_MIDI_FONT()};
	    	f[0].font=newFont;
	    	f[0].preset=-1;
	    	f[0].bank=0;
	    	BASSMIDI.BASS_MIDI_StreamSetFonts(0,f, 1);
	    	BASSMIDI.BASS_MIDI_StreamSetFonts(chan,f, 1);
	    	// release the previously held font before keeping the new one
	    	BASSMIDI.BASS_MIDI_FontFree(font);
			BASSMIDI.BASS_MIDI_StreamEvent(chan, newFont, 2, 18); 
			font = newFont;
			fontexist=true;
	    }
	    // Returning here skips the plugin loads, but the font state set above is kept either way.
	    if (!BASS.BASS_Init(-1, 44100, 0)) {
			Log.i("Bass", "Can't initialize device");
			return;
		}
		String nativeLibraryDir = info.nativeLibraryDir;
		BASS.BASS_PluginLoad(nativeLibraryDir + "/libbassflac.so", 0);
		BASS.BASS_PluginLoad(nativeLibraryDir + "/libbasswv.so", 0);
	}

	 public  void  playSingleNote(int id){
		 System.out.println("playStanderedNote");
		 // Runs the asset copy again before each note, so a soundfont file that was removed or is
		 // too small is restored first.
		 CopyFile(myAm);
		 int index=100;
		 creatSingleNoteEvnets(id);
	 	 // The stream uses BASS_STREAM_AUTOFREE, so BASS frees it when playback ends, and the
	 	 // handle m is not stored anywhere.
	 	 int m=BASSMIDI.BASS_MIDI_StreamCreateEvents(events,index, 2|BASS.BASS_STREAM_AUTOFREE, 0);
		 BASS.BASS_ChannelPlay(m,false);
	 }
		/**
		 * Overwrites all five slots of events in ascending tick order: three events at tick 0 (the
		 * Java default, since tick is not set), one at tick 200 and the last at tick 400.
		 */
		private void creatSingleNoteEvnets(int id) {
			
			BASS_MIDI_EVENT events0 = new BASS_MIDI_EVENT();
			events0.event =62;
			events0.param = 60000000/120;
			events[0]=events0;
			
			BASS_MIDI_EVENT events1 = new BASS_MIDI_EVENT();
			events1.event =2;
			events1.param = 1;
			events[1]=events1;
			
			BASS_MIDI_EVENT events2 = new BASS_MIDI_EVENT();
			events2.event =1;
			// MAKEWORD puts id in the low byte and 100 in the high byte; for id 69 the param is 69
			// + 100 * 256 = 25669, and ids above 255 lose their upper bits.
			events2.param = BASS.Utils.MAKEWORD(id,100);
			events[2]=events2;
			
			BASS_MIDI_EVENT events3 = new BASS_MIDI_EVENT();
			events3.event =1;
			events3.param = id;
			events3.tick =200;
			events[3]=events3;
			
			BASS_MIDI_EVENT events4 = new BASS_MIDI_EVENT();
			events4.event =0;
			events4.param = 0;
			events4.tick =400;
			events[4]=events4;
		}
	
	public boolean  hasfont()
	{
		return fontexist;
	}
	 private void CopyFile(AssetManager assetManager) {
		     try {  
		    	 File file0=new File(soundfontpath);
		    	 // A soundfont already on disk is kept only if it is at least 136314880 bytes
		    	 // long; a smaller one, for example 1,000 bytes, is deleted and copied again from
		    	 // the assets.
		    	 if(file0.exists()&&file0.length()<136314880)
		    		 file0.delete();
		    	 if(!file0.exists())
		    	 {
			         InputStream in =assetManager.open("grand_piano.sf2");  
			         if(in==null)
			         return;
			         file0.createNewFile();
			         //设置输出流
			         OutputStream out =new FileOutputStream(file0);
			         byte[] buff = new byte[1024];// 缓冲区  
			         int len = 0;// 读取字节  
			         while ((len = in.read(buff)) != -1) {// 循环从输入流读取读取字节  
			             out.write(buff, 0, len);// 将读取的字节写入到输出流  
			         }
			         in.close();// 关闭流
			         out.close();
		    	 }
		     } catch (IOException e) {
		            // A read or write error is only printed, so the caller carries on as if the
		            // copy had run.
		            e.printStackTrace();
		     }
		    
		}  

		public  void Play(File file) {
			  // A paused stream resumes from where it stopped and file is ignored. In any other
			  // state, including no stream yet, chan is rebuilt from file.
			  if(BASS.BASS_ChannelIsActive (chan)==BASS.BASS_ACTIVE_PAUSED)  
				 {
				  BASS.BASS_ChannelPlay(chan, false);	
				 }	
			  else{
				  	 midipath=file.getAbsolutePath();
				  	 // Frees the previous stream before its handle is overwritten by the new one.
				  	 BASS.BASS_StreamFree(chan);
					chan = BASSMIDI.BASS_MIDI_StreamCreateFile(midipath, 0L, 0L, 2, 1);
				    BASS.BASS_Start();
				    BASS_MIDI_FONT[] fl=new BASS_MIDI_FONT[1];  //选中现有soundfont容器
					// Reads the first soundfont assigned to the new stream back into font, which
					// finalize later frees.
					if (BASSMIDI.BASS_MIDI_StreamGetFonts(chan,fl, 1)>0) {  //获取midi通道所拥有的soundfont句柄
						BASS_MIDI_FONT f=fl[0];  //取出来。。。
						font=f.font;
					}
					BASS.BASS_ChannelSetAttribute(chan, 73729, (float) 70.0);
				    BASS.BASS_ChannelPlay(chan, false);
			  } 
		}

		/**
		 * BASS_Stop works on the output device as a whole rather than on chan; the BASS_Start call
		 * in Play starts it again.
		 */
		public  void stop(){
			BASS.BASS_Stop();	
		}
		public  void Pause(){
			BASS.BASS_ChannelPause(chan);	
		} 
		public boolean ispalying(){
			if(BASS.BASS_ChannelIsActive(chan)==BASS.BASS_ACTIVE_PLAYING)
			return true;
			return false;
		}
		
		public int GetChanelState (){
			return BASS.BASS_ChannelIsActive(chan);
		}
		public long getDuration() {
			// Length and position are both read with mode 2, so the two values share a unit and
			// can be compared directly.
			return BASS.BASS_ChannelGetLength(chan, 2);
		}

		public long getPositon(){
			return BASS.BASS_ChannelGetPosition(chan, 2);
		}
		
		public String getSoundfontpath() {
			
			return soundfontpath;
		}

		public void setSoundfontpath(String soundfontpath) {
			this.soundfontpath = soundfontpath;

		}

		public String getMidipath() {
			return midipath;
		}

		public void setMidipath(String midipath) {
			this.midipath = midipath;
		}
		
		/**
		 * Runs only when the garbage collector finalizes this object, so the device, plugins and
		 * font stay allocated until then.
		 */
		@Override
		protected  void finalize() throws Throwable
		{	
			   BASS.BASS_Free();
		       BASS.BASS_PluginFree(0);
		 	  BASSMIDI.BASS_MIDI_FontFree(font);
		        super.finalize();
		}
}
