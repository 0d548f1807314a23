package com.torbedor.module.ad.ad_render.chapter_start;

import com.torbedor.module.ad.ad_render.first_page.ReadPrefaceViewHolder;

/**
 * The chapter-start ad's view, handed out by the channel config: the read-preface view's members
 * and the chapter name.
 */
public interface ChapterStartViewHolder extends ReadPrefaceViewHolder {

    void setChapterName(String chapterName);
}
