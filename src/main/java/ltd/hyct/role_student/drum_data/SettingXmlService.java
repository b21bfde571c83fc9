/*
 * Loads and saves the list of track names as a small XML file, config.data, under
 * Percussion/Setting on external storage. ParseFileToObject fills a SettingData passed in by the
 * caller: a Tracks tag replaces its list with an empty one, and each track tag appends an item
 * carrying its track_name. When the file is absent it calls InitTracks instead.
 * SaveSettingDataToFile writes the tracks of the SettingData singleton back in the same
 * DrumConfig/Tracks/track layout, so a save followed by a parse restores the names in list order.
 * Parse and I/O errors are printed and swallowed.
 */
package ltd.hyct.role_student.drum_data;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 软件配置文件读写
 */
@SuppressLint("SdCardPath")
public class SettingXmlService 
{


	// 设置的存放路径
	private static String rootpath = Environment.getExternalStorageDirectory()+"/Percussion/Setting";
	
	//设置的文件名
	private static String filename="config.data";
	
	
	// 解析设置文件
	public static void ParseFileToObject(SettingData settingData) 
	{
		try 
		{
			File sf = new File(rootpath, filename);
			if (sf.exists()) 
			{
				FileInputStream stream_setting = new FileInputStream(sf);
				TrackEdite_Iterm trackinfo = null;
				XmlPullParser parser_setting = Xml.newPullParser();
				parser_setting.setInput(stream_setting, "UTF-8");
				int event_setting = parser_setting.getEventType(); // 产生第一次事件
				while (event_setting != XmlPullParser.END_DOCUMENT) 
				{
					switch (event_setting) 
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						String tagname = parser_setting.getName();

						// The list is reset here so that the track items read afterwards append to
						// a fresh list rather than to tracks already held.
						if (tagname.equalsIgnoreCase("Tracks")) 
						{							
							settingData.setTracks(new ArrayList<>());					
						}
						else if(tagname.equalsIgnoreCase("track"))
						{
							trackinfo=new TrackEdite_Iterm();
							trackinfo.setTrackname(parser_setting.getAttributeValue(null,"track_name"));
							
							// Items are appended in document order, which is the only ordering
							// restored; the isadded flag is not stored in the file, so each parsed
							// item keeps its default of false.
							settingData.getTracks().add(trackinfo);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event_setting = parser_setting.next();
				}
			}
			// 文件不存在
			else
			{
				// 初始化轨道列表
				settingData.InitTracks();
			}			
			
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();

		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	// 保存设置信息到文件
	public static void SaveSettingDataToFile() 
	{

		try 
		{
			ArrayList<TrackEdite_Iterm> trackinfos =SettingData.GetInstance().getTracks(); 		
					
			XmlSerializer serializer_setting = Xml.newSerializer();
			

			// 目标文件路径
			File TargetPath = new File(rootpath);
			// mkdirs creates the whole Percussion/Setting chain on the first save, because the
			// FileOutputStream below needs the folder to exist.
			if (!TargetPath.exists()) 
			{
				TargetPath.mkdirs();
			}

			File sf = new File(TargetPath, filename);

			FileOutputStream stream_setting = new FileOutputStream(sf);

			serializer_setting.setOutput(stream_setting, "utf-8");

			serializer_setting.startDocument("utf-8", true);

			serializer_setting.startTag(null, "DrumConfig");


			serializer_setting.startTag(null, "Tracks");
			
			TrackEdite_Iterm ti=null;
			
			for(int i=0;i<trackinfos.size();i++)
			{
				ti=trackinfos.get(i);				
				serializer_setting.startTag(null,"track");
				serializer_setting.attribute(null,"track_name",ti.getTrackname());				
				// track_row records the list position; for example, the third item is written with
				// "2".
				serializer_setting.attribute(null,"track_row", ""+i);
				serializer_setting.endTag(null,"track");
			}
			
			serializer_setting.endTag(null, "Tracks");


			serializer_setting.endTag(null, "DrumConfig");

			serializer_setting.flush();
			stream_setting.close();

		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

	}
	
}
