/*
 * Configures Glide for the app: the image disk cache lives under FileManager.PATH_图片缓存 with a 100
 * MB cap (100 * 1024 * 1024 bytes), and manifest-declared modules are ignored.
 */
package ltd.hyct.common.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import ltd.hyct.common.file.FileManager;

@GlideModule
public class CommonGlidModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //设置图片磁盘缓存的大小是100M
        builder.setDiskCache(new DiskLruCacheFactory(FileManager.PATH_图片缓存, 100 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip modules listed in the manifest, so only annotated
        // modules apply.
        return false;
    }
}
