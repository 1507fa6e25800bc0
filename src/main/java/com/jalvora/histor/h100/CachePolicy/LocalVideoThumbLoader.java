/*
 * Glide stream model loader that turns an HSFileItem into a LocalVideoThumbFecther. The Factory
 * owns one ModelCache of up to 500 entries and hands it to every loader it builds, so all requests
 * share it. On each request the item is looked up, stored on a miss, and the stored instance is
 * what the fetcher receives.
 */
package com.jalvora.histor.h100.CachePolicy;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.jalvora.histor.bean.HSFileItem;

import java.io.InputStream;

public class LocalVideoThumbLoader implements StreamModelLoader<HSFileItem>{
    private ModelCache<HSFileItem, HSFileItem> modelCache = null;

    /**
     * Without a cache, each request passes the model straight to the fetcher.
     */
    public LocalVideoThumbLoader() {
    }

    public LocalVideoThumbLoader(ModelCache<HSFileItem, HSFileItem> modelCache) {
        this.modelCache = modelCache;
    }

    public static class Factory implements ModelLoaderFactory<HSFileItem, InputStream> {
        private final ModelCache<HSFileItem, HSFileItem> modelCache = new ModelCache<HSFileItem, HSFileItem>(500);

        @Override
        public ModelLoader<HSFileItem, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new LocalVideoThumbLoader(this.modelCache);
        }

        @Override
        public void teardown() {

        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(HSFileItem model, int width, int height) {
        HSFileItem resultFileItem = null;

        if (modelCache != null) {
            // Width and height are ignored and the key always uses 0,0, so every requested size of
            // one item maps to a single cache entry.
            resultFileItem = modelCache.get(model, 0, 0);
            if (resultFileItem == null) {
                modelCache.put(model, 0, 0, model);
                resultFileItem = model;
            }
        } else {
            resultFileItem = model;
        }

        return new LocalVideoThumbFecther(resultFileItem);

    }
}
