package com.torbedor.ireader.zyadsdk.ads.video.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.upstream.cache.DefaultContentMetadata;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The index of the video cache: each content key (a material URL) has a numeric id, which names
 * its cache file, and metadata (length, redirected URI). Stored in the cache directory as
 * ContentCacheManager.FILE_NAME.
 */
public class FakeCachedContentIndex {

    private static final int VERSION = 1;

    /**
     * A key's id and metadata; emptyFile marks an entry whose file is gone.
     */
    public static class Content {
        public final int id;
        public final String key;
        DefaultContentMetadata metadata = DefaultContentMetadata.EMPTY;
        private boolean emptyFile;

        Content(int id, String key) {
            this.id = id;
            this.key = key;
        }

        public void setEmptyFile(boolean emptyFile) {
            this.emptyFile = emptyFile;
        }

        public DefaultContentMetadata getMetadata() {
            return metadata;
        }
    }

    private final File indexFile;
    private final Map<String, Content> contents = new LinkedHashMap<>();

    public FakeCachedContentIndex(File cacheDir) {
        indexFile = new File(cacheDir, ContentCacheManager.FILE_NAME);
    }

    /**
     * Replaces the entries with the stored ones; an unreadable index leaves none.
     */
    public synchronized void load() {
        contents.clear();
        if (!indexFile.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(indexFile))) {
            if (in.readInt() != VERSION) {
                return;
            }
            for (int i = in.readInt(); i > 0; i--) {
                Content content = new Content(in.readInt(), in.readUTF());
                Map<String, byte[]> values = new HashMap<>();
                for (int j = in.readInt(); j > 0; j--) {
                    String name = in.readUTF();
                    byte[] value = new byte[in.readInt()];
                    in.readFully(value);
                    values.put(name, value);
                }
                content.metadata = new DefaultContentMetadata(values);
                contents.put(content.key, content);
            }
        } catch (IOException e) {
            contents.clear();
        }
    }

    public synchronized void store() throws Cache.CacheException {
        File temp = new File(indexFile.getPath() + ".tmp");
        try {
            indexFile.getParentFile().mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
                out.writeInt(VERSION);
                out.writeInt(contents.size());
                for (Content content : contents.values()) {
                    out.writeInt(content.id);
                    out.writeUTF(content.key);
                    out.writeInt(content.metadata.entrySet().size());
                    for (Map.Entry<String, byte[]> e : content.metadata.entrySet()) {
                        out.writeUTF(e.getKey());
                        out.writeInt(e.getValue().length);
                        out.write(e.getValue());
                    }
                }
            }
            if (!temp.renameTo(indexFile)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            throw new Cache.CacheException(e);
        }
    }

    public synchronized String getKeyForId(int id) {
        for (Content content : contents.values()) {
            if (content.id == id) {
                return content.key;
            }
        }
        return null;
    }

    /**
     * The key's entry; a new key gets the next free id.
     */
    public synchronized Content getOrAdd(String key) {
        Content content = contents.get(key);
        if (content == null) {
            int id = 0;
            for (Content c : contents.values()) {
                id = Math.max(id, c.id + 1);
            }
            content = new Content(id, key);
            contents.put(key, content);
        }
        return content;
    }

    public synchronized void removeEmpty() {
        for (Iterator<Content> it = contents.values().iterator(); it.hasNext(); ) {
            if (it.next().emptyFile) {
                it.remove();
            }
        }
    }

    public synchronized void applyContentMetadataMutations(String key, ContentMetadataMutations mutations) {
        Content content = getOrAdd(key);
        content.metadata = content.metadata.copyWithMutationsApplied(mutations);
    }
}
