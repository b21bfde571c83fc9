/*
 * Reads a WAV header from the caller's stream and records whether a data chunk was reached. When
 * the result is valid, the same stream then sits at the first sample byte, ready for the sample
 * reader.
 */
package ltd.hyct.role_student.drum_data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * WAV 文件头：从流中读出 RIFF/WAVE 头，跳过 fmt 等块，停在 data 块的采样数据开头（wave 随后读数据）
 */
public class WaveHeader1 {
    private boolean valid;

    public WaveHeader1(InputStream inputStream) {
        try {
            DataInputStream in = new DataInputStream(inputStream);
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) return;
            // Skips the RIFF size field, which is not needed to find the data chunk.
            in.readInt();
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) return;
            while (true) {
                in.readFully(id);
                // Chunk sizes are little-endian while readInt reads big-endian, hence the byte
                // swap.
                int size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id, "US-ASCII"))) {
                    valid = true;
                    return;
                }
                // Odd-sized chunks carry one pad byte, so a size of 17 skips 18 bytes.
                in.skipBytes(size + (size & 1));
            }
        } catch (IOException e) {
            // Also reached at the end of the stream when no data chunk exists, because readFully
            // then throws.
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }
}
