/*
 * Reads a WAV stream. WaveHeader1 consumes the header first. If the header is valid, the remaining
 * bytes the stream reports as available are copied into data; otherwise data stays null.
 */
package ltd.hyct.role_student.drum_data;

import java.io.IOException;
import java.io.InputStream;

public class wave 
{
	private WaveHeader1 waveHeader;
	
	private byte[]data;
	
	// 从inputstream中获取 音频
	public wave(InputStream inputStream)
	{
		initWaveWithInputStream(inputStream);
	}

	private void initWaveWithInputStream(InputStream inputStream) 
	{
		waveHeader=new WaveHeader1(inputStream);
		
		if (waveHeader.isValid()) 
		{
			try 
			{
				data=new byte[inputStream.available()];
				inputStream.read(data);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			System.err.println("Invalid Wave Header");
		}
		
	}

	public byte[] getBytes() {
		return data;
	}

	public WaveHeader1 getWaveHeader() {
		return waveHeader;
	}
	
	
	
	
}
